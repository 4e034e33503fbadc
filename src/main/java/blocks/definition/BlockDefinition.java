/*
 * Holds the static description of one block type, keyed by a numeric ID, along with a static
 * registry of all such descriptions. Loaders fill an instance through parseAttributes and the
 * setters, then register it with addBlockDefinition. Game code then reads traits, behaviors,
 * parameters, sounds and the editor's parameter list from it. Parameter lookups fall back to each
 * parameter's default, and the editable list is built on first request and then cached.
 */
package blocks.definition;

import blocks.BlockCategory;
import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;
import blocks.renderer.BlockRenderer;

import engine.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import main.Statics;

import map.Direction;

import parser.ParserModule;

import sound.SoundEffect;

public class BlockDefinition {

	/**
	 * A TreeMap keeps the registry sorted, so getBlockDefinitions iterates in ascending ID order.
	 */
	private static Map<Integer, BlockDefinition> allDefs = new TreeMap<Integer, BlockDefinition>();

	private int definitionID;
	private DynamicBehavior[] dynamicBehav;
	private boolean[] traits;
	private List<BlockParameter> forbiddenParams;
	private List<BlockParameter.EditableParameter> addedParams;
	private BlockRenderer renderer;
	private boolean editorAvailable;
	private String editorName;
	private String desc;
	private BlockCategory category;
	private int moveDuration;
	private Map<BlockParameter, Object> parameters;
	private List<BlockParameter.EditableParameter> editables;

	private String[] sounds;

	public BlockDefinition(int definitionID) {
		this.definitionID = definitionID;
	}

	public BlockRenderer getRenderer() {
		return renderer;
	}

	public DynamicBehavior[] getDynamicBehavior() {
		return dynamicBehav;
	}

	public int getDefinitionID() {
		return definitionID;
	}

	public void setDynamicBehavior(DynamicBehavior[] dynamicBehav) {
		this.dynamicBehav = dynamicBehav;
	}

	public void setTraits(boolean[] traits) {
		this.traits = traits;
	}

	public void setForbiddenParameters(List<BlockParameter> params) {
		this.forbiddenParams = params;
	}

	public void setAddedParameters(List<blocks.BlockParameter.EditableParameter> list) {
		this.addedParams = list;
	}

	public void setRenderer(BlockRenderer renderer) {
		this.renderer = renderer;
	}
	
	public void setSoundEffect(SoundEffect effect, String soundFile){
		if(sounds == null){
			// Created on first use with one slot per SoundEffect value, indexed by ordinal; slots
			// that are never set stay null.
			sounds = new String[SoundEffect.values().length];
		}
		// A file name such as "x.wav" is stored as "sounds/x.wav".
		sounds[effect.ordinal()] = "sounds/" + soundFile;
	}

	public boolean hasTrait(Trait toTest) {
		if (traits == null) {
			return false;
		}
		// Indexed by Trait ordinal, so the array must cover every Trait value; with no array set,
		// every trait is false.
		return traits[toTest.ordinal()];
	}

	public boolean isEditorAvailable() {
		return editorAvailable;
	}

	public String getEditorName() {
		return Language.getString(editorName);
	}

	public String getDescriptionText() {
		if (desc != null) {
			return Language.getString(desc);
		}
		return null;
	}

	public BlockCategory getCategory() {
		return category;
	}

	public void setParameter(BlockParameter param, Object value) {
		if(parameters == null){
			parameters = new HashMap<BlockParameter, Object>();
		}
		parameters.put(param, value);
	}

	public Object getParameter(BlockParameter param) {
		if(parameters == null){
			return param.getDefaultValue();
		}
		Object value = parameters.get(param);
		// A value stored as null also falls back to the default, so null cannot be kept as an
		// explicit value.
		return value == null ? param.getDefaultValue() : value;
	}
	
	public boolean hasBehavior(String name) {
		if(dynamicBehav == null){
			return false;
		}
		DynamicBehavior behav = DynamicBehavior.getBehavior(name);
		for(int i = 0; i < dynamicBehav.length; i++){
			// Compares by identity with the shared instance from DynamicBehavior.getBehavior, so
			// the array must hold those same instances.
			if(behav == dynamicBehav[i]){
				return true;
			}
		}
		return false;
	}
	
	public boolean hasAnyBehavior() {
		// A non-null but empty array still counts as having a behavior.
		if(dynamicBehav != null){
			return true;
		} else {
			return false;
		}
	}

	public void parseAttributes(ParserModule pm) {
		editorAvailable = pm.getBooleanAttribute("editorAvailable", true);
		editorName = pm.getAttribute("editorName");
		desc = pm.getAttribute("description");
		// Upper-casing lets "simple" match SIMPLE; an unknown name makes valueOf throw
		// IllegalArgumentException.
		category = BlockCategory.valueOf(pm.getAttribute("category", "SIMPLE").toUpperCase());
		moveDuration = pm.getIntegerAttribute("moveDuration", 4);
	}

	public Direction getGravity() {
		Direction gravity = (Direction) getParameter(BlockParameter.GRAVITY);
		// Falls back to Statics.DEFAULT_GRAVITY when neither a stored value nor the parameter
		// default gives a direction.
		return gravity != null ? gravity : Statics.DEFAULT_GRAVITY;
	}

	public int getMoveDuration() {
		return moveDuration;
	}

	public List<BlockParameter.EditableParameter> getEditableParameters() {
		// Built only once, so setters called afterwards do not change it. The cached list itself
		// is returned, not a copy.
		if (editables == null) {
			editables = new ArrayList<BlockParameter.EditableParameter>();
			
			if(addedParams != null){
				// Added parameters come first and skip the duplicate and forbidden checks.
				for(BlockParameter.EditableParameter param : addedParams){
					editables.add(param);
				}
			}
			if (dynamicBehav != null) {
				for (DynamicBehavior behav : dynamicBehav) {
					BlockParameter.EditableParameter[] subs = behav.getEditableParameters();
					if (subs != null) {
						for (BlockParameter.EditableParameter param : subs) {
							// A behavior's parameter is skipped when an equal one is already
							// listed or forbiddenParams contains it.
							if (!editables.contains(param) && (forbiddenParams == null || !forbiddenParams.contains(param))) {
								editables.add(param);
							}
						}
					}
				}
			}
		}
		return editables;
	}

	public String getSoundEffect(SoundEffect effect) {
		if (sounds != null) {
			return sounds[effect.ordinal()];
		} else {
			return null;
		}
	}
	
	public static void addBlockDefinition(BlockDefinition def){
		allDefs.put(def.getDefinitionID(), def);
		// Registering ID 0 also replaces GameBlock.EMPTY with a block built from this definition.
		// A later definition with an ID already in use replaces the earlier one.
		if(def.getDefinitionID() == 0){
			GameBlock.EMPTY = new GameBlock(def, true);
		}
	}
	
	public static BlockDefinition getBlockDefinition(int defID){
		return allDefs.get(defID);
	}
	
	public static Map<Integer, BlockDefinition> getBlockDefinitions(){
		return allDefs;
	}
}
