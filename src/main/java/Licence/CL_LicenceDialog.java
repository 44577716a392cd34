/*
 * Gates application start-up behind a licence check: start() either hands control to the
 * application, shows this dialog for a trial or a licence entry, or, when the stored pirate flag
 * is set, opens several web pages and a notice before showing it. The trial state comes from
 * CL_Registry, which keeps its values in the user Preferences root. A demo choice continues only
 * while trial days remain. A save choice validates the user and code through CL_Licence and CL_IP
 * and stores them via CL_RegistryUser, and most failure paths end the process with System.exit.
 */
package Licence;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_LicenceDialog extends JDialog implements ActionListener, CL_Constants{
	
	private static final long serialVersionUID = 8774626589910221950L;
	
	/**
	 * Closing the window ends the whole process, so dismissing the dialog without choosing demo or
	 * save never reaches the application.
	 */
	class WindowHandler extends WindowAdapter { 
		public void windowClosing(WindowEvent e) { 
			System.exit(0);    
		}    
	}

	private JButton m_btnDemo = null;
	private JButton m_btnSave = null;
	/**
	 * Reference to this dialog, used as the owner argument to CL_Licence.controlLicence from
	 * inside actionPerformed.
	 */
	private CL_LicenceDialog m_licenceDlg = null;
    private CL_Application m_theApp = null;
	private JTextField m_TxtCode = null;
	private JTextField m_TxtUser = null;

	public CL_LicenceDialog(CL_Application _theApp) {
		super();
		setFont (FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(43, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/easyftpmulticlient.gif"));
		
		// Must run before the verifyKEYS call below, because verifyKEYS parses the stored day and
		// year with Integer.parseInt and needs them to exist.
		CL_Registry.insertKEYS();
		
		m_theApp = _theApp;
		m_licenceDlg = this;
		
    	JPanel licencePane = new JPanel();
    	licencePane.setLayout(new GridLayout(2,2, 3, 3));

    	licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(41, CL_Application.m_sLang)));
    	licencePane.add(m_TxtUser = CL_AWT.createTextField300L());
		    
    	licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(42, CL_Application.m_sLang)));
    	licencePane.add(m_TxtCode = CL_AWT.createTextField300L());
    	
    	getContentPane().add(licencePane, BorderLayout.CENTER);

    	JPanel pnlS = new JPanel();
    	// The demo button caption starts with the remaining trial days, so a start value of 100
    	// read today as 110 gives "20 ".
    	pnlS.add(m_btnDemo = CL_AWT.createButton200(this, CL_Registry.verifyKEYS() + " " + CL_Translations.translateByID(40, CL_Application.m_sLang)));
    	pnlS.add(m_btnSave = CL_AWT.createButton200(this, CL_Translations.translateByID(52, CL_Application.m_sLang)));
    	getContentPane().add(pnlS, BorderLayout.SOUTH);

		// add the listener for the Close button
		addWindowListener(new WindowHandler());
		
		pack();
		setResizable(false);
		setLocationRelativeTo(null);	
		// The dialog is built hidden, and start() decides whether it is shown.
		setVisible(false);
	}
	
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_btnDemo) {
			setVisible(false);
			// A result of 0 means the trial is over or blocked, so the message is shown and the
			// process exits instead of opening the controller.
			if (CL_Registry.verifyKEYS() <= 0) {
		        CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(97, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
			
			m_theApp.initController();
		} else if (e.getSource() == m_btnSave) {
			// The trimmed text is written back into the fields, so the checks and the stored keys
			// below all use the trimmed values.
			m_TxtUser.setText(m_TxtUser.getText().trim());
			m_TxtCode.setText(m_TxtCode.getText().trim());
			// If either field is empty, nothing happens and the dialog stays open.
			if (m_TxtUser.getText().equals("") || m_TxtCode.getText().equals("")) {
				return;
			}		
			
			if(CL_Licence.controlLicence(m_licenceDlg, m_TxtUser.getText(), m_TxtCode.getText())) {

				CL_IP.install(m_TxtUser.getText(), m_TxtCode.getText());
				
				// A count of 999999 from CL_IP shows message 108 with the activation site appended
				// and then exits.
				if (CL_IP.getCount() == 999999) {
			        CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(108, CL_Application.m_sLang) + " [https://activation.vendor.example/]"), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
					System.exit(0);
				}
				
				// A count of 9999 shows error 118 and exits before the user text is inspected.
				if (CL_IP.getCount() == 9999) {
			        CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(118, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}

				// Characters 2 and 3 of the user text choose between a limit taken from
				// CL_IP.getMax() and a limit parsed out of the user text itself.
				if (m_TxtUser.getText().substring(2,4).equals("SI") ==  true || m_TxtUser.getText().substring(2,4).equals("EN") ==  true) {
					
					if (CL_IP.getMax() == 9999) {
				        CL_OptionPane.showMessageDialog((JFrame)null, CL_AWT.createLabel(CL_Translations.translateByID(118, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
					
					
					// Keys are stored and the pirate flag is cleared only while the count is
					// within the maximum; the second message shows them as "count/max".
					if (CL_IP.getCount() <= CL_IP.getMax()) {
						CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());
						CL_Registry.unblockPirate();					
				        CL_OptionPane.showMessageDialog((JFrame)null, CL_AWT.createLabel(CL_Translations.translateByID(99, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);

				        CL_OptionPane.showMessageDialog((JFrame)null, CL_AWT.createLabel(CL_Translations.translateByID(117, CL_Application.m_sLang) + " " + CL_IP.getCount() + "/" + CL_IP.getMax()), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
						setVisible(false);
						m_theApp.initController();
					} else {
				        CL_OptionPane.showMessageDialog((JFrame)null, CL_AWT.createLabel(CL_Translations.translateByID(114, CL_Application.m_sLang) + " [" + CL_IP.getCount() + " > " + CL_IP.getMax() + "]"), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
					
				} else {
					
					// The limit is the number between index 2 and the first '-', so a user text
					// "AB5-..." gives 5, and a count of 3 passes while 0 or 6 fails.
					if (CL_IP.getCount() > 0 && CL_IP.getCount() <= Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-")))) {
						CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());
						CL_Registry.unblockPirate();						
				        CL_OptionPane.showMessageDialog((JFrame)null, CL_AWT.createLabel(CL_Translations.translateByID(99, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);

				        // The message shows the remaining count, the limit minus the current
				        // count. With the limit 5 and a count of 3, it shows 2.
				        CL_OptionPane.showMessageDialog((JFrame)null, CL_AWT.createLabel(CL_Translations.translateByID(113, CL_Application.m_sLang) + " " + (Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-")))- CL_IP.getCount())), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
				        CL_OptionPane.showMessageDialog((JFrame)null, CL_AWT.createLabel(CL_Translations.translateByID(115, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
						setVisible(false);
						m_theApp.initController();
					} else {
				        CL_OptionPane.showMessageDialog((JFrame)null, CL_AWT.createLabel(CL_Translations.translateByID(114, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}	
				}	
			} else {				
		        // A rejected user and code pair only shows message 98, and the dialog stays open
		        // for another try.
		        CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(98, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
	
	/**
	 * Entry point after construction: a clear pirate flag and valid stored user keys go straight
	 * to the controller, and otherwise the dialog is shown.
	 */
	public void start() {
		if (!CL_Registry.isPirate()) {
			if(CL_RegistryUser.verifyKEYS(m_theApp.getController())){
				m_theApp.initController();
			} else {
				// Web pages open only on remaining-day values of 0, 10, 20 or 30, so a trial user
				// sees them about every ten days.
				if (CL_Registry.verifyKEYS() >= 0 && CL_Registry.verifyKEYS() < 31) {
					if ((CL_Registry.verifyKEYS() % 10) == 0) {
					    if (java.awt.Desktop.getDesktop().isSupported( java.awt.Desktop.Action.BROWSE)) {     
					    	try {			    	
							   	java.net.URI uri = new java.net.URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang);
								java.awt.Desktop.getDesktop().browse(uri);
								// A one-second pause between browse calls spaces out the opening
								// of the pages. Any interruption is ignored.
								try {Thread.sleep(1000);} catch (Exception ex) {}							
							   	java.net.URI uri1 = new java.net.URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-easyftpclient/easyftpclient.aspx?LANGUAGE=" + CL_Application.m_sLang);
								java.awt.Desktop.getDesktop().browse(uri1);
								try {Thread.sleep(1000);} catch (Exception ex) {}							
							   	java.net.URI uri2 = new java.net.URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang);
								java.awt.Desktop.getDesktop().browse(uri2);
								try {Thread.sleep(1000);} catch (Exception ex) {}							
							   	java.net.URI uri3 = new java.net.URI("https://support.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang);
								java.awt.Desktop.getDesktop().browse(uri3);
								try {Thread.sleep(1000);} catch (Exception ex) {}							
							   	java.net.URI uri4 = new java.net.URI("https://redirect.vendor.example/redirections.aspx?SOFTWARE=EF&LANGUAGE=" + CL_Application.m_sLang);
								java.awt.Desktop.getDesktop().browse(uri4);
							} catch (URISyntaxException exc) { }
							  catch (IOException exc) { }			    	
					    }			
					} 
				}
				
				setVisible(true);
			}
		} else {
		    // When the pirate flag is set, all five pages open, if browsing is supported, before
		    // message 96 and the dialog.
		    if (java.awt.Desktop.getDesktop().isSupported( java.awt.Desktop.Action.BROWSE)) {     
		    	try {			    	
		    		
				   	java.net.URI uri = new java.net.URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang);
					java.awt.Desktop.getDesktop().browse(uri);
					try {Thread.sleep(1000);} catch (Exception ex) {}							
				   	java.net.URI uri1 = new java.net.URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-easyftpclient/easyftpclient.aspx?LANGUAGE=" + CL_Application.m_sLang);
					java.awt.Desktop.getDesktop().browse(uri1);
					try {Thread.sleep(1000);} catch (Exception ex) {}							
				   	java.net.URI uri2 = new java.net.URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang);
					java.awt.Desktop.getDesktop().browse(uri2);
					try {Thread.sleep(1000);} catch (Exception ex) {}							
				   	java.net.URI uri3 = new java.net.URI("https://support.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang);
					java.awt.Desktop.getDesktop().browse(uri3);
					try {Thread.sleep(1000);} catch (Exception ex) {}							
				   	java.net.URI uri4 = new java.net.URI("https://redirect.vendor.example/redirections.aspx?SOFTWARE=EF&LANGUAGE=" + CL_Application.m_sLang);
					java.awt.Desktop.getDesktop().browse(uri4);
				} catch (URISyntaxException exc) { }
				  catch (IOException exc) { }			    	
		    }	
			CL_OptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(96, CL_Application.m_sLang)), "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
			setVisible(true);
		}
		
	}

}
