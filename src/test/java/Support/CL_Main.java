package Support;

import Application.CL_Application;
import Application.Controller.CL_Controller;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;

/**
 * Base des tests de la fenêtre principale, ouverte sur des préférences vides.
 */
public abstract class CL_Main {

	protected CL_Controller m_controller = null;

	@BeforeEach
	void open() throws Exception {
		CL_Gui.reset();
		prepare();
		restart();
	}

	/** Ce qui précède l'ouverture de la fenêtre */
	protected void prepare() throws Exception {
	}

	/** Une nouvelle fenêtre principale, comme au redémarrage du programme */
	protected void restart() throws Exception {
		if (m_controller != null)
			SwingUtilities.invokeAndWait(m_controller::dispose);
		CL_Application app = new CL_Application(false);
		SwingUtilities.invokeAndWait(app::initController);
		m_controller = app.getController();
	}
}
