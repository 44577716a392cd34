package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Paramètres des transferts et du Proxy, conservés dans CL_Parameters.
 */
public class CL_ParametersDialog extends JDialog implements CL_Constants, ActionListener {

	private static final long serialVersionUID = -4526912750139440170L;

	private JCheckBox m_chkProxy = new JCheckBox();
	private JComboBox<String> m_cboSocket = combo("FTP", "HTTP", "SOCKS4", "SOCKS5");
	private JTextField m_txtAddress = CL_AWT.createTextField300L();
	private JTextField m_txtPort = CL_AWT.createTextField300L();
	private JTextField m_txtLogin = CL_AWT.createTextField300L();
	private JPasswordField m_txtPassword = new JPasswordField();
	private JCheckBox m_chkPassive = new JCheckBox();
	private JComboBox<String> m_cboType = combo("ASCII", "BINARY", "AUTO");
	private JCheckBox m_chkAlive = new JCheckBox();
	private JComboBox<String> m_cboBorO = combo("B", "o");
	private JButton m_btnSave = null;

	/**
	 * Constructeur
	 *
	 * @param _controller : la fenêtre principale
	 */
	public CL_ParametersDialog(CL_Controller _controller) {
		super(_controller, true);
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(tr(24) + " & Proxy");
		JPanel pnl = new JPanel(new GridBagLayout());
		JComponent[] c = {m_chkProxy, m_cboSocket, m_txtAddress, m_txtPort, m_txtLogin, m_txtPassword, m_chkPassive, m_cboType, m_chkAlive, m_cboBorO};
		for (int i = 0; i < c.length; i++) {
			c[i].setFont(FONT_ARIAL_PLAIN_13);
			CL_AWT.addRow(pnl, -1, tr(160 + i), c[i]);
		}
		getContentPane().add(pnl);
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, tr(52)));
		pnlS.add(CL_AWT.createButton120(this, tr(15)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);
		pack();
		setResizable(false);
	}

	/**
	 * @param _s : les choix
	 * @return une liste déroulante de 300 pixels
	 */
	private static JComboBox<String> combo(String... _s) {
		JComboBox<String> cbo = CL_AWT.createCombo300();
		for (String s : _s)
			cbo.addItem(s);
		return cbo;
	}

	/**
	 * @param _iID : identifiant du texte
	 * @return le texte traduit
	 */
	private static String tr(int _iID) {
		return CL_Translations.translateByID(_iID, CL_Application.m_sLang);
	}

	/**
	 * @param _sKey,_sDefault
	 * @return la valeur enregistrée, _sDefault si aucune
	 */
	private static String get(String _sKey, String _sDefault) {
		String s = CL_Parameters.get(_sKey);
		return s.isEmpty() ? _sDefault : s;
	}

	/** @return TRUE si le Proxy est utilisé */
	public boolean getProxy() {
		return get("PROXY", "false").equals("true");
	}

	/** @return type de Proxy : FTP, HTTP, SOCKS4 ou SOCKS5 */
	public String getSocket() {
		return get("PROXYSOCKET", "SOCKS5");
	}

	/** @return adresse du Proxy */
	public String getAddress() {
		return CL_Parameters.get("PROXYADDRESS");
	}

	/** @return port du Proxy */
	public String getPort() {
		return get("PROXYPORT", "8080");
	}

	/** @return utilisateur du Proxy */
	public String getLogin() {
		return CL_Parameters.get("PROXYLOGIN");
	}

	/** @return mot de passe du Proxy */
	public String getPassword() {
		return CL_Parameters.get("PROXYPASSWORD");
	}

	/** @return TRUE en mode passif */
	public boolean getPassiveMode() {
		return get("PASSIVE", "true").equals("true");
	}

	/** @return ASCII, BINARY ou AUTO */
	public String getTransferType() {
		return get("TRANSFERTYPE", "BINARY");
	}

	/** @return TRUE pour maintenir la connexion */
	public boolean getConnectionAlive() {
		return get("KEEPALIVE", "false").equals("true");
	}

	/** @return unité des tailles : B (bytes) ou o (octets) */
	public String getBorO() {
		return get("BORO", "B");
	}

	/**
	 * Les champs reprennent les valeurs enregistrées à chaque ouverture
	 */
	@Override
	public void setVisible(boolean _b) {
		if (_b) {
			m_chkProxy.setSelected(getProxy());
			m_cboSocket.setSelectedItem(getSocket());
			m_txtAddress.setText(getAddress());
			m_txtPort.setText(getPort());
			m_txtLogin.setText(getLogin());
			m_txtPassword.setText(getPassword());
			m_chkPassive.setSelected(getPassiveMode());
			m_cboType.setSelectedItem(getTransferType());
			m_chkAlive.setSelected(getConnectionAlive());
			m_cboBorO.setSelectedItem(getBorO());
		}
		super.setVisible(_b);
	}

	/**
	 * Enregistrer (port du Proxy contrôlé), Annuler
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnSave) {
			String sPort = m_txtPort.getText().trim();
			int i = 0;
			try {
				i = Integer.parseInt(sPort);
			} catch (NumberFormatException ex) {
			}
			if (m_chkProxy.isSelected() && (i < 1 || i > 65535)) {
				CL_OptionPane.showMessageDialog(this, CL_AWT.createLabel(tr(170)), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
				return;
			}
			CL_Parameters.set("PROXY", "" + m_chkProxy.isSelected());
			CL_Parameters.set("PROXYSOCKET", "" + m_cboSocket.getSelectedItem());
			CL_Parameters.set("PROXYADDRESS", m_txtAddress.getText().trim());
			CL_Parameters.set("PROXYPORT", sPort);
			CL_Parameters.set("PROXYLOGIN", m_txtLogin.getText().trim());
			CL_Parameters.set("PROXYPASSWORD", new String(m_txtPassword.getPassword()));
			CL_Parameters.set("PASSIVE", "" + m_chkPassive.isSelected());
			CL_Parameters.set("TRANSFERTYPE", "" + m_cboType.getSelectedItem());
			CL_Parameters.set("KEEPALIVE", "" + m_chkAlive.isSelected());
			CL_Parameters.set("BORO", "" + m_cboBorO.getSelectedItem());
		}
		setVisible(false);
	}
}
