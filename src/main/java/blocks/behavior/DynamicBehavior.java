package blocks.behavior;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.util.HashMap;
import java.util.Map;

public abstract class DynamicBehavior {
	
	private String name;

	private static Map<String, DynamicBehavior> loadedBehavior = new HashMap<String, DynamicBehavior>();

	/**
	 * The default ignores scheduled and forwards to the two-argument form. MobBehavior makes this
	 * one final and uses it instead.
	 */
	public void execute(GameBlock block, int tick, boolean scheduled) {
		execute(block, tick);
	}

	/**
	 * Override whichever of execute() or execute(GameBlock, int, boolean) you intend to use.
	 */
	public void execute(GameBlock block, int tick) {
		// Lets compiler assume this method isn't abstract.
	}
	
	public abstract BlockParameter.EditableParameter[] getEditableParameters();
	
	public String getName() {
		return name;
	}

	/**
	 * Loads and caches the behavior class for the given name; exits the program on failure.
	 */
	public static DynamicBehavior getBehavior(String name) {
		// One instance per name is shared by every block using it, so per-block state must live in
		// block parameters, not fields.
		DynamicBehavior returned = loadedBehavior.get(name);
		
		if (returned == null) {
			try {
				// The name "Button" resolves to blocks.behavior.dynamic.ButtonBehavior, which
				// needs a public no-argument constructor.
				returned = (DynamicBehavior) Class.forName("blocks.behavior.dynamic." + name + "Behavior").newInstance();
				returned.name = name;
				loadedBehavior.put(name, returned);
			}
			catch (Exception e) {
				e.printStackTrace();
				System.exit(-1);
			}
		}
		return returned;
	}
}
