/*
 * Base for menu pages shown by MenuUI. Each page gets its own content panel at construction, and
 * MenuUI calls the load, unload, key and frame hooks.
 */
package menu;

import map.Direction;

import ui.components.DisplayPanel;

public abstract class MenuContents {
    protected DisplayPanel parentPanel;
    protected MenuUI parentUI = MenuUI.getUI();
    
    public MenuContents() {
        parentPanel = parentUI.createContentPanel();
    }
    public abstract void loadContents();
    public abstract void unloadContents();
    public abstract void processEnter();
    public abstract boolean processEscape();
    public void processDirectionalKey(Direction dirKey) { }
    public void onFrame() { }
    
}
