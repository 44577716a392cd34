package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Choix d'un fichier à enregistrer.
 */
public class CL_OptionSavePane {

	/**
	 * Choix d'un fichier avec filtre
	 *
	 * @return le fichier choisi, null si annulé
	 */
	public static File showSaveDialogFileWithFilter(Component _parent, JFileChooser _chooser, FileFilter _filter, String _sTitle, String _sApprove, File _file) {
		_chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		_chooser.setFileFilter(_filter);
		return CL_OptionOpenPane.show(_parent, _chooser, _sTitle, _sApprove, _file);
	}
}
