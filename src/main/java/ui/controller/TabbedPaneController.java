/*
 * Keeps a tabbed pane's tab list, orientation and selected index in a TabbedModel that it shares
 * with the component, and turns mouse presses on a tab strip into selection changes. addTab wraps
 * each content component in a bordered, filled container and places it on the top or bottom strip.
 * A press finds the strip that was hit, then walks that strip's tabs left to right until one spans
 * the mouse x. It then plays a click sound, stores that tab's index and sends a SUBMIT event to
 * the listeners. Until initialize sets an orientation it is null, so presses are ignored and
 * addTab balances tabs between the strips as it does for BOTH.
 */
package ui.controller;

import static ui.components.TabbedPaneComponent.TabOrientation.BOTH;
import static ui.components.TabbedPaneComponent.TabOrientation.BOTTOM;
import static ui.components.TabbedPaneComponent.TabOrientation.TOP;

import engine.Language;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import map.Coordinate;

import menu.MenuUI;

import sound.SoundLibrary;

import ui.DisplayComponent;
import ui.components.DisplayContainer;
import ui.components.TabbedPaneComponent;
import ui.components.TabbedPaneComponent.TabOrientation;
import ui.components.TabbedPaneComponent.TabPane;
import ui.helpers.BorderStyle;
import ui.helpers.ComponentFillStyle;
import ui.helpers.CompositeBorder;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.LineBorder;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextAlign;
import ui.text.parts.SimpleTextPart;

public class TabbedPaneController extends ComponentController {
	public static final Color DEFAULT_BORDER_COLOR = new Color(176, 176, 176);
	/**
	 * Shared by every tab container of every pane: a 2-pixel line in the default color combined
	 * with a simple black line.
	 */
	private static BorderStyle border = new CompositeBorder(new LineBorder(2, DEFAULT_BORDER_COLOR), LineBorder.SIMPLE_BLACK_LINE);
	private static ComponentFillStyle fill = MenuUI.MENU_FILL_STYLE;
	private TabbedPaneComponent component;
	private TabbedModel model;
	private List<InputListener> listeners;
	
	public static class TabbedModel {
		private List<TabPane> tabs;
		private TabOrientation tabOrientation;
		/**
		 * Index into the full tab list, counting tabs on both strips; starts at 0.
		 */
		private int selectedTab;
		{
			tabs = new LinkedList<>();
		}
		
		public List<TabPane> getTabs() {
			return tabs;
		}
		public TabOrientation getTabOrientation() {
			return tabOrientation;
		}
		public int getSelectedTab() {
			return selectedTab;
		}
		public void setSelectedTab(int newSelection) {
			this.selectedTab = newSelection;
		}
	}
	
	public TabbedPaneController(TabbedPaneComponent component) {
		this.component = component;
		this.model = new TabbedModel();
		component.setModel(model);
	}
	
	public void initialize(TabOrientation orientation) {
		model.tabOrientation = orientation;
	}
	
	@Override
	public void onMousePressed(int button) {
		// -1 means no strip was hit, 1 the top strip, 0 the bottom strip.
		int orientation = -1;
		Coordinate mouse = component.getMousePosition();
		// With BOTH, a press within TAB_HEIGHT of the top picks the top strip, one within
		// TAB_HEIGHT of the bordered bottom picks the bottom strip, and any other press is
		// ignored. With TOP or BOTTOM, the strip is chosen whatever the y, and only the x test
		// below decides.
		if (model.tabOrientation == TOP || (model.tabOrientation == BOTH &&
				mouse.getX() >= 0 && mouse.getY() <= TabbedPaneComponent.TAB_HEIGHT)) {
			orientation = 1;
		}
		else if (model.tabOrientation == BOTTOM || (model.tabOrientation == BOTH &&
				mouse.getY() >= component.getBorderedHeight() - TabbedPaneComponent.TAB_HEIGHT)) {
			orientation = 0;
		}
		
		if (orientation == -1) {
			return;
		}
		
		boolean top = orientation == 1 ? true : false;
		
		// Each tab on the strip spans its label width plus 20 pixels, laid end to end from x = 0.
		// Labels 40 and 60 wide give spans 0–60 and 60–140, and x = 60 selects the first tab
		// because it is tested first. Tabs on the other strip are skipped, but i still counts
		// them, so the stored index points into the full list.
		int xStart = 0;
		for (int i = 0; i < model.tabs.size(); i++) {
			TabbedPaneComponent.TabPane tp = model.tabs.get(i);
			if (tp.getOrientation() == top) {
				int xEnd = xStart + tp.getLabel().getWidth() + 20;
				if (mouse.getX() >= xStart && mouse.getX() <= xEnd) {
					SoundLibrary.playSound("sounds/click_2.wav");
					model.selectedTab = i;
					fireListeners();
					return;
				}
				xStart = xEnd;
			}
		}
	}
	
	/**
	 * The listener list stays null until the first addTabListener call, so firing before then does
	 * nothing.
	 */
	public void fireListeners() {
		InputEvent ie = new InputEvent(component, InputEvent.InputType.SUBMIT);
		if (listeners != null) {
			for (InputListener il : listeners) {
				il.inputPerformed(ie);
			}
		}
	}
	
	public int countOrientedTabs(boolean orientation) {
		int amount = 0;
		for (TabPane tp : model.tabs) {
			if (tp.getOrientation() == orientation) amount++;
		}
		
		return amount;
	}
	
	public DisplayContainer addTab(String label, DisplayComponent component) {
		if (model.tabOrientation == TOP) return addTab(label , component, true);
		else if (model.tabOrientation == BOTTOM) return addTab(label, component, false);
		else {
			// With BOTH, a new tab goes to the strip with fewer tabs, and ties go to the top. Two
			// top tabs and one bottom tab send it to the bottom; one of each sends it to the top.
			if (countOrientedTabs(true) > countOrientedTabs(false))
				return addTab(label , component, false);
			else return addTab(label, component, true);
		}
	}
	
	/**
	 * location true puts the tab on the top strip. The label is looked up through Language and
	 * shown centered in the small white font. The returned container is the one stored in the tab
	 * and is parented to this pane.
	 */
	public DisplayContainer addTab(String label, DisplayComponent component, boolean location) {
		DisplayContainer dc = new DisplayContainer(component);
		dc.setBorder(border);
		dc.setFillStyle(fill);
		dc.setParent(this.component);
		
		model.tabs.add(new TabPane(dc, new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, TextAlign.CENTER, new SimpleTextPart(Language.getString(label))), location));
		return dc;
	}
	
	/**
	 * Resets the selection to 0 along with removing the tabs; registered listeners are kept.
	 */
	public void clear() {
		model.tabs.clear();
		model.selectedTab = 0;
	}
	
	public void addTabListener(InputListener listener) {
		if (listeners == null) listeners = new LinkedList<InputListener>();
		listeners.add(listener);
	}
}
