package Util;

/**
 * Codage réversible des mots de passe des fichiers de connexions exportés.
 */
public class CL_Crypto {

	/**
	 * Code chaque caractère avec la clé, en 4 chiffres hexadécimaux
	 *
	 * @param _s,_iKey
	 * @return la chaîne codée
	 */
	public static String cr(String _s, int _iKey) {
		StringBuilder sb = new StringBuilder();
		for (char c : _s.toCharArray())
			sb.append(String.format("%04x", (c ^ _iKey) & 0xFFFF));
		return sb.toString();
	}

	/**
	 * Décode une chaîne codée par cr avec la même clé
	 *
	 * @param _s,_iKey
	 * @return la chaîne d'origine
	 */
	public static String decr(String _s, int _iKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 4 <= _s.length(); i += 4)
			sb.append((char) ((Integer.parseInt(_s.substring(i, i + 4), 16) ^ _iKey) & 0xFFFF));
		return sb.toString();
	}
}
