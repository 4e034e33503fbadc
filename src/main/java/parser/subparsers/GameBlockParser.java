/*
 * Builds and registers a block definition whose id is the module's single numeric parameter. The
 * behavior, traits, forbiddenParameters, addedParameters and renderer attributes are
 * whitespace-separated lists, turned into enum constants or created objects. The Parameters and
 * Sounds sub-modules map keys to enum constants, and every enum name is upper-cased first, so
 * lower-case names in the file match.
 */
package parser.subparsers;

import blocks.BlockParameter;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;
import blocks.definition.BlockDefinition;
import blocks.renderer.BlockRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import parser.ParserException;
import parser.ParserModule;
import parser.SubParser;

import sound.SoundEffect;

public class GameBlockParser extends SubParser {
	@Override
	public boolean validate(ParserModule m) throws ParserException {
		// Returning false rather than asserting makes the root parser skip, without any message, a
		// module that does not have exactly one parameter.
		if (m.getParameters().length == 1)
			return true;
		return false;
	}

	@Override
	public void parseModule(ParserModule m) throws ParserException {
		BlockDefinition def = new BlockDefinition(
				Integer.parseInt(m.getParameters()[0]));
		def.parseAttributes(m);

		// Import the dynamic behavior of this block
		String attrib = m.getAttribute("behavior");
		if (attrib != null) {
			String[] parts = attrib.split("[ \t]+");
			DynamicBehavior[] behav = new DynamicBehavior[parts.length];
			// If a behavior lookup fails, the error is printed and the loop stops, leaving that
			// slot and every later slot null; the array is still set.
			try {
				for (int i = 0; i < parts.length; i++)
					behav[i] = DynamicBehavior.getBehavior(parts[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			def.setDynamicBehavior(behav);
		}

		// Import the traits and forbiddenParameters of this block
		attrib = m.getAttribute("traits");
		if (attrib != null) {
			String[] parts = attrib.split("[ \t]+");
			// One flag per Trait constant, indexed by ordinal: listed traits become true, and an
			// unknown name makes valueOf throw.
			boolean[] traits = new boolean[Trait.values().length];
			for (int i = 0; i < parts.length; i++)
				traits[Trait.valueOf(parts[i].toUpperCase()).ordinal()] = true;
			def.setTraits(traits);
		}
		attrib = m.getAttribute("forbiddenParameters");
		if (attrib != null) {
			String[] parts = attrib.split("[ \t]+");
			List<BlockParameter> forbidden = new ArrayList<>(parts.length);
			for (int i = 0; i < parts.length; i++)
				forbidden.add(BlockParameter.valueOf(parts[i].toUpperCase()));
			def.setForbiddenParameters(forbidden);
		}

		// Import customized attributes of this block
		attrib = m.getAttribute("addedParameters");
		if (attrib != null) {
			String[] parts = attrib.split("[ \t]+");
			List<BlockParameter.EditableParameter> added = new ArrayList<>(parts.length);
			for (int i = 0; i < parts.length; i++) {
				// An entry like X=3 gives parameter X with initial value "3"; an entry without '='
				// names the parameter alone.
				int idx = parts[i].indexOf('=');
				if (idx > 0) {
					added.add(new BlockParameter.EditableParameter(BlockParameter.valueOf(parts[i].substring(0, idx).toUpperCase()), parts[i].substring(idx + 1)));
				}else{
					added.add(new BlockParameter.EditableParameter(BlockParameter.valueOf(parts[i].toUpperCase())));
				}
			}
			def.setAddedParameters(added);
		}
		// Import the renderer for this block
		attrib = m.getAttribute("renderer");
		if (attrib != null) {
			try {
				// The first word and the unsplit rest of the line are passed as a two-element
				// array at most.
				def.setRenderer(BlockRenderer.createRenderer(attrib.split("[ \t]+", 2)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Read the parameters of this block
		ParserModule parameters = m.getSubModule("Parameters");
		if (parameters != null) {
			// The parameter's own type converts each value text into the stored object.
			for (Map.Entry<String, String> e : parameters.getAttributes().entrySet()) {
				BlockParameter param = BlockParameter.valueOf(e.getKey().toUpperCase());
				def.setParameter(param, param.getType().createObject(e.getValue()));
			}
		}
		
		// Bind sound effects to this block
		ParserModule sounds = m.getSubModule("Sounds");
		if (sounds != null) {
			for (Map.Entry<String, String> e : sounds.getAttributes().entrySet()) {
				SoundEffect effect = SoundEffect.valueOf(e.getKey().toUpperCase());
				def.setSoundEffect(effect, e.getValue());
			}
		}
		BlockDefinition.addBlockDefinition(def);
	}
}
