/*
 * Lets a file chooser list directories, so the user can still move between folders, plus files
 * whose extension matches the one given, compared in lowercase.
 */
package Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre : les répertoires et les fichiers d'une extension.
 */
public class CL_Filter extends FileFilter {

	private String m_sExtension = null;
	private String m_sDescription = null;

	/**
	 * Constructeur
	 *
	 * @param _sExtension,_sDescription
	 */
	public CL_Filter(String _sExtension, String _sDescription) {
		m_sExtension = _sExtension.toLowerCase();
		m_sDescription = _sDescription;
	}

	@Override
	public boolean accept(File _f) {
		// A name without an extension gives null, which equals rejects.
		return _f.isDirectory() || m_sExtension.equals(CL_File.getExtension(_f));
	}

	@Override
	public String getDescription() {
		return m_sDescription;
	}
}
