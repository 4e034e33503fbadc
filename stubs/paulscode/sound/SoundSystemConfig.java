/*
 * Stand-in for the SoundSystemConfig class of Paul Lamb's SoundSystem library, which no package
 * registry serves. Only the members that sound.SoundLibrary calls are here. It records the chosen
 * library and the codec per file extension; decoding itself is done by Java Sound (see SoundSystem).
 */
package paulscode.sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundSystemConfig {
	private static List<Class> libraries = new ArrayList<Class>();
	private static Map<String, Class> codecs = new HashMap<String, Class>();
	
	public static void addLibrary(Class libraryClass) {
		libraries.add(libraryClass);
	}
	
	public static void setCodec(String extension, Class codecClass) {
		codecs.put(extension.toLowerCase(), codecClass);
	}
	
	static Class getCodec(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? null : codecs.get(fileName.substring(dot + 1).toLowerCase());
	}
}
