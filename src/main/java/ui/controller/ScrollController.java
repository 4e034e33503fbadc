/*
 * Lets the user drag a scroll component's bar with the left mouse button and move it with the
 * mouse wheel, tracking across frames whether the drag began with a press on this component.
 */
package ui.controller;

import java.awt.event.MouseEvent;

import main.Main;

import ui.components.ScrollComponent;

public class ScrollController extends ComponentController {
	private ScrollComponent component;
	/**
	 * Set by a left press on this component and cleared on the first frame the left button is seen
	 * up, so a drag that started elsewhere never moves the bar.
	 */
	private boolean clicked;

	public ScrollController(ScrollComponent component) {
		this.component = component;
	}

	@Override
	public void onMousePressed(int button) {
		if (button == MouseEvent.BUTTON1) clicked = true;
	}

	@Override
	public void onFrame() {
		// While the drag holds, the bar's center follows the mouse on the component's axis, made
		// relative to the component by subtracting the parent's offset for it.
		if (clicked && Main.window.isMouseDown(MouseEvent.BUTTON1)) {
			if (component.isVertical()) component.setScrollbarCenter(Main.window.getAbsoluteMouseY() - component.getParent().getYOffset(component));
			else component.setScrollbarCenter(Main.window.getAbsoluteMouseX() - component.getParent().getXOffset(component));
		}
		else if (!Main.window.isMouseDown(MouseEvent.BUTTON1)) clicked = false;
	}

	@Override
	public void onMouseWheel(int amount) {
		// Each wheel unit moves the scroll by 12, so an amount of 3 adds 36 and a negative amount
		// scrolls the other way.
		component.addScrollAmount(12 * amount);
	}
}
