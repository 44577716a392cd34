/*
 * Drives the main window against a local test server: listing, parallel transfers, folder changes,
 * disconnect and reconnect, error messages, both TLS variants and the popup for a missing
 * password. Transfers and connections run on other threads, so each test waits on visible state
 * such as log lines, table contents or enabled menus rather than asserting at once.
 */
package Application.View;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Model.CL_Connections;

import Bean.CL_BeanConnection;

import Support.CL_Gui;
import Support.CL_Session;
import Support.CL_TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * La vue : connexion, dossiers, transferts en parallèle, déconnexion, reconnexion et erreurs.
 */
class CL_ViewTest extends CL_Session {

	/** Un fichier de 300 Ko au hasard */
	private static byte[] write(File _f) throws Exception {
		// Random content makes the later byte-for-byte comparisons meaningful, and the array is
		// returned so callers can compare against it.
		byte[] b = new byte[300000];
		new Random().nextBytes(b);
		Files.write(_f.toPath(), b);
		return b;
	}

	@Test
	void connectBrowseTransferDisconnectReconnect() throws Exception {
		byte[] a = write(new File(m_local, "a.bin")), b = write(new File(m_local, "b.bin"));
		byte[] c = write(new File(m_server.m_root, "c.bin")), d = write(new File(m_server.m_root, "d.bin"));
		new File(m_server.m_root, "sub").mkdir();
		new File(m_local, "ldir").mkdir();
		connect();
		connected();
		CL_Gui.waitFor(() -> log().contains("* OPEN : localhost"));
		// The remote root lists no parent entry while the local list starts with "..", and folders
		// come before files on both sides.
		assertEquals("sub,c.bin,d.bin,", names(1));
		assertEquals("..,ldir,a.bin,b.bin,", names(0));
		select(0, false, "a.bin", "b.bin");
		CL_Gui.click(CL_Gui.button("Upload"));
		select(1, false, "c.bin", "d.bin");
		CL_Gui.click(CL_Gui.button("Download"));
		// Uploads and downloads run at once and finish in any order, so the wait covers all four
		// full lengths and more than nine log lines.
		CL_Gui.waitFor(() -> new File(m_server.m_root, "b.bin").length() == b.length && new File(m_server.m_root, "a.bin").length() == a.length
				&& new File(m_local, "c.bin").length() == c.length && new File(m_local, "d.bin").length() == d.length && log().split("\n").length > 9);
		assertArrayEquals(a, Files.readAllBytes(new File(m_server.m_root, "a.bin").toPath()));
		assertArrayEquals(d, Files.readAllBytes(new File(m_local, "d.bin").toPath()));
		// After the transfers the title ends with a percent sign; calling setTheTitle with 100 on
		// the Swing thread must then end it with "100%".
		assertTrue(m_controller.getTitle().matches(".*%"), m_controller.getTitle());
		SwingUtilities.invokeAndWait(() -> m_controller.setTheTitle(null, 100, 1, 0, 0));
		assertTrue(m_controller.getTitle().endsWith("100%"), m_controller.getTitle());
		CL_Gui.waitFor(() -> names(1).contains("a.bin,b.bin"));
		select(1, true, "sub");
		CL_Gui.waitFor(() -> "/sub".equals(m_controller.getPathFTP()));
		assertEquals("..,", names(1));
		select(0, true, "ldir");
		CL_Gui.waitFor(() -> m_controller.getPathFILE().endsWith("ldir"));
		CL_Gui.click(CL_Gui.menu(m_controller, "Disconnect"));
		CL_Gui.waitFor(() -> CL_Gui.menu(m_controller, "Connect").isEnabled());
		assertEquals("", names(1));
		assertFalse(table(0).isEnabled());
		// Reconnect must bring back both the remote and the local folder entered before
		// disconnecting.
		CL_Gui.click(CL_Gui.menu(m_controller, "Reconnect"));
		connected();
		assertEquals("/sub", m_controller.getPathFTP());
		assertTrue(m_controller.getPathFILE().endsWith("ldir"));
	}

	@Test
	void closeEndsProgramAfterThreadsChanged() throws Exception {
		new File(m_server.m_root, "x").createNewFile();
		connect();
		connected();
		CL_Gui.click(CL_Gui.menu(m_controller, "Disconnect"));
		CL_Gui.waitFor(() -> CL_Gui.menu(m_controller, "Connect").isEnabled());
		CL_BeanConnection bc = CL_Connections.selectAll().get(0);
		bc.setThreads(3);
		CL_Connections.updateRecord(bc);
		// The thread count is changed directly in the book while disconnected, and refresh makes
		// the window reread it before Close is clicked.
		SwingUtilities.invokeAndWait(m_controller::refresh);
		CL_Gui.noExit(() -> {
			CL_Gui.click(CL_Gui.menu(m_controller, "Close"));
			// Close runs inside noExit, and the test waits until the recorded exit code is 0.
			CL_Gui.waitFor(() -> CL_Gui.m_iExit.get() == 0);
		});
	}

	@Test
	void wrongPasswordAndClosedPortShowMessages() throws Exception {
		// The same entry is first booked with a wrong password, then tried again after the server
		// stops, so both error messages are checked in turn.
		book("ftp://127.0.0.1", m_server.m_iPort, "wrong");
		m_controller.refresh();
		connect();
		CL_Gui.answer("Login refused", JOptionPane.OK_OPTION);
		m_server.stop();
		connect();
		CL_Gui.answer("cannot be reached", JOptionPane.OK_OPTION);
		CL_Gui.waitFor(() -> CL_Gui.menu(m_controller, "Connect").isEnabled());
	}

	@Test
	void implicitAndExplicitTlsConnectAndList() throws Exception {
		String[] prefix = { "ftps://", "sftp://" };
		// i is both the mode passed to CL_TestServer and, minus one, the index of the address
		// prefix.
		for (int i = 1; i <= 2; i++) {
			CL_TestServer tls = new CL_TestServer(i);
			new File(tls.m_root, "tls" + i + ".txt").createNewFile();
			try {
				book(prefix[i - 1] + "localhost", tls.m_iPort, "pass");
				m_controller.refresh();
				SwingUtilities.invokeAndWait(() -> m_controller.getView().reset());
				connect();
				connected();
				assertTrue(names(1).contains("tls" + i + ".txt"));
			} finally {
				// Clearing the tables and stopping the server in finally leaves the next loop pass
				// clean even after a failed assertion.
				SwingUtilities.invokeAndWait(() -> m_controller.getView().clearTables());
				tls.stop();
			}
		}
	}

	@Test
	void missingPasswordIsAskedInPopup() throws Exception {
		// An empty stored password makes connect open the popup; the test finds its showing field,
		// types pass and clicks OK.
		book("ftp://127.0.0.1", m_server.m_iPort, "");
		new File(m_server.m_root, "x").createNewFile();
		restart();
		connect();
		JPasswordField pwd = CL_Gui.waitFor(() -> CL_Gui.all(JPasswordField.class).stream().filter(p -> p.isShowing()).findFirst().orElse(null));
		SwingUtilities.invokeAndWait(() -> pwd.setText("pass"));
		CL_Gui.click(CL_Gui.in(SwingUtilities.getWindowAncestor(pwd), AbstractButton.class).stream().filter(x -> "OK".equals(x.getText())).findFirst().get());
		connected();
	}
}
