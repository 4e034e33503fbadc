/*
 * Keeps key bindings in memory, filled lazily from a properties file named "bindings" the first
 * time getBinding or getBindings finds props unset, and writes the file back whenever one binding
 * is updated. Each property maps a key name to the string KeyInput.createInputString builds, and
 * load turns each pair back into a KeyInput.
 */
package settings;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import ui.helpers.KeyInput;

public class BindingSettings {
	private static Properties props;
	private static Map<String, KeyInput> bindings = new LinkedHashMap<String, KeyInput>();
	
	public static void updateBinding(KeyInput binding)
	{
		props.setProperty(binding.getKeyName(), KeyInput.createInputString(binding));
		store();
	}
	
	public static void addBinding(KeyInput binding)
	{
		if(binding != null)
			bindings.put(binding.getKeyName(), binding);
	}
	
	public static KeyInput getBinding(String name)
	{
		if(props == null)
		{
			load();
		}
		return bindings.get(name);
	}
	
	public static Map<String, KeyInput> getBindings()
	{
		if(props == null)
		{
			load();
		}
		// Copies into a fresh map, so adding or removing entries in the result leaves the stored
		// map untouched; insertion order is kept.
		Map<String, KeyInput> returned = new LinkedHashMap<String, KeyInput>();
		for(Map.Entry<String, KeyInput> entry : bindings.entrySet())
		{
			returned.put(entry.getKey(), entry.getValue());
		}
		return returned;
	}
	
	private static void store()
	{
		try (FileWriter out = new FileWriter(new File("bindings"))) {
			props.store(out, "MWT Key Bindings");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void load()
	{
		props = new Properties();
		// A missing or unreadable file is ignored, leaving props empty and no bindings added.
		try(FileReader in = new FileReader(new File("bindings")))
		{
			props.load(in);
		}
		catch(Exception e)
		{
			
		}
		for(Map.Entry<Object, Object> e : props.entrySet())
		{
			addBinding(KeyInput.createKeyInput((String)e.getKey(), (String)e.getValue()));
		}
	}
}
