package ui.helpers;

import engine.Language;

import java.util.List;

import main.Main;

import menu.ui.MenuButton;

import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.NestedDisplayWindow;
import ui.components.TextComponent;
import ui.components.TextInputComponent;
import ui.controller.ButtonController;
import ui.controller.ComponentController;
import ui.controller.TextInputController;
import ui.helpers.InputEvent.InputType;
import ui.helpers.button.ButtonStyle;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.TextAlign;
import ui.text.TextPart;
import ui.text.parts.SimpleTextPart;

/**
 * Modal alert that reports exactly one response to its ResponseHandler. The response is the
 * clicked button's index, or a String when it has an input field.
 */
public class AlertWindow extends NestedDisplayWindow {

	// The available responses
	public static final int RESPONSE_CANCEL = -1;

	/**
	 * Buttons report their index, so the first button is YES or OK (0) and the second is NO (1).
	 */
	public static final int RESPONSE_YES = 0;
	public static final int RESPONSE_NO = 1;

	public static final int RESPONSE_OK = 0;

	private static final ButtonStyle style = MenuButton.STYLE;

	private static final int MIN_WINDOW_WIDTH = 350;
	private static final int MIN_BUTTON_WIDTH = 65;
	private static final int MIN_BUTTON_DISTANCE = 5;

	// Height of the input component
	private static final int INPUT_COMP_HEIGHT = 16;

	private ResponseHandler handler;

	// If this window is an input window, hold the text input component.
	private TextInputComponent optionalInput;

	private boolean handled;

	public AlertWindow(String title, List<TextPart> contents, TextInputComponent optionalInput,
			ResponseHandler handler, String... buttons) {
		// Generate a display panel to hold everything for this window
		super(new DisplayPanel(), title, 0, 0, MIN_WINDOW_WIDTH, 0);

		// Set the animation
		setAnimation(Main.window.getWidth() / 2, Main.window.getHeight() / 2, 150);

		// The handler that receives the response.
		this.handler = handler;

		DisplayPanel body = (DisplayPanel) getContents();

		ButtonComponent[] but = new ButtonComponent[buttons.length];

		int totalWidth = 0;
		// Multiple buttons on the bottom speficied by the input arguments.
		for (int i = 0; i < but.length; i++) {

			// Button width and height.
			MarkupTextString label = new MarkupTextString(ManagedFont.DEFAULT_SMALL, TextAlign.CENTER,
					StringLayout.NONE, new SimpleTextPart(buttons[i]));
			label.fit();

			but[i] = new AlertButtonComponent(label, style, i);
			// Set the bounds.
			but[i].setWidth(Math.max(label.getDataWidth() + 8, MIN_BUTTON_WIDTH));
			// At least one button is required, since but[0] later supplies the row height.
			but[i].setHeight(label.getDataHeight() + 8);

			// Set the width.
			totalWidth += but[i].getWidth();
		}

		// Two 65 px buttons give 130 + 5 * 3 = 145, which is not more than 350. The spacing is
		// then (350 - 130) / 3 = 73, which is truncated.
		int distance = MIN_BUTTON_DISTANCE;
		// Keep button distances whatsoever above minimum requirement
		if (totalWidth + MIN_BUTTON_DISTANCE * (but.length + 1) > MIN_WINDOW_WIDTH) {
			// Make the distance the min distance
			setWidth(totalWidth + MIN_BUTTON_DISTANCE * (but.length + 1));
		} else {
			// Play off of spacing.
			distance = (MIN_WINDOW_WIDTH - totalWidth) / (but.length + 1);
		}

		// Set the bounds.
		// The height will change, it is just width that is used here.
		MarkupTextString bodyText = new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 17,
				StringLayout.WRAP, contents);
		// Runs after any widening above, so the text wraps to the final width with 10 px margins.
		bodyText.setBounds(getBorderedWidth() - 20, 1000);
		bodyText.fit();

		// The additional height if there is an input
		int addedHeight = 0;

		// If there is some input component, add additional space.
		if (optionalInput != null) {
			// A 16 px field plus a 15 px gap pushes the buttons down by 31.
			addedHeight = INPUT_COMP_HEIGHT + 15;

			this.optionalInput = optionalInput;
			body.add(optionalInput, 10, bodyText.getHeight() + 15, body.getWidth() - 20, INPUT_COMP_HEIGHT);
			optionalInput.addInputListener(new InputListener() {

				@Override
				public void inputPerformed(InputEvent event) {
					if (event.getType() == InputType.SUBMIT) {
						handleInput(RESPONSE_OK);
					} else if (event.getType() == InputType.CANCEL) {
						handleInput(RESPONSE_CANCEL);
					}
				}
			});

			// Focus the input
			Main.window.setFocus(optionalInput);
		}

		// Buttons sit 25 px below the text, plus any input, and leave a 10 px margin underneath.
		body.setHeight(bodyText.getHeight() + but[0].getHeight() + 35 + addedHeight);

		setHeight(body.getHeight() + TOPBAR_HEIGHT);

		// The text part!
		body.add(new TextComponent(bodyText), 10, 5, getBorderedWidth() - 20, bodyText.getHeight());

		int xStart = distance;
		for (ButtonComponent b : but) {
			b.setXTop(xStart);
			b.setYTop(bodyText.getHeight() + 25 + addedHeight);
			body.add(b);
			xStart += b.getWidth() + distance;
		}

		// Set the top coordinate
		setXTop(Main.window.getWidth() / 2 - getWidth() / 2);
		setYTop(Main.window.getHeight() / 2 - getHeight() / 2);
	}

	@Override
	public void onClose() {
		// Closing counts as a cancel. handleInput ignores it if a button already answered.
		handleInput(RESPONSE_CANCEL);

		// Release the focus from the input component
		if (Main.window.getFocus() == optionalInput) {
			Main.window.setFocus(null);
		}
	}

	@Override
	protected InputListener createExitListener() {
		return new InputListener() {

			@Override
			public void inputPerformed(InputEvent event) {
				Main.window.closeAlert();
			}
		};
	}

	// Static methods for easy use.
	public static void showDialog(String title, List<TextPart> body) {
		// Grab from languages
		showAlert(new AlertWindow(title, body, null, null, Language.getString(":UIOk")));
	}

	public static void showDialog(String header, String text) {
		showDialog(header, TextPart.getText(text));
	}

	public static void showYesNoDialog(String title, String body, ResponseHandler handler) {
		showYesNoDialog(title, TextPart.getText(body), handler);
	}

	public static void showYesNoDialog(String title, List<TextPart> body, ResponseHandler handler) {
		showAlert(new AlertWindow(title, body, null, handler, Language.getString(":UIYes"),
				Language.getString(":UINo")));
	}

	public static void showInputDialog(String title, List<TextPart> body, int inputLength,
			String defaultInput, TextInputController.CharacterFilter filter, ResponseHandler handler) {
		TextInputComponent tic = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
		tic.setBorder(LineBorder.SIMPLE_BLACK_LINE);
		tic.setFillStyle(ColorFillStyle.DEFAULT_FILL_STYLE);
		tic.setMaxInput(inputLength);
		tic.setCharacterFilter(filter);

		if (defaultInput != null) {
			tic.setText(defaultInput);
		}

		showAlert(new AlertWindow(title, body, tic, handler, Language.getString(":UIOK"),
				Language.getString(":UICancel")));
	}

	private static void showAlert(AlertWindow alert) {

		// Make sure there is no currently open window.
		Main.window.closeAlert();

		// closeAlert runs first, so only one alert is ever installed.
		Main.window.setAlert(alert);
	}

	public void handleInput(int input) {

		// The flag is set and the handler cleared before closeAlert. Any re-entry through onClose
		// then returns early.
		if (!handled) {
			handled = true;
			ResponseHandler old = handler;
			handler = null;

			Main.window.closeAlert();
			if (old != null) {
				// Send an input response if available
				if (optionalInput != null) {
					// Input dialogs answer with the text only for OK (index 0). Cancel, index 1 or
					// -1, answers null.
					old.handleResponse(input == RESPONSE_OK ? optionalInput.getText() : null);
				} else {
					old.handleResponse(input);
				}
			}
		}
	}

	public class AlertButtonComponent extends ButtonComponent {

		private int index;

		public AlertButtonComponent(MarkupTextString label, ButtonStyle style, int index) {
			super(label, style);

			this.index = index;
		}

		@Override
		public ComponentController createController() {
			return new ButtonController(this, ButtonController.ButtonModelType.NORMAL) {

				@Override
				public void buttonFired() {
					handleInput(index);
				}
			};
		}
	}

	public static abstract class ResponseHandler {

		public void handleResponse(int input) {

		}

		public void handleResponse(String input) {

		}
	}
}
