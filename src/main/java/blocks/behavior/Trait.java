/*
 * Lists the traits a block can carry; each has a flag for whether the editor shows it, and its
 * display name is looked up under ":UITrait" plus the constant name, e.g. ":UITraitWALL".
 */
package blocks.behavior;

import engine.Language;

public enum Trait {

	EDIBLE(true),
	DESTRUCTIBLE(true),
	ROUND(true),
	MONSTER(true),
	ATTACKABLE(false),
	VULNERABLE(true),
	ROLLING(false),
	EXPLOSIVE(true),
	PUSHABLE(true),
	FRAGILE(true),
	CAMERA(false),
	POWER(false),
	CONSOLE(false),
	EXIT(true),
	PORTAL(true),
	LOCK(true),
	WALL(true),
	PLAYER(true),
	GUARDBOT(true);
	
	private boolean showInEditor;
	
	Trait(boolean showInEditor) {
		this.showInEditor = showInEditor;
	}
	
	public boolean shouldShowInEditor() {
		return showInEditor;
	}

	public String getDisplayName() {
		return Language.getString(":UITrait" + name());
	}
}
