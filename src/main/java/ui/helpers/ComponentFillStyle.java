package ui.helpers;

import java.awt.Graphics2D;

import ui.DisplayComponent;

/** Controls how a DisplayComponent is rendered
 *
 */
public abstract class ComponentFillStyle {

	/** Called when the fill style is associated with a DisplayComponent.
	 * Can be overriden to specify any needed information that the component
	 * may generate at runtime.
	 * 
	 * @param comp
	 */
	public void prepareFor(DisplayComponent comp){
		
	}
	
	/** Called by the DisplayComponent to fill in its draw area
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public abstract void render(Graphics2D g, int x, int y, int w, int h);
	
	/** Returns if this component has a transparent background.
	 *
	 * @return
	 */
	public abstract boolean isTransparent();
	
}
