package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Choix d'un fichier ou d'un répertoire à ouvrir.
 */
public class CL_OptionOpenPane {

	/**
	 * Choix d'un fichier avec filtre
	 *
	 * @return le fichier choisi, null si annulé
	 */
	public static File showOpenDialogFileWithFilter(Component _parent, JFileChooser _chooser, FileFilter _filter, String _sTitle, String _sApprove, File _file) {
		_chooser.setFileFilter(_filter);
		return show(_parent, _chooser, _sTitle, _sApprove, _file);
	}

	/**
	 * Choix d'un répertoire
	 *
	 * @return le répertoire choisi, null si annulé
	 */
	public static File showOpenDialogDirectory(Component _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _file) {
		_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return show(_parent, _chooser, _sTitle, _sApprove, _file);
	}

	/**
	 * Affiche le sélecteur avec son titre, le texte du bouton et le fichier de départ
	 *
	 * @return le fichier choisi, null si annulé
	 */
	static File show(Component _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _file) {
		_chooser.setDialogTitle(_sTitle);
		if (_file != null)
			_chooser.setSelectedFile(_file);
		if (_chooser.showDialog(_parent, _sApprove) != JFileChooser.APPROVE_OPTION)
			return null;
		return _chooser.getSelectedFile();
	}
}
