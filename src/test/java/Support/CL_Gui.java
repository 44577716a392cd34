package Support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Outils des tests : préférences vides, recherche des fenêtres et réponses aux messages.
 */
public class CL_Gui {

	/** Code du dernier System.exit refusé, -1 sinon */
	public static final AtomicInteger m_iExit = new AtomicInteger(-1);

	/**
	 * Vide les préférences (sous target/) et ferme les fenêtres ouvertes
	 */
	public static void reset() throws Exception {
		Preferences p = Preferences.userRoot();
		p.clear();
		for (String s : p.childrenNames())
			p.node(s).removeNode();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		m_iExit.set(-1);
	}

	/**
	 * Exécute _r en refusant System.exit, dont le code va dans m_iExit
	 */
	@SuppressWarnings("removal")
	public static void noExit(ThrowingRunnable _r) throws Exception {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission _p) {
			}

			@Override
			public void checkExit(int _iStatus) {
				m_iExit.set(_iStatus);
				throw new SecurityException("exit");
			}
		});
		try {
			_r.run();
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** Un Runnable qui peut lever une exception */
	public interface ThrowingRunnable {
		void run() throws Exception;
	}

	/**
	 * Attend qu'une valeur soit non nulle (et non FALSE), 20 s au plus
	 */
	public static <T> T waitFor(Supplier<T> _s) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			T t = _s.get();
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timeout");
	}

	/**
	 * @return les composants de ce type dans les fenêtres affichées
	 */
	public static <T extends Component> List<T> all(Class<T> _c) {
		List<T> l = new ArrayList<T>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				collect(w, _c, l);
		return l;
	}

	/**
	 * @return les composants de ce type dans _comp
	 */
	public static <T extends Component> List<T> in(Component _comp, Class<T> _c) {
		List<T> l = new ArrayList<T>();
		collect(_comp, _c, l);
		return l;
	}

	private static <T extends Component> void collect(Component _comp, Class<T> _c, List<T> _l) {
		if (_c.isInstance(_comp))
			_l.add(_c.cast(_comp));
		if (_comp instanceof Container)
			for (Component c : ((Container) _comp).getComponents())
				collect(c, _c, _l);
	}

	/**
	 * Attend un bouton affiché dont le texte commence par _sText
	 */
	public static AbstractButton button(String _sText) throws InterruptedException {
		return waitFor(() -> all(AbstractButton.class).stream().filter(b -> b.getText() != null && b.getText().startsWith(_sText)).findFirst().orElse(null));
	}

	/**
	 * @return l'item de menu de ce texte dans la barre de menus de _frame
	 */
	public static JMenuItem menu(JFrame _frame, String _sText) {
		for (int i = 0; i < _frame.getJMenuBar().getMenuCount(); i++)
			for (Component c : _frame.getJMenuBar().getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && _sText.equals(((JMenuItem) c).getText()))
					return (JMenuItem) c;
		throw new AssertionError(_sText);
	}

	/**
	 * Clique sans attendre (le clic peut ouvrir une fenêtre modale)
	 */
	public static void click(AbstractButton _b) {
		SwingUtilities.invokeLater(_b::doClick);
	}

	/**
	 * Attend un message contenant _sText, y répond par _value et rend le texte du message
	 */
	public static String answer(String _sText, Object _value) throws InterruptedException {
		JOptionPane pane = waitFor(() -> all(JOptionPane.class).stream().filter(o -> text(o).contains(_sText)).findFirst().orElse(null));
		String s = text(pane);
		SwingUtilities.invokeLater(() -> pane.setValue(_value));
		return s;
	}

	/**
	 * @return les textes des libellés et du message d'un JOptionPane
	 */
	public static String text(JOptionPane _pane) {
		StringBuilder sb = new StringBuilder("" + _pane.getMessage());
		for (JLabel lbl : in(_pane, JLabel.class))
			sb.append(' ').append(lbl.getText());
		return sb.toString();
	}
}
