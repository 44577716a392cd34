package Application.Model;

import Bean.CL_BeanConnection;

import Util.CL_Crypto;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Le carnet des connexions, conservé dans les Preferences : un noeud par connexion.
 */
public class CL_Connections {

	private static final String NODE = "EFMCONNECTIONS";

	/**
	 * Le noeud du carnet ; à la première lecture il reçoit la connexion d'exemple.
	 *
	 * @return le noeud
	 * @throws BackingStoreException
	 */
	private static Preferences node() throws BackingStoreException {
		if (!Preferences.userRoot().nodeExists(NODE)) {
			CL_BeanConnection bc = new CL_BeanConnection();
			bc.setName("localhost");
			bc.setAddress("ftp://localhost");
			bc.setLogin("anonymous");
			bc.setDirLocal(System.getProperty("user.home"));
			bc.setDirFtp("/");
			write(Preferences.userRoot().node(NODE).node("0"), bc);
		}
		return Preferences.userRoot().node(NODE);
	}

	/**
	 * @return les connexions, par ordre de nom
	 */
	public static ArrayList<CL_BeanConnection> selectAll() {
		ArrayList<CL_BeanConnection> al = new ArrayList<CL_BeanConnection>();
		try {
			Preferences p = node();
			for (String s : p.childrenNames()) {
				Preferences c = p.node(s);
				CL_BeanConnection bc = new CL_BeanConnection();
				bc.setName(c.get("name", ""));
				bc.setAddress(c.get("address", ""));
				bc.setIP(c.get("ip", ""));
				bc.setPort(c.getInt("port", 21));
				bc.setLogin(c.get("login", ""));
				bc.setPassword(CL_Crypto.decr(c.get("password", ""), 35));
				bc.setDirLocal(c.get("dirlocal", ""));
				bc.setDirFtp(c.get("dirftp", ""));
				bc.setThreads(c.getInt("threads", 1));
				bc.setDecalage(c.get("decalage", ""));
				bc.setWWW(c.get("www", ""));
				bc.setUp(c.getBoolean("up", false));
				al.add(bc);
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		al.sort(Comparator.comparing(CL_BeanConnection::getName));
		return al;
	}

	/**
	 * Ajoute une connexion
	 *
	 * @param _bc : la connexion
	 */
	public static void addRecord(CL_BeanConnection _bc) {
		try {
			Preferences p = node();
			int i = 0;
			while (p.nodeExists("" + i))
				i++;
			write(p.node("" + i), _bc);
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Met à jour la connexion du même nom
	 *
	 * @param _bc : la connexion
	 */
	public static void updateRecord(CL_BeanConnection _bc) {
		Preferences c = find(_bc.getName());
		if (c != null)
			write(c, _bc);
	}

	/**
	 * Supprime la connexion de ce nom
	 *
	 * @param _sName : le nom
	 */
	public static void deleteRecord(String _sName) {
		try {
			Preferences c = find(_sName);
			if (c != null)
				c.removeNode();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vide le carnet
	 */
	public static void deleteAll() {
		try {
			Preferences p = node();
			for (String s : p.childrenNames())
				p.node(s).removeNode();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param _sName : le nom
	 * @return le noeud de la connexion de ce nom, null si absente
	 */
	private static Preferences find(String _sName) {
		try {
			Preferences p = node();
			for (String s : p.childrenNames())
				if (p.node(s).get("name", "").equals(_sName))
					return p.node(s);
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Ecrit une connexion dans son noeud, le mot de passe codé comme à l'export
	 *
	 * @param _p,_bc
	 */
	private static void write(Preferences _p, CL_BeanConnection _bc) {
		_p.put("name", _bc.getName());
		_p.put("address", _bc.getAddress());
		_p.put("ip", _bc.getIP());
		_p.putInt("port", _bc.getPort());
		_p.put("login", _bc.getLogin());
		_p.put("password", CL_Crypto.cr(_bc.getPassword(), 35));
		_p.put("dirlocal", _bc.getDirLocal());
		_p.put("dirftp", _bc.getDirFtp());
		_p.putInt("threads", _bc.getThreads());
		_p.put("decalage", _bc.getDecalage());
		_p.put("www", _bc.getWWW());
		_p.putBoolean("up", _bc.isUp() != null && _bc.isUp());
	}
}
