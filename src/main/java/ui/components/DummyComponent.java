package ui.components;

import java.awt.Graphics2D;

import ui.DisplayComponent;
import ui.controller.ComponentController;

/**
 * A DummyComponent is a <code>DisplayComponent</code> that is simply intended
 * to take up space in its parent container and add spacing between certain items.
 */

public class DummyComponent extends DisplayComponent
{
	/**
	 * Has no controller and paints nothing; it only occupies its bounds in the parent's layout.
	 */
	@Override
	public ComponentController createController()
	{
		return null;
	}

	@Override
	public void drawFull(Graphics2D g)
	{
		//doesn't draw any parts of itself
	}
}
