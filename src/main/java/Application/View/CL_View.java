package Application.View;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Connection.CL_ConnectionDialog;

import Constants.CL_Constants;

import Util.CL_AWT;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Affichage principal : tables LOCAL et FTP, queues de transfert et journal.
 */
public class CL_View extends JPanel implements CL_Constants, ActionListener {

	private static final long serialVersionUID = 3520417709824405591L;
	private static final String DIR = "<DIR>";
	private static final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Un fichier en attente de transfert.
	 */
	private static class CL_Job {
		boolean m_bUp;
		File m_file;
		String m_sDir;
		long m_lSize, m_lDone;

		/**
		 * Constructeur
		 *
		 * @param _bUp,_file,_sDir,_lSize : sens, fichier local, dossier FTP, taille
		 */
		CL_Job(boolean _bUp, File _file, String _sDir, long _lSize) {
			m_bUp = _bUp;
			m_file = _file;
			m_sDir = _sDir;
			m_lSize = _lSize;
		}

		/**
		 * @return nom et dossier cible
		 */
		public String toString() {
			return m_file.getName() + " -> " + (m_bUp ? m_sDir : m_file.getParent());
		}
	}

	private CL_Controller m_controller;
	private FTPClient m_ftp;
	private String m_sPathFTP = "", m_sPathFILE = "";
	private DefaultTableModel m_modFILE, m_modFTP;
	private JTable m_tblFILE, m_tblFTP;
	private JLabel m_lblFILE, m_lblFTP;
	private JButton m_btnUp, m_btnDown;
	private DefaultListModel<CL_Job> m_lstUp = new DefaultListModel<>(), m_lstDown = new DefaultListModel<>();
	private JTextArea m_txtLog = new JTextArea();
	private int m_iPending;
	private long m_lDone, m_lTotal, m_lStart, m_lLast;

	/**
	 * Constructeur
	 *
	 * @param _controller : la fenêtre principale
	 */
	public CL_View(CL_Controller _controller) {
		super(new BorderLayout());
		m_controller = _controller;
		setPreferredSize(new Dimension(900, 600));
		m_tblFILE = table(m_modFILE = model());
		m_tblFTP = table(m_modFTP = model());
		JPanel pnl = new JPanel(new GridLayout(1, 2));
		pnl.add(side(m_lblFILE = CL_AWT.createLabel(" "), m_tblFILE, m_btnUp = CL_AWT.createButton120(this, tr(123))));
		pnl.add(side(m_lblFTP = CL_AWT.createLabel(" "), m_tblFTP, m_btnDown = CL_AWT.createButton120(this, tr(124))));
		add(pnl);
		JPanel pnlS = new JPanel(new BorderLayout()), pnlQ = new JPanel(new GridLayout(1, 2));
		pnlQ.add(scroll(new JList<>(m_lstUp), 125, 110));
		pnlQ.add(scroll(new JList<>(m_lstDown), 126, 110));
		pnlS.add(pnlQ, BorderLayout.NORTH);
		m_txtLog.setEditable(false);
		pnlS.add(scroll(m_txtLog, 127, 150));
		add(pnlS, BorderLayout.SOUTH);
		setTablesEnabled(false, false);
	}

	/**
	 * Traduction
	 *
	 * @param _i : identifiant du texte
	 * @return le texte traduit
	 */
	private static String tr(int _i) {
		return CL_Translations.translateByID(_i, CL_Application.m_sLang);
	}

	/**
	 * Exécute sur le thread Swing
	 *
	 * @param _r : le traitement
	 */
	private static void edt(Runnable _r) {
		if (SwingUtilities.isEventDispatchThread())
			_r.run();
		else
			SwingUtilities.invokeLater(_r);
	}

	/**
	 * @return un modèle de table Nom, Taille, Date non éditable
	 */
	private static DefaultTableModel model() {
		return new DefaultTableModel(new Object[] {tr(120), tr(121), tr(122)}, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int _iRow, int _iCol) {
				return false;
			}
		};
	}

	/**
	 * Création d'une table avec double-clic sur les dossiers
	 *
	 * @param _mod : le modèle
	 * @return la table
	 */
	private JTable table(DefaultTableModel _mod) {
		JTable tbl = new JTable(_mod);
		tbl.setFont(FONT_ARIAL_PLAIN_13);
		tbl.getColumnModel().getColumn(0).setPreferredWidth(250);
		tbl.getColumnModel().getColumn(2).setPreferredWidth(140);
		tbl.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent _e) {
				if (_e.getClickCount() == 2)
					open(tbl);
			}
		});
		return tbl;
	}

	/**
	 * Panneau chemin + table + bouton
	 *
	 * @param _lbl,_tbl,_btn : les composants
	 * @return le panneau
	 */
	private static JPanel side(JLabel _lbl, JTable _tbl, JButton _btn) {
		JPanel pnl = new JPanel(new BorderLayout()), pnlB = new JPanel();
		pnlB.add(_btn);
		pnl.add(_lbl, BorderLayout.NORTH);
		pnl.add(new JScrollPane(_tbl));
		pnl.add(pnlB, BorderLayout.SOUTH);
		return pnl;
	}

	/**
	 * Zone défilante titrée
	 *
	 * @param _c,_iTitle,_iHeight : composant, id du titre, hauteur
	 * @return la zone
	 */
	private static JScrollPane scroll(JComponent _c, int _iTitle, int _iHeight) {
		_c.setFont(FONT_ARIAL_PLAIN_13);
		JScrollPane scp = new JScrollPane(_c);
		scp.setBorder(BorderFactory.createTitledBorder(null, tr(_iTitle), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, FONT_ARIAL_PLAIN_13));
		scp.setPreferredSize(new Dimension(450, _iHeight));
		return scp;
	}

	/**
	 * Ligne de table
	 *
	 * @param _sName,_bDir,_lSize,_d : nom, dossier ?, taille, date (ou null)
	 * @return la ligne
	 */
	private static Object[] row(String _sName, boolean _bDir, long _lSize, Date _d) {
		return new Object[] {_sName, _bDir ? DIR : _lSize, _d == null ? "" : m_sdf.format(_d)};
	}

	/**
	 * Remplit une table : "..", les dossiers puis les fichiers
	 *
	 * @param _mod,_bParent,_al : modèle, ligne ".." ?, lignes
	 */
	private static void fill(DefaultTableModel _mod, boolean _bParent, ArrayList<Object[]> _al) {
		_al.sort(Comparator.comparing((Object[] _r) -> _r[1] != DIR).thenComparing(_r -> (String) _r[0]));
		_mod.setRowCount(0);
		if (_bParent)
			_mod.addRow(row("..", true, 0, null));
		for (Object[] r : _al)
			_mod.addRow(r);
	}

	/**
	 * Double-clic : entrer dans un dossier ou remonter
	 *
	 * @param _tbl : la table cliquée
	 */
	private void open(JTable _tbl) {
		int i = _tbl.getSelectedRow();
		if (i < 0 || !_tbl.isEnabled() || !DIR.equals(_tbl.getValueAt(i, 1)))
			return;
		String s = (String) _tbl.getValueAt(i, 0);
		try {
			if (_tbl == m_tblFTP)
				cdFTP(s);
			else {
				setPathFILE(new File(m_sPathFILE, s).getCanonicalPath());
				refreshFILE(true);
			}
		} catch (Exception e) {
			addToLog(tr(129) + " " + s + " (" + e + ")\n");
		}
	}

	/**
	 * Liste le dossier FTP courant, après un éventuel changement de dossier
	 *
	 * @param _sDir : dossier à ouvrir ou null
	 */
	private void cdFTP(String _sDir) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException {
		FTPClient ftp = m_ftp = m_controller.getFTP();
		if (ftp == null)
			throw new IOException();
		if (!m_sPathFTP.equals(""))
			ftp.changeDirectory(m_sPathFTP);
		if (_sDir != null)
			ftp.changeDirectory(_sDir);
		setPathFTP(ftp.currentDirectory());
		ArrayList<Object[]> al = new ArrayList<>();
		for (FTPFile f : ftp.list())
			al.add(row(f.getName(), f.getType() == FTPFile.TYPE_DIRECTORY, f.getSize(), f.getModifiedDate()));
		fill(m_modFTP, !m_sPathFTP.equals("/"), al);
	}

	/**
	 * Rafraîchit la table FTP
	 *
	 * @param _bEnabled : état de la table après la lecture
	 */
	public void refreshFTP(boolean _bEnabled) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException {
		cdFTP(null);
		m_tblFTP.setEnabled(_bEnabled);
	}

	/**
	 * Rafraîchit la table LOCAL
	 *
	 * @param _bEnabled : état de la table après la lecture
	 */
	public void refreshFILE(boolean _bEnabled) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException {
		File dir = new File(m_sPathFILE);
		ArrayList<Object[]> al = new ArrayList<>();
		File[] af = dir.listFiles();
		if (af != null)
			for (File f : af)
				al.add(row(f.getName(), f.isDirectory(), f.length(), new Date(f.lastModified())));
		fill(m_modFILE, dir.getParent() != null, al);
		m_tblFILE.setEnabled(_bEnabled);
	}

	/**
	 * BOUTONS Upload / Download : met en queue les fichiers sélectionnés
	 *
	 * @param _e : le bouton cliqué
	 */
	public void actionPerformed(ActionEvent _e) {
		boolean bUp = _e.getSource() == m_btnUp;
		JTable tbl = bUp ? m_tblFILE : m_tblFTP;
		ArrayList<CL_Job> al = new ArrayList<>();
		for (int i : tbl.getSelectedRows())
			if (!DIR.equals(tbl.getValueAt(i, 1)))
				al.add(new CL_Job(bUp, new File(m_sPathFILE, (String) tbl.getValueAt(i, 0)), m_sPathFTP, (Long) tbl.getValueAt(i, 1)));
		queue(al, bUp ? m_lstUp : m_lstDown);
	}

	/**
	 * Ajoute des fichiers à une queue et les envoie chacun sur un FTP libre
	 *
	 * @param _al,_lst : les fichiers, la queue
	 */
	private void queue(ArrayList<CL_Job> _al, DefaultListModel<CL_Job> _lst) {
		synchronized (this) {
			if (m_iPending == 0) {
				m_lDone = m_lTotal = 0;
				m_lStart = System.currentTimeMillis();
			}
			m_iPending += _al.size();
			for (CL_Job j : _al) {
				m_lTotal += j.m_lSize;
				_lst.addElement(j);
			}
		}
		new Thread(() -> {
			for (CL_Job j : _al) {
				int i = take(m_controller.getConnectionDialog());
				if (m_tblFTP.isEnabled() && _lst.contains(j))
					new Thread(() -> transfer(i, j)).start();
				else
					release(i, j, "");
			}
		}).start();
	}

	/**
	 * Réserve un FTP libre
	 *
	 * @param _dlg : la fenêtre de connexion
	 * @return l'indice du FTP réservé
	 */
	private static synchronized int take(CL_ConnectionDialog _dlg) {
		int i = _dlg.getFree();
		CL_ConnectionDialog.m_isFree[i] = false;
		return i;
	}

	/**
	 * Transfert d'un fichier sur le FTP _i
	 *
	 * @param _i,_j : indice du FTP, le fichier
	 */
	private void transfer(int _i, CL_Job _j) {
		String sErr = null;
		try {
			FTPClient ftp = m_controller.getFTP(_i);
			ftp.changeDirectory(_j.m_sDir);
			FTPDataTransferListener l = _iLength -> progress(_j, _iLength);
			if (_j.m_bUp)
				ftp.upload(_j.m_file, l);
			else
				ftp.download(_j.m_file.getName(), _j.m_file, l);
		} catch (Exception e) {
			sErr = "" + e;
			if (m_tblFTP.isEnabled())
				m_controller.resetFTP(_i);
		} finally {
			release(_i, _j, sErr);
		}
	}

	/**
	 * Avancement d'un transfert
	 *
	 * @param _j,_iLength : le fichier, octets transférés
	 */
	private void progress(CL_Job _j, int _iLength) {
		long l = System.currentTimeMillis();
		synchronized (this) {
			_j.m_lDone += _iLength;
			m_lDone += _iLength;
			if (l - m_lLast < 200)
				return;
			m_lLast = l;
		}
		title(_j.m_file.getName());
	}

	/**
	 * Affiche l'avancement du lot dans le TITRE
	 *
	 * @param _sName : nom affiché
	 */
	private synchronized void title(String _sName) {
		int iPct = m_lTotal <= 0 ? 100 : (int) (m_lDone * 100 / m_lTotal);
		long lDone = m_lDone, lTime = System.currentTimeMillis() - m_lStart;
		SwingUtilities.invokeLater(() -> m_controller.setTheTitle(_sName, iPct, lDone, 0, lTime));
	}

	/**
	 * Fin d'un transfert : libère le FTP, journal, retire de la queue
	 *
	 * @param _i,_j,_sErr : indice du FTP, le fichier, erreur ou null
	 */
	private void release(int _i, CL_Job _j, String _sErr) {
		if (_i < CL_ConnectionDialog.m_isFree.length)
			CL_ConnectionDialog.m_isFree[_i] = true;
		boolean bEnd;
		synchronized (this) {
			if (_sErr != null)
				m_lTotal -= _j.m_lSize - _j.m_lDone;
			bEnd = --m_iPending == 0;
		}
		addToLog(tr(_j.m_bUp ? 123 : 124) + " : " + _j + (_sErr == null ? "" : " - " + tr(128) + " " + _sErr) + "\n");
		title(bEnd ? m_controller.getConnectionDialog().getConnectionName() : _j.m_file.getName());
		SwingUtilities.invokeLater(() -> {
			(_j.m_bUp ? m_lstUp : m_lstDown).removeElement(_j);
			if (bEnd && m_controller.getConnectionDialog().allAreFree() && m_tblFTP.isEnabled())
				try {
					refreshFTP(true);
					refreshFILE(true);
				} catch (Exception e) {
					addToLog(tr(128) + " " + e + "\n");
				}
		});
	}

	/**
	 * Ajoute une ligne au journal
	 *
	 * @param _s : le texte
	 */
	public void addToLog(String _s) {
		edt(() -> m_txtLog.append(_s));
	}

	/**
	 * Tables actives ou non
	 *
	 * @param _bLocal,_bFtp : état des tables LOCAL et FTP
	 */
	public void setTablesEnabled(boolean _bLocal, boolean _bFtp) {
		m_tblFILE.setEnabled(_bLocal);
		m_tblFTP.setEnabled(_bFtp);
		m_btnUp.setEnabled(_bLocal && _bFtp);
		m_btnDown.setEnabled(_bLocal && _bFtp);
	}

	/**
	 * Vide et désactive les tables, ferme les connexions FTP
	 */
	public void clearTables() {
		m_modFILE.setRowCount(0);
		m_modFTP.setRowCount(0);
		setTablesEnabled(false, false);
		m_controller.getConnectionDialog().freeAll();
		if (m_ftp != null) {
			m_ftp.abortCurrentConnectionAttempt();
			try {
				m_ftp.abortCurrentDataTransfer(true);
			} catch (Exception e) {}
			try {
				if (m_ftp.isConnected())
					m_ftp.disconnect(true);
			} catch (Exception e) {}
			m_ftp = null;
		}
		m_controller.setFTP(null);
		m_controller.setMenusEnabled(true);
	}

	/**
	 * Remise à zéro avant une nouvelle Connexion : chemins et tables vides
	 */
	public void reset() {
		setPathFTP("");
		setPathFILE("");
		m_modFILE.setRowCount(0);
		m_modFTP.setRowCount(0);
		setTablesEnabled(false, false);
	}

	/**
	 * Vide les 2 QUEUES
	 */
	public void resetQueues() {
		edt(() -> {
			m_lstUp.clear();
			m_lstDown.clear();
		});
	}

	/**
	 * @return Chemin FTP
	 */
	public String getPathFTP() {
		return m_sPathFTP;
	}

	/**
	 * @param _s : Chemin FTP
	 */
	public void setPathFTP(String _s) {
		m_sPathFTP = _s;
		m_lblFTP.setText(" " + _s);
	}

	/**
	 * @return Chemin LOCAL
	 */
	public String getPathFILE() {
		return m_sPathFILE;
	}

	/**
	 * @param _s : Chemin LOCAL
	 */
	public void setPathFILE(String _s) {
		m_sPathFILE = _s;
		m_lblFILE.setText(" " + _s);
	}
}
