/*
 * Checks that the Parameters & Proxy dialog's settings survive a restart and govern the next
 * connection. The checked settings are passive or active mode, transfer type, keep-alive and the
 * speed unit in the title. It also checks that SOCKS4, SOCKS5 and HTTP proxies carry the
 * connection and that an unreachable proxy is reported. It works against the test FTP server and
 * the CL_Relay proxy.
 */
package Options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Support.CL_Gui;
import Support.CL_Relay;
import Support.CL_Session;

import java.io.File;
import java.net.ServerSocket;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Les paramètres : conservés au redémarrage, utilisés par la connexion suivante, et les proxies.
 */
class CL_ParametersTest extends CL_Session {

	/**
	 * Ouvre les paramètres, coche les cases, choisit les listes et saisit les zones données, puis clique _sButton
	 *
	 * @param _bChecks : Proxy, Passif, Maintien ; _sCombos : type de Proxy, type de transfert, unité ; _sTexts : adresse, port
	 */
	private void edit(boolean[] _bChecks, String[] _sCombos, String[] _sTexts, String _sButton) throws Exception {
		// The arrays match controls by their order inside the dialog, so a change in the dialog's
		// layout order would change which control each value sets.
		CL_Gui.click(CL_Gui.menu(m_controller, "Parameters & Proxy"));
		// Waits until the controller's dialog is showing before touching its controls.
		CL_ParametersDialog dlg = CL_Gui.waitFor(() -> m_controller.getParametersDialog().isShowing() ? m_controller.getParametersDialog() : null);
		// The fields are set on the event thread and before the click, so the button reads the new
		// values.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < _bChecks.length; i++)
				CL_Gui.in(dlg, JCheckBox.class).get(i).setSelected(_bChecks[i]);
			for (int i = 0; i < _sCombos.length; i++)
				CL_Gui.in(dlg, JComboBox.class).get(i).setSelectedItem(_sCombos[i]);
			for (int i = 0; i < _sTexts.length; i++)
				CL_Gui.in(dlg, JTextField.class).get(i).setText(_sTexts[i]);
		});
		// The button text must match exactly; get() throws if no button has that text.
		CL_Gui.click(CL_Gui.in(dlg, javax.swing.JButton.class).stream().filter(b -> _sButton.equals(b.getText())).findFirst().get());
	}

	@Test
	void savedSettingsLastAndDriveNextConnection() throws Exception {
		// Passive off, keep-alive on, ASCII type and the unit "o", then Save.
		edit(new boolean[] { false, false, true }, new String[] { "SOCKS5", "ASCII", "o" }, new String[0], "Save");
		// Different values, then Cancel; the asserts after the restart prove these were not kept.
		edit(new boolean[] { false, true, false }, new String[] { "SOCKS5", "AUTO", "B" }, new String[0], "Cancel");
		restart();
		CL_ParametersDialog p = m_controller.getParametersDialog();
		assertFalse(p.getPassiveMode());
		assertTrue(p.getConnectionAlive());
		assertEquals("ASCII", p.getTransferType());
		// An empty file, enough to trigger a download.
		new File(m_server.m_root, "f.txt").createNewFile();
		connect();
		connected();
		select(1, false, "f.txt");
		CL_Gui.click(CL_Gui.button("Download"));
		// "TYPE A" is the FTP command for ASCII transfers.
		CL_Gui.waitFor(() -> m_server.m_alCommands.contains("TYPE A"));
		// With passive mode off, the client has to use active mode, which announces its own port
		// with PORT or EPRT.
		assertTrue(m_server.m_alCommands.stream().anyMatch(s -> s.startsWith("PORT") || s.startsWith("EPRT")));
		// The chosen unit shows up in the window title as a rate.
		assertTrue(m_controller.getTitle().contains(" o/s"), m_controller.getTitle());
	}

	@Test
	void proxiesReachServerOrFail() throws Exception {
		new File(m_server.m_root, "f.txt").createNewFile();
		CL_Relay relay = new CL_Relay();
		int n = 0;
		for (String s : new String[] { "SOCKS4", "SOCKS5", "HTTP" }) {
			// Proxy and passive on, with the proxy set to the relay's loopback port.
			edit(new boolean[] { true, true, false }, new String[] { s, "BINARY", "B" }, new String[] { "127.0.0.1", "" + relay.m_server.getLocalPort() }, "Save");
			SwingUtilities.invokeAndWait(() -> m_controller.getView().reset());
			connect();
			connected();
			// Each connection must add at least two relayed sockets, the control connection and at
			// least one more. n keeps the running total, so the second proxy type needs at least 4
			// in all.
			assertTrue(relay.m_iCount.get() >= n + 2, s);
			n = relay.m_iCount.get();
			SwingUtilities.invokeAndWait(() -> m_controller.getView().clearTables());
		}
		// Opening and then closing a socket on port 0 yields a port that is very likely unused, so
		// the proxy there cannot be reached.
		ServerSocket free = new ServerSocket(0);
		free.close();
		edit(new boolean[] { true, true, false }, new String[] { "SOCKS5", "BINARY", "B" }, new String[] { "127.0.0.1", "" + free.getLocalPort() }, "Save");
		connect();
		CL_Gui.answer("cannot be reached", JOptionPane.OK_OPTION);
	}
}
