// Stand-in for the Arena host's translations: a language file is a ResourceBundle on the class path.
package com.belteza.api;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Language {

	/**
	 * The text for the key in the named language file, or the key itself when it is missing.
	 */
	public static String getTranslatedText(String file, String key) {
		try {
			return ResourceBundle.getBundle(file).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
