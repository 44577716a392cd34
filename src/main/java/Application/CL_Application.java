package Application;

import Application.Controller.CL_Controller;

import Licence.CL_LicenceDialog;

import java.util.Locale;

/**
 * La classe applicative : démarrage, fenêtre principale et fenêtres secondaires.
 */
public class CL_Application {

	/** Langue du système */
	public static String m_sLang = "en";

	private CL_Controller m_controller = null;
	private boolean m_bSecondaryBrowser = false;

	/**
	 * Constructeur
	 *
	 * @param _bSecondaryBrowser : TRUE pour une fenêtre secondaire
	 */
	public CL_Application(boolean _bSecondaryBrowser) {
		m_bSecondaryBrowser = _bSecondaryBrowser;
	}

	/**
	 * Démarrage : la licence d'abord
	 *
	 * @param _args
	 */
	public static void main(String[] _args) {
		m_sLang = Locale.getDefault().getLanguage();
		new CL_LicenceDialog(new CL_Application(false)).start();
	}

	/**
	 * Création de la fenêtre principale, qui s'affiche elle-même
	 */
	public void initController() {
		m_controller = new CL_Controller(this);
	}

	/**
	 * @return la fenêtre principale, null avant initController
	 */
	public CL_Controller getController() {
		return m_controller;
	}

	/**
	 * @return TRUE pour une fenêtre secondaire
	 */
	public boolean isSecondaryBrowser() {
		return m_bSecondaryBrowser;
	}

	/**
	 * Ouvre une fenêtre principale de plus
	 */
	public void createSecondaryBrowser() {
		new CL_Application(true).initController();
	}
}
