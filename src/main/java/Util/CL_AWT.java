package Util;

import Constants.CL_Constants;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fabrique des composants graphiques, tous en FONT_ARIAL_PLAIN_13.
 */
public class CL_AWT implements CL_Constants {

	/**
	 * Applique la police et, si _iWidth > 0, la largeur préférée.
	 *
	 * @param _c,_iWidth
	 * @return le composant
	 */
	private static <T extends JComponent> T size(T _c, int _iWidth) {
		_c.setFont(FONT_ARIAL_PLAIN_13);
		if (_iWidth > 0)
			_c.setPreferredSize(new Dimension(_iWidth, _c.getPreferredSize().height));
		return _c;
	}

	/**
	 * Libellé, utilisé comme message des fenêtres de dialogue
	 */
	public static JLabel createLabel(String _s) {
		return size(new JLabel(_s), 0);
	}

	/**
	 * Libellé de 200 pixels
	 */
	public static JLabel createLabel200(String _s) {
		return size(new JLabel(_s), 200);
	}

	/**
	 * Libellé de 300 pixels
	 */
	public static JLabel createLabel300(String _s) {
		return size(new JLabel(_s), 300);
	}

	/**
	 * Liste déroulante de 300 pixels
	 */
	public static JComboBox<String> createCombo300() {
		return size(new JComboBox<String>(), 300);
	}

	/**
	 * Zone de saisie de 300 pixels, alignée à gauche
	 */
	public static JTextField createTextField300L() {
		JTextField txt = size(new JTextField(), 300);
		txt.setHorizontalAlignment(JTextField.LEFT);
		return txt;
	}

	/**
	 * Bouton de 120 pixels
	 */
	public static JButton createButton120(ActionListener _listener, String _s) {
		return createButton(_listener, _s, 120);
	}

	/**
	 * Bouton de 200 pixels
	 */
	public static JButton createButton200(ActionListener _listener, String _s) {
		return createButton(_listener, _s, 200);
	}

	/**
	 * Bouton de la largeur donnée qui appelle _listener
	 */
	private static JButton createButton(ActionListener _listener, String _s, int _iWidth) {
		JButton btn = size(new JButton(_s), _iWidth);
		btn.addActionListener(_listener);
		return btn;
	}

	/**
	 * Menu
	 */
	public static JMenu createMenu(String _s) {
		return size(new JMenu(_s), 0);
	}

	/**
	 * Ajoute au menu l'item de l'action
	 */
	public static JMenuItem createMenuItem(JMenu _menu, Action _action) {
		return size(_menu.add(_action), 0);
	}

	/**
	 * Ajoute une ligne libellé + composant à un formulaire en GridBagLayout
	 *
	 * @param _pnl,_iIndex (position du libellé, -1 à la fin),_sLabel,_c
	 */
	public static void addRow(JPanel _pnl, int _iIndex, String _sLabel, JComponent _c) {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		_pnl.add(createLabel200(_sLabel), c, _iIndex);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		_pnl.add(_c, c, _iIndex < 0 ? -1 : _iIndex + 1);
	}
}
