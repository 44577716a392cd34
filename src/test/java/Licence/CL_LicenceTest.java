/*
 * Runs the startup that goes through the licence dialog, each test on freshly cleared preferences.
 * Tests cover the trial path opening the main window, Save refusing bad keys, an expired trial
 * ending the program, a blocked installation warning first, and trial users being refused Add and
 * Import. Dates are planted in user preferences, and System.exit is trapped by CL_Gui.noExit so
 * the test JVM survives.
 */
package Licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.View.CL_StatusBar;
import Application.View.CL_View;

import Support.CL_Gui;

import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Le démarrage derrière la licence : essai de 30 jours, fin d'essai, installation bloquée.
 */
class CL_LicenceTest {

	private CL_Application m_theApp = null;

	@BeforeEach
	void setUp() throws Exception {
		CL_Gui.reset();
		m_theApp = new CL_Application(false);
	}

	/**
	 * Builds and starts the dialog on the event thread with invokeLater, so this thread is not
	 * held if start opens a modal window. The array carries the instance out of the lambda, and
	 * waitFor returns it once it is showing.
	 */
	private CL_LicenceDialog start() throws Exception {
		CL_LicenceDialog[] dlg = new CL_LicenceDialog[1];
		SwingUtilities.invokeLater(() -> {
			dlg[0] = new CL_LicenceDialog(m_theApp);
			dlg[0].start();
		});
		return CL_Gui.waitFor(() -> dlg[0] != null && dlg[0].isShowing() ? dlg[0] : null);
	}

	@Test
	void demoOfNewUserOpensMainWindow() throws Exception {
		start();
		// button matches by prefix, so "30 " picks the button whose label begins with that text.
		CL_Gui.click(CL_Gui.button("30 "));
		CL_Controller c = CL_Gui.waitFor(() -> m_theApp.getController());
		assertTrue(c.isShowing());
		assertEquals("EasyFtpMultiClient", c.getTitle());
		assertEquals(3, c.getJMenuBar().getMenuCount());
		assertEquals(1, CL_Gui.all(JToolBar.class).size());
		assertEquals(1, CL_Gui.all(CL_View.class).size());
		assertEquals(1, CL_Gui.all(CL_StatusBar.class).size());
	}

	@Test
	void saveRefusesEmptyAndUnknownLicence() throws Exception {
		CL_LicenceDialog dlg = start();
		CL_Gui.click(CL_Gui.button("Save"));
		// Gives a possible message time to appear. An empty key must be refused silently, with no
		// option pane and the dialog still open.
		Thread.sleep(500);
		assertTrue(CL_Gui.all(JOptionPane.class).isEmpty());
		assertTrue(dlg.isShowing());
		// Fills every text field with a padded key that must be rejected as not valid.
		SwingUtilities.invokeAndWait(() -> CL_Gui.all(JTextField.class).forEach(t -> t.setText(" ABCD-1 ")));
		CL_Gui.click(CL_Gui.button("Save"));
		CL_Gui.answer("not valid", JOptionPane.OK_OPTION);
		assertTrue(dlg.isShowing());
		assertNull(m_theApp.getController());
		assertFalse(CL_RegistryUser.verifyKEYS(null));
	}

	@Test
	void expiredTrialEndsTheProgram() throws Exception {
		// Stores a start day and year 31 days in the past, one day beyond the 30-day trial.
		GregorianCalendar cal = new GregorianCalendar();
		cal.add(GregorianCalendar.DAY_OF_YEAR, -31);
		Preferences.userRoot().put("EFMKEY", "" + cal.get(GregorianCalendar.DAY_OF_YEAR));
		Preferences.userRoot().put("EFMYEARKEY", "" + cal.get(GregorianCalendar.YEAR));
		CL_Gui.noExit(() -> {
			start();
			CL_Gui.click(CL_Gui.button("0 "));
			CL_Gui.answer("trial period is over", JOptionPane.OK_OPTION);
			// noExit stores the status of the refused System.exit, so a 0 here means the program
			// tried to exit normally.
			CL_Gui.waitFor(() -> CL_Gui.m_iExit.get() == 0);
		});
		assertNull(m_theApp.getController());
	}

	@Test
	void blockedInstallationWarnsBeforeDialog() throws Exception {
		// Marks the installation as blocked before the dialog is built, so the warning comes
		// before the dialog.
		CL_Registry.blockPirate();
		SwingUtilities.invokeLater(() -> new CL_LicenceDialog(m_theApp).start());
		CL_Gui.answer("blocked", JOptionPane.OK_OPTION);
		// Only waits for the trial button, which shows that the dialog still opens once the
		// warning is answered.
		CL_Gui.button("30 ");
	}

	@Test
	void trialRefusesAddAndImport() throws Exception {
		// Opens the main window directly, without a licence, which is the trial state.
		SwingUtilities.invokeAndWait(m_theApp::initController);
		for (String s : new String[] { "Add a connection", "Import connections" }) {
			CL_Gui.click(CL_Gui.menu(m_theApp.getController(), s));
			CL_Gui.answer("licensed users", JOptionPane.OK_OPTION);
		}
	}
}
