package ui.components;

import java.awt.Graphics2D;

import map.Coordinate;

import ui.DisplayComponent;
import ui.controller.ComponentController;

/**
 * A <code>DisplayContainer</code> is a very simple component which contains one other
 * component as its contents. It renders the contents component entirely.<br>
 * <br>
 * <code>DisplayContainer</code> can be useful for determining behavior that differs from the subcomponent.
 * For example, by altering the <code>isClickthrough()</code> method on the container.
 */

public class DisplayContainer extends DisplayComponent
{
	private DisplayComponent contents;
	
	public DisplayContainer(DisplayComponent contents)
	{
		this.contents = contents;
	}

	@Override
	public ComponentController createController()
	{
		return null;
	}
	
	public DisplayComponent getContents()
	{
		return contents;
	}
	
	@Override
	public void loadContents()
	{
		if(contents != null)
		{
			// The contents always fill the whole bordered area, and the parent is set so the
			// fractions resolve against this container.
			contents.setBounds(0.0, 0.0, 1.0, 1.0, this);
			contents.setParent(this);
		}
	}
	
	public void setContents(DisplayComponent contents)
	{
		// Unlike the constructor and loadContents, this dereferences contents, so null is not
		// accepted. The child is sized and parented before it is stored.
		contents.setBounds(0.0, 0.0, 1.0, 1.0, this);
		contents.setParent(this);
		this.contents = contents;
	}
	
	@Override
	public DisplayComponent getComponentAt(int x, int y)
	{
		if(contents != null && isInBounds(x, y, contents))
		{
			// Coordinates are offset by this container's insets before being passed to the
			// contents.
			return contents.getComponentAt(x - getLeftInset(), y - getTopInset());
		}
		return super.getComponentAt(x, y);
	}
	
	@Override
	public void drawFull(Graphics2D g)
	{
		if(contents != null)
		{
			// Contents paint in this container's local coordinates; the translation must be undone
			// afterwards or later siblings would be shifted.
			g.translate(getXTop(), getYTop());
			contents.inputAndPaint(g);
			g.translate(-getXTop(), -getYTop());
		}
	}
	
	@Override
	public Coordinate getTutorialAnchor(String identifier)
	{
		// This container's own anchor takes priority; the contents are searched only when it has
		// none.
		Coordinate c = super.getTutorialAnchor(identifier);
		if(c == null && contents != null)
		{
			return contents.getTutorialAnchor(identifier);
		}
		return c;
	}
}
