/*
 * Exercises the connection book through its dialogs and menus: adding with rejected input,
 * modifying, deleting, and exporting then importing a file. Helpers read the names in a dialog's
 * first combo and fill text fields by position on the Swing thread, and expected messages are
 * answered through CL_Gui.
 */
package Connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.Model.CL_Connections;

import Bean.CL_BeanConnection;

import Licence.CL_RegistryUser;

import Support.CL_Gui;
import Support.CL_Main;

import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Le carnet des connexions : ajout, modification, suppression, export et import.
 */
class CL_BookTest extends CL_Main {

	@AfterEach
	void tearDown() {
		// The import test sets this static flag, so it is reset to keep other tests from running
		// with a licence.
		CL_RegistryUser.isLicenceOK = false;
	}

	/** Les noms listés par la première liste de _dlg */
	private String names(JDialog _dlg) throws Exception {
		// A one-element array lets the lambda on the Swing thread append the names and hand them
		// back.
		String[] s = { "" };
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> cbo = CL_Gui.in(_dlg, JComboBox.class).get(0);
			for (int i = 0; i < cbo.getItemCount(); i++)
				s[0] += cbo.getItemAt(i) + ",";
		});
		return s[0];
	}

	/** Saisit les zones du formulaire affiché, dans l'ordre, null laisse la zone */
	private void type(String... _s) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> l = CL_Gui.all(JTextField.class);
			for (int i = 0; i < _s.length; i++)
				if (_s[i] != null)
					l.get(i).setText(_s[i]);
		});
	}

	@Test
	void addDialogRefusesBadInputAndAddsToConnectList() throws Exception {
		CL_ConnectionAddDialog dlg = new CL_ConnectionAddDialog(m_controller);
		SwingUtilities.invokeLater(() -> dlg.setVisible(true));
		CL_Gui.waitFor(dlg::isShowing);
		// Each row triggers the message at the same index: empty name, empty address, an
		// unsupported scheme, port 0, and a name already in the book; the dialog must stay open
		// each time.
		String[][] bad = { { "", "ftp://h" }, { "n", "" }, { "n", "http://h" }, { "n", "ftp://h", null, "0" }, { "localhost", "ftp://h" } };
		String[] msg = { "name", "address", "must start", "port", "already exists" };
		String home = System.getProperty("user.home");
		for (int i = 0; i < bad.length; i++) {
			type(bad[i][0], bad[i][1], null, bad[i].length > 3 ? bad[i][3] : "21", null, null, home);
			CL_Gui.click(CL_Gui.button("Save"));
			CL_Gui.answer(msg[i], JOptionPane.OK_OPTION);
			assertTrue(dlg.isShowing());
		}
		type("new", "ftps://h", null, "990", "me", "pw", home);
		CL_Gui.click(CL_Gui.button("Save"));
		CL_Gui.waitFor(() -> !dlg.isShowing());
		// The new entry follows localhost in the connection dialog's combo, and index 1 of the
		// book holds its port and password.
		assertEquals("localhost,new,", names(m_controller.getConnectionDialog()));
		assertEquals(990, CL_Connections.selectAll().get(1).getPort());
		assertEquals("pw", CL_Connections.selectAll().get(1).getPassword());
	}

	@Test
	void modifyAndDeleteChangeBookAndCombos() throws Exception {
		CL_Gui.click(CL_Gui.menu(m_controller, "Modify a connection"));
		CL_Gui.waitFor(() -> CL_Gui.all(JTextField.class).size() > 3);
		// Save updates by name and the name field is read-only here, so the entry named localhost
		// is changed in place.
		type("localhost", "ftp://127.0.0.1", null, "2121", "user", "secret");
		CL_Gui.click(CL_Gui.button("Save"));
		CL_Gui.waitFor(() -> CL_Connections.selectAll().get(0).getPort() == 2121);
		CL_BeanConnection bc = CL_Connections.selectAll().get(0);
		assertEquals("secret", bc.getPassword());
		assertEquals("ftp://127.0.0.1", bc.getAddress());
		CL_Gui.click(CL_Gui.menu(m_controller, "Delete a connection"));
		CL_Gui.click(CL_Gui.button("Delete"));
		CL_Gui.answer("", JOptionPane.YES_OPTION);
		// Deleting the only entry must empty both the book and the connection dialog's list.
		CL_Gui.waitFor(() -> CL_Connections.selectAll().isEmpty());
		assertEquals("", names(m_controller.getConnectionDialog()));
	}

	/** Choisit _file dans le sélecteur de fichiers affiché */
	private void choose(File _file) throws Exception {
		JFileChooser fc = CL_Gui.waitFor(() -> CL_Gui.all(JFileChooser.class).stream().findFirst().orElse(null));
		// The chooser blocks while shown, so selecting and approving are queued on the Swing
		// thread instead of run here.
		SwingUtilities.invokeLater(() -> {
			fc.setSelectedFile(_file);
			fc.approveSelection();
		});
	}

	@Test
	void exportThenImportRestoresConnections() throws Exception {
		CL_BeanConnection bc = new CL_BeanConnection();
		bc.setName("second");
		bc.setAddress("sftp://host");
		// A symbol, a space and an accented letter check that export and import return the
		// password unchanged.
		bc.setPassword("p@ss é");
		CL_Connections.addRecord(bc);
		File f = File.createTempFile("book", ".ftp");
		CL_Gui.click(CL_Gui.menu(m_controller, "Export connections"));
		choose(f);
		// The temp file already exists, so overwriting is confirmed first.
		CL_Gui.answer("already exists", JOptionPane.YES_OPTION);
		CL_Gui.answer("done", JOptionPane.OK_OPTION);
		CL_Connections.deleteAll();
		CL_RegistryUser.isLicenceOK = true;
		CL_Gui.click(CL_Gui.menu(m_controller, "Import connections"));
		choose(f);
		CL_Gui.answer("before the import", JOptionPane.YES_OPTION);
		CL_Gui.answer("done", JOptionPane.OK_OPTION);
		List<CL_BeanConnection> l = CL_Connections.selectAll();
		// The book was emptied before the import, so two entries mean localhost came back from the
		// file along with second.
		assertEquals(2, l.size());
		assertEquals("p@ss é", l.get(1).getPassword());
		assertEquals("sftp://host", l.get(1).getAddress());
		assertEquals("localhost,second,", names(m_controller.getConnectionDialog()));
	}
}
