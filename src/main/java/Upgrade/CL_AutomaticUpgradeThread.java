package Upgrade;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

/**
 * Recherche de la dernière version (une ligne de texte lue à l'adresse upgrade.url).
 */
public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants {

	private boolean m_bAutomatic = false;
	private CL_Controller m_controller = null;

	/**
	 * Constructeur, démarre la recherche
	 *
	 * @param _bAutomatic : TRUE au démarrage (silencieux si rien de neuf), FALSE depuis le MENU
	 * @param _controller : la fenêtre principale
	 */
	public CL_AutomaticUpgradeThread(boolean _bAutomatic, CL_Controller _controller) {
		m_bAutomatic = _bAutomatic;
		m_controller = _controller;
		setDaemon(true);
		start();
	}

	/**
	 * Compare deux versions numériques pointées (1.0.10 > 1.0.9)
	 *
	 * @param _s1,_s2
	 * @return > 0 si _s1 est plus récente, 0 si égales, < 0 sinon
	 */
	public static int compare(String _s1, String _s2) {
		String[] a = _s1.split("\\."), b = _s2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/**
	 * Affiche un message
	 *
	 * @param _s,_iType
	 */
	private void show(String _s, int _iType) {
		CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(_s), "EasyFtpMultiClient", _iType);
	}

	/**
	 * Lit la dernière version et informe l'utilisateur
	 */
	public void run() {
		String s;
		try {
			URLConnection con = URI.create(System.getProperty("upgrade.url", "https://www.vendor.example/version.txt")).toURL().openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
				s = in.readLine().trim();
			}
			if (compare(s, VERSION) <= 0) {
				if (!m_bAutomatic)
					show(tr(172) + " (" + VERSION + ")", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} catch (Exception e) {
			if (!m_bAutomatic)
				show(tr(173) + " (" + e + ")", JOptionPane.ERROR_MESSAGE);
			return;
		}
		show(tr(171) + " " + s, JOptionPane.INFORMATION_MESSAGE);
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
		} catch (Exception e) {
		}
	}

	/**
	 * @param _iID : identifiant du texte
	 * @return le texte traduit
	 */
	private static String tr(int _iID) {
		return CL_Translations.translateByID(_iID, CL_Application.m_sLang);
	}
}
