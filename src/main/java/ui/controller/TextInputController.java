/*
 * Drives a single-line text field: key, mouse and clipboard input become edits of a TextModel that
 * the component draws from. Typed characters go through insert, while special keys are looked up
 * in the static INPUTS table and run against this controller. Each edit checks the editing flag
 * and the character filter, then updates text and caret under the model's lock. It then notifies
 * registered InputListeners with CHANGE, SUBMIT or CANCEL events. The model can show asterisks
 * while keeping the real input, and shows an idle placeholder when unfocused and empty.
 */
package ui.controller;

import engine.Stopwatch;

import io.CopyPaste;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import main.Main;

import ui.components.DisplayPanel;
import ui.components.TextInputComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputEvent.InputType;
import ui.helpers.InputListener;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.parts.SimpleTextPart;

public class TextInputController extends ComponentController {

	private TextModel model;

	private TextInputComponent component;

	private List<InputListener> listeners;

	/**
	 * Accepts only the ASCII digits 0 to 9, unlike CharacterFilter.NUMERIC, which uses
	 * Character.isDigit and so also accepts digits from other scripts.
	 */
	public static final CharacterFilter NUMS_ONLY = new CharacterFilter() {

		@Override
		public boolean isCharacterAllowed(char c) {
			if (c >= '0' && c <= '9') {
				return true;
			} else {
				return false;
			}
		}
	};

	public TextInputController(TextInputComponent component) {

		this.component = component;
		// The model must exist before the component gets it, since the component draws through
		// getTextToDraw and the caret methods.
		model = new TextModel(component);
		component.setModel(model);

		listeners = new LinkedList<InputListener>();
	}

	@Override
	public void onKeyTyped(char key) {
		insert(Character.toString(key));
	}

	@Override
	public boolean onKeyPressed(int key) {
		// Every entry whose key code matches runs, in table order; the method reports the key as
		// handled whatever it was.
		for (RunnableKeyInput input : INPUTS) {
			if (input.key == key) {
				input.run(this);
			}
		}

		return true;
	}

	@Override
	public void onMouseClicked(int button, int times) {
		// Only a left click focuses the field, and not when editing is switched off.
		if (button == MouseEvent.BUTTON1 && model.editingAllowed) {
			Main.window.setFocus(component);
		}
	}

	/**
	 * No bounds check here; the arrow and backspace handlers keep the caret within 0 to the text
	 * length themselves.
	 */
	public void addCaret(int amount) {
		model.caret = model.caret + amount;
	}

	public void setText(String text) {

		// Only the character filter and editing flag gate this; maxInput and the string filter are
		// not consulted, and the caret moves to the end of the new text.
		if (isInputAllowed(text) && model.editingAllowed) {
			synchronized (model) {
				model.setText(text);
				model.caret = (text.length());

				fireInputEvent(InputType.CHANGE);
			}
		}
	}

	/**
	 * Removes the character just before position, so position is one past the removed index: for
	 * "abc", delete(2) gives "ac". The caret is not moved here; callers adjust it.
	 */
	public void delete(int position) {
		synchronized (model) {
			if (model.editingAllowed && position <= model.inputPart.length()) {

				String current = model.getText();
				model.setText(current.substring(0, position - 1) + current.substring(position));

				fireInputEvent(InputType.CHANGE);
			}
		}
	}

	/**
	 * Empties the text and puts the caret at the start, firing CHANGE only when editing is
	 * allowed.
	 */
	public void clear() {
		synchronized (model) {
			if (model.editingAllowed) {
				model.setText("");
				model.caret = 0;

				fireInputEvent(InputType.CHANGE);
			}
		}
	}

	/**
	 * Splices s in at the caret: with text "abc" and caret 1, inserting "xy" gives "axybc" and
	 * moves the caret to 3.
	 */
	public void insert(String s) {

		if (isInputAllowed(s) && model.editingAllowed) {
			synchronized (model) {
				// A maxInput of 0 means no limit; otherwise, with maxInput 5 and 3 characters
				// present, a 3-character insert is refused.
				if (model.maxInput == 0 || model.inputPart.length() + s.length() <= model.maxInput) {

					String current = model.getText();
					String newValue = current.substring(0, model.caret) + s + current.substring(model.caret);

					// The string filter sees the whole resulting text, not just the inserted part.
					if (model.stringFilter == null || model.stringFilter.isStringAllowed(newValue)) {
						model.setText(newValue);
						addCaret(s.length());
					}
				}
				// CHANGE fires even when the length limit or string filter refused the edit, as
				// long as the character filter and editing flag passed.
				fireInputEvent(InputType.CHANGE);
			}
		}
	}

	/**
	 * Every character of s must pass, so one bad character refuses the whole string and a paste
	 * containing it inserts nothing. An empty string or a null filter passes.
	 */
	protected boolean isInputAllowed(String s) {
		if (model.filter != null) {
			for (int i = 0; i < s.length(); i++) {
				if (!model.filter.isCharacterAllowed(s.charAt(i))) {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	public void addInputListener(InputListener li) {
		listeners.add(li);
	}

	/**
	 * Listeners run synchronously in the order added; when called from setText, delete, clear or
	 * insert this happens while the model lock is held.
	 */
	private void fireInputEvent(InputType type) {
		InputEvent ie = new InputEvent(component, type);

		for (InputListener li : listeners) {
			li.inputPerformed(ie);
		}
	}

	public void setMaxInput(int maxInput) {
		model.maxInput = maxInput;
	}

	/**
	 * Holds the field's state. inputPart is the text part inside textInput, so changing it changes
	 * what is drawn; when masked it holds asterisks and actualInput holds the real text.
	 */
	public class TextModel {

		private SimpleTextPart inputPart;

		private String actualInput;

		private MarkupTextString textInput;
		private MarkupTextString idleInput;
		private CharacterFilter filter;
		private StringFilter stringFilter;

		/**
		 * Index in the text where insertion happens, from 0 up to the text length.
		 */
		private int caret;
		/**
		 * Zero means unlimited.
		 */
		private int maxInput;

		private Stopwatch stopwatch;

		private boolean editingAllowed;
		private boolean masked;

		private boolean escapeClearing = true;
		private boolean focusLostSubmits;

		public TextModel(TextInputComponent comp) {
			inputPart = new SimpleTextPart("");
			textInput = new MarkupTextString(comp.getFont(), 10, StringLayout.NONE, inputPart);

			editingAllowed = true;

			stopwatch = new Stopwatch();
		}

		public void setIdleText(String text) {
			if (text == null) {
				idleInput = null;
			} else {
				idleInput = new MarkupTextString(textInput.getFont(), textInput.getAlignment(),
						textInput.getLayout(), new SimpleTextPart(text));
			}
		}

		public boolean isEscapeClearing() {
			return escapeClearing;
		}

		public void setEscapeClearing(boolean escapeClearing) {
			this.escapeClearing = escapeClearing;
		}

		public void setEditingAllowed(boolean editingAllowed) {
			this.editingAllowed = editingAllowed;
		}

		public void setFilter(CharacterFilter filter) {
			this.filter = filter;
		}

		public void setStringFilter(StringFilter stringFilter) {
			this.stringFilter = stringFilter;
		}

		public MarkupTextString getTextInput() {
			return textInput;
		}

		/**
		 * Shows the idle text only when the target lacks focus, a placeholder is set and the input
		 * is empty. Bounds are set only while their height is still 0, to an unbounded width and
		 * the component's inner height.
		 */
		public MarkupTextString getTextToDraw(TextInputComponent target, ManagedFont font) {
			MarkupTextString toDraw;

			if (Main.window.getFocus() != target && idleInput != null && inputPart.getText().length() == 0) {
				toDraw = idleInput;
			} else {
				toDraw = textInput;
			}

			toDraw.setFont(font);

			if (toDraw.getBoundsHeight() == 0) {
				toDraw.setBounds(Integer.MAX_VALUE, target.getBorderedHeight());
			}

			return toDraw;
		}

		public int getCaret() {
			return caret;
		}

		public int getMaxInput() {
			return maxInput;
		}

		/**
		 * Blinks on a 1.5 second cycle: the stopwatch restarts once past 1500 ms, and the caret
		 * shows during the first 750 ms of each cycle.
		 */
		public boolean shouldShowCaret() {

			if (!stopwatch.isStarted() || stopwatch.peekMS() > 1500) {
				stopwatch.start();
			}

			if (stopwatch.peekMS() < 750) {
				return true;
			} else {
				return false;
			}
		}

		public void setText(String text) {
			if (masked) {
				actualInput = text;
				inputPart.setText(createMask(text));
			} else {
				inputPart.setText(text);
			}
		}

		public String getText() {
			if (masked) {
				return actualInput;
			} else {
				// Unmasked, this reads the first text part of textInput, which is inputPart.
				return ((SimpleTextPart) getTextInput().getTextParts().get(0)).getText();
			}
		}

		private String createMask(String text) {
			char[] mask = new char[text.length()];
			for (int i = 0; i < mask.length; i++) {
				mask[i] = '*';
			}
			return new String(mask);
		}

		/**
		 * Reads the text under the old mode before switching, then writes it back under the new
		 * one; masking "abc" shows "***" and keeps "abc" in actualInput.
		 */
		public void setMasked(boolean masked) {
			String text = getText();
			this.masked = masked;
			setText(text);
		}

		/**
		 * Puts the caret at the end of the text and, if enabled, treats losing focus as a submit.
		 */
		public void focusLost() {
			caret = inputPart.length();

			if (focusLostSubmits) {
				fireInputEvent(InputType.SUBMIT);
			}
		}

		public boolean isEditingAllowed() {
			return editingAllowed;
		}

		public void setFocusLostSubmits(boolean focusLostSubmits) {
			this.focusLostSubmits = focusLostSubmits;
		}
	}

	public static interface CharacterFilter {

		public boolean isCharacterAllowed(char c);

		public final char[] FILE_ILLEGAL_CHARS = createFileIllegalChars();

		public static final CharacterFilter ALPHA_SPACES = new CharacterFilter() {

			@Override
			public boolean isCharacterAllowed(char c) {
				if (c == ' ' || Character.isLetter(c)) {
					return true;
				} else {
					return false;
				}
			}
		};

		public static final CharacterFilter ALPHANUMERIC_SPACES = new CharacterFilter() {

			@Override
			public boolean isCharacterAllowed(char c) {
				if (c == ' ' || Character.isLetterOrDigit(c)) {
					return true;
				} else {
					return false;
				}
			}
		};

		public static final CharacterFilter ALPHA = new CharacterFilter() {

			@Override
			public boolean isCharacterAllowed(char c) {
				return Character.isLetter(c);
			}
		};

		public static final CharacterFilter NUMERIC = new CharacterFilter() {

			@Override
			public boolean isCharacterAllowed(char c) {
				return Character.isDigit(c);
			}
		};

		/**
		 * Refuses any character in FILE_ILLEGAL_CHARS, which includes '.', both slashes and the
		 * newline, return, tab and form-feed characters.
		 */
		public static final CharacterFilter FILE_NAME = new CharacterFilter() {

			@Override
			public boolean isCharacterAllowed(char c) {
				for (int i = 0; i < FILE_ILLEGAL_CHARS.length; i++) {
					if (c == FILE_ILLEGAL_CHARS[i]) {
						return false;
					}
				}

				return true;
			}
		};

		public static char[] createFileIllegalChars() {

			char[] illegalChars = new char[16];
			illegalChars[0] = '/';
			illegalChars[1] = '\n';
			illegalChars[2] = '\r';
			illegalChars[3] = '\t';
			illegalChars[5] = '\f';
			illegalChars[6] = '`';
			illegalChars[7] = '?';
			illegalChars[8] = '*';
			illegalChars[9] = '\\';
			illegalChars[10] = '<';
			illegalChars[11] = '>';
			illegalChars[12] = '|';
			illegalChars[13] = '\"';
			illegalChars[14] = ':';
			illegalChars[15] = '.';

			return illegalChars;
		}
	}

	public static interface StringFilter {

		public boolean isStringAllowed(String s);
	}

	/**
	 * Accepts text only when it parses as a long within minValue to maxValue inclusive; empty,
	 * non-numeric or overflowing text fails. Because insert checks the full new text, each
	 * intermediate value while typing must be in range: with a range of 10 to 20, typing "1" first
	 * is refused.
	 */
	public static class NumberFilter implements StringFilter {

		private long minValue;
		private long maxValue;

		public NumberFilter(long minValue, long maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public boolean isStringAllowed(String s) {
			try {
				long value = Long.parseLong(s);
				if (value >= minValue && value <= maxValue) {
					return true;
				} else {
					return false;
				}

			} catch (NumberFormatException nfe) {
				return false;
			}
		}
	}

	/**
	 * Binds a key code to an action that onKeyPressed runs against the controller receiving the
	 * key.
	 */
	private static abstract class RunnableKeyInput {

		private int key;

		public RunnableKeyInput(int key) {
			this.key = key;
		}

		public abstract void run(TextInputController tic);
	}

	/**
	 * Ctrl+C, Ctrl+X and Ctrl+V act only while the window reports Control held.
	 */
	private static final RunnableKeyInput[] INPUTS = {
			new RunnableKeyInput(KeyEvent.VK_C) {

				@Override
				public void run(TextInputController tic) {
					if (Main.window.isControlDown()) {
						CopyPaste.copy(tic.model.getText());
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_X) {

				@Override
				public void run(TextInputController tic) {
					if (Main.window.isControlDown()) {
						CopyPaste.copy(tic.model.getText());
						// The copy happens even when editing is off, but clear then does nothing.
						tic.clear();
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_V) {

				@Override
				public void run(TextInputController tic) {
					if (Main.window.isControlDown()) {
						// Pasted text goes through insert, so the filters and length limit apply.
						tic.insert(CopyPaste.paste());
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_HOME) {

				@Override
				public void run(TextInputController tic) {
					// Home and End set the caret directly rather than through addCaret.
					tic.model.caret = 0;
				}
			},
			new RunnableKeyInput(KeyEvent.VK_END) {

				@Override
				public void run(TextInputController tic) {
					tic.model.caret = tic.model.inputPart.length();
				}
			},
			new RunnableKeyInput(KeyEvent.VK_ENTER) {

				@Override
				public void run(TextInputController tic) {
					// Listeners see SUBMIT before focus is dropped and before a DisplayPanel
					// parent submits.
					tic.fireInputEvent(InputType.SUBMIT);
					Main.window.ditchFocus();

					if (tic.component.getParent() instanceof DisplayPanel) {
						((DisplayPanel) tic.component.getParent()).submit();
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_ESCAPE) {

				@Override
				public void run(TextInputController tic) {
					if (tic.model.isEscapeClearing()) {
						// clear fires CHANGE before CANCEL follows; focus is dropped whether or
						// not clearing is enabled.
						tic.clear();
						tic.fireInputEvent(InputType.CANCEL);
					}

					Main.window.ditchFocus();
				}
			},
			new RunnableKeyInput(KeyEvent.VK_BACK_SPACE) {

				@Override
				public void run(TextInputController tic) {
					if (tic.model.caret > 0) {

						// Removes the character before the caret and steps back: "abc" with caret
						// 2 becomes "ac" with caret 1.
						tic.delete(tic.model.caret);
						tic.addCaret(-1);
					}

				}
			},
			new RunnableKeyInput(KeyEvent.VK_DELETE) {

				@Override
				public void run(TextInputController tic) {
					// Passing caret + 1 removes the character after the caret; delete's bound
					// check makes this do nothing at the end of the text.
					tic.delete(tic.model.caret + 1);
				}
			},
			new RunnableKeyInput(KeyEvent.VK_LEFT) {

				@Override
				public void run(TextInputController tic) {
					if (tic.model.caret > 0) {
						tic.addCaret(-1);
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_RIGHT) {

				@Override
				public void run(TextInputController tic) {
					// Keeps the caret from passing the end of the text.
					if (tic.model.caret < tic.model.inputPart.length()) {
						tic.addCaret(1);
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_TAB) {

				@Override
				public void run(TextInputController tic) {
					Main.window.tab();
				}
			} };
}
