package ui.controller;

import main.Main;

import ui.components.ScrollComponent;

public class ScrollController extends ComponentController {
	private ScrollComponent component;
	private boolean clicked;

	public ScrollController(ScrollComponent component) {
		this.component = component;
	}

	@Override
	public void onMousePressed(int button) {
		if (button == 1) clicked = true;
	}

	@Override
	public void onFrame() {
		if (clicked && Main.window.isMouseDown(1)) {
			if (component.isVertical()) component.setScrollbarCenter(Main.window.getAbsoluteMouseY() - component.getParent().getYOffset(component));
			else component.setScrollbarCenter(Main.window.getAbsoluteMouseX() - component.getParent().getXOffset(component));
		}
		else if (!Main.window.isMouseDown(1)) clicked = false;
	}

	@Override
	public void onMouseWheel(int amount) {
		component.addScrollAmount(12 * amount);
	}
}
