/*
 * Draws a row of tabs along the top and/or bottom edge and paints only the selected tab's
 * container under them. The tab list, the selected index and the orientation are read from a model
 * given through setModel; every method that reads the model needs it set first. The constructor
 * builds the controller and asks it to initialize with the orientation. loadContents fits each
 * tab's container into the space between the tab strips. Painting, hit testing and tutorial
 * anchors all go to the selected container, and tab positions come from label widths.
 */
package ui.components;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import map.Coordinate;
import map.Direction;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.controller.TabbedPaneController;
import ui.helpers.ComponentFillStyle;
import ui.helpers.CompositeImageFillStyle;
import ui.helpers.InputListener;
import ui.text.MarkupTextString;

/**
 * The tabbed pane component is a series of tabs, each showing its own display component when selected.
 */
public class TabbedPaneComponent extends DisplayComponent {
	/**
	 * Stays false until loadContents has run; before then addTab leaves container bounds for
	 * loadContents to set.
	 */
	private boolean isSetup;
	private TabbedPaneController.TabbedModel model;
	
	public static enum TabOrientation { TOP, BOTTOM, BOTH };
		
	public static final int TAB_HEIGHT = 20, BORDER_WIDTH = 3;
	/**
	 * These styles are shared by every instance; each tab overlaps the next by 4 pixels, which is
	 * why drawFull and setTutorialAnchor advance by width - 4.
	 */
	private static ComponentFillStyle tabFillTop = new CompositeImageFillStyle("UITabTopIdle"); // 4 pixels overlap
	private static ComponentFillStyle tabFillTopPressed = new CompositeImageFillStyle("UITabTopPressed");
	private static ComponentFillStyle tabFillBottom = new CompositeImageFillStyle("UITabBottomIdle");
	private static ComponentFillStyle tabFillBottomPressed = new CompositeImageFillStyle("UITabBottomPressed");
	
	private Map<String, Coordinate> tutorialAnchors;
	
	/**
	 * Creates a tabbed pane component
	 */
	public TabbedPaneComponent() {
		this(TabOrientation.TOP);
	}
	
	public TabbedPaneComponent(TabOrientation tabOrientation) {
		((TabbedPaneController)getController()).initialize(tabOrientation);
	}
	
	@Override
	public void loadContents() {
		// The pane starts below the top strip when tabs are on top (or both), and loses one
		// TAB_HEIGHT per strip: a bordered height of 200 with BOTH gives a pane 160 high.
		int paneStart = (model.getTabOrientation() == TabOrientation.TOP || model.getTabOrientation() == TabOrientation.BOTH) ? getTopInset() + TAB_HEIGHT : getTopInset();
		int height = getBorderedHeight() - (model.getTabOrientation() == TabOrientation.BOTH ? TAB_HEIGHT * 2 : TAB_HEIGHT);
		for (TabPane tp : model.getTabs())
			tp.getContainer().setBounds(getLeftInset(), paneStart, getBorderedWidth(), height);
		isSetup = true;
	}
	
	public void setModel(TabbedPaneController.TabbedModel model) {
		this.model = model;
	}
	
	@Override
	public ComponentController createController() {
		return new TabbedPaneController(this);
	}
	
	/**
	 * Adds a tab to the bar
	 */
	public synchronized void addTab(String label, DisplayComponent component) {
		DisplayContainer dc = ((TabbedPaneController)getController()).addTab(label, component);
		// Uses the same geometry as loadContents, so the two must be changed together.
		if (isSetup)
			dc.setBounds(getLeftInset(), (model.getTabOrientation() == TabOrientation.TOP || model.getTabOrientation() == TabOrientation.BOTH) ? 
					getTopInset() + TAB_HEIGHT : getTopInset(), getBorderedWidth(), 
					getBorderedHeight() - (model.getTabOrientation() == TabOrientation.BOTH ? TAB_HEIGHT * 2 : TAB_HEIGHT));
	}
	
	/**
	 * Removes all tabs from the pane
	 */
	public synchronized void clear() {
		((TabbedPaneController)getController()).clear();
	}
	
	public DisplayComponent getSelectedTab() {
		// Fails if no tab is selected or the index is out of range; getTutorialAnchor falls back
		// to this when it has no anchor of its own.
		return model.getTabs().get(model.getSelectedTab()).getContainer().getContents();
	}
	
	@Override
	public Coordinate getTutorialAnchor(String identifier) {
		Coordinate c = tutorialAnchors == null ? null : tutorialAnchors.get(identifier);
		// Anchors stored here win over the selected tab's anchors; they are relative to this
		// component and are shifted by the parent's offsets.
		if (c == null)
			return getSelectedTab().getTutorialAnchor(identifier);
		else
			return new Coordinate(parent.getXOffset(this) + c.getX(), parent.getYOffset(this) + c.getY());
	}
	
	public int getTabWidth(TabPane tab) {
		// Adds 20 pixels of padding to the label, so a 40-pixel label gives a 60-pixel tab.
		return tab.getLabel().getDataWidth() + 20;
	}
	
	@Override
	public synchronized void drawFull(Graphics2D g) {
		if (model.getTabs().size() == 0)
			return;
		
		// Render inputted part of the render pane
		g.translate(getXTop(), getYTop());
		// The container's bounds are relative to this component, so the origin is moved while it
		// paints; it is drawn before the tabs so the strips end up on top.
		model.getTabs().get(model.getSelectedTab()).getContainer().inputAndPaint(g);
		g.translate(-getXTop(), -getYTop());
		
		// The top and bottom strips keep separate running x positions, so a tab's place in the
		// list only sets its order within its own strip.
		int xStartTop = getXTop() + getLeftInset(), xStartBottom = getXTop() + getLeftInset();
		for (int i = 0; i < model.getTabs().size(); i++) {
			TabPane tp = model.getTabs().get(i);
			// Bottom tabs sit TAB_HEIGHT above the bordered bottom edge.
			int yStart = getYTop() + getTopInset() + (tp.orientation ? 0 : (getBorderedHeight() - TAB_HEIGHT)), 
					width = getTabWidth(tp);
			ComponentFillStyle fillStyle;
			if (i == model.getSelectedTab() && tp.orientation)
				fillStyle = tabFillTopPressed;
			else if (i == model.getSelectedTab())
				fillStyle = tabFillBottomPressed;
			else if (tp.orientation)
				fillStyle = tabFillTop;
			else
				fillStyle = tabFillBottom;
			fillStyle.render(g, tp.orientation ? xStartTop : xStartBottom, yStart, width, TAB_HEIGHT);
			tp.getLabel().setBounds(width, TAB_HEIGHT);
			tp.getLabel().render(g, tp.orientation ? xStartTop : xStartBottom, yStart);
			// With tabs 60 and 50 wide, the second one starts 56 pixels after the first.
			if (tp.orientation)
				xStartTop += width - 4;
			else
				xStartBottom += width - 4;
		}
	}
	
	@Override
	public DisplayComponent getComponentAt(int x, int y) {
		// A point inside the selected container is shifted into that container's space by removing
		// the insets and the top strip height; any other point goes to the default lookup.
		if (model.getTabs().size() > 0 && isInBounds(x, y, model.getTabs().get(model.getSelectedTab()).getContainer()))
			return model.getTabs().get(model.getSelectedTab()).getContainer().getComponentAt(
					x - getLeftInset(), y - getTopInset() - (model.getTabOrientation() == TabOrientation.TOP || model.getTabOrientation() == TabOrientation.BOTH ? TAB_HEIGHT : 0));
		else
			return super.getComponentAt(x, y);
	}
	
	/**
	 * Anchors an object that begins on the tab at the provided index.
	 * Note that these do not get cleared when components are cleared.
	 * 
	 * @param name
	 */
	public void setTutorialAnchor(String name, int tabIndex) {
		if (model.getTabs().size() > tabIndex) {
			TabPane weWant = model.getTabs().get(tabIndex);
			int xStart = 0;
			// Sums the widths of earlier tabs in the same strip, as drawFull does, then anchors at
			// the middle of the tab, at y 0 for the top strip or getHeight() for the bottom.
			for (int i = 0; i < tabIndex; i++)
				if (model.getTabs().get(i).orientation == weWant.orientation)
					xStart += getTabWidth(model.getTabs().get(i)) - 4;
			setTutorialAnchor(name, new Coordinate(xStart + getTabWidth(weWant) / 2, weWant.orientation ? 0 : getHeight()));
		}
	}
	
	@Override
	public void setTutorialAnchor(String identifier, Coordinate anchor) {
		if (tutorialAnchors == null)
			tutorialAnchors = new HashMap<>();
		tutorialAnchors.put(identifier, anchor);
	}
	
	public void addTabListener(InputListener il) {
		((TabbedPaneController)getController()).addTabListener(il);
	}
	
	public int getTabCount() {
		return model.getTabs().size();
	}
	
	/**
	 * Attempts to move the selected tab in the given direction
	 * 
	 * @param dirKey
	 */
	public void moveSelection(Direction dirKey) {
		int newSelection = -1;
		
		// With no selection the first tab is chosen; otherwise the direction's x step moves the
		// selection, and a result out of range changes nothing and fires no listeners.
		if (model.getSelectedTab() == -1)
			newSelection = 0;
		else
			newSelection = model.getSelectedTab() + dirKey.getX();
		
		if (newSelection >= 0 && newSelection < getTabCount()) {
			model.setSelectedTab(newSelection);
			((TabbedPaneController)getController()).fireListeners();
		}
	}
	
	/**
	 * Stores the information about the display container in the pane and the string to render with it
	 */
	public static class TabPane {
		private DisplayContainer container;
		private MarkupTextString label;
		private boolean orientation; // true=up, false=down
		
		public TabPane(DisplayContainer container, MarkupTextString label, boolean orientation) {
			this.container = container;
			this.label = label;
			this.orientation = orientation;
		}
		
		public MarkupTextString getLabel() {
			return label;
		}
		
		public DisplayContainer getContainer() {
			return container;
		}
		
		public boolean getOrientation() {
			return orientation;
		}
	}
}
