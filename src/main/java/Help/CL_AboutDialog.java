/*
 * Shows a modal dialog with the program name beside its icon and a version line built from the
 * shared VERSION constant. The constructor builds the layout once, and initialize must be called
 * before each showing to set the translated title and texts. The single button only hides the
 * dialog, so the same instance can be shown again.
 */
package Help;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Fenêtre A Propos : nom et version du programme.
 */
public class CL_AboutDialog extends JDialog implements CL_Constants, ActionListener {

	private static final long serialVersionUID = 2296353154580127706L;

	private JLabel m_lblName = new JLabel("", JLabel.CENTER);
	private JLabel m_lblVersion = new JLabel("", JLabel.CENTER);

	/**
	 * Constructeur
	 *
	 * @param _controller : la fenêtre principale
	 */
	public CL_AboutDialog(CL_Controller _controller) {
		super(_controller, true);
		setFont(FONT_ARIAL_PLAIN_13);
		m_lblName.setFont(FONT_ARIAL_PLAIN_13.deriveFont(Font.BOLD, 18f));
		// The icon path is built from the working directory that CL_Path returns, so it is found
		// only when the program runs from the folder that holds Images.
		m_lblName.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/easyftpmulticlient.gif"));
		m_lblVersion.setFont(FONT_ARIAL_PLAIN_13);
		JPanel pnl = new JPanel(new GridLayout(2, 1, 8, 8));
		pnl.setBorder(BorderFactory.createEmptyBorder(16, 32, 8, 32));
		pnl.add(m_lblName);
		pnl.add(m_lblVersion);
		getContentPane().add(pnl);
		JPanel pnlS = new JPanel();
		pnlS.add(CL_AWT.createButton120(this, tr(7)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);
		setResizable(false);
	}

	/**
	 * Remplit la fenêtre avant chaque ouverture
	 */
	public void initialize() {
		setTitle(tr(28));
		m_lblName.setText("EasyFtpMultiClient");
		m_lblVersion.setText(tr(175) + " " + VERSION);
		// Packing here sizes the window to the texts just set, whose length depends on the current
		// language.
		pack();
	}

	/**
	 * @param _iID : identifiant du texte
	 * @return le texte traduit
	 */
	private static String tr(int _iID) {
		return CL_Translations.translateByID(_iID, CL_Application.m_sLang);
	}

	/**
	 * Fermer
	 */
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
