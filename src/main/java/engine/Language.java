package engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Statically creatable language for the frontend of the game
 */
public class Language {
	public static Language activeLanguage;
	
	public static Map<String, Language> languages = new HashMap();
	
	private Map<String, String> languageStrings = new HashMap();
	
	/**
	 * Retrieves the string of the active language which is associated with the supplied key
	 * @param name the key
	 * @return the string associated with the key, or the original name if no such association exists
	 */
	public static String getString(String name) {
		return getString(name, true);
	}
	
	public static String getString(String name, boolean allowFallthrough) {
		// With no language loaded, the name comes back even when fallthrough is off.
		if (activeLanguage == null) {
			return name;
		}
		return name == null ? null : activeLanguage.getLangString(name, allowFallthrough);
	}
	
	private String getLangString(String name, boolean allowFallthrough) {
		// Only keys prefixed with ':' are looked up, without the colon, so ":title" reads "title".
		// Anything else, or a missing key, returns the name or null.
		if (name.startsWith(":")) {
			name = name.substring(1);
			if (languageStrings.containsKey(name)) {
				return languageStrings.get(name);
			}
		}
		return allowFallthrough ? name : null;
	}
	
	public void addString(String key, String value) {
		languageStrings.put(key, value);
	}
	
	public static void addLanguage(String name, Language lang) {
		languages.put(name, lang);
		// The first language added becomes active until setDefaultLanguage picks another.
		if (activeLanguage == null) {
			activeLanguage = lang;
		}
	}
	
	public static Language getLanguage(String name) {
		return languages.get(name);
	}
	
	public static void setDefaultLanguage(String name) {
		// An unknown name leaves the active language unchanged.
		if (languages.containsKey(name)) {
			activeLanguage = languages.get(name);
		}
	}
}
