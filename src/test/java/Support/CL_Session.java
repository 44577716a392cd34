package Support;

import Application.Model.CL_Connections;

import Bean.CL_BeanConnection;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/**
 * Base des tests connectés : un serveur FTP et la connexion "localhost" qui y mène.
 */
public abstract class CL_Session extends CL_Main {

	protected CL_TestServer m_server = null;
	protected File m_local = null;

	@Override
	protected void prepare() throws Exception {
		m_server = new CL_TestServer(0);
		m_local = Files.createTempDirectory("local").toFile();
		book("ftp://127.0.0.1", m_server.m_iPort, "pass");
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> m_controller.getView().clearTables());
		m_server.stop();
	}

	/** La connexion "localhost" du carnet mène à cette adresse */
	protected void book(String _sAddress, int _iPort, String _sPassword) {
		CL_BeanConnection bc = CL_Connections.selectAll().get(0);
		bc.setAddress(_sAddress);
		bc.setPort(_iPort);
		bc.setLogin("user");
		bc.setPassword(_sPassword);
		bc.setDirLocal(m_local.getPath());
		bc.setThreads(2);
		CL_Connections.updateRecord(bc);
	}

	/** Menu Connexion, puis le bouton Connecter de la fenêtre de connexion */
	protected void connect() throws Exception {
		CL_Gui.click(CL_Gui.menu(m_controller, "Connect"));
		CL_Gui.waitFor(() -> m_controller.getConnectionDialog().isShowing());
		CL_Gui.click(CL_Gui.waitFor(() -> CL_Gui.in(m_controller.getConnectionDialog(), AbstractButton.class).stream().filter(b -> "Connect".equals(b.getText()) && b.isEnabled()).findFirst().orElse(null)));
	}

	/** Attend la connexion et la liste FTP */
	protected void connected() throws Exception {
		CL_Gui.waitFor(() -> !m_controller.getConnectionDialog().isShowing() && table(1).isEnabled() && table(1).getRowCount() > 0);
	}

	/** @return la table LOCAL (0) ou FTP (1) */
	protected JTable table(int _i) {
		return CL_Gui.in(m_controller.getView(), JTable.class).get(_i);
	}

	/** @return le journal */
	protected String log() {
		return CL_Gui.in(m_controller.getView(), JTextArea.class).get(0).getText();
	}

	/** Sélectionne les lignes de ces noms ; un seul nom d'un dossier est ouvert par double-clic */
	protected void select(int _iTable, boolean _bOpen, String... _sNames) throws Exception {
		JTable t = table(_iTable);
		SwingUtilities.invokeAndWait(() -> {
			t.clearSelection();
			for (int i = 0; i < t.getRowCount(); i++)
				for (String s : _sNames)
					if (s.equals(t.getValueAt(i, 0)))
						t.addRowSelectionInterval(i, i);
			if (_bOpen)
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
	}

	/** @return les noms listés par une table */
	protected String names(int _iTable) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < table(_iTable).getRowCount(); i++)
			sb.append(table(_iTable).getValueAt(i, 0)).append(',');
		return sb.toString();
	}
}
