// Stand-in for the vendor's licence service, which can't be had here: it refuses every licence.
package Licence;

import java.awt.Component;

/**
 * Contrôle d'une licence auprès du service de l'éditeur (remplaçant : refuse toujours).
 */
public class CL_Licence {

	/**
	 * @param _parent,_sUser,_sCode
	 * @return toujours FALSE
	 */
	public static boolean controlLicence(Component _parent, String _sUser, String _sCode) {
		return false;
	}
}
