/*
 * Base for a screen's UI tied to a DisplayWindow: subclasses build components in loadComponents
 * and clean up in onUnload, and may override the empty key and per-frame hooks.
 */
package ui;

import map.Direction;

public abstract class DisplayUI {
	private DisplayWindow parent;

	public abstract void loadComponents(DisplayWindow parent);
	public abstract void onUnload(DisplayWindow parent);

	public void processEnter()
	{
		
	}

	/**
	 * @return true if the escape key is consumed
	 */
	public boolean processEscape()
	{
		return false;
	}
	
	public void processDirectionalKey(Direction dirKey)
	{
		
	}
	
	public DisplayWindow getParent()
	{
		return parent;
	}
	
	public void setParent(DisplayWindow parent)
	{
		this.parent = parent;
	}
	
	public void onFrame()
	{
		
	}
}
