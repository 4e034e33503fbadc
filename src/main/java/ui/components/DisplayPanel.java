/*
 * Keeps an ordered list of child components, paints them in list order so later children appear on
 * top, and hit-tests in reverse order so the topmost child under a point gets input. Children are
 * positioned either by fractions of this panel's bordered size or by exact pixels, and are then
 * drawn relative to the panel's top-left corner. Removal is deferred: a child flagged for removal
 * stays in the list until the next full paint drops it. A submit request fires the first direct
 * child that is a submit button.
 */
package ui.components;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import map.Coordinate;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.helpers.BorderStyle;
import ui.helpers.ComponentFillStyle;
import ui.helpers.TooltipComponent;

public class DisplayPanel extends DisplayComponent {
	private List<DisplayComponent> components;

	public DisplayPanel() {
		super();
		components = new ArrayList<>();
		setClipping(true);
	}

	public DisplayPanel(BorderStyle border, ComponentFillStyle fill) {
		this();
		setBorder(border);
		setFillStyle(fill);
	}

	@Override
	public ComponentController createController() {
		return null;
	}

	/**
	 * Paints each child, dropping children that are marked for removal.
	 */
	@Override
	public synchronized void drawFull(Graphics2D g) {
		int x = getXTop();
		int y = getYTop();
		g.translate(x, y);

		// they are called in order
		for (int i = 0; i < components.size(); i++) {
			DisplayComponent dc = components.get(i);
			if(dc.isToBeRemoved()) {
				dc.componentRemoved();
				// A flagged child is notified through componentRemoved and then dropped; i is
				// decremented so the element that shifts into slot i is not skipped.
				components.remove(i--);
			}
			else
				dc.inputAndPaint(g);
		}

		g.translate(-x, -y);
	}

	@Override
	public synchronized void drawPart(Graphics2D g, int x, int y, int width, int height) {
		Rectangle r = new Rectangle(x, y, width, height);
		Shape clip = g.getClip();
		// clipRect narrows the existing clip instead of replacing it; the saved clip is restored
		// at the end so later drawing outside this region is not cut off.
		g.clipRect(x, y, width, height);

		int xTop = getXTop();
		int yTop = getYTop();
		g.translate(xTop, yTop);

		for (DisplayComponent dc : components) {
			// Only children whose bounds overlap the requested rectangle are repainted, and
			// flagged children are not dropped here, only in drawFull.
			if (r.intersects(dc.getXTop(), dc.getYTop(), dc.getWidth(), dc.getHeight())) {
				dc.inputAndPaint(g);
			}
		}

		g.translate(-xTop, -yTop);
		g.setClip(clip);
	}

	@Override
	public synchronized DisplayComponent getComponentAt(int x, int y) {
		// Walks from the last child to the first, so a child painted later wins an overlap; the
		// point is shifted into the child's own coordinates before delegating, and this panel is
		// returned if no non-clickthrough child contains it.
		for (int i = components.size() - 1; i >= 0; i--) {
			DisplayComponent dc = components.get(i);
			if (!dc.isClickthrough() && isInBounds(x, y, dc))
				return dc.getComponentAt(x - dc.getXTop(), y - dc.getYTop());
		}

		return this;
	}

	public boolean hasComponent(DisplayComponent dc) {
		return components.contains(dc);
	}

	public List<DisplayComponent> getComponents() {
		return components;
	}

	/**
	 * Adds a component to the panel, with bounds given as fractions of this panel's size.
	 * 
	 * @param x      the x top-left coordinate fraction
	 * @param y      the y top-left coordinate fraction
	 * @param width  the width fraction
	 * @param height the height fraction
	 * @param child  the component to be added into the list
	 */
	public synchronized void add(double x, double y, double width, double height, DisplayComponent child) {
		child.setBounds(x, y, width, height, this);
		// Bounds are set even when the child is already present, so calling add again repositions
		// the child without adding it twice.
		if (!components.contains(child)) {
			child.setParent(this);
			components.add(child);
		}
	}
	
	// Manually add components
	public synchronized void add(DisplayComponent child, int x, int y, int width, int height) {
		child.setBounds(x, y, width, height);
		if (!components.contains(child)) {
			child.setParent(this);
			components.add(child);
		}
	}

	public synchronized void add(DisplayComponent child) {
		if (!components.contains(child)) {
			child.setParent(this);
			components.add(child);
		}
	}

	public synchronized void clear() {
		components.clear();
	}
	
	@Deprecated
	public synchronized void remove(DisplayComponent dc) {
		// Only flags the child; it leaves the list during the next drawFull.
		dc.remove();
	}

	@Override
	public TooltipComponent getTooltip() {
		Coordinate mouse = getMousePosition();
		DisplayComponent dc = getComponentAt(mouse.getX(), mouse.getY());
		// if something else is delegated - not solely a blank panel
		if (dc != null && dc != this)
			return dc.getTooltip();

		return super.getTooltip();
	}

	@Override
	public Coordinate getTutorialAnchor(String identifier) {
		Coordinate c = super.getTutorialAnchor(identifier);
		if (c == null) {
			// Children are searched in list order, and the first non-null anchor is returned,
			// including anchors found deeper inside nested children.
			for (int i = 0; i < components.size(); i++) {
				DisplayComponent dc = components.get(i);
				c = dc.getTutorialAnchor(identifier);
				if (c != null)
					return c;
			}
		} else
			return c;
		return c;
	}

	public boolean submit() {
		for (int i = 0; i < components.size(); i++) {
			DisplayComponent dc = components.get(i);
			// Only direct children are checked; the first submit button in list order fires and
			// stops the search, and false means none was found.
			if (dc instanceof ButtonComponent && ((ButtonComponent) dc).isSubmitButton()) {
				((ButtonComponent) dc).fireButton();
				return true;
			}
		}
		return false;
	}
}
