package ui.components;

import java.awt.Color;
import java.awt.Graphics2D;

import ui.DisplayComponent;
import ui.controller.ComponentController;

/**
 * A <code>DisplayComponent</code> that is a simple rectangle, colored based on the field
 * it was set with. Has no controller.
 */

public class ColorComponent extends DisplayComponent
{
	private Color color;
	
	public ColorComponent(Color color)
	{
		this.color = color;
	}
	
	@Override
	public ComponentController createController()
	{
		return null;
	}
	
	@Override
	public void drawFull(Graphics2D g)
	{
		g.setColor(color);
		// fillRect covers exactly width by height pixels; the +1 extends the fill one pixel to the
		// right and one below.
		g.fillRect(getXTop(), getYTop(), getWidth() + 1, getHeight() + 1);
	}
	
	public Color getColor()
	{
		return color;
	}
}
