package Licence;

import Application.Controller.CL_Controller;

import java.util.prefs.Preferences;

/**
 * La licence de l'utilisateur, rangée dans les Preferences à côté des clés de CL_Registry.
 */
public class CL_RegistryUser {

	/** TRUE quand une licence a été vérifiée */
	public static boolean isLicenceOK = false;

	/**
	 * Mémorise l'utilisateur et le code
	 *
	 * @param _sUser,_sCode
	 */
	public static void insertKEYS(String _sUser, String _sCode) {
		final Preferences p = Preferences.userRoot();
		p.put("EFMUSERKEY", _sUser);
		p.put("EFMCODEKEY", _sCode);
		isLicenceOK = true;
	}

	/**
	 * Relit l'utilisateur et le code et les vérifie à nouveau
	 *
	 * @param _controller
	 * @return TRUE si la licence mémorisée est valide
	 */
	public static boolean verifyKEYS(CL_Controller _controller) {
		final Preferences p = Preferences.userRoot();
		String sUser = p.get("EFMUSERKEY", "");
		String sCode = p.get("EFMCODEKEY", "");
		isLicenceOK = !sUser.equals("") && !sCode.equals("") && CL_Licence.controlLicence(_controller, sUser, sCode);
		return isLicenceOK;
	}
}
