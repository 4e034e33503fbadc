package ui;

import editor.EditorUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main.Main;
import main.Statics;

import map.Coordinate;
import map.Direction;

import settings.BindingSettings;
import settings.GameSettings;

import sound.SoundLibrary;

import ui.components.DisplayPanel;
import ui.components.DropdownBoxComponent;
import ui.components.NestedDisplayWindow;
import ui.controller.ComponentController;
import ui.helpers.AlertWindow;
import ui.helpers.KeyAction;
import ui.helpers.KeyInput;
import ui.helpers.TooltipComponent;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;

/**
 * The core GUI window that should be present at all times while playing the game. It handles most drawing,
 * all input, and window/ui representation. In addition, it houses any nested windows and tracks certain
 * information particular to each client.
 * 
 * @see DisplayComponent
 * @see NestedDisplayWindow
 * @see DisplayUI
 */

public class DisplayWindow extends DisplayComponent implements MouseListener, KeyListener, MouseWheelListener {

	/** Static instance */
	private static DisplayWindow instance;
	
	/** All components on the screen that should show on the bottom */
	private List<List<DisplayComponent>> components;
	private DisplayComponent focusComponent, mouseOnComponent;
	
	/** Any open nested windows */
	private List<NestedDisplayWindow> nestedWindows;
	private boolean windowsLocked;
	
	/** Dropdown box handling */
	private DropdownBoxComponent activeBox;
	
	/** Mouse tracking */
	private Point mouse;
	private DisplayComponent tooltipBackup;
	
	/** FPS tracking */
	private long lastFPSUpdate;
	private String fps;
	
	/** Currently held mouse buttons and keys */
	private LinkedList<Integer> mouseDown = new LinkedList<>(), keysDown = new LinkedList<>();
	
	/** Map dimensions */
	private int mapWidth, mapHeight;
	
	/** Window offsets */
	private int topInset, leftInset;
	
	/** Keyboard handling */
	private boolean isFocusLocked;
	private Map<KeyInput, KeyAction> keyActions;
	private Map<String, KeyAction> allActions;
	
	/** Cursor handling */
	private Cursor defaultCursor;
	
	/** The loaded content viewer that can contain/trigger all UI assets */
	private DisplayUI loadedUI, swappingUI;
	
	/** UI transition tracking */
	private long swapUIStart;
	
	/** Centralized operation alerting */
	private AlertWindow alert;
	
	private boolean active = true;
	
	/**
	 * Sole constructor
	 */
	private DisplayWindow() {
		components = new ArrayList<>();
		nestedWindows = new ArrayList<>();
		keyActions = new HashMap<>();
		allActions = new HashMap<>();
	}
	
	public void updateTop(int xTop, int yTop) {
		setBounds(xTop, yTop, getWidth(), getHeight());
	}
	
	public void updateInsets(int topInset, int leftInset) {
		this.topInset = topInset;
		this.leftInset = leftInset;
	}
	
	@Override
	public ComponentController createController() {
		return new ComponentController() {
			@Override
			public void onFrame() {
				mouse = MouseInfo.getPointerInfo().getLocation();
				// Turns the screen position into canvas coordinates by removing the window's
				// top-left corner and its insets. drawFull translates by the same insets.
				mouse.x -= (getXTop() + leftInset);
				mouse.y -= (getYTop() + topInset);
				
				// Determine which component the mouse is on
				mouseOnComponent = getComponentAt(mouse.x, mouse.y);
				
				// Check if a swapping UI is processing
				DisplayUI swapped = swappingUI;
				// The UI is captured in a local so that a loadUI call made while it loads is not
				// cleared. The switch happens 375 ms into the swap, while the fade drawn in
				// drawFull is covering the screen.
				if (swapped != null && System.currentTimeMillis() - swapUIStart >= 375) {
					loadUIInternal(swapped);
					// a UI asked for while this one loaded is still to come
					if (swappingUI == swapped) swappingUI = null;
				}
				
				// Handle logic on the currently loaded UI
				if (loadedUI != null) loadedUI.onFrame();
			}
		};
	}
	
	/**
	 * The escape key was pressed, so the topmost applicable element is closed, or the game exits
	 * if nothing handles it.
	 */
	public synchronized void escape() {
		// Windows already closing are skipped, so escape acts on the topmost window that is still
		// open.
		int top = nestedWindows.size() - 1;
		while (top >= 0 && nestedWindows.get(top).isClosing()) top--;
		// Escape priority runs dropdown, alert, editor block selection, nested window, then the
		// loaded UI. The game exits only if none of these handles it.
		if (activeBox != null) clearDropdown();
		else if (alert != null) closeAlert();
		else if (loadedUI instanceof EditorUI && EditorUI.isBlockSelectionActive()) EditorUI.cancelSelector();
		else if (top >= 0) nestedWindows.get(top).onCloseInternal();
		else if (loadedUI == null || !loadedUI.processEscape()) Main.exit();
	}
	
	/**
	 * Adds a component to the window canvas.
	 * 
	 * @param dc - The component to be added
	 * @param layer - The draw layer level
	 */
	public synchronized void add(DisplayComponent dc, int layer) {
		synchronized(components) {
			dc.setParent(this);
			// Pads the layer list with empty layers up to the requested index, so any layer number
			// of zero or more can be used directly.
			for (int i = components.size(); i <= layer; i++) components.add(new ArrayList<>());
			// Inserted at the front, so within its layer the newest component is the first one
			// getComponentAt checks.
			components.get(layer).add(0, dc);
		}
	}
	
	/**
	 * Adds a component to the window canvas and further sets its bounds.
	 * 
	 * @param dc - The component to be added
	 * @param x - The top-left horizontal coordinate
	 * @param y - The top-left vertical coordinate
	 * @param width - The width of the component, in pixels
	 * @param height - The height of the component, in pixels
	 * @param layer - The draw layer level
	 */
	public synchronized void add(DisplayComponent dc, double x, double y, double width, double height, int layer) {
		synchronized(components) {
			dc.setParent(this);
			dc.setBounds(x, y, width, height, this);
			for (int i = components.size(); i <= layer; i++) components.add(new ArrayList<>());
			components.get(layer).add(0, dc);
		}
	}
	
	/**
	 * Adds a component to the window canvas and further sets its bounds.
	 * 
	 * @param x - The top-left horizontal coordinate
	 * @param y - The top-left vertical coordinate
	 * @param w - The width of the component, in pixels
	 * @param h - The height of the component, in pixels
	 * @param dc - The component to be added
	 * @param layer - The draw layer level
	 */
	public synchronized void add(int x, int y, int w, int h, DisplayComponent dc, int layer) {
		synchronized(components) {
			dc.setBounds(x, y, w, h);
			dc.setParent(this);
			for (int i = components.size(); i <= layer; i++) components.add(new ArrayList<>());
			components.get(layer).add(0, dc);
		}
	}
	
	/**
	 * Clears all components from this window.
	 */
	public synchronized void clearComponents() {
		synchronized(components) {
			components.clear();
		}
	}
	
	/**
	 * @deprecated Use the remove function of the component instead.
	 */
	@Deprecated
	public void remove(DisplayComponent dc) {
		dc.remove();
	}
	
	/**
	 * Returns the {@link DisplayComponent} located at the given coordinates on the screen, which
	 * could also be a nested component. This translates the bounding point based on where the
	 * found component starts. If no component was found at those point, returns null. A unique
	 * case is made for nested windows in which the bounding translation is handled for them,
	 * although the returned component may be more nested.
	 * 
	 * @param x - The X absolute coordinate on the screen to be queried
	 * @param y - The Y absolute coordinate on the screen to be queried
	 * @return The found component, or null
	 */
	@Override
	public synchronized DisplayComponent getComponentAt(int x, int y) {
		// Handle any alert windows
		if (alert != null) {
			// While an alert is open it takes every hit test, even outside its bounds, so nothing
			// beneath it receives the mouse.
			return alert.getComponentAt(x - alert.getXTop(), y - alert.getYTop());
		}
		
		// Handle any opened dropdown box
		if (activeBox != null && isInBounds(x, y, activeBox.getList())) {
			// The open dropdown list wins only inside its own bounds; elsewhere the search falls
			// through to windows and components.
			return activeBox.getList().getComponentAt(x - activeBox.getList().getXTop(), y - activeBox.getList().getYTop());
		}
		
		// Handle the highest open window
		for (int i = nestedWindows.size() - 1; i >= 0; i--) {
			NestedDisplayWindow ndw = nestedWindows.get(i);
			if (isInBounds(x, y, ndw)) return ndw.getComponentAt(x - ndw.getXTop(), y - ndw.getYTop());
		}
		
		synchronized(components) {
			// Handle the top components in the main window
			for (int i = components.size() - 1; i >= 0; i--) {
				for (DisplayComponent dc : components.get(i)) {
					// Clickthrough components are skipped so the component beneath them gets the
					// mouse.
					if (dc.isClickthrough()) continue;
					
					if (isInBounds(x, y, dc)) {
						return dc.getComponentAt(x - dc.getXTop(), y - dc.getYTop());
					}
				}
			}
			return null;
		}
	}
	
	@Override
	public synchronized Coordinate getTutorialAnchor(String name) {
		if (name == null) return null;
		for (NestedDisplayWindow ndw : nestedWindows) {
			Coordinate returned = ndw.getTutorialAnchor(name);
			if (returned != null) return returned;
		}
		for (int i = 0; i < components.size(); i++) {
			List<DisplayComponent> list = components.get(i);
			for (int j = 0; j < list.size(); j++) {
				Coordinate anchor = list.get(j).getTutorialAnchor(name);
				if (anchor != null) return anchor;
			}
		}
		return null;
	}
	
	private NestedDisplayWindow getMouseNestedWindow() {
		for (int i = nestedWindows.size() - 1; i >= 0; i--) {
			// Uses the position stored by the last onFrame. mouse stays null until the first frame
			// has run.
			if (isInBounds(mouse.x, mouse.y, nestedWindows.get(i))) return nestedWindows.get(i); 
		}
		return null;
	}
	
	public void lockFocus(boolean lock) {
		isFocusLocked = lock;
	}
	
	public boolean isFocusLocked() {
		return isFocusLocked;
	}
	
	public DisplayComponent getMouseOnComponent() {
		return mouseOnComponent;
	}
	
	@Override
	public synchronized void mouseClicked(MouseEvent e) {
		if (mouseOnComponent != null && mouseOnComponent.getController() != null) mouseOnComponent.getController().onMouseClicked(e.getButton(), e.getClickCount());
		e.consume();
	}

	@Override
	public synchronized void mousePressed(MouseEvent e) {
		synchronized(mouseDown) {
			// The cast in mouseReleased is needed so that remove(Object) drops this button rather
			// than remove(int) dropping an index.
			mouseDown.push(e.getButton());
		}
		NestedDisplayWindow ndw = getMouseNestedWindow();
		// A press inside a nested window brings it to the front before the component under the
		// mouse sees the press.
		if (ndw != null) bumpWindow(ndw);
		if (mouseOnComponent != null && mouseOnComponent.getController() != null) mouseOnComponent.getController().onMousePressed(e.getButton());
		e.consume();
	}

	@Override
	public synchronized void mouseReleased(MouseEvent e) {
		synchronized(mouseDown) {
			mouseDown.remove((Integer) e.getButton());
		}
		if (mouseOnComponent != null && mouseOnComponent.getController() != null) {
			mouseOnComponent.getController().onMouseReleased(e.getButton());
		}
		// The dropdown is dropped on release only when both the box and its list report a negative
		// mouse X.
		if (activeBox != null && activeBox.getMouseX() < 0 && activeBox.getList().getMouseX() < 0) {
			activeBox = null;
		}
		e.consume();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		int units = 0;
		// Only unit scrolling is counted. Block scrolling leaves units at 0 and is ignored.
		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) units = e.getUnitsToScroll();
		DisplayComponent scroll;
		// A scrollable ancestor takes the wheel in preference to the component under the mouse.
		if (mouseOnComponent != null && (scroll = mouseOnComponent.getScrollableParent()) != null && scroll.getController() != null && units != 0) {
			scroll.getController().onMouseWheel(units);
		} else if (mouseOnComponent != null && mouseOnComponent.getController() != null && units != 0) {
			mouseOnComponent.getController().onMouseWheel(units);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		boolean attemptAction = false;
		// Auto-repeated presses find the key already held, so bound actions fire once per physical
		// press. The focused component still receives every repeat.
		if (!keysDown.contains(e.getKeyCode())) {
			keysDown.add(e.getKeyCode());
			attemptAction = true;
		}
		
		// A focused component that returns true from onKeyPressed consumes the key, and no global
		// binding runs.
		if (focusComponent == null || focusComponent.getController() == null || !focusComponent.getController().onKeyPressed(e.getKeyCode())) {
			if (attemptAction) {
				KeyInput ki = new KeyInput(e.getKeyCode(), e.getModifiersEx());
				KeyAction action = keyActions.get(ki);
				if (action != null) {
					action.run(ki);
					if (action.shouldPlaySound()) SoundLibrary.playSound("sounds/click_2.wav");
				}
			}
		}
		e.consume();
		
		// Arrow keys reach the loaded UI even when the focused component or a binding used them.
		if (loadedUI != null) {
			Direction dirKey = null;
			switch (e.getKeyCode()) {
			case KeyEvent.VK_UP: dirKey = Direction.NORTH; break;
			case KeyEvent.VK_LEFT: dirKey = Direction.WEST; break;
			case KeyEvent.VK_DOWN: dirKey = Direction.SOUTH; break;
			case KeyEvent.VK_RIGHT: dirKey = Direction.EAST; break;
			}
			if (dirKey != null) loadedUI.processDirectionalKey(dirKey);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		keysDown.remove((Integer) e.getKeyCode());
		if (focusComponent != null && focusComponent.getController() != null) focusComponent.getController().onKeyReleased(e.getKeyCode());
		e.consume();
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (focusComponent != null && focusComponent.getController() != null && isValidChar(e.getKeyChar())) focusComponent.getController().onKeyTyped(e.getKeyChar());
		e.consume();
	}
	
	public void addGlobalKeyInput(String name, KeyAction action) {
		// With no saved binding the action is only reachable through getGlobalKeyInput, not from
		// the keyboard.
		if (BindingSettings.getBinding(name) != null) keyActions.put(BindingSettings.getBinding(name), action);
		allActions.put(name, action);
	}
	
	public void addDirectKeyInput(KeyInput input, KeyAction action) {
		keyActions.put(input, action);
	}
	
	public void rebindKey(KeyInput binding, int key, boolean shift, boolean control, boolean alt) {
		// The entry is removed before updateKey changes the binding and put back afterwards, so
		// the map never holds a key that was altered while inside it.
		KeyAction action = keyActions.remove(binding);
		binding.updateKey(key, shift, control, alt);
		BindingSettings.updateBinding(binding);
		keyActions.put(binding, action);
	}
	
	public KeyAction getGlobalKeyInput(String name) {
		return allActions.get(name);
	}
	
	public int getMapWidth() {
		return mapWidth;
	}
	
	public void setMapWidth(int mapWidth) {
		this.mapWidth = mapWidth;
	}
	
	public int getMapHeight() {
		return mapHeight;
	}
	
	public void setMapHeight(int mapHeight) {
		this.mapHeight = mapHeight;
	}
	
	public void setFocus(DisplayComponent dc) {
		// focusLost is called only when focus actually moves to a different component or to null.
		if (focusComponent != null && focusComponent != dc) focusComponent.focusLost();
		focusComponent = dc;
	}
	
	public void ditchFocus() {
		setFocus(null);
	}
	
	public DisplayComponent getFocus() {
		return focusComponent;
	}
	
	public synchronized void addNestedWindow(NestedDisplayWindow ndw) {
		// Opening is refused while windows are locked, and a window already open is not added
		// twice.
		if (!windowsLocked && !nestedWindows.contains(ndw)) {
			ndw.setParent(this);
			ndw.onOpenInternal();
			nestedWindows.add(ndw);
			updateWindowOrder();
		}
	}
	
	public synchronized void toggleNestedWindow(NestedDisplayWindow ndw) {
		if (!windowsLocked) {
			int idx = nestedWindows.indexOf(ndw);
			// Toggling an open window only starts its close. drawFull removes it from the list
			// once shouldClose is true.
			if (idx >= 0) nestedWindows.get(idx).onCloseInternal();
			else {
				ndw.setParent(this);
				ndw.onOpenInternal();
				nestedWindows.add(ndw);
				updateWindowOrder();
			}
		}
	}
	
	public void lockWindows(boolean locked) {
		windowsLocked = locked;
	}
	
	public synchronized void closeNestedWindow(NestedDisplayWindow ndw) {
		if (ndw == null) return;
		
		if (focusComponent != null && focusComponent.isParent(ndw)) setFocus(null);
		ndw.onCloseInternal();
	}
	
	public synchronized void closeNestedWindows() {
		// Windows stay in the list here. drawFull removes each one once it reports shouldClose.
		for (NestedDisplayWindow ndw : nestedWindows) {
			if (focusComponent != null && focusComponent.isParent(ndw)) setFocus(null);
			ndw.onCloseInternal();
		}
	}
	
	public synchronized void bumpWindow(NestedDisplayWindow ndw) {
		// The window moves to the end (top) only if it was open. Transparencies are refreshed
		// either way.
		if (nestedWindows.remove(ndw)) nestedWindows.add(ndw);
		updateWindowOrder();
	}
	
	public synchronized NestedDisplayWindow getTopNestedWindow() {
		if (nestedWindows.size() > 0) return nestedWindows.get(nestedWindows.size() - 1);
		return null;
	}
	
	public synchronized void tabWindows(boolean direction) {
		if (nestedWindows.size() > 1) {
			// With true, the bottom window moves to the top; with false, the top window moves to
			// the bottom.
			if (direction) nestedWindows.add(nestedWindows.remove(0));
			else nestedWindows.add(0, nestedWindows.remove(nestedWindows.size() - 1));
			updateWindowOrder();
		}
	}
	
	public synchronized void resetNestedWindow(NestedDisplayWindow ndw) {
		ndw.resetLocation();
		if (!nestedWindows.contains(ndw) && !windowsLocked) {
			ndw.onOpenInternal();
			nestedWindows.add(ndw);
		}
		updateWindowOrder();
	}
	
	private void updateWindowOrder() {
		if (nestedWindows.size() > 0) {
			// Every window except the topmost is drawn at 0.8 opacity.
			for (int i = 0; i < nestedWindows.size() - 1; i++) {
				nestedWindows.get(i).setTransparency(0.8f);
			}
			nestedWindows.get(nestedWindows.size() - 1).setTransparency(1.0f);
		}
	}
	
	public synchronized boolean isWindowVisible(NestedDisplayWindow ndw) {
		return nestedWindows.contains(ndw);
	}
	
	public boolean isKeyDown(int key) {
		return keysDown.contains(key);
	}
	
	public boolean isShiftDown() {
		return keysDown.contains(KeyEvent.VK_SHIFT);
	}
	
	public boolean isControlDown() {
		return keysDown.contains(KeyEvent.VK_CONTROL);
	}
	
	public boolean isAltDown() {
		return keysDown.contains(KeyEvent.VK_ALT);
	}
	
	public boolean isMouseDown() {
		synchronized(mouseDown) {
			return mouseDown.size() > 0;
		}
	}
	
	public boolean isMouseDown(int button) {
		synchronized(mouseDown) {
			return mouseDown.contains(button);
		}
	}
	
	public void restoreCursor() {
		if (defaultCursor == null) {
			defaultCursor = Toolkit.getDefaultToolkit().createCustomCursor(ImageLibrary.getImage("DefaultCursor").getImage(null),
					new Point(0, 0), "default");
		}
		Main.setCursor(defaultCursor);
	}

	@Override
	public int getLeftInset() {
		return leftInset;
	}
	
	@Override
	public int getTopInset() {
		return topInset;
	}
	
	@Override
	public synchronized void drawFull(Graphics2D g) {
		// Drawing is shifted by the insets so component coordinates match the canvas-relative
		// mouse position.
		g.translate(leftInset, topInset);

		// Process basic components
		for (int i = 0; i < components.size(); i++) {
			List<DisplayComponent> list = components.get(i);
			for (int j = 0; j < list.size(); j++) {
				DisplayComponent dc = list.get(j);
				if (dc.isToBeRemoved()) {
					dc.componentRemoved();
					// Removal is deferred to the draw pass. The j-- keeps the component that
					// slides into this slot from being skipped.
					list.remove(j--);
				} else dc.inputAndPaint(g);
			}
		}

		// Process nested windows
		for (int i = 0; i < nestedWindows.size(); i++) {
			NestedDisplayWindow ndw = nestedWindows.get(i);
			ndw.updatePosition();
			ndw.inputAndPaint(g);
			if (ndw.shouldClose()) {
				// The i-- keeps the next window from being skipped after a removal.
				nestedWindows.remove(i--);
				updateWindowOrder();
			}
		}

		// Draw tooltip (if applicable)
		TooltipComponent tooltip = null;
		boolean mouseStyle = false;
		// A tooltip on the component under the mouse wins. Otherwise the backup component's
		// tooltip is used, anchored 5 px inside its lower-right corner.
		if (mouseOnComponent != null && (tooltip = mouseOnComponent.getTooltip()) != null) {
			mouseStyle = true;
		} else if (tooltipBackup != null) {
			tooltip = tooltipBackup.getTooltip();
		}
		if (tooltip != null) {
			if (tooltip.isMouseTracing()) {
				// Clamped to the canvas. For example, with width 800, tooltip width 200 and mouse
				// x 700, min(716, 600) places it at 600.
				tooltip.setXTop(Math.min(mouseStyle ? mouse.x + 16
						: tooltipBackup.getAbsoluteXTop() + tooltipBackup.getWidth() - 5,
						getWidth() - tooltip.getWidth()));
				tooltip.setYTop(Math.min(mouseStyle ? mouse.y + 16
						: tooltipBackup.getAbsoluteYTop() + tooltipBackup.getHeight() - 5,
						getHeight() - tooltip.getHeight()));
			} else {
				// Tooltips that do not trace the mouse are pinned 20 px from the bottom-right
				// corner.
				tooltip.setXTop(getWidth() - tooltip.getWidth() - 20);
				tooltip.setYTop(getHeight() - tooltip.getHeight() - 20);
			}
			tooltip.inputAndPaint(g);
		}

		// Draw dropdown box
		if (activeBox != null) activeBox.getList().inputAndPaint(g);

		// Fade to black on UI swap
		long swapTime = System.currentTimeMillis() - swapUIStart;
		if (swapTime < Statics.UI_SWAP_TIME) {
			// The fade rises and falls in a triangle over the swap time. At swapTime = 0 progress
			// is 0, at a quarter it is 1 - 0.25 * 2 = 0.5 (alpha 128), and at the midpoint it is 1
			// (alpha 255, fully black).
			double progress = 1 - Math.abs(((double) swapTime / Statics.UI_SWAP_TIME) - 0.5) * 2.0;
			g.setColor(new Color(0, 0, 0, (int) Math.round(progress * 255)));
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		// Draw alert window
		if (alert != null) {
			alert.inputAndPaint(g);
			// The alert is drawn after the fade, so it stays visible during a UI swap.
			if (alert.shouldClose()) alert = null;
		}

		// Draw FPS counter
		if (GameSettings.getBoolean(GameSettings.SettingKey.FPS_COUNTER)) {
			// The frame duration is in nanoseconds, so 16,666,667 ns gives "FPS: 60.0". The text
			// refreshes at most once a second.
			if (Main.getLastFrameDuration() > 0 && System.currentTimeMillis() - lastFPSUpdate > 1000) {
				fps = String.format("FPS: %.1f", 1000000000.0 / Main.getLastFrameDuration());
				lastFPSUpdate = System.currentTimeMillis();
			}
			if (fps != null) {
				g.setFont(ManagedFont.DEFAULT_SMALL_BOLD.getFont());
				// Four black copies offset by one pixel give the white text a dark outline.
				g.setColor(Color.BLACK);
				g.drawString(fps, 5, 15);
				g.drawString(fps, 7, 15);
				g.drawString(fps, 5, 17);
				g.drawString(fps, 7, 17);
				g.setColor(Color.WHITE);
				g.drawString(fps, 6, 16);
			}
		}
	}
	
	public void setTooltipBackup(DisplayComponent tooltipBackup) {
		this.tooltipBackup = tooltipBackup;
	}
	
	public int getAbsoluteMouseX() {
		return mouse.x;
	}
	
	public int getAbsoluteMouseY() {
		return mouse.y;
	}
	
	public Point getAbsoluteMousePosition() {
		return mouse;
	}
	
	public Point getGlobalMousePosition() {
		return MouseInfo.getPointerInfo().getLocation();
	}
	
	public void activateDropdown(DropdownBoxComponent dbc) {
		activeBox = dbc;
		dbc.getList().setParent(this);
	}
	
	public void clearDropdown() {
		activeBox = null;
	}
	
	public boolean hasDropdown(DropdownBoxComponent dbc) {
		if (activeBox == dbc) return true;
		return false;
	}
	
	public List<Integer> getKeysDown() {
		return keysDown;
	}
	
	private static boolean isValidChar(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		// Rejects control characters, CHAR_UNDEFINED, characters with no Unicode block, and the
		// Specials block.
		return (!Character.isISOControl(c)) && c != KeyEvent.CHAR_UNDEFINED && block != null && block != Character.UnicodeBlock.SPECIALS;
	}
	
	public List<List<DisplayComponent>> getAllComponents() {
		return components;
	}
	
	public void closeAlert() {
		if (alert != null) alert.onCloseInternal();
	}
	
	public void setAlert(AlertWindow alertWindow) {
		alertWindow.onOpenInternal();
		alertWindow.setParent(this);
		alert = alertWindow;
	}
	
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			// Held keys and buttons are forgotten when the window goes inactive, so releases
			// missed meanwhile cannot leave them stuck down.
			synchronized(keysDown) {
				keysDown.clear();
			}
			synchronized(mouseDown) {
				mouseDown.clear();
			}
		}
	}
	
	public boolean isActive() {
		return active;
	}
	
	public Coordinate getAbsoluteMouseCenter() {
		// The centre of the canvas in screen coordinates, including the window position and
		// insets.
		return new Coordinate(getXTop() + leftInset + getWidth() / 2, getYTop() + topInset + getHeight() / 2);
	}
	
	public void loadUI(DisplayUI ui) {
		// The first UI loads at once. Later ones wait for onFrame partway through the fade.
		if (loadedUI == null) loadUIInternal(ui);
		else {
			swapUIStart = System.currentTimeMillis();
			swappingUI = ui;
		}
	}
	
	private void loadUIInternal(DisplayUI ui) {
		// The old UI is unloaded before windows and components are cleared, and the new UI adds
		// its components only after that.
		setTooltipBackup(null);
		if (loadedUI != null) loadedUI.onUnload(this);
		restoreCursor();
		closeNestedWindows();
		clearComponents();
		loadedUI = ui;
		ui.setParent(this);
		ui.loadComponents(this);
	}
	
	public void refreshUI() {
		loadUIInternal(loadedUI);
	}
	
	public DisplayUI getUI() {
		return loadedUI;
	}
	
	public void tab() {
		boolean foundFocus;
		if (focusComponent != null && focusComponent.getParent() instanceof DisplayPanel) {
			DisplayPanel parent = (DisplayPanel) focusComponent.getParent();
			foundFocus = false;
			synchronized(parent) {
				int size = parent.getComponents().size();
				for (int i = 0; i < size; i++) {
					DisplayComponent comp = parent.getComponents().get(i);
					if (foundFocus && comp.isFocusable()) {
						setFocus(comp);
						break;
					} else {
						if (comp == focusComponent) foundFocus = true;
					}
					// Setting i to -1 restarts at index 0 after the increment, so the search wraps
					// to components before the focused one.
					if (i == size - 1 && foundFocus) i = -1; // Wrap around to the start of the list
				}
			}
		} else if (Main.window.getUI() == EditorUI.openUI) {
			EditorUI.openUI.toggleKeyboardFocus();
		}
	}
	
	public void enter() {
		if (alert != null) alert.handleInput(0);
		else if (getTopNestedWindow() != null) getTopNestedWindow().submit();
		else loadedUI.processEnter();
	}
	
	public static DisplayWindow getInstance() {
		if (instance == null) instance = new DisplayWindow();
		return instance;
	}
	
	public boolean isAlertActive() {
		if (alert != null) return true;
		return false;
	}
}
