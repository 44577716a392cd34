package Util;

import java.io.File;

/**
 * Répertoire des fichiers du programme (Images/).
 */
public class CL_Path {

	/**
	 * @return le répertoire de travail, terminé par un séparateur
	 */
	public static String getDefault() {
		return System.getProperty("user.dir") + File.separator;
	}
}
