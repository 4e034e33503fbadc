/*
 * Holds game settings as string properties, loaded once when the class initialises from a file
 * named "settings". Each SettingKey carries a default, and any key absent from the file gets its
 * default, after which the file is rewritten. storeSetting writes through to disk at once, while
 * updateSetting only changes memory and reports whether the value changed, leaving the caller to
 * call store. Typed getters parse the stored string.
 */
package settings;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class GameSettings {
	public static enum SettingKey
	{
		RES_X("0"),
		RES_Y("0"),
		WINDOW_MODE("false"),
		DECORATIONLESS("false"),
		LAST_MAP_X("0"),
		LAST_MAP_Y("0"),
		MAP_DETAIL("2"),
		FPS_COUNTER("false"),
		OPENGL("false"),
		LIMIT_FPS("false"),
		FONT("Verdana"),
		VOLUME_EFFECTS("80"),
		VOLUME_MUSIC("60"),
		LOGIN_NAME(""),
		LOGIN_HASH(""),
		LOCAL_LEVELS_DIR("./levels/"),
		LOCAL_SAVES_DIR("./saves/"),
		STORY_PROGRESS("0"),
		SCREEN_SCALE("2");
		
		private String defaultValue;
		SettingKey(String defaultValue)
		{
			this.defaultValue = defaultValue;
		}
		
		public String getDefault()
		{
			return defaultValue;
		}
	}
	
	private static Properties props = new Properties();
	
	static {
		try (FileReader in = new FileReader(new File("settings"))) {
			props.load(in);
		} catch (Exception e) {}
		// The file is rewritten only when at least one default was filled in, so an up-to-date
		// file is left alone.
		boolean addedDefaults = false;
		for(SettingKey key : SettingKey.values())
		{
			if(props.getProperty(key.name()) == null)
			{
				addedDefaults = true;
				props.setProperty(key.name(), key.getDefault());
			}
		}
		if(addedDefaults)
		{
			store();
		}
	}
	
	public static void storeSetting(SettingKey key, String value)
	{
		props.setProperty(key.name(), value);
		store();
	}
	
	public static boolean updateSetting(SettingKey key, String value)
	{
		String previous = (String) props.setProperty(key.name(), value);
		// Returns true when the key was absent or held a different string; setting "60" over "60"
		// returns false.
		return !value.equals(previous);
	}
	
	public static String getSetting(SettingKey key)
	{
		return props.getProperty(key.name());
	}
	
	public static long getLong(SettingKey key)
	{
		return Long.parseLong(props.getProperty(key.name(), "0"));
	}
	
	public static int getInt(SettingKey key)
	{
		return Integer.parseInt(props.getProperty(key.name(), "0"));
	}
	
	public static boolean getBoolean(SettingKey key)
	{
		// Case-insensitive, so "TRUE" counts as true; any other text, or a missing key, gives
		// false.
		return props.getProperty(key.name(), "false").toLowerCase().equals("true");
	}
	
	public static void store()
	{
		try (FileWriter out = new FileWriter(new File("settings"))) {
			props.store(out, "Planar Crusade Settings");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
