package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Connections;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;
import Application.View.CL_View;

import Bean.CL_BeanConnection;

import Connection.CL_ConnectionAddDialog;
import Connection.CL_ConnectionDeleteDialog;
import Connection.CL_ConnectionDialog;
import Connection.CL_ConnectionModifyDialog;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import Licence.CL_RegistryUser;

import Options.CL_ParametersDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_File;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import it.sauronsoftware.ftp4j.FTPClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Contrôleur de la Fenêtre principale.
 * 
 * @variables private CL_Controller m_controller       : La Fenêtre principale
 *            private CL_BeanConnection m_BeanConnection : Les éléments de Connexion 
 *            private CL_View m_view                   : L'Affichage Principal,
 *            private boolean m_bReconnect             : Le BOUTON Reconnexion est il disponible
 *            private JMenuBar m_menuBar               : Les MENUS
 *            private JMenu m_mnuConnect               : Le MENU Connexion
 *            private JMenu m_mnuOption                : Le MENU Option
 *            private JMenu m_mnuHelp                  : Le MENU Aide
 *            private String m_sTitle                  : le titre d'une connexion
 * 
 *             private CL_ParametersDialog m_dlgParameters                   : La fenêtre des paramètres
 *            private FileAction m_actAbout            : Action sur le MENU Aide - A Propos 
 *            private FileAction m_actReconnect        : ETAT du BOUTON Reconnecter
 *            
 *            private CL_AboutDialog m_dlgAbout         : Fenêtre A Propos
 *            private CL_ConnectionAddDialog m_dlgConnectionAddDialog             : Fenêtre pour Ajouter une Connexion      
 *            private CL_ConnectionModifyDialog m_dlgConnectionModifyDialog       : Fenêtre pour Modifier une Connexion      
 *            private CL_ConnectionDeleteDialog m_dlgConnectionDeleteDialog       : Fenêtre pour Supprimer une Connexion  
 *            private CL_ConnectionDialog       m_dlgConnectionPopup              : Fenêtre Popup de Connexion
 *                   
 *            private String m_strFilename      : fichier d'échanges pour les exports/imports 
 */

public class CL_Controller extends JFrame implements CL_Constants {
	
	/**
	* serialVersionUID 
	*/
	private static final long serialVersionUID = 5121184787445969818L;


	/**
	 * Gestion des actions des MENUS et de la TOOLBAR
	 * 
	 * @variables private String m_strName : Nom du Bouton
	 */
	  public class FileAction extends AbstractAction {

		/**
		 * serialVersionUID 
		 */
		private static final long serialVersionUID = -5401948103402060774L;
		private String m_strName = null;
	
		/**
		 * Constructeur
		 * 
		 * @param _strName,_keyStroke,_strTooltip
		 */
		FileAction(String _strName, KeyStroke _keyStroke, String _strTooltip) {
		  this(_strName,_strTooltip);
		  if (_keyStroke != null) {
			 putValue(ACCELERATOR_KEY,_keyStroke);
		  }
		  if (_strTooltip != null ) {
			 putValue(SHORT_DESCRIPTION,_strTooltip);
		   }
	    }
		
		/**
		 * Constructeur
		 * 
		 * @param _strName,_strTooltip
		 */
		FileAction(String _strName,String _strTooltip) {
			  super(_strName);
			  m_strName = _strName;
			  if (_strTooltip != null ) {
			     putValue(SHORT_DESCRIPTION,_strTooltip);
			  } 			
	    }
			 
		/**
		 * Création de l'action correspondant à l'item cliqué
		 * 
		 * @param ActionEvent e  : Item cliqué
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
						
			// Menu Aide - A Propos
			if (m_strName.equals(m_actAbout.getValue(NAME))) {
			   m_dlgAbout.initialize();
			   m_dlgAbout.setLocationRelativeTo(CL_Controller.this.m_controller);
			   m_dlgAbout.setVisible(true);
			}
			
			// Connexion Popup au serveur FTP Reconnexion
			else if (m_strName.equals(m_actReconnect.getValue(NAME))) {
				m_dlgConnectionPopup.reconnect();
			}

			// Affichage de l'aide en ligne
			else if (m_strName.equals(m_actOnLine.getValue(NAME))) {
			  browse("https://help.vendor.example/default.aspx?SOFTWARE=EF&LANGUAGE="+CL_Application.m_sLang);
			}
			
			// bouton Fermer - Exit
			else if (m_strName.equals(m_actClose.getValue(NAME))) {
			   if (CL_Controller.this.m_controller != null) {
	            // fin proprement
				CL_Controller.this.m_controller.getConnectionDialog().freeAll();
			   if (CL_Controller.this.m_controller.getFTP() != null){
				   // arrêt du transfert ?
				   CL_Controller.this.m_controller.getFTP().abortCurrentConnectionAttempt();
				   try {
					 CL_Controller.this.m_controller.getFTP().abortCurrentDataTransfer(true);
				   } catch(Exception ex) {}
				   try {
					 if (CL_Controller.this.m_controller.getFTP().isConnected())
						 CL_Controller.this.m_controller.getFTP().disconnect(true);
				   } catch(Exception ex) {}
				   CL_Controller.this.m_controller.setFTP(null);
				} 
				if (CL_Controller.this.m_theApp.isSecondaryBrowser())
					 CL_Controller.this.m_controller.setVisible(false);
				 else
					 System.exit(0);
			  }
			}
						
			// Achat : la page du produit
			else if (m_strName.equals(m_actBuy.getValue(NAME))) {
			  browse("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-easyftpclient/easyftpclient.aspx?LANGUAGE="+CL_Application.m_sLang);
			}

			// Recherche de la dernière version
			else if (m_strName.equals(m_actLastVersion.getValue(NAME))) {
				new CL_AutomaticUpgradeThread(false,m_controller);	
			}
			
			
			// Connexion Popup au serveur FTP
			else if (m_strName.equals(m_actConnect.getValue(NAME))) {
 			  CL_Controller.this.m_controller.getView().reset();
			  CL_Controller.this.m_dlgConnectionPopup.setLocationRelativeTo(CL_Controller.this.m_controller);
			  CL_Controller.this.m_dlgConnectionPopup.refresh();
			  CL_Controller.this.m_dlgConnectionPopup.setVisible(true);
			}

			// DisConnexion
			else if (m_strName.equals(m_actDisConnect.getValue(NAME))) {
			  CL_Controller.this.m_controller.getView().clearTables();
			}

			// Gestion d'un nouveau FrontEnd
			else if (m_strName.equals(m_actNewBrowser.getValue(NAME))) {
			  CL_Controller.this.m_theApp.createSecondaryBrowser();
			}
						
			// Ajout d'une Connexion
			else if (m_strName.equals(m_actConnectAdd.getValue(NAME))) {
   			   if (!CL_RegistryUser.isLicenceOK){
    		       CL_OptionPane.showMessageDialog(
				  		CL_Controller.this.m_controller,
				  		CL_AWT.createLabel(CL_Translations.translateByID(86, CL_Application.m_sLang)),
				  		 "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
 			     return;
     		   } 
			   CL_Controller.this.m_dlgConnectionAddDialog.setLocationRelativeTo(CL_Controller.this.m_controller);
			   CL_Controller.this.m_dlgConnectionAddDialog.setVisible(true);
			}
						
			// Modification d'une Connexion
			else if (m_strName.equals(m_actConnectModify.getValue(NAME))) {
				CL_Controller.this.m_dlgConnectionModifyDialog.setLocationRelativeTo(CL_Controller.this.m_controller);
				CL_Controller.this.m_dlgConnectionModifyDialog.refresh();
				CL_Controller.this.m_dlgConnectionModifyDialog.setVisible(true);
			}
						
			// Suppression d'une Connexion
			else if (m_strName.equals(m_actConnectDelete.getValue(NAME))) {
			   CL_Controller.this.m_dlgConnectionDeleteDialog.setLocationRelativeTo(CL_Controller.this.m_controller);
			   CL_Controller.this.m_dlgConnectionDeleteDialog.refresh();
			   CL_Controller.this.m_dlgConnectionDeleteDialog.setVisible(true);
			}
						
			// Paramètres
			else if (m_strName.equals(m_actParameters.getValue(NAME))) {
				CL_Controller.this.m_dlgParameters.setLocationRelativeTo(CL_Controller.this.m_controller);
				CL_Controller.this.m_dlgParameters.setVisible(true);
			}			
			
			// Export Connections
			else if (m_strName.equals(m_actExport.getValue(NAME))) {
			   File file = CL_OptionSavePane.showSaveDialogFileWithFilter(
			    		       				CL_Controller.this.m_controller,
			    		       				new JFileChooser(),
			    		       				new CL_Filter("ftp", "*.ftp - EasyFtpClient"),
			    		       				CL_Translations.translateByID(11, CL_Application.m_sLang),
			    		       				CL_Translations.translateByID(60, CL_Application.m_sLang),
			    		       				new File(m_strFilename));
			   if (file == null) return;
			   if (file.exists()) 
				   if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(
						   							CL_Controller.this.m_controller,
						   							CL_AWT.createLabel(file.getName()+" "+CL_Translations.translateByID(63, CL_Application.m_sLang)),
			                                        CL_Translations.translateByID(103, CL_Application.m_sLang), JOptionPane.YES_NO_OPTION)) return;
			   exportFile(file);
		   }
			
			// Import Connections
			else if (m_strName.equals(m_actImport.getValue(NAME))) {
	   			if (!CL_RegistryUser.isLicenceOK){
    		    CL_OptionPane.showMessageDialog(
				    		CL_Controller.this.m_controller,
				    		CL_AWT.createLabel(CL_Translations.translateByID(86, CL_Application.m_sLang)),
				    		 "EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
   			     return;
     		    }
			   File file = CL_OptionOpenPane.showOpenDialogFileWithFilter(
	    		       				CL_Controller.this.m_controller,
	    		       				new JFileChooser(),
	    		       				new CL_Filter("ftp", "*.ftp - EasyFtpClient"),
	    		       				CL_Translations.translateByID(10, CL_Application.m_sLang),
	    		       				CL_Translations.translateByID(61, CL_Application.m_sLang),
	    		       				new File(m_strFilename));
			   if (file != null){
				 if (JOptionPane.YES_OPTION == 
					 CL_OptionPane.showConfirmDialog(
							 CL_Controller.this.m_controller,
							 CL_Translations.translateByID(88, CL_Application.m_sLang),
							 "EasyFtpMultiClient", JOptionPane.YES_NO_OPTION))
			        CL_Connections.deleteAll();
			    importFile(file);  
			    CL_Controller.this.refresh();
			   }  
			}
		} // actionPerformed
	    
	  } // FileAction
	  
	  
	  /**
	   * Capture l'évènement Fermeture de la Fenêtre
	   */
	  class WindowHandler extends WindowAdapter {
		 public void windowClosing(WindowEvent e) {
		   if (CL_Controller.this.m_controller != null) {
	        // fin proprement
			CL_Controller.this.m_controller.getConnectionDialog().freeAll();
		    if (CL_Controller.this.m_controller.getFTP() != null){
		       // arrêt du transfert ?
		       CL_Controller.this.m_controller.getFTP().abortCurrentConnectionAttempt();
		       try {
		         CL_Controller.this.m_controller.getFTP().abortCurrentDataTransfer(true);
		       } catch(Exception ex) {}
		       try {
		         if (CL_Controller.this.m_controller.getFTP().isConnected())
		  	       CL_Controller.this.m_controller.getFTP().disconnect(true);
		       } catch(Exception ex) {}
		       CL_Controller.this.m_controller.setFTP(null);
		    } 
			if (CL_Controller.this.m_theApp.isSecondaryBrowser())
				 CL_Controller.this.m_controller.setVisible(false);
			else
				 System.exit(0);
		   }
		 } // windowClosing
	  } // WindowHandler
	  
	 /**
	 * variables 
	 */
	private CL_Controller m_controller             = null;
	
	private FileAction m_actAbout                  = null;
	private FileAction m_actBuy                    = null;
	private FileAction m_actClose                  = null;
	private FileAction m_actConnect                = null;
	private FileAction m_actConnectAdd             = null;
	private FileAction m_actConnectDelete          = null;
	private FileAction m_actConnectModify          = null;
	private FileAction m_actNewBrowser             = null;
	private FileAction m_actDisConnect             = null;
	private FileAction m_actExport                 = null;
	private FileAction m_actImport                 = null;
	private FileAction m_actLastVersion            = null;
	private FileAction m_actOnLine                 = null;	
	private FileAction m_actParameters             = null;
	private FileAction m_actReconnect              = null;

    private CL_BeanConnection m_BeanConnection     = null; 
	private boolean m_bReconnect                   = false;
	
	private CL_AboutDialog m_dlgAbout              = null;
	private CL_ConnectionAddDialog m_dlgConnectionAddDialog                = null;
	private CL_ConnectionDeleteDialog m_dlgConnectionDeleteDialog          = null;
	private CL_ConnectionModifyDialog m_dlgConnectionModifyDialog          = null;
	private CL_ConnectionDialog m_dlgConnectionPopup                       = null;
	private CL_ParametersDialog m_dlgParameters    = null;

	private JMenuBar m_menuBar                     = new JMenuBar(); 
    private JMenu m_mnuConnect                     = null; 
    private JMenu m_mnuHelp                        = null; 
    private JMenu m_mnuOption                      = null; 
    
    private String m_sSelectedItem                 = null;
    private String m_sTitle                        = "";
    
    private String m_strFilename                   = "easyFtpMultiClient.ftp";
    private CL_Application m_theApp                = null;
    
	private JToolBar m_toolbar                     = new JToolBar();
	
	private CL_View m_view                         = null;
	
	
	/**
	 * Constructeur , création de la fenêtre principale
	 * 
	 * @param _theApp : la classe applicative
	 */
	public CL_Controller(CL_Application _theApp) { 

		m_theApp = _theApp;
		m_controller = this;
		this.setFont(FONT_ARIAL_PLAIN_13);
		if (m_theApp.isSecondaryBrowser())
			 this.setTitle("#EasyFtpMultiClient");	
		else
		  this.setTitle("EasyFtpMultiClient");	
	   	this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/easyftpmulticlient.gif"));
	  	
	   this.addWindowListener(new WindowHandler());		

	   // Menu
	   this.setJMenuBar(m_menuBar);
	   m_mnuConnect = CL_AWT.createMenu(CL_Translations.translateByID( 1, CL_Application.m_sLang));
	   m_mnuOption = CL_AWT.createMenu(CL_Translations.translateByID(23, CL_Application.m_sLang));
	   m_mnuHelp = CL_AWT.createMenu(CL_Translations.translateByID(25, CL_Application.m_sLang));
	   
	   // Menu Connexion
	   m_actConnect = new FileAction(CL_Translations.translateByID(5, CL_Application.m_sLang) , null, CL_Translations.translateByID(5, CL_Application.m_sLang));
	   m_actReconnect = new FileAction(CL_Translations.translateByID(9, CL_Application.m_sLang), null, CL_Translations.translateByID(9, CL_Application.m_sLang));
	   m_actDisConnect = new FileAction(CL_Translations.translateByID(6, CL_Application.m_sLang), null, CL_Translations.translateByID(6, CL_Application.m_sLang));
	   m_actNewBrowser = new FileAction(CL_Translations.translateByID(119, CL_Application.m_sLang), null, CL_Translations.translateByID(119, CL_Application.m_sLang));
	   m_actConnectAdd = new FileAction(CL_Translations.translateByID(2, CL_Application.m_sLang), null, CL_Translations.translateByID(2, CL_Application.m_sLang));
	   m_actConnectModify = new FileAction(CL_Translations.translateByID(3, CL_Application.m_sLang), null, CL_Translations.translateByID(3, CL_Application.m_sLang));
	   m_actConnectDelete = new FileAction(CL_Translations.translateByID(4, CL_Application.m_sLang), null, CL_Translations.translateByID(4, CL_Application.m_sLang));
	   m_actClose = new FileAction(CL_Translations.translateByID(7, CL_Application.m_sLang), null, CL_Translations.translateByID(7, CL_Application.m_sLang));
	   m_actImport = new FileAction(CL_Translations.translateByID(10, CL_Application.m_sLang), null, CL_Translations.translateByID(10, CL_Application.m_sLang));
	   m_actExport = new FileAction(CL_Translations.translateByID(11, CL_Application.m_sLang), null, CL_Translations.translateByID(11, CL_Application.m_sLang));
	   m_actLastVersion = new FileAction(CL_Translations.translateByID(93, CL_Application.m_sLang), null, CL_Translations.translateByID(93, CL_Application.m_sLang));
	   
	   // Icones du Menu
	   m_actImport.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/import.png"));
	   m_actExport.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/export.png"));
	   m_actConnect.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/connect.png"));
	   m_actReconnect.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/reconnect.png"));
	   m_actDisConnect.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/disconnect.png"));
	   m_actNewBrowser.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/newbrowser.png"));
	   m_actConnectAdd.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/cadd.png"));
	   m_actConnectModify.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/cmodify.png"));
	   m_actConnectDelete.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/cdelete.png"));
	   m_actClose.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/close.png"));
	   m_actLastVersion.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/telechargement.png"));
	   
	   // Intégration du Menu CONNEXIONS
	   CL_AWT.createMenuItem(m_mnuConnect, m_actConnect);
	   CL_AWT.createMenuItem(m_mnuConnect, m_actReconnect);
	   CL_AWT.createMenuItem(m_mnuConnect, m_actDisConnect);
	   CL_AWT.createMenuItem(m_mnuConnect, m_actNewBrowser);
	   m_mnuConnect.addSeparator();
	   CL_AWT.createMenuItem(m_mnuConnect, m_actConnectAdd);
	   CL_AWT.createMenuItem(m_mnuConnect, m_actConnectModify);
	   CL_AWT.createMenuItem(m_mnuConnect, m_actConnectDelete);
	   m_mnuConnect.addSeparator();
	   CL_AWT.createMenuItem(m_mnuConnect, m_actImport);
	   CL_AWT.createMenuItem(m_mnuConnect, m_actExport);
	   m_mnuConnect.addSeparator();
	   CL_AWT.createMenuItem(m_mnuConnect, m_actClose);
	   
	   // Menu OPTIONS
	   m_actParameters = new FileAction(CL_Translations.translateByID(24, CL_Application.m_sLang)+" & Proxy", null, CL_Translations.translateByID(24, CL_Application.m_sLang)+" & Proxy");
	   m_actParameters.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/parameters.png"));

	   // Intégration du Menu OPTIONS
	   CL_AWT.createMenuItem(m_mnuOption, m_actParameters);
	   
       // Menu INFORMATION
	   m_actBuy = new FileAction(CL_Translations.translateByID(26, CL_Application.m_sLang), null, CL_Translations.translateByID(26, CL_Application.m_sLang));
	   
	   m_actOnLine = new FileAction(CL_Translations.translateByID(27, CL_Application.m_sLang), null, CL_Translations.translateByID(27, CL_Application.m_sLang));
	   m_actAbout = new FileAction(CL_Translations.translateByID(28, CL_Application.m_sLang), null, CL_Translations.translateByID(28, CL_Application.m_sLang));
	   
	   // Icones du Menu
	   m_actBuy.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/buy.png"));
	   m_actOnLine.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/help.png"));
	   m_actAbout.putValue(SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/version.png"));

	   // Intégration du Menu INFORMATION
	   CL_AWT.createMenuItem(m_mnuHelp, m_actLastVersion);
	   m_mnuHelp.addSeparator();
	   CL_AWT.createMenuItem(m_mnuHelp, m_actBuy);
	   m_mnuHelp.addSeparator();
	   CL_AWT.createMenuItem(m_mnuHelp, m_actOnLine);
	   CL_AWT.createMenuItem(m_mnuHelp, m_actAbout);
	   
	   
	   // Création des Menu de la Fenêtre principale
	   m_menuBar.add(m_mnuConnect);
	   m_menuBar.add(m_mnuOption);
	   m_menuBar.add(m_mnuHelp);
	   
	  
	   // Intégration de la TOOLBAR
	    addToolBarButton(m_actConnect);
	    addToolBarButton(m_actReconnect);
	    addToolBarButton(m_actDisConnect);
	    
	    m_toolbar.addSeparator();
	    addToolBarButton(m_actConnectAdd);
	    addToolBarButton(m_actConnectModify);
	    addToolBarButton(m_actConnectDelete);

	    m_toolbar.addSeparator();
	    addToolBarButton(m_actImport);
	    addToolBarButton(m_actExport);
	    
	    m_toolbar.addSeparator();
	    addToolBarButton(m_actParameters);

	    m_toolbar.addSeparator();
 	    addToolBarButton(m_actOnLine);
	    
	    m_toolbar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.darkGray),
	    				    BorderFactory.createEmptyBorder(2, 2, 4, 2)));
	    m_toolbar.setFloatable(false);
	    this.getContentPane().add(m_toolbar, BorderLayout.NORTH);
	   
	    // Dialog Connexion
	    m_dlgConnectionPopup = new CL_ConnectionDialog(this); 
	    
	    // Dialog A Propos
	    m_dlgAbout = new CL_AboutDialog(this);
	    
	    // Dialog Parameters
	    m_dlgParameters = new CL_ParametersDialog(this);
	    
	    // Dialog Ajout Connexion
	    m_dlgConnectionAddDialog = new CL_ConnectionAddDialog(this);
	    
	    // Dialog Modification Connexion
	    m_dlgConnectionModifyDialog = new CL_ConnectionModifyDialog(this);
	    
	    // Dialog Suppression Connexion
	    m_dlgConnectionDeleteDialog = new CL_ConnectionDeleteDialog(this);
	    
	    
	    // Gestion de l'affichage Principal
	    m_view = new CL_View(this);
	    this.getContentPane().add(m_view, BorderLayout.CENTER);
	    
	    // StatusBar
	    CL_StatusBar statusBar = new CL_StatusBar();
	    this.getContentPane().add(statusBar, BorderLayout.SOUTH);
	    
	    // Sélection ?
	    if (CL_Connections.selectAll().size() != 1) 
	      setReconnectEnabled(false);
	    else {
	      setSelectedItem(CL_Connections.selectAll().get(0).getName());
	      setReconnectEnabled(true);      	
	    }
	    setMenusEnabled(true);
	    
	    this.pack();
	    this.setLocationRelativeTo(null);
	    this.setResizable(false);

	    this.setVisible(true);
	    
	  }
	  
	  
	  /**
	   * Ajout d'un BOUTON a la TOOLBAR
	   *	 
	   * @param _action : l'action associée au BOUTON
	   * @return BOUTON ajouté à la TOOLBar
	   */
	  private JButton addToolBarButton(Action _action) {
		JButton button = m_toolbar.add(_action);
	    button.setBorder(BorderFactory.createRaisedBevelBorder());
	    button.setFont(FONT_ARIAL_PLAIN_13);
	    button.setText(null);
	    return button;
	  }
	    
	  /**
	   * Exportation des Connexions
	   *	 
	   * @param  outFile   : fichier de destination
	   */
	  private void exportFile(File outFile) {
		try {
		  String extension = CL_File.getExtension(outFile);
		  if (extension == null){
			  outFile = new File(outFile.toString() + ".ftp");
			  m_strFilename = outFile.toString();
		  }
		  try (FileOutputStream file = new FileOutputStream(outFile)) {
			  ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(file));
			  writeObject(out);
			  out.close();
		  }
	      CL_OptionPane.showMessageDialog(
	        		      		CL_Controller.this.m_controller,
	        		      		CL_AWT.createLabel(CL_Translations.translateByID(111, CL_Application.m_sLang)),
	        		      		"EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
		  JOptionPane.showMessageDialog(this, CL_AWT.createLabel(e.getMessage()), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
		}	  
	  }
	  
	
	  /**
	   * Obtenir la Connexion principale Action sur la création du FTP
	   *	 
	   * @return la connexion principale
	   */
	  public CL_BeanConnection getActiveConnection() {
	    return m_BeanConnection;
	  }
	  
	  /**
	   * Obtenir la Fenêtre de Connexion
	   *	 
	   * @return la connexion Popup
	   */
	  public CL_ConnectionDialog getConnectionDialog() {
	    return m_dlgConnectionPopup;
	  }
	  
	  /**
	   * Obtenir la valeur du FTP en Cours
	   *	 
	   * @return une instance ftp EN COURS
	   */
	  public FTPClient getFTP() {
	    return m_dlgConnectionPopup.getFTP();
	  }
	  
	  /**
	   * Remise à Zéro du FTP
	   *	 
	   * @param _sPathFTP    : Répertoire FTP à ouvrir
	   */
	  public void resetFTP(String _sPathFTP) {
	    m_dlgConnectionPopup.resetFTP(_sPathFTP);
	  }
	  
	  /**
	   * Obtenir la référence du FTP
	   *	 
	   * @param _i : indice du FTP
	   * @return une instance ftp 
	   */
	  public FTPClient getFTP(int _i) {
	    return m_dlgConnectionPopup.getFTP(_i);
	  }
	  
	  /**
	   * Remise à Zéro de la référence du FTP
	   *	 
	   * @param _i : indice du FTP
	   * @return une instance ftp 
	   */
	  public FTPClient resetFTP(int _i) {
	    return m_dlgConnectionPopup.resetFTP(_i);
	  }
	  
	  /**
	   * Obtenir la Fenêtre des Paramètres
	   *	 
	   * @return la Fenêtre des paramètres
	   */
	  public CL_ParametersDialog getParametersDialog() {
	    return m_dlgParameters;
	  }
	  
	  /**
	   * Obtenir le nom de la connexion sélectionnée
	   *	 
	   * @return le nom de la connexion sélectionnée
	   */
	  public String getSelectedItem() {
		return m_sSelectedItem;
	  }
	  
	  
	  /**
	   * Obtenir la fenêtre d'affichage Principale
	   *	 
	   * @return l'affichage Principal
	   */
	  public CL_View getView() {
		return m_view;
	  }
	  
	  
	  /**
	   * Importation des Connexions
	   *	 
	   * @param  inFile   : fichier source
	   */
	  private void importFile(File inFile) {
		 try (FileInputStream file = new FileInputStream(inFile)) {
		   ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(file)) {
			   @Override
			   protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				   if (!String.class.getName().equals(desc.getName()))
					   throw new InvalidClassException(desc.getName(), "unexpected class in connection file");
				   return super.resolveClass(desc);
			   }

			   @Override
			   protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				   throw new InvalidClassException("proxy", "unexpected class in connection file");
			   }
		   };
		   readObject(in);
	       in.close();
		   CL_OptionPane.showMessageDialog(
        		      		CL_Controller.this.m_controller,
					  		CL_AWT.createLabel(CL_Translations.translateByID(111, CL_Application.m_sLang)),
		     				"EasyFtpMultiClient", JOptionPane.INFORMATION_MESSAGE);
		 } catch (Exception e) {
		   JOptionPane.showMessageDialog(this, CL_AWT.createLabel(e.getMessage()), "EasyFtpMultiClient", JOptionPane.ERROR_MESSAGE);
	     }	  
	  }
	  
	  /**
	   * Lecture des Connexions et ajout à la liste des Connexions
	   *	 
	   * @param  in   : flux de donnée source
	   * @throws IOException, ClassNotFoundException
	   */
	  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		  int n = Integer.parseInt((String)in.readObject()) ;
		  for (int i=0;i<n;i++) {
		      CL_BeanConnection bc = new CL_BeanConnection();
		  	 bc.setName((String)in.readObject()) ;
			 bc.setAddress((String)in.readObject());
			 bc.setIP((String)in.readObject()) ;
		     bc.setPort(Integer.parseInt((String)in.readObject()));
		     bc.setLogin((String)in.readObject());
		     bc.setPassword(CL_Crypto.decr((String)in.readObject(), 35)) ;
		     bc.setDirLocal((String)in.readObject()) ;
		     bc.setDirFtp((String)in.readObject());
		     CL_Connections.addRecord(bc);
		  }
	  }
	  
	  /**
	   * Rafraichir l'ensemble des fenêtres
	   */
	  public void refresh() {
		m_dlgConnectionDeleteDialog.refresh();
		m_dlgConnectionModifyDialog.refresh();
		m_dlgConnectionPopup.refresh();
	  }
	  
	  /**
	   * Affecter la Connexion principale Action sur la création du FTP
	   *	 
	   * @param _bc : la connexion principale
	   */
	  public void setActiveConnection(CL_BeanConnection _bc) {
		m_BeanConnection = _bc;
	  }
	  
	  /**
	   * Affecter la valeur de l'action DisConnexion Active
	   *	 
	   * @param _b : FALSE l'action "Déconnexion" est active, TRUE elle est désactivée
	   */
	  public void setDisconnected(boolean _b) {
	    m_actDisConnect.setEnabled(!_b);
	  }
	  
	  
	  /**
	   * Affecter la référence du FTP
	   *	 
	   * @param _ftp : une instance ftp du FTP Client
	   */
	  public void setFTP(FTPClient _ftp) {
	    m_dlgConnectionPopup.setFTP(_ftp);
	  }
	  
	  /**
	   * MENUS Activées ou non
	   *	 
	   * @param _b : TRUE MENUS Activées, FALSE MENUS désactivées
	   */
	  public void setMenusEnabled(boolean _b) {
		m_actConnect.setEnabled(_b);
	    m_actDisConnect.setEnabled(!_b);
		if (!_b)
		  m_actReconnect.setEnabled(false);
		else
		  m_actReconnect.setEnabled(m_bReconnect);
		m_actConnectAdd.setEnabled(_b);
		m_actConnectModify.setEnabled(_b);
		m_actConnectDelete.setEnabled(_b);
		m_actImport.setEnabled(_b);
		m_actExport.setEnabled(_b);
		m_actParameters.setEnabled(_b);
	  }
	  
	  /**
	   * MENU Reconnection activé ou non
	   *	 
	   * @param _b : TRUE le menu est accessible, FALSE MENU désactivé
	   */
	  public void setReconnectEnabled(boolean _b) {
	    m_bReconnect = _b;
	  }
	  
	  
	  /**
	   * Mémorisation de la Connexion sélectionnée
	   *	 
	   * @param _s : le nom de la connexion sélectionnée
	   */
	  public void setSelectedItem(String _s) {
		m_sSelectedItem = _s;
	  }
	 
	  /**
	   * Réglage à 1 Chiffre après la virgule.
	   *	 
	   * @param _s : la valeur à ajuster
	   * @return String avec au plus 1 chiffre après la virgule
	   */
	  private String dec(float _s) {
	    String s = "" + _s;
	    if (s.indexOf(".") > 0)
	      if (s.substring(s.indexOf(".")).length() > 2)
	        return s.substring(0, s.indexOf(".") + 2);
	      else
	        return s;
	    return s;
	  }
	  
	  
	  /**
	   * Formatage d'une taille avec son unité (K, M, G)
	   *	 
	   * @param _sValue : la taille
	   * @return String Formatée
	   */
	  private String giga(String _sValue) {
		float f = Long.parseLong(_sValue);
		if (f > 1000000000)
		  return dec(f / 1000000000) + " G" + m_dlgParameters.getBorO();
		if (f > 1000001)
		  return dec(f / 1000000) + " M" + m_dlgParameters.getBorO();
		if (f > 1001)
		  return dec(f / 1000) + " K" + m_dlgParameters.getBorO();
		if (f > 0)
		  return f + " " + m_dlgParameters.getBorO();
		return "0 " + m_dlgParameters.getBorO();
      }
	
	  
	  /**
	   * Ouvre une page dans le navigateur, si la plate-forme le permet
	   *	 
	   * @param _sURL : adresse de la page
	   */
	  private void browse(String _sURL) {
		if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
		   try {
			  Desktop.getDesktop().browse(new URI(_sURL));
		   } catch (URISyntaxException e1) {
			  e1.printStackTrace();
		   } catch (IOException e1) {
			  e1.printStackTrace();
		   }
		}
	  }
	  
	  
	  /**
	   * Formatage d'un débit par seconde avec son unité (K, M, G)
	   *	 
	   * @param _sValue : le débit
	   * @return String Formatée
	   */
	  private String speed(String _sValue) {
		float f = Long.parseLong(_sValue);
		if (f > 1000000000)
		  return dec(f / 1000000000) + " G" + m_dlgParameters.getBorO()+"/s";
		if (f > 1000001)
		  return dec(f / 1000000) + " M" + m_dlgParameters.getBorO()+"/s";
		if (f > 1001)
		  return dec(f / 1000) + " K" + m_dlgParameters.getBorO()+"/s";
		if (f > 0)
		  return f + " " + m_dlgParameters.getBorO()+"/s";
		return "0 " + m_dlgParameters.getBorO()+"/s";
      }
		
	  
	  /**
	   * Affiche l'évolution de la Transmission dans le TITRE de la fenêtre
	   *	 
	   * @param _sTitle,_iPourcent,_lTransferLenght,_lTotalTransferLenght,_lTime
	   */
	  public void setTheTitle(String _sTitle,int _iPourcent,long _lTransferLenght,long _lTotalTransferLenght,long _lTime) {
		 if (_sTitle != null)
		    m_sTitle = _sTitle;
		 if (_lTotalTransferLenght+_lTransferLenght==0) 
		  if (m_theApp.isSecondaryBrowser())
			   this.setTitle("#EasyFtpMultiClient : ["
		                       + m_sTitle + "] - ? "
		                       + m_dlgParameters.getBorO() + " - "
						       + lTos(_lTime) + " - " 
						       + speed("0") + " - " + _iPourcent + "%");
		else
		   this.setTitle("EasyFtpMultiClient : ["
		                       + m_sTitle + "] - ? "
		                       + m_dlgParameters.getBorO() + " - "
						       + lTos(_lTime) + " - " 
						       + speed("0") + " - " + _iPourcent + "%");
		 else
		   if (m_theApp.isSecondaryBrowser())
			  this.setTitle("#EasyFtpMultiClient : ["
	                   + m_sTitle + "] - "
					   + giga("" + (_lTotalTransferLenght+_lTransferLenght)) + " - " 
					   + lTos(_lTime) + " - " 
					   + speed("" + (((_lTotalTransferLenght+_lTransferLenght) * 1000) / Math.max(1, _lTime))) + " - " + _iPourcent + "%");
		   else
			  this.setTitle("EasyFtpMultiClient : ["
	                   + m_sTitle + "] - "
					   + giga("" + (_lTotalTransferLenght+_lTransferLenght)) + " - " 
					   + lTos(_lTime) + " - " 
					   + speed("" + (((_lTotalTransferLenght+_lTransferLenght) * 1000) / Math.max(1, _lTime))) + " - " + _iPourcent + "%");
	  }
	  
	  
	  /**
	   * Formater une durée en millisecondes en hh:mm:ss
	   *	 
	   * @param _l : durée en millisecondes
	   * @return la durée formatée en String
	   */
	  private String lTos(long _l) {
		long h = _l / 1000 / 60 / 60;
		long m = _l / 1000 / 60 - h * 60;
		long s = _l / 1000 - 60 * m - 60 * 60 * h;
		return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
	  }
	  
	  /**
	   * Ajout d'un Zéro si la valeur < 10
	   *	 
	   * @param _l : Valeur
	   * @return la valeur avec ou non un Zéro
	   */
	  private String addZero(long _l) {
		if (_l < 10)
		  return "0" + _l;
		return "" + _l;
	  }
	  
	  /**
	   * Mémorisation des Connexions
	   *	 
	   * @param  out   : flux de donnée vers le réceptacle
	   * @throws IOException
	   */
	  private void writeObject(ObjectOutputStream out) throws IOException {
		  ArrayList<CL_BeanConnection> al = CL_Connections.selectAll();
	      out.writeObject(""+al.size());
		  for (int i=0;i<al.size();i++) {
		     out.writeObject(""+al.get(i).getName());
		     out.writeObject(""+al.get(i).getAddress());
		     out.writeObject(""+al.get(i).getIP());
			 out.writeObject(""+al.get(i).getPort());
		     out.writeObject(""+al.get(i).getLogin());
 		     out.writeObject(""+CL_Crypto.cr(al.get(i).getPassword(),35));
		     out.writeObject(""+al.get(i).getDirLocal());
		     out.writeObject(""+al.get(i).getDirFtp());
		  }
	  }
	  
	  /**
	   * Récupère le chemin de la liste LOCAL/FILE
	   *	 
	   * @return Chemin de la LISTE FILE
	   */
	  public String getPathFILE() {
		return m_view.getPathFILE();
	  }
	  

	  /**
	   * Récupère le chemin de la liste FTP
	   *	 
	   * @return Chemin de la LISTE FTP
	   */
	  public String getPathFTP() {
		return m_view.getPathFTP();
	  }
	  

	  /**
	   * Remet à ZERO les 2 QUEUES
	   */
	  public void resetQueues() {
		m_view.resetQueues();
	  }
	  
}
