/*
 * Drives the main window's Help menu through the GUI helpers and checks the results on screen. It
 * covers the About dialog showing the version, the latest-version check against a local HTTP
 * server, and the "New window" item. The version check is exercised three ways: it reports up to
 * date, then a newer version, then a read error.
 */
package Help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import Constants.CL_Constants;

import Support.CL_Gui;
import Support.CL_Main;

import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Le menu Aide : A Propos, dernière version, nouvelle fenêtre.
 */
class CL_HelpTest extends CL_Main {

	@Test
	void aboutShowsVersion() throws Exception {
		CL_Gui.click(CL_Gui.menu(m_controller, "About"));
		// Polls until some showing label contains the version string; waitFor fails after its time
		// limit.
		CL_Gui.waitFor(() -> CL_Gui.all(JLabel.class).stream().anyMatch(l -> l.getText().contains(CL_Constants.VERSION)));
		CL_Gui.click(CL_Gui.button("Close"));
	}

	@Test
	void latestVersionReportsUpToDateNewerAndError() throws Exception {
		// Kept in a one-element array so the server's handler sees the change made further down.
		String[] version = { CL_Constants.VERSION };
		// Port 0 lets the system pick a free port; the real port is read back when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.txt", x -> {
			byte[] b = (version[0] + "\n").getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		// Both checks below assume the menu action reads its address from this property.
		System.setProperty("upgrade.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt");
		try {
			CL_Gui.click(CL_Gui.menu(m_controller, "Latest version"));
			CL_Gui.answer("up to date", JOptionPane.OK_OPTION);
			// Appending ".1" makes the served version differ from the running one, so the
			// newer-version message should appear and contain it.
			version[0] = CL_Constants.VERSION + ".1";
			CL_Gui.click(CL_Gui.menu(m_controller, "Latest version"));
			assertTrue(CL_Gui.answer("new version", JOptionPane.OK_OPTION).contains(version[0]));
		} finally {
			server.stop(0);
		}
		// The server is stopped, so nothing answers on that port any more and the check has to
		// report that it cannot read the version.
		CL_Gui.click(CL_Gui.menu(m_controller, "Latest version"));
		CL_Gui.answer("cannot be read", JOptionPane.OK_OPTION);
	}

	@Test
	void newWindowOpensSecondaryThatHidesOnClose() throws Exception {
		CL_Gui.click(CL_Gui.menu(m_controller, "New window"));
		// Returns null until a showing frame whose title starts with "#" exists, which keeps
		// waitFor polling.
		Frame f = CL_Gui.waitFor(() -> Arrays.stream(Frame.getFrames()).filter(w -> w.isShowing() && w.getTitle().startsWith("#")).findFirst().orElse(null));
		assertEquals("#EasyFtpMultiClient", f.getTitle());
		// invokeAndWait makes sure the closing event has been handled before the visibility
		// asserts run.
		SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		assertFalse(f.isShowing());
		assertTrue(m_controller.isShowing());
	}
}
