// Stand-in for the vendor's activation service, which can't be had here: every call gets the service's error count.
package IP;

/**
 * Activation d'une installation auprès du service de l'éditeur (remplaçant : erreur 9999).
 */
public class CL_IP {

	/** Réponse d'erreur du service */
	private static final int ERROR = 9999;

	/**
	 * @param _sUser,_sCode
	 */
	public static void install(String _sUser, String _sCode) {
	}

	/**
	 * @return toujours l'erreur 9999
	 */
	public static int getCount() {
		return ERROR;
	}

	/**
	 * @return toujours l'erreur 9999
	 */
	public static int getMax() {
		return ERROR;
	}
}
