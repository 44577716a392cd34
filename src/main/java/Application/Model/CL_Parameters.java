package Application.Model;

import java.util.prefs.Preferences;

/**
 * Paramètres du programme, conservés d'une exécution à l'autre dans les Preferences.
 */
public class CL_Parameters {

	/**
	 * @param _sKey : la clé
	 * @return la valeur, "" si elle n'a jamais été affectée
	 */
	public static String get(String _sKey) {
		return node().get(_sKey, "");
	}

	/**
	 * @param _sKey,_sValue
	 */
	public static void set(String _sKey, String _sValue) {
		node().put(_sKey, _sValue);
	}

	/**
	 * @return le noeud des paramètres, à côté des clés de CL_Registry
	 */
	private static Preferences node() {
		return Preferences.userRoot().node("EFMPARAMETERS");
	}
}
