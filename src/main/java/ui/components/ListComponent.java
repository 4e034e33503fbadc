package ui.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.Main;
import main.Statics;

import map.Coordinate;
import map.Direction;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.controller.ListController;
import ui.helpers.InputListener;
import ui.helpers.SelectionListener;
import ui.helpers.TooltipComponent;
import ui.text.ManagedFont;

/**
 * A component to display a list of items
 */
public class ListComponent extends DisplayComponent {
	private ListController.ListModel model;
	// optional custom coordinates in list space for tutorial anchors
	private Map<String, Coordinate> tutorialAnchors;

	private boolean drawSelectionMarker = true;
	private boolean drawHighlightMarker = true;

	private java.awt.Color selectedColor = Statics.LIST_HIGHLIGHT_COLOR;
	private java.awt.Color lineColor = Statics.LIST_LINE_COLOR;

	/**
	 * Constructs a ListComponent
	 * @param data the data being displayed
	 * @param font the font to draw the data with
	 */
	public ListComponent(Object[] data, ManagedFont font) {
		((ListController)getController()).initSimple(data, font);
	}

	/**
	 * Constructs a ListComponent with a constant specified width
	 * @param data the data being displayed
	 * @param font the font to draw the data with
	 * @param listWidth the width of the list
	 */
	public ListComponent(Object[] data, ManagedFont font, int listWidth) {
		this.setWidth(listWidth);
		((ListController)this.getController()).initSimple(data, font);
	}

	/**
	 * Constructs a ListComponent with the given visuals for each row
	 * @param visuals the visual components for the rows
	 */
	public ListComponent(List<? extends DisplayComponent> visuals) {
		this(visuals, false);
	}

	/**
	 * Constructs a ListComponent with the given visuals for each row
	 * @param visuals the visual components for the rows
	 * @param isSelectionList true if there is only one row visible at a time and the list shows the current selection
	 */
	public ListComponent(List<? extends DisplayComponent> visuals, boolean isSelectionList) {
		((ListController)this.getController()).init(visuals, isSelectionList);
	}

	@Override
	public void loadContents() {
		List<DisplayComponent> visuals = model.getVisuals();
		// Rows are placed at the origin because drawList translates the graphics to each row
		// before painting it.
		if (visuals != null) for (DisplayComponent dc : visuals) dc.setBounds(0, 0, getWidth(), ListController.LIST_ITEM_HEIGHT);
	}
	
	public void setModel(ListController.ListModel model) {
		this.model = model;
	}

	/**
	 * Creates the ListComponent's controller
	 */
	@Override
	public ComponentController createController() {
		return new ListController(this);
	}

	@Override
	public int getHeight() {
		// Each row takes 21 pixels, and the last row drops its trailing pixel. For example, 3 rows
		// with insets of 2 and 2 give 63 + 4 - 1 = 66. The clamp keeps an empty list with no
		// insets at 0 rather than -1.
		return Math.max(this.model.getVisuals().size() * 21 + this.getTopInset() + this.getBottomInset() - 1, 0);
	}

	/**
	 * Sets whether to draw the selection marker
	 * @param draw true if the selection marker should be drawn, false if it should not
	 */
	public void drawSelectionMarker(boolean draw) { this.drawSelectionMarker = draw; }
	/**
	 * Sets whether to draw the highlight marker
	 * @param draw true if the highlight marker should be drawn, false if it should not
	 */
	public void drawHighlightMarker(boolean draw) { this.drawHighlightMarker = draw; }

	@Override
	public void drawPart(Graphics2D g, int x, int y, int width, int height) {
		getController().onFrame();
		Shape clip = g.getClip();
		g.clipRect(x, y, width, height);
		//paint only the items that will actually be visible
		int firstIdx = y / 21;
		int count = height / 21 + 2;
		drawList(g, firstIdx, count);
		g.setClip(clip);
	}

	@Override
	public void drawFull(Graphics2D g) {
		drawList(g, 0, this.model.getVisuals().size());
	}

	/*
	 * Draws the rows with the given indices specified in start (inclusive) and length
	 */
	private void drawList(Graphics2D g, int start, int length) {
		// Locks the model for the whole paint, so any code that locks the same model cannot change
		// the rows while they are drawn.
		synchronized (model) {
			// yOff tracks the total vertical translation. The final translate undoes it exactly,
			// so it must advance by the same 21 as every per-row translate.
			int yOff = this.getYTop() + this.getTopInset() + 21 * start;
			g.translate(this.getXTop() + this.getLeftInset(), yOff);
			
			g.setColor(this.lineColor);
			// The separator line sits one pixel above each row's origin. This draws the line above
			// the first row, and the loop draws one under every row.
			g.drawLine(0, -1, this.getBorderedWidth(), -1);
			
			for (int i = start; i < start + length && i < model.getVisuals().size(); i++) {
				// Hover only shows when the mouse is really on this list or on the row, not merely
				// at a matching height.
				if ((this.drawHighlightMarker && this.getHighlightedIndex() == i && this.isActuallyHighlighted(i)) || (this.model.getSelectedIndex() == i && this.drawSelectionMarker)) { //draw selection box
					g.setColor(this.selectedColor);
					g.fillRect(0, 0, this.getBorderedWidth() + 1, ListController.LIST_ITEM_HEIGHT);
				}
				DisplayComponent dc = this.model.getVisuals().get(i);
				dc.inputAndPaint(g);
				yOff += 21;
				g.translate(0, 21);
				g.setColor(this.lineColor);
				g.drawLine(0, -1, this.getBorderedWidth(), -1);
			}
			g.translate(-(this.getXTop() + this.getLeftInset()), -yOff);
		}
	}

	private boolean isActuallyHighlighted(int i) {
		// getHighlightedIndex looks only at mouseY. This check confirms the mouse is on the list
		// itself, or on this row or one of its descendants.
		if (Main.window.getMouseOnComponent() == this) return true;
		DisplayComponent comp = this.model.getVisuals().get(i);
		for (DisplayComponent mouseComp = Main.window.getMouseOnComponent(); mouseComp != null; mouseComp = mouseComp.getParent()) {
			if (mouseComp == comp) return true;
		}
		return false;
	}

	/**
	 * Registers a SelectionListener to be notified when the selection in the list changes
	 * @param sl the SelectionListener to register
	 */
	public void addSelectionListener(SelectionListener sl) {
		((ListController)getController()).addSelectionListener(sl);
	}

	/**
	 * Registers an InputListener to be notified when an input is performed on a row
	 * @param il the InputListener to register
	 */
	public void addInputListener(InputListener il) {
		((ListController)getController()).addInputListener(il);
	}

	/**
	 * Returns the element at the given index
	 * @param index the index to query
	 * @return the element at that index
	 */
	public Object getElementAt(int index) {
		// Simple data, when set, takes priority over the row visuals. The index is not
		// range-checked, so an out-of-range index throws.
		if (model.getSimpleData() != null)
			return model.getSimpleData()[index];
		return model.getVisuals().get(index);
	}

	/**
	 * Returns the currently selected element
	 * @return the currently selected element, or null if none is selected
	 */
	public Object getSelectedElement() {
		if (model.getSelectedIndex() >= 0) return getElementAt(model.getSelectedIndex());
		else return null;
	}

	/**
	 * Returns the visual component for each row
	 * @return the visual component for each row
	 */
	public List<DisplayComponent> getVisuals() { return this.model.getVisuals(); }

	/**
	 * Returns the number of rows in the list
	 * @return the number of rows in the list
	 */
	public int getSize() { return this.model.getVisuals().size(); }

	/**
	 * Returns the index of the currently selected row, or -1 if no row is selected
	 * @return the index of the currently selected row, or -1 if no row is selected
	 */
	public int getSelectedIndex() { return this.model.getSelectedIndex(); }

	/**
	 * Sets the currently selected index. This will not fire any SelectionEvents
	 * @param idx the index to select
	 */
	public void setSelectedIndex(int idx) {
		this.model.setSelectedIndex(idx);
	}

	/**
	 * Sets the currently selected value. This will not fire any SelectionEvents
	 * @param value the value to select
	 */
	public void setSelectedValue(Object value) {
		this.model.setSelectedValue(value);
	}

	/**
	 * Gets the index of the row currently being hovered over
	 * @return the index of the row currently being hovered over, or -1 if the mouse is not over the list
	 */
	public int getHighlightedIndex() {
		int mouseY = this.getMouseY();
		if (mouseY < 0) return -1;
		int y = this.getTopInset();
		for (int i = 0; i < model.getVisuals().size(); i++) {
			// Only the vertical position is checked. A mouse inside the top inset maps to row 0,
			// and a mouse below the last row gives -1.
			if (mouseY < y + ListController.LIST_ITEM_HEIGHT + 1) return i;
			y += 21;
		}
		return -1;
	}

	/**
	 * Gets the element currently being highlighted
	 * @return the element currently being highlighted, or null if the mouse is not over the list
	 */
	public Object getHighlightedElement() {
		int idx = getHighlightedIndex();
		if (idx >= 0) return getElementAt(idx);
		else return null;
	}
	
	@Override
	public DisplayComponent getComponentAt(int x, int y) {
		// In a selection list, hits go to the list itself. Otherwise y is shifted into the hovered
		// row's own coordinates by idx * 21.
		if (!this.model.isSelectionList()) {
			int idx = getHighlightedIndex();
			if (idx >= 0) {
				return this.model.getVisuals().get(idx).getComponentAt(x, y - idx * 21);
			}
		}
		
		return super.getComponentAt(x, y);
	}

	/**
	 * Sets the visuals for this ListComponent.
	 * @param visuals the visuals for the ListComponent
	 */
	public void setVisuals(List<? extends DisplayComponent> visuals) {
		((ListController)this.getController()).setVisuals(visuals);
	}

	@Override
	public int getYOffset(DisplayComponent child) {
		return super.getYOffset(this) + this.model.getVisuals().indexOf(child) * 21;
	}

	@Override
	public TooltipComponent getTooltip() {
		int idx = getHighlightedIndex();
		if (getHighlightedIndex() >= 0) return this.model.getVisuals().get(idx).getTooltip();
		else return null;
	}

	/**
	 * Sets the selected color
	 * @param selectedColor the selected color
	 */
	public void setSelectedColor(java.awt.Color selectedColor) { this.selectedColor = selectedColor; }

	/**
	 * Sets the line color
	 * @param lineColor the line color
	 */
	public void setLineColor(java.awt.Color lineColor) { this.lineColor = lineColor; }

	/**
	 * Automatically sets the tutorial anchor to be a point on the left or right side of the list at a given row
	 * @param identifier the TutorialManager identifier for this anchor
	 * @param position the row position in the list
	 * @param leftSide true if the anchor should be on the left (0 offset) edge of the list's bounds, or false if the anchor should be on the right (width offset) edge
	 */
	public void setTutorialAnchor(String identifier, int position, boolean leftSide) {
		// Places the anchor near the middle of the row. For example, row 2 with a top inset of 3
		// gives 42 + 10 + 3 = 55.
		setTutorialAnchor(identifier, new Coordinate(leftSide ? 0 : this.getWidth(), position * 21 + 10 + this.getTopInset()));
	}

	@Override
	public void setTutorialAnchor(String identifier, Coordinate anchor) {
		// The map is created on first use, and a repeated identifier replaces the earlier anchor.
		if (this.tutorialAnchors == null) this.tutorialAnchors = new HashMap<String, Coordinate>();
		this.tutorialAnchors.put(identifier, anchor);
	}

	@Override
	public Coordinate getTutorialAnchor(String identifier) {
		Coordinate c = tutorialAnchors == null ? null : this.tutorialAnchors.get(identifier);
		if (c != null) {
			// Anchors are stored in list space and turned into the parent's space only when read,
			// so they follow the list when it moves.
			return new Coordinate(this.parent.getXOffset(this) + c.getX(), this.parent.getYOffset(this) + c.getY());
		}
		
		return null;
	}
	
	public void moveSelection(Direction dirKey) {
		int newSelection = -1;
		// With nothing selected, any key selects row 0. An empty list fails the range check below
		// and stays unselected.
		if (this.getSelectedIndex() == -1) newSelection = 0;
		else if (dirKey == Direction.NORTH) {
			newSelection = this.getSelectedIndex() - 1;
		} else if (dirKey == Direction.SOUTH) {
			newSelection = this.getSelectedIndex() + 1;
		}
		
		// Moving past either end leaves the selection unchanged and fires no event. Any direction
		// other than NORTH or SOUTH does the same.
		if (newSelection >= 0 && newSelection < this.getSize()) {
			this.setSelectedIndex(newSelection);
			((ListController)getController()).fireSelectionEvent();
		}
		
		// The scroll parent is adjusted even when the selection did not change.
		DisplayComponent parent = getParent();
		if (parent instanceof ScrollComponent) ((ScrollComponent)parent).adjustForSelection(this);
	}

	public void setSimpleData(Object[] data) {
		((ListController)this.getController()).setSimpleData(data);
	}
}
