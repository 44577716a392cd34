package Util;

import java.io.File;

/**
 * Outils sur les fichiers.
 */
public class CL_File {

	/**
	 * Extension d'un fichier
	 *
	 * @param _f : le fichier
	 * @return l'extension en minuscules, null si le nom n'en a pas
	 */
	public static String getExtension(File _f) {
		String s = _f.getName();
		int i = s.lastIndexOf('.');
		if (i > 0 && i < s.length() - 1)
			return s.substring(i + 1).toLowerCase();
		return null;
	}
}
