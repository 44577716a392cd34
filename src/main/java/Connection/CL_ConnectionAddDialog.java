/*
 * Collects one connection's settings in a modal dialog owned by the main window, checks them,
 * turns them into a CL_BeanConnection and hands it to save(), which adds it to the stored
 * connections. The controller then refreshes and the dialog hides. The name field, form panel,
 * fill() and save() are protected, so a subclass can reuse the form for editing. When the name
 * field is editable, every showing of the dialog resets the form first, and saving rejects a name
 * that already exists.
 */
package Connection;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Connections;
import Application.Model.CL_Translations;

import Bean.CL_BeanConnection;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Fenêtre d'ajout d'une Connexion ; son formulaire sert aussi à la modification.
 */
public class CL_ConnectionAddDialog extends JDialog implements CL_Constants, ActionListener {

	private static final long serialVersionUID = 3962025873261150914L;

	/**
	 * Owner of the dialog; refreshed after each successful save.
	 */
	private CL_Controller m_controller = null;
	protected JTextField m_txtName = CL_AWT.createTextField300L();
	private JTextField m_txtAddress = CL_AWT.createTextField300L();
	private JTextField m_txtIP = CL_AWT.createTextField300L();
	private JTextField m_txtPort = CL_AWT.createTextField300L();
	private JTextField m_txtLogin = CL_AWT.createTextField300L();
	private JPasswordField m_txtPassword = new JPasswordField();
	private JTextField m_txtDirLocal = CL_AWT.createTextField300L();
	private JTextField m_txtDirFtp = CL_AWT.createTextField300L();
	private JTextField m_txtThreads = CL_AWT.createTextField300L();
	private JTextField m_txtDecalage = CL_AWT.createTextField300L();
	private JTextField m_txtWWW = CL_AWT.createTextField300L();
	private JCheckBox m_chkUp = new JCheckBox();
	private JButton m_btnBrowse = new JButton("...");
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	protected JPanel m_pnlForm = new JPanel(new GridBagLayout());

	/**
	 * Constructeur
	 *
	 * @param _controller : la fenêtre principale
	 */
	public CL_ConnectionAddDialog(CL_Controller _controller) {
		super(_controller, true);
		m_controller = _controller;
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(tr(2));
		m_txtPassword.setFont(FONT_ARIAL_PLAIN_13);
		m_chkUp.setFont(FONT_ARIAL_PLAIN_13);
		m_btnBrowse.addActionListener(this);
		JPanel pnlDir = new JPanel(new BorderLayout(3, 0));
		pnlDir.add(m_txtDirLocal);
		pnlDir.add(m_btnBrowse, BorderLayout.EAST);
		// The order of this array fixes both row order and label ids: component i gets text 130 +
		// i, so the 12 entries use ids 130 to 141.
		JComponent[] c = {m_txtName, m_txtAddress, m_txtIP, m_txtPort, m_txtLogin, m_txtPassword, pnlDir, m_txtDirFtp, m_txtThreads, m_txtDecalage, m_txtWWW, m_chkUp};
		for (int i = 0; i < c.length; i++)
			CL_AWT.addRow(m_pnlForm, -1, tr(130 + i), c[i]);
		getContentPane().add(m_pnlForm);
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, tr(52)));
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, tr(15)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);
		pack();
		setResizable(false);
	}

	/**
	 * Texte traduit
	 *
	 * @param _iID : identifiant du texte
	 * @return le texte
	 */
	static String tr(int _iID) {
		return CL_Translations.translateByID(_iID, CL_Application.m_sLang);
	}

	/**
	 * Remplit le formulaire
	 *
	 * @param _bc : la connexion affichée
	 */
	protected void fill(CL_BeanConnection _bc) {
		// Ints and the Boolean are turned into text or a checkbox state. A null isUp() leaves the
		// box unchecked.
		m_txtName.setText(_bc.getName());
		m_txtAddress.setText(_bc.getAddress());
		m_txtIP.setText(_bc.getIP());
		m_txtPort.setText("" + _bc.getPort());
		m_txtLogin.setText(_bc.getLogin());
		m_txtPassword.setText(_bc.getPassword());
		m_txtDirLocal.setText(_bc.getDirLocal());
		m_txtDirFtp.setText(_bc.getDirFtp());
		m_txtThreads.setText("" + _bc.getThreads());
		m_txtDecalage.setText(_bc.getDecalage());
		m_txtWWW.setText(_bc.getWWW());
		m_chkUp.setSelected(Boolean.TRUE.equals(_bc.isUp()));
	}

	/**
	 * @param _txt : zone de saisie
	 * @return l'entier positif saisi, -1 sinon
	 */
	private static int toInt(JTextField _txt) {
		try {
			// Any negative number collapses to -1, so callers test only "< 1". For example "8"
			// gives 8 and "0" gives 0. "-5", "abc" and a value too large for an int all give -1.
			return Math.max(-1, Integer.parseInt(_txt.getText().trim()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Enregistre la connexion
	 *
	 * @param _bc : la connexion saisie
	 */
	protected void save(CL_BeanConnection _bc) {
		// Default action is to append a new record; override to store differently.
		CL_Connections.addRecord(_bc);
	}

	/**
	 * Le formulaire est vidé à chaque ouverture en ajout
	 */
	@Override
	public void setVisible(boolean _b) {
		// When the name is editable, a fresh bean resets the form to defaults: port 21, threads 1,
		// empty texts, box unchecked.
		if (_b && m_txtName.isEditable())
			fill(new CL_BeanConnection());
		super.setVisible(_b);
	}

	/**
	 * Parcourir, Enregistrer, Annuler
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnBrowse) {
			// An empty local-directory field passes null as the starting directory. A cancelled
			// chooser returns null and leaves the field unchanged.
			File f = CL_OptionOpenPane.showOpenDialogDirectory(this, new JFileChooser(), tr(32), tr(55), m_txtDirLocal.getText().isEmpty() ? null : new File(m_txtDirLocal.getText()));
			if (f != null)
				m_txtDirLocal.setText(f.getPath());
		} else if (e.getSource() == m_btnCancel)
			setVisible(false);
		else if (e.getSource() == m_btnSave) {
			String sName = m_txtName.getText().trim(), sAddress = m_txtAddress.getText().trim(), s = sAddress.toLowerCase();
			int i = 0;
			// Only the first failing check sets the message id (142 to 147). The duplicate-name
			// scan (148) runs only when the name is editable.
			if (sName.isEmpty())
				i = 142;
			else if (sAddress.isEmpty())
				i = 143;
			else if (!s.startsWith("ftp://") && !s.startsWith("ftps://") && !s.startsWith("sftp://"))
				i = 144;
			else if (m_txtDirLocal.getText().trim().isEmpty())
				i = 145;
			else if (toInt(m_txtPort) < 1)
				i = 146;
			else if (toInt(m_txtThreads) < 1)
				i = 147;
			else if (m_txtName.isEditable())
				for (CL_BeanConnection bc : CL_Connections.selectAll())
					if (bc.getName().equals(sName))
						i = 148;
			// On an error the dialog stays open so the user can correct the input.
			if (i > 0) {
				CL_OptionPane.showMessageDialog(this, CL_AWT.createLabel(tr(i)), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
				return;
			}
			CL_BeanConnection bc = new CL_BeanConnection();
			bc.setName(sName);
			bc.setAddress(sAddress);
			bc.setIP(m_txtIP.getText().trim());
			bc.setPort(toInt(m_txtPort));
			bc.setLogin(m_txtLogin.getText().trim());
			// The password is taken from the field's char array and, unlike the other texts, is
			// not trimmed.
			bc.setPassword(new String(m_txtPassword.getPassword()));
			bc.setDirLocal(m_txtDirLocal.getText().trim());
			bc.setDirFtp(m_txtDirFtp.getText().trim());
			bc.setThreads(toInt(m_txtThreads));
			bc.setDecalage(m_txtDecalage.getText().trim());
			bc.setWWW(m_txtWWW.getText().trim());
			bc.setUp(m_chkUp.isSelected());
			save(bc);
			// The controller is refreshed only after the record is written, so it sees the new
			// entry.
			m_controller.refresh();
			setVisible(false);
		}
	}
}
