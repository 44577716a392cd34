/*
 * Shows a modal Swing dialog where the user picks a saved FTP connection, then opens the main
 * FTPClient for that entry on a background thread and keeps a pool of worker clients for it. The
 * Connect button reaches actionPerformed, which starts reconnectThread. That thread sets up the
 * proxy, picks the security mode from the address scheme, then connects, logs in, sets the mode
 * and type, and opens the remote and local folders. The progress bar counts those steps from 0 to
 * 10, and the catch block turns the last value reached into an error message. Later, getFTP and
 * getFTP(int) rebuild clients through createConnection, which logs in with the password saved from
 * the last successful login. The static m_ftps and m_isFree arrays stay null until reconnectThread
 * has run, so the pool methods need it to run first.
 */
package Connection;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Connections;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanConnection;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_Path;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;
import it.sauronsoftware.ftp4j.connectors.FTPProxyConnector;
import it.sauronsoftware.ftp4j.connectors.HTTPTunnelConnector;
import it.sauronsoftware.ftp4j.connectors.SOCKS4Connector;
import it.sauronsoftware.ftp4j.connectors.SOCKS5Connector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The dialog is also the ActionListener for its own two buttons, and actionPerformed tells them
 * apart by the event source.
 */
public class CL_ConnectionDialog extends JDialog implements CL_Constants, ActionListener {
	
	/**
	 * One worker client slot for each thread of the selected entry. reconnectThread replaces the
	 * array on every attempt, and getFTP(int) fills empty slots only when they are asked for. The
	 * field is static, so all instances share it.
	 */
	public static FTPClient[] m_ftps = null;
	
	/**
	 * The main control connection. It is cleared at the start of each attempt and after any
	 * failure, and getFTP rebuilds it on demand.
	 */
	private FTPClient m_ftp = null;
	
	/**
	 * Copied from m_sPassword only after a login succeeds. createConnection then reuses it, so
	 * worker clients log in without asking the user again.
	 */
	private String m_sPasswordSaved = "";
	
	/**
	 * Holds the address of the entry last tried. It is empty before the first attempt, and it is
	 * compared with the next address to decide whether the transfer queues must be reset.
	 */
	private String m_sLastConnection = "";
	
	private static final long serialVersionUID = 5418525412421770441L;
	
	/**
	 * Method createConnection.
	 * @return FTPClient
	 */
	public FTPClient createConnection() {
		// Builds a fully set-up client for the entry selected in the combo. Any exception, such as
		// a bad proxy port, an SSL setup error, a refused connection or a rejected login, is
		// caught below, and the method then returns null, so every caller must expect null.
		FTPClient fTmp = null;
		try {
			fTmp = new FTPClient();
			// The proxy settings come from the controller's parameters dialog. A socket name other
			// than the four checked here leaves the client's default connector. Integer.parseInt
			// throws on a non-numeric port, which ends up in the catch block.
			if (m_controller.getParametersDialog().getProxy()) {
				if (m_controller.getParametersDialog().getSocket().equals("FTP")) {
					fTmp.setConnector(new FTPProxyConnector(m_controller.getParametersDialog().getAddress(), Integer.parseInt(m_controller.getParametersDialog().getPort()), m_controller.getParametersDialog().getLogin(), m_controller.getParametersDialog().getPassword()));
				} else if (m_controller.getParametersDialog().getSocket().equals("HTTP")) {
					fTmp.setConnector(new HTTPTunnelConnector(m_controller.getParametersDialog().getAddress(), Integer.parseInt(m_controller.getParametersDialog().getPort()), m_controller.getParametersDialog().getLogin(), m_controller.getParametersDialog().getPassword()));
				} else if (m_controller.getParametersDialog().getSocket().equals("SOCKS4")) {
					fTmp.setConnector(new SOCKS4Connector(m_controller.getParametersDialog().getAddress(), Integer.parseInt(m_controller.getParametersDialog().getPort())));
				} else if (m_controller.getParametersDialog().getSocket().equals("SOCKS5")) {
					fTmp.setConnector(new SOCKS5Connector(m_controller.getParametersDialog().getAddress(), Integer.parseInt(m_controller.getParametersDialog().getPort()), m_controller.getParametersDialog().getLogin(), m_controller.getParametersDialog().getPassword()));
				}
			}
			// Stays empty when the address starts with none of the three schemes checked below.
			String sAddress = "";
			if (m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().toLowerCase().startsWith("ftp://")) {
				fTmp.setSecurity(FTPClient.SECURITY_FTP);
				sAddress = m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().substring(6, m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().length());
			} else if (m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().toLowerCase().startsWith("sftp://")) {
				fTmp.setSecurity(FTPClient.SECURITY_FTPES);
				
				// SSL CERTIFICATES
				SSLContext sc = null;

				try {
					// Passing null key and trust managers to init makes the context use the JSSE
					// default managers.
					sc = SSLContext.getInstance("SSL");
					sc.init(null, null, new SecureRandom());
				} catch (NoSuchAlgorithmException e) {
					// This IllegalArgumentException is itself caught by the outer
					// catch(Exception), so it only makes the method return null.
					throw new IllegalArgumentException("Bad algorithm", e);
				} catch (KeyManagementException e) {
					throw new IllegalArgumentException("Bad KeyManagement", e);
				}
				
				fTmp.setSSLSocketFactory(sc.getSocketFactory());
				sAddress = m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().substring(7, m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().length());
			} else if (m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().toLowerCase().startsWith("ftps://")) {
				fTmp.setSecurity(FTPClient.SECURITY_FTPS);
				
				// SSL CERTIFICATES
				SSLContext sc = null;

				try {
					sc = SSLContext.getInstance("SSL");
					sc.init(null, null, new SecureRandom());
				} catch (NoSuchAlgorithmException e) {
					throw new IllegalArgumentException("Bad algorithm", e);
				} catch (KeyManagementException e) {
					throw new IllegalArgumentException("Bad KeyManagement", e);
				}
				
				fTmp.setSSLSocketFactory(sc.getSocketFactory());
				sAddress = m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().substring(7, m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().length());
			}
			// connect must come before login, and setPassive and setType are applied to the client
			// only after login has succeeded.
			fTmp.connect(sAddress, m_alConnections.get(m_cboConnections.getSelectedIndex()).getPort());
			// m_sPasswordSaved is empty until reconnectThread has logged in at least once.
			fTmp.login(m_alConnections.get(m_cboConnections.getSelectedIndex()).getLogin(), m_sPasswordSaved);
			fTmp.setPassive(m_controller.getParametersDialog().getPassiveMode());
			if (m_controller.getParametersDialog().getTransferType().equals("ASCII")) {
				fTmp.setType(FTPClient.TYPE_TEXTUAL);
			} else if (m_controller.getParametersDialog().getTransferType().equals("BINARY")) {
				fTmp.setType(FTPClient.TYPE_BINARY);
			} else if (m_controller.getParametersDialog().getTransferType().equals("AUTO")) {
				fTmp.setType(FTPClient.TYPE_AUTO);
			}
			if (m_controller.getParametersDialog().getConnectionAlive()) {
				// With the keep-alive option on, the client sends NOOP commands on its own
				// whenever the link has been idle for 20000 ms.
				fTmp.setAutoNoopTimeout(20000);
			}
		} catch (Exception e) {
			// fTmp may be connected but not logged in. disconnect(true) sends QUIT before closing,
			// and a failure here is only printed, so the original failure still leads to a null
			// return.
			if (fTmp != null) {
				try {
					if (fTmp.isConnected()) {
						fTmp.disconnect(true);
					}
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (FTPIllegalReplyException e1) {
					e1.printStackTrace();
				} catch (FTPException e1) {
					e1.printStackTrace();
				}
			}
			fTmp = null;
		}
		return fTmp;
	}
	
	/**
	 * Opens the main connection of the selected entry, reporting the failing step through the progress bar value.
	 */
	private class reconnectThread extends Thread {
		
		/**
		 * Ends the retry loop once a full pass has finished without an exception.
		 */
		private boolean isSuccess = false;
		/**
		 * Method run.
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			// The whole connection sequence sits in one try block. Any exception jumps to the
			// catch block below, which reads the progress bar to pick the message.
			try {
				isSuccess = false;
				int t = 0;
				// t caps the passes at three. A pass that gets through every step sets isSuccess
				// and stops the loop.
				while (!isSuccess && t < 3) {
					t++;
					m_ftp = null;
					// This runs on the worker thread, so the menu change is handed to the Swing
					// event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							m_controller.setMenusEnabled(false);
						}
					});
					// On a Connect click the controller's item was just set to the combo
					// selection, so the two match here. The reconnect action is disabled only when
					// another entry is selected in the combo.
					if (!m_cboConnections.getSelectedItem().toString().equals(m_controller.getSelectedItem())) {
						m_controller.setReconnectEnabled(false);
					}
					
					m_pb.setValue(0);
					
					m_ftp = new FTPClient();
					
					// Both arrays are rebuilt at the entry's thread count, with every slot empty
					// and free. getFTP(int) creates the worker clients later, one per slot as each
					// is needed.
					m_ftps = new FTPClient[m_alConnections.get(m_cboConnections.getSelectedIndex()).getThreads()];
					m_isFree = new boolean[m_alConnections.get(m_cboConnections.getSelectedIndex()).getThreads()];
					for (int i = 0; i < m_alConnections.get(m_cboConnections.getSelectedIndex()).getThreads(); i++) {
						m_isFree[i] = true;
					}
					m_pb.setValue(1);
					
					if (m_controller.getParametersDialog().getProxy()) {
						if (m_controller.getParametersDialog().getSocket().equals("FTP")) {
							m_ftp.setConnector(new FTPProxyConnector(m_controller.getParametersDialog().getAddress(), Integer.parseInt(m_controller.getParametersDialog().getPort()), m_controller.getParametersDialog().getLogin(), m_controller.getParametersDialog().getPassword()));
						} else if (m_controller.getParametersDialog().getSocket().equals("HTTP")) {
							m_ftp.setConnector(new HTTPTunnelConnector(m_controller.getParametersDialog().getAddress(), Integer.parseInt(m_controller.getParametersDialog().getPort()), m_controller.getParametersDialog().getLogin(), m_controller.getParametersDialog().getPassword()));
						} else if (m_controller.getParametersDialog().getSocket().equals("SOCKS4")) {
							m_ftp.setConnector(new SOCKS4Connector(m_controller.getParametersDialog().getAddress(), Integer.parseInt(m_controller.getParametersDialog().getPort())));
						} else if (m_controller.getParametersDialog().getSocket().equals("SOCKS5")) {
							m_ftp.setConnector(new SOCKS5Connector(m_controller.getParametersDialog().getAddress(), Integer.parseInt(m_controller.getParametersDialog().getPort()), m_controller.getParametersDialog().getLogin(), m_controller.getParametersDialog().getPassword()));
						}
					}
					m_pb.setValue(2);
					
					// The queues are reset only when a previous address exists and differs from
					// this one. On the very first connection m_sLastConnection is empty, so
					// nothing is reset here.
					if (!m_sLastConnection.equals("") && !m_sLastConnection.equals(m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress())) {
						m_controller.resetQueues();
					}
					// This is recorded before connecting, so a failed attempt still counts as the
					// last address.
					m_sLastConnection = m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress();
					
					String sAddress = "";
					if (m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().toLowerCase().startsWith("ftp://")) {
						m_ftp.setSecurity(FTPClient.SECURITY_FTP);
						sAddress = m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().substring(6, m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().length());
					} else if (m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().toLowerCase().startsWith("sftp://")) {
						m_ftp.setSecurity(FTPClient.SECURITY_FTPES);
						
						// SSL CERTIFICATES
						SSLContext sc = null;

						try {
							sc = SSLContext.getInstance("SSL");
							sc.init(null, null, new SecureRandom());
						} catch (NoSuchAlgorithmException e) {
							throw new IllegalArgumentException("Bad algorithm", e);
						} catch (KeyManagementException e) {
							throw new IllegalArgumentException("Bad KeyManagement", e);
						}
						
						m_ftp.setSSLSocketFactory(sc.getSocketFactory());
						sAddress = m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().substring(7, m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().length());
					} else if (m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().toLowerCase().startsWith("ftps://")) {
						m_ftp.setSecurity(FTPClient.SECURITY_FTPS);
						
						// SSL CERTIFICATES
						SSLContext sc = null;

						try {
							sc = SSLContext.getInstance("SSL");
							sc.init(null, null, new SecureRandom());
						} catch (NoSuchAlgorithmException e) {
							throw new IllegalArgumentException("Bad algorithm", e);
						} catch (KeyManagementException e) {
							throw new IllegalArgumentException("Bad KeyManagement", e);
						}
						
						m_ftp.setSSLSocketFactory(sc.getSocketFactory());
						sAddress = m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().substring(7, m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress().length());
					}
					m_pb.setValue(3);
					// The title shows the entry name with all counters at zero before the
					// connection is tried.
					m_controller.setTheTitle(m_alConnections.get(m_cboConnections.getSelectedIndex()).getName(), 0, 0, 0, 0);
					m_ftp.connect(sAddress, m_alConnections.get(m_cboConnections.getSelectedIndex()).getPort());
					m_pb.setValue(5);
					// A password stored with the entry always wins. When none is stored and none
					// was typed, m_popup is shown, and the login below uses whatever m_sPassword
					// holds after that; setPassword is the setter for it.
					if (m_alConnections.get(m_cboConnections.getSelectedIndex()).getPassword().equals("")) {
						if (m_sPassword.equals("")) {
							m_popup.setVisible(true);
						}
					} else
						m_sPassword = m_alConnections.get(m_cboConnections.getSelectedIndex()).getPassword();
					
					m_ftp.login(m_alConnections.get(m_cboConnections.getSelectedIndex()).getLogin(), m_sPassword);
					// Copied only after login has succeeded, so createConnection never reuses a
					// password the server refused.
					m_sPasswordSaved = m_sPassword;
					m_pb.setValue(6);
					m_ftp.setPassive(m_controller.getParametersDialog().getPassiveMode());
					m_pb.setValue(7);
					if (m_controller.getParametersDialog().getTransferType().equals("ASCII")) {
						m_ftp.setType(FTPClient.TYPE_TEXTUAL);
					} else if (m_controller.getParametersDialog().getTransferType().equals("BINARY")) {
						m_ftp.setType(FTPClient.TYPE_BINARY);
					} else if (m_controller.getParametersDialog().getTransferType().equals("AUTO")) {
						m_ftp.setType(FTPClient.TYPE_AUTO);
					}
					m_pb.setValue(8);
					// An empty controller path means there is no remote folder to keep, so the
					// entry's default folder is used. If that folder fails, a message is shown and
					// the client falls back to "/". A failing controller path is not caught here,
					// so it reaches the outer catch with progress at 8.
					if (m_controller.getPathFTP().equals("")) {
						if (!m_alConnections.get(m_cboConnections.getSelectedIndex()).getDirFtp().equals("")) {
							try {
								m_ftp.changeDirectory(m_alConnections.get(m_cboConnections.getSelectedIndex()).getDirFtp());
							} catch (Exception e) {
								CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(78, CL_Application.m_sLang) + " " + m_alConnections.get(m_cboConnections.getSelectedIndex()).getDirFtp()), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
								m_ftp.changeDirectory("/");
							}
						}
					} else
						m_ftp.changeDirectory(m_controller.getPathFTP());
					
					// Reads the folder back from the server, so the view shows the real path even
					// after the fallback to "/".
					m_controller.getView().setPathFTP(m_ftp.currentDirectory());
					m_pb.setValue(9);
					// The local folder follows the same precedence. If the controller path and the
					// entry's folder are both empty, no refresh is scheduled at all.
					if (m_controller.getPathFILE().equals("")) {
						if (!m_alConnections.get(m_cboConnections.getSelectedIndex()).getDirLocal().equals("")) {
							File file = new File(m_alConnections.get(m_cboConnections.getSelectedIndex()).getDirLocal());
							if (file.exists()) {
								m_controller.getView().setPathFILE(m_alConnections.get(m_cboConnections.getSelectedIndex()).getDirLocal());
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										try {
											// Listing runs on the event thread. Any listing
											// failure clears both tables instead of reaching this
											// thread's catch block.
											m_controller.getView().refreshFTP(true);
											m_controller.getView().refreshFILE(true);
										} catch (IllegalStateException e) {
											m_controller.getView().clearTables();
										} catch (FTPException e) {
											m_controller.getView().clearTables();
										} catch (IOException e) {
											m_controller.getView().clearTables();
										} catch (FTPIllegalReplyException e) {
											m_controller.getView().clearTables();
										} catch (FTPDataTransferException e) {
											m_controller.getView().clearTables();
										} catch (FTPAbortedException e) {
											m_controller.getView().clearTables();
										} catch (FTPListParseException e) {
											m_controller.getView().clearTables();
										}
									}
								});
							} else {
								// The entry's local folder does not exist, so the user is asked to
								// choose one. Cancelling gives null, and the IOException thrown
								// for it reaches the catch with progress at 9.
								file = CL_OptionOpenPane.showOpenDialogDirectory(m_this, new JFileChooser(), CL_Translations.translateByID(32, CL_Application.m_sLang), CL_Translations.translateByID(55, CL_Application.m_sLang), null);
								if (file == null) {
									throw new IOException();
								}
								// The chosen folder is stored in the entry and written through
								// CL_Connections.updateRecord, so the question is not asked again
								// next time.
								m_alConnections.get(m_cboConnections.getSelectedIndex()).setDirLocal(file.getPath());
								CL_Connections.updateRecord(m_alConnections.get(m_cboConnections.getSelectedIndex()));
								m_controller.getView().setPathFILE(file.getPath());
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										try {
											m_controller.getView().refreshFTP(true);
											m_controller.getView().refreshFILE(true);
										} catch (IllegalStateException e) {
											m_controller.getView().clearTables();
										} catch (FTPException e) {
											m_controller.getView().clearTables();
										} catch (IOException e) {
											m_controller.getView().clearTables();
										} catch (FTPIllegalReplyException e) {
											m_controller.getView().clearTables();
										} catch (FTPDataTransferException e) {
											m_controller.getView().clearTables();
										} catch (FTPAbortedException e) {
											m_controller.getView().clearTables();
										} catch (FTPListParseException e) {
											m_controller.getView().clearTables();
										}
									}
								});
							}
						}
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									m_controller.getView().refreshFTP(true);
									m_controller.getView().refreshFILE(true);
								} catch (IllegalStateException e) {
									m_controller.getView().clearTables();
								} catch (FTPException e) {
									m_controller.getView().clearTables();
								} catch (IOException e) {
									m_controller.getView().clearTables();
								} catch (FTPIllegalReplyException e) {
									m_controller.getView().clearTables();
								} catch (FTPDataTransferException e) {
									m_controller.getView().clearTables();
								} catch (FTPAbortedException e) {
									m_controller.getView().clearTables();
								} catch (FTPListParseException e) {
									m_controller.getView().clearTables();
								}
							}
						});
					}
					
					// The banner logs the entry name, address and login, but not the password.
					m_controller.getView().addToLog("**********************************************************************\n");
					m_controller.getView().addToLog("* OPEN : " + m_alConnections.get(m_cboConnections.getSelectedIndex()).getName() + "\n");
					m_controller.getView().addToLog("* " + m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress() + "\n");
					m_controller.getView().addToLog("* " + m_alConnections.get(m_cboConnections.getSelectedIndex()).getLogin() + "\n");
					m_controller.getView().addToLog("**********************************************************************\n");
					m_controller.getView().addToLog("\n");
					
					isSuccess = true;
				}
				// 10 is the bar's maximum, set in the constructor, and marks a finished
				// connection.
				m_pb.setValue(10);
				m_controller.getView().setTablesEnabled(true, true);
				m_controller.setMenusEnabled(false);
				if (m_controller.getParametersDialog().getConnectionAlive()) {
					// The keep-alive is set on the main client only after every step has
					// succeeded.
					m_ftp.setAutoNoopTimeout(20000);
				}
				setVisible(false);
				m_btnConnect.setEnabled(true);
				m_btnCancel.setEnabled(true);
				m_cboConnections.setEnabled(true);
			} catch (Exception e1) {
				// The typed password is cleared, so the next attempt on an entry with no stored
				// password asks again.
				m_sPassword = "";
				// The main client may be connected but not logged in. It is closed and dropped so
				// that getFTP will build a new one.
				if (m_ftp != null) {
					try {
						if (m_ftp.isConnected()) {
							m_ftp.disconnect(true);
						}
					} catch (IllegalStateException e) {
						e1.printStackTrace();
					} catch (IOException e) {
						e1.printStackTrace();
					} catch (FTPIllegalReplyException e) {
						e1.printStackTrace();
					} catch (FTPException e) {
						e1.printStackTrace();
					}
				}
				m_ftp = null;
				// The progress value records the last step reached, so the failing step is the
				// next one. 1 or 2 means building the client or proxy connector failed, 3 means
				// connect failed, 5 means login failed, 7 transfer type, 8 the FTP folder, and 9 the
				// local folder.
				if (m_pb.getValue() == 1 || m_pb.getValue() == 2) {
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(75, CL_Application.m_sLang) + " (" + e1.getMessage() + ")"), "EasyFtpMultiClient [" + m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress() + "]", JOptionPane.ERROR_MESSAGE);
				} else if (m_pb.getValue() == 3) {
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(83, CL_Application.m_sLang) + " (" + e1.getMessage() + ")"), "EasyFtpMultiClient [" + m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress() + "]", JOptionPane.ERROR_MESSAGE);
				} else if (m_pb.getValue() == 4) {
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(84, CL_Application.m_sLang) + " (" + e1.getMessage() + ")"), "EasyFtpMultiClient [" + m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress() + "]", JOptionPane.ERROR_MESSAGE);
				} else if (m_pb.getValue() == 5) {
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(76, CL_Application.m_sLang) + " (" + e1.getMessage() + ")"), "EasyFtpMultiClient [" + m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress() + "]", JOptionPane.ERROR_MESSAGE);
				} else if (m_pb.getValue() == 8) {
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(78, CL_Application.m_sLang) + " (" + e1.getMessage() + ")"), "EasyFtpMultiClient [" + m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress() + "]", JOptionPane.ERROR_MESSAGE);
				} else if (m_pb.getValue() == 7) {
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(85, CL_Application.m_sLang) + " (" + e1.getMessage() + ")"), "EasyFtpMultiClient [" + m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress() + "]", JOptionPane.ERROR_MESSAGE);
				} else if (m_pb.getValue() == 9) {
					// For the local-folder step the message shows the entry's folder rather than
					// the exception text.
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(77, CL_Application.m_sLang) + " " + m_alConnections.get(m_cboConnections.getSelectedIndex()).getDirLocal()), "EasyFtpMultiClient [" + m_alConnections.get(m_cboConnections.getSelectedIndex()).getAddress() + "]", JOptionPane.ERROR_MESSAGE);
				}
				// Progress values that match none of the branches above show no dialog. In every
				// case the controls are turned back on so the user can try again.
				m_btnConnect.setEnabled(true);
				m_btnCancel.setEnabled(true);
				m_cboConnections.setEnabled(true);
				m_controller.setMenusEnabled(true);
			}
		}
	}
	
	/**
	 * Kept in the same order as the combo items, so the combo's selected index is also an index
	 * into this list. The constructor and refresh always rebuild the two together.
	 */
	private ArrayList<CL_BeanConnection> m_alConnections = null;
	
	private JButton m_btnCancel = null;
	
	private JButton m_btnConnect = null;
	
	private JComboBox<String> m_cboConnections = null;

	private CL_Controller m_controller = null;
	
	/**
	 * Its range of 0 to 10 matches the step values written by reconnectThread.
	 */
	private JProgressBar m_pb = null;
	
	private CL_ConnectionPwdDialog m_popup = null;

	/**
	 * The password for the current attempt: either the entry's stored one or one given through
	 * setPassword. It is cleared after a failed attempt.
	 */
	private String m_sPassword = "";
	
	/**
	 * Inside reconnectThread, "this" is the thread, so this field gives the inner code the dialog
	 * to use as the owner of the folder chooser.
	 */
	private CL_ConnectionDialog m_this = null;
	
	/**
	 * True marks a worker slot as available. Within this class, slots are only ever set to true,
	 * in reconnectThread; getFree and allAreFree read them.
	 */
	public static boolean[] m_isFree = null;
	
	/**
	 * Constructor for CL_ConnectionDialog.
	 * @param _controller Controller
	 */
	public CL_ConnectionDialog(CL_Controller _controller) {
		// FRAME
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle("EasyFtpMultiClient");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/easyftpmulticlient.gif"));
		// The window's close button does nothing, so the dialog is hidden only by Cancel or by a
		// successful connection.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
		// hidden.
		setModal(true);
		
		m_controller = _controller;
		m_this = this;
		m_popup = new CL_ConnectionPwdDialog(m_this);
		
		// CONNECTION
		JPanel pnlConnections = new JPanel();
		pnlConnections.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		
		c.gridx = 0;
		c.gridy = 0;
		pnlConnections.add(CL_AWT.createLabel200(CL_Translations.translateByID(33, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 0;
		m_cboConnections = CL_AWT.createCombo300();
		// Fill m_cboConnections with the existing connections
		m_alConnections = CL_Connections.selectAll();
		for (int i = 0; i < m_alConnections.size(); i++) {
			m_cboConnections.addItem(m_alConnections.get(i).getName());
		}
		// For a non-editable combo, a saved name that is not in the list leaves the current
		// selection as it was.
		m_cboConnections.setSelectedItem(CL_Parameters.get("STARTCONNECTION"));
		pnlConnections.add(m_cboConnections, c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		pnlConnections.add(new JLabel(" "), c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		m_pb = new JProgressBar(0, 10);
		m_pb.setPreferredSize(new Dimension(500, 12));
		pnlConnections.add(m_pb, c);
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		pnlConnections.add(new JLabel(" "), c);
		
		getContentPane().add(pnlConnections, BorderLayout.CENTER);
		
		// BUTTONS
		JPanel pnlS = new JPanel();
		
		// this is passed to CL_AWT.createButton120 so that actionPerformed can receive the
		// buttons' clicks.
		pnlS.add(m_btnConnect = CL_AWT.createButton120(this, CL_Translations.translateByID(16, CL_Application.m_sLang)), c);
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(15, CL_Application.m_sLang)), c);
		
		getContentPane().add(pnlS, BorderLayout.SOUTH);
		
		// DISPLAY
		pack();
		setResizable(false);
		setLocationRelativeTo(_controller);
		setVisible(false);
	}
	
	/**
	 * Method actionPerformed.
	 * @param e ActionEvent
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Connect clears the queues and saves the choice as the start connection and as the
		// controller's current item. It then disables the controls and hands the slow network work
		// to reconnectThread, which keeps the event thread free.
		if (e.getSource() == m_btnConnect) {
			m_controller.resetQueues();
			CL_Parameters.set("STARTCONNECTION", m_cboConnections.getSelectedItem().toString());
			m_controller.setSelectedItem(m_cboConnections.getSelectedItem().toString());
			m_controller.setReconnectEnabled(true);
			m_btnConnect.setEnabled(false);
			m_btnCancel.setEnabled(false);
			m_cboConnections.setEnabled(false);
			new reconnectThread().start();
		} else if (e.getSource() == m_btnCancel) {
			// Cancel only hides the dialog and leaves any existing connection untouched.
			setVisible(false);
		}
	}
	
	/**
	 * Method getFTP.
	 * @return FTPClient
	 */
	public FTPClient getFTP() {
		// Sends a NOOP to check the main client. A failed NOOP, a lost connection or a null client
		// leads to a rebuild through createConnection, which can return null. A rebuilt client
		// starts in the login folder, because no directory is restored.
		if (m_ftp != null) {
			if (m_ftp.isConnected()) {
				try {
                    m_ftp.noop();
                } catch (Exception e) {
                    m_ftp = null;
                    m_ftp = createConnection();
                }
			} else {
				m_ftp = createConnection();
			}
		} else {
			m_ftp = createConnection();
		}
		return m_ftp;
	}
	
	/**
	 * Method getFree.
	 * @return int
	 */
	public int getFree() {
		// Busy-waits, checking every 25 ms, and returns the lowest free index. It never returns
		// while no slot is free, or when the array has no slots. m_isFree must already exist,
		// which means reconnectThread must have run.
		while (true) {
			for (int j = 0; j < m_isFree.length; j++) {
				if (m_isFree[j]) {
					return j;
				}
			}
			// An interrupt during the sleep is swallowed and the wait goes on.
			try {Thread.sleep(25);} catch (Exception e) {}
		}
	}
	
	/**
	 * Method allAreFree.
	 * @return boolean
	 */
	public boolean allAreFree() {
		// Returns true for an array with no slots. It throws a NullPointerException if
		// reconnectThread has not run yet.
		for (int j = 0; j < m_isFree.length; j++) {
			if (!m_isFree[j]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Method freeAll.
	 */
	public void freeAll() {
		// For each slot that holds a client, it stops a login in progress, aborts any transfer and
		// disconnects, ignoring errors, and then empties the slot. The array length and m_isFree
		// stay as they are.
		if (m_ftps != null) {
			for (int j = 0; j < m_ftps.length; j++) {
				if (m_ftps[j] != null) {
					// Abort current login
					m_ftps[j].abortCurrentConnectionAttempt();
					// Abort transfer
					try {
						m_ftps[j].abortCurrentDataTransfer(true);
					} catch (Exception e) {}
					// Disconnect from host
					try {
						if (m_ftps[j].isConnected()) {
							m_ftps[j].disconnect(true);
						}
					} catch (Exception e) {}
					m_ftps[j] = null;
				}
			}
		}
	}
	
	/**
	 * Method getFTP.
	 * @param _i int
	 * @return FTPClient
	 */
	public FTPClient getFTP(int _i) {
		// Unlike getFTP(), this does not send a NOOP; only the connected flag is checked. _i must
		// lie between 0 and the thread count minus 1, and the result is null if createConnection
		// fails.
		if (m_ftps[_i] == null) {
			m_ftps[_i] = createConnection();
		} else if (!m_ftps[_i].isConnected()) {
			m_ftps[_i] = null;
			m_ftps[_i] = createConnection();
		}
		return m_ftps[_i];
	}
	
	/**
	 * Method setFTP.
	 * @param _ftp FTPClient
	 */
	public void setFTP(FTPClient _ftp) {
		m_ftp = _ftp;
	}
	
	/**
	 * Method setFTP.
	 * @param _i int
	 * @param _ftp FTPClient
	 */
	public void setFTP(int _i, FTPClient _ftp) {
		m_ftps[_i] = _ftp;
	}
	
	/**
	 * Method resetFTP.
	 * @param _i int
	 * @return FTPClient
	 */
	public FTPClient resetFTP(int _i) {
		// Abort transfer
		try {
			// An empty slot throws a NullPointerException into the empty catch, so the reset still
			// goes on to build a new client.
			m_ftps[_i].abortCurrentDataTransfer(true);
		} catch (Exception e) {}
		// Disconnect from host
		try {
			if (m_ftps[_i].isConnected()) {
				m_ftps[_i].disconnect(true);
			}
		} catch (Exception e) {}
		m_ftps[_i] = null;
		// The slot is null at this point, so getFTP(_i) always creates a new client.
		return getFTP(_i);
	}
	
	/**
	 * Method resetFTP.
	 * @param _sPathFTP String
	 */
	public void resetFTP(String _sPathFTP) {
		// Abort transfer
		try {
			// Same teardown as resetFTP(int), but for the main client.
			m_ftp.abortCurrentDataTransfer(true);
		} catch (Exception e) {}
		// Disconnect from host
		try {
			if (m_ftp.isConnected()) {
				m_ftp.disconnect(true);
			}
		} catch (Exception e) {}
		m_ftp = null;
		m_ftp = createConnection();
		try {
			// If createConnection returned null, or the folder cannot be opened, the exception is
			// swallowed. m_ftp then stays null, or stays in the login folder.
			if (_sPathFTP != null)
				m_ftp.changeDirectory(_sPathFTP);
		} catch (Exception e) {}
	}
	
	/**
	 * Method reconnect.
	 */
	public void reconnect() {
		// Reconnects to the entry currently selected in the combo. Unlike the Connect button, it
		// neither resets the queues nor saves the start connection.
		m_btnConnect.setEnabled(false);
		m_btnCancel.setEnabled(false);
		m_cboConnections.setEnabled(false);
		new reconnectThread().start();
	}
	
	/**
	 * Method refresh.
	 */
	public void refresh() {
		// Keeps the old beans before reloading, so passwords held only in memory can be carried
		// over below.
		ArrayList<CL_BeanConnection> alOldConnections = new ArrayList<CL_BeanConnection>();
		for (int i = 0; i < m_alConnections.size(); i++) {
			alOldConnections.add(m_alConnections.get(i));
		}
		m_cboConnections.removeAllItems();
		
		// Fill m_cboConnections with the existing connections
		m_alConnections = CL_Connections.selectAll();
		for (int i = 0; i < m_alConnections.size(); i++) {
			m_cboConnections.addItem(m_alConnections.get(i).getName());
		}
		
		// Keep the passwords typed in for connections that have none stored
		if (m_alConnections.size() > 0) {
			for (int i = 0; i < m_alConnections.size(); i++) {
				if (m_alConnections.get(i).getPassword().equals("")) {
					// Old and new entries are matched by name. If two old entries share a name,
					// the last one found wins, because the loop does not stop at the first match.
					for (int j = 0; j < alOldConnections.size(); j++) {
						if (m_alConnections.get(i).getName().equals(alOldConnections.get(j).getName())) {
							m_alConnections.get(i).setPassword(alOldConnections.get(j).getPassword());
						}
					}
				}
			}
		}

		m_pb.setValue(0);
		// The saved start connection is selected again, since removeAllItems and the refill above
		// change the selection.
		m_cboConnections.setSelectedItem(CL_Parameters.get("STARTCONNECTION"));
	}
	
	/**
	 * Method reset.
	 */
	public void reset() {
		m_pb.setValue(0);
		// Painting through getGraphics draws the empty bar at once, instead of waiting for a
		// repaint request to be handled.
		m_pb.update(m_pb.getGraphics());
	}

	/**
	 * Method setPassword.
	 * @param _s String
	 */
	public void setPassword(String _s) {
		// The next login in reconnectThread uses this value, unless the entry has a stored
		// password.
		m_sPassword = _s;
	}

	/**
	 * Method getConnectionName.
	 * @return String
	 */
	public String getConnectionName() {
		// Like the getters below, this reads the entry at the combo's selected index.
		// getSelectedIndex returns -1 when nothing is selected, and ArrayList.get(-1) then throws
		// an IndexOutOfBoundsException.
		return m_alConnections.get(m_cboConnections.getSelectedIndex()).getName();
	}

	/**
	 * Method getConnectionDecalage.
	 * @return String
	 */
	public String getConnectionDecalage() {
		return m_alConnections.get(m_cboConnections.getSelectedIndex()).getDecalage();
	}
	
	/**
	 * Method getWWW.
	 * @return String
	 */
	public String getWWW() {
		return m_alConnections.get(m_cboConnections.getSelectedIndex()).getWWW();
	}
	
	/**
	 * Method isUp.
	 * @return Boolean
	 */
	public Boolean isUp() {
		return m_alConnections.get(m_cboConnections.getSelectedIndex()).isUp();
	}
	
	/**
	 * Method getThreads.
	 * @return int
	 */
	public int getThreads() {
		// Returns one more than the number of worker slots that reconnectThread creates. An entry
		// with 3 threads gives 4.
		return m_alConnections.get(m_cboConnections.getSelectedIndex()).getThreads()+1;
	}
}
