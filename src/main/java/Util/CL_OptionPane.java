package Util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Messages et confirmations, avec les arguments et résultats de JOptionPane.
 */
public class CL_OptionPane {

	/**
	 * Affiche un message
	 */
	public static void showMessageDialog(Component _parent, Object _message, String _sTitle, int _iType) {
		JOptionPane.showMessageDialog(_parent, _message, _sTitle, _iType);
	}

	/**
	 * Demande une confirmation
	 *
	 * @return l'option choisie (JOptionPane.YES_OPTION, NO_OPTION, ...)
	 */
	public static int showConfirmDialog(Component _parent, Object _message, String _sTitle, int _iOptionType) {
		return JOptionPane.showConfirmDialog(_parent, _message, _sTitle, _iOptionType);
	}
}
