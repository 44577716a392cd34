package Connection;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Saisie du mot de passe d'une connexion qui n'en mémorise pas ; bloque l'appelant jusqu'à sa fermeture.
 */
public class CL_ConnectionPwdDialog extends JDialog implements CL_Constants, ActionListener {

	private static final long serialVersionUID = -6317780960451718735L;

	private CL_ConnectionDialog m_dlgConnection = null;
	private JPasswordField m_txtPassword = new JPasswordField(25);
	private JButton m_btnOK = null;

	/**
	 * Constructeur
	 *
	 * @param _dlgConnection : la fenêtre de connexion qui reçoit le mot de passe
	 */
	public CL_ConnectionPwdDialog(CL_ConnectionDialog _dlgConnection) {
		super(_dlgConnection, "EasyFtpMultiClient", true);
		m_dlgConnection = _dlgConnection;
		setFont(FONT_ARIAL_PLAIN_13);
		m_txtPassword.setFont(FONT_ARIAL_PLAIN_13);
		JPanel pnl = new JPanel(new GridBagLayout());
		CL_AWT.addRow(pnl, -1, CL_ConnectionAddDialog.tr(135), m_txtPassword);
		getContentPane().add(pnl);
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnOK = CL_AWT.createButton120(this, CL_ConnectionAddDialog.tr(152)));
		pnlS.add(CL_AWT.createButton120(this, CL_ConnectionAddDialog.tr(15)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(m_btnOK);
		pack();
		setResizable(false);
	}

	/**
	 * Le champ est vidé à chaque ouverture
	 */
	@Override
	public void setVisible(boolean _b) {
		if (_b) {
			m_txtPassword.setText("");
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(_b);
	}

	/**
	 * OK transmet le mot de passe, Annuler ferme
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnOK)
			m_dlgConnection.setPassword(new String(m_txtPassword.getPassword()));
		setVisible(false);
	}
}
