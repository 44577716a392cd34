package Application.Model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Les textes du programme, lus dans translations.properties (en anglais).
 */
public class CL_Translations {

	private static Properties m_texts = null;

	/**
	 * Texte d'un identifiant ; toutes les langues reprennent l'anglais.
	 *
	 * @param _iID,_sLang
	 * @return le texte
	 */
	public static synchronized String translateByID(int _iID, String _sLang) {
		if (m_texts == null) {
			m_texts = new Properties();
			try (InputStream in = CL_Translations.class.getResourceAsStream("/translations.properties")) {
				m_texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return m_texts.getProperty("" + _iID, "#" + _iID);
	}
}
