package Application.View;

import Constants.CL_Constants;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Barre d'état au pied de la fenêtre principale : la version du programme.
 */
public class CL_StatusBar extends JPanel implements CL_Constants {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructeur
	 */
	public CL_StatusBar() {
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createLoweredBevelBorder());
		JLabel lbl = new JLabel("EasyFtpMultiClient " + VERSION);
		lbl.setFont(FONT_ARIAL_PLAIN_13);
		add(lbl);
	}
}
