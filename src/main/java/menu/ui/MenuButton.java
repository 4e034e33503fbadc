package menu.ui;

import engine.Language;

import java.awt.Color;
import java.awt.Graphics2D;

import map.Direction;

import menu.content.MainMenuContents;

import net.Client;

import ui.components.ButtonComponent;
import ui.controller.ButtonController;
import ui.controller.ComponentController;
import ui.helpers.AlertWindow;
import ui.helpers.TooltipComponent;
import ui.helpers.button.BlockButtonStyle;
import ui.helpers.button.ButtonStyle;
import ui.text.ManagedFont;
import ui.text.TextPart;

/**
 * A button in a menu. This may contain a set of other menu buttons, or handle an action itself.
 */
public class MenuButton extends ButtonComponent {

	/**
	 * The button style for menu buttons.
	 */
	public static final ButtonStyle STYLE = new BlockButtonStyle(new Color[] {
		new Color(0xBBBBBB), new Color(0x898989), new Color(0x646464), new Color(0x3333333), new Color(0xB6B6B6),
		new Color(0x363636), new Color(0x9B9B9B), new Color(0x515151), new Color(0x808080)}, 2);

	/**
	 * When non-null this button opens a sub-menu, and doAction checks it before action, so a
	 * sub-menu button never runs an action.
	 */
	private MenuButton[] subButtons;
	private boolean requiresLogin;

	private MenuButton buttonParent;
	private MainMenuContents contentParent;
	private boolean keyboardSelected;

	private Runnable action;

	/**
	 * Creates a new {@link MenuButton} that fires a specified action.
	 * @param label The display name (translatable).
	 * @param requiresLogin Whether the button requires the user to be logged in.
	 * @param action The action to perform.
	 */
	public MenuButton(String label, boolean requiresLogin, Runnable action) {
		super(label, ManagedFont.GAME_MENU_FONT, 18, STYLE);
		this.requiresLogin = requiresLogin;
		this.action = action;

		// A tooltip is attached only when a translation exists for the label with "Desc" appended.
		String tooltipText = Language.getString(label + "Desc", false);
		if (tooltipText != null) {
			setTooltip(new TooltipComponent(Language.getString(label), tooltipText, true));
		}
	}

	/**
	 * Creates a new {@link MenuButton} that selects a sub-menu.
	 * @param label The display name (translatable).
	 * @param requiresLogin Whether the button requires the user to be logged in.
	 * @param subButtons The sub-buttons to display.
	 */
	public MenuButton(String label, boolean requiresLogin, MenuButton[] subButtons) {
		super(label, ManagedFont.GAME_MENU_FONT, 18, STYLE);
		this.subButtons = subButtons;
		this.requiresLogin = requiresLogin;
	}

	@Override
	public ComponentController createController() {
		return new ButtonController(this, ButtonController.ButtonModelType.NORMAL) {
			@Override
			public void buttonFired() {
				// The base button handling runs first, then this button's own action.
				super.buttonFired();
				MenuButton.this.doAction();
			}
		};
	}

	/**
	 * Gets the sub-buttons on this button.
	 * @return The sub-buttons.
	 */
	public MenuButton[] getSubButtons() {
		return subButtons;
	}

	/**
	 * Sets the parents of this button.
	 * @param button The button parent.
	 * @param content The content parent.
	 */
	public void setParents(MenuButton button, MainMenuContents content) {
		this.buttonParent = button;
		this.contentParent = content;
	}

	/**
	 * Gets the main content parent.
	 * @return The content parent.
	 */
	public MainMenuContents getContentParent() {
		return contentParent;
	}

	/**
	 * Gets the button parent.
	 * @return The button parent or null.
	 */
	public MenuButton getButtonParent() {
		return buttonParent;
	}

	/**
	 * Sets whether the button is selected.
	 * @param keyboardSelected Whether the button is selected.
	 */
	public void setKeyboardSelected(boolean keyboardSelected) {
		this.keyboardSelected = keyboardSelected;
	}

	/**
	 * Returns whether this button is keyboard selected.
	 * @return Whether this button is selected.
	 */
	public boolean isKeyboardSelected() {
		return keyboardSelected;
	}

	/**
	 * Performs the action for this button.
	 */
	protected void doAction() {
		// The login check comes first, so a gated button shows the alert instead of opening its
		// sub-menu or running its action.
		if (requiresLogin && !Client.isLoggedIn()) {
			AlertWindow.showDialog(Language.getString(":UINeedsLogin"),
					TextPart.getText(Language.getString(":UINeedsLoginDesc")));
		} else if (subButtons != null) {
			// setParents must have supplied a content parent before a sub-menu button fires.
			contentParent.loadButtons(this);
		} else if (action != null) {
			action.run();
		}
	}

	@Override
	public void drawFull(Graphics2D g) {
		super.drawFull(g);
		if (keyboardSelected) {
			g.setColor(Color.WHITE);
			// Drawn after the button so it lies on top. With x and width w the frame spans x-2 to
			// x+w+1, leaving one pixel clear on each side.
			g.drawRect(getXTop() - 2, getYTop() - 2, getWidth() + 3, getHeight() + 3);
		}
	}

	/**
	 * Traverses a menu given a set of buttons and a selector.
	 * @param buttons The buttons to traverse.
	 * @param dirKey The direction key that was pressed.
	 */
	public static void traverseMenu(MenuButton[] buttons, Direction dirKey) {
		// An empty array throws at the fallback below, because buttons[0] does not exist.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isKeyboardSelected()) {
				// Only the vertical part of the direction moves the selection, and it wraps once.
				// With 4 buttons and the first selected, y = -1 gives 3.
				int selIdx = i + dirKey.getY();
				if (selIdx < 0) {
					selIdx = buttons.length + selIdx;
				}
				if (selIdx >= buttons.length) {
					selIdx -= buttons.length;
				}

				buttons[selIdx].setKeyboardSelected(true);
				buttons[i].setKeyboardSelected(false);
				// Stops at the first selected button, so only that one moves.
				return;
			}
		}

		// If none selected, select the first
		buttons[0].setKeyboardSelected(true);
	}

	/**
	 * Executes the selected button in a set.
	 * @param buttons The buttons to examine.
	 */
	public static void executeSelectedButton(MenuButton[] buttons) {
		// Nothing happens when no button is keyboard-selected.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isKeyboardSelected()) {
				buttons[i].fireButton();
				return;
			}
		}
	}
}
