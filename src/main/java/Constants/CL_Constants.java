package Constants;

import java.awt.Font;

import javax.swing.Action;

/**
 * Constantes partagées par toutes les fenêtres.
 */
public interface CL_Constants {

	/** Police des libellés, boutons et menus */
	Font FONT_ARIAL_PLAIN_13 = new Font("Arial", Font.PLAIN, 13);

	/** Clé de l'icône des actions des menus et de la barre d'outils */
	String SMALL_ICON = Action.SMALL_ICON;

	/** Version du programme (A Propos, recherche de la dernière version) */
	String VERSION = "1.0.0";
}
