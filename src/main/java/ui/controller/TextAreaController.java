/*
 * Edits the text of a wrapping text area. Typed characters, pasted text and editing keys are
 * applied at a caret held in a TextModel shared with the component, and edits notify the input
 * listeners. The model keeps a single SimpleTextPart inside a MarkupTextString, and each edit
 * replaces that part's whole text. Key presses are matched against a static table of key actions:
 * ENTER submits and drops focus, and ESCAPE can clear, cancel and drop focus. Inserted text must
 * pass the character filter, the length limit and the whole-string filter before it is stored.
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
import ui.components.TextAreaComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.parts.SimpleTextPart;

public class TextAreaController extends ComponentController {
	private TextModel model;
	private TextAreaComponent component;
	private List<InputListener> listeners;
	
	public class TextModel {
		private SimpleTextPart inputPart;
		private MarkupTextString textInput;
		private MarkupTextString idleInput;
		private TextInputController.CharacterFilter filter;
		private TextInputController.StringFilter stringFilter;
		/**
		 * Index into the input text from 0 to its length; inserts move it right by the inserted
		 * length.
		 */
		private int caret;
		/**
		 * 0 means no length limit.
		 */
		private int maxInput;
		private Stopwatch stopwatch;
		private boolean editingAllowed;
		private boolean escapeClearing = true;
		/**
		 * Computed once, when the text's bounds are first set, as its data height minus 5.
		 */
		private int caretLength;
		private boolean focusLostSubmits;

		public TextModel(TextAreaComponent comp) {
			this.inputPart = new SimpleTextPart("");
			this.textInput = new MarkupTextString(comp.getFont(), 9, StringLayout.WRAP, inputPart);

			this.editingAllowed = true;
			this.stopwatch = new Stopwatch();
		}

		public void setIdleText(String text) {
			if (text == null) idleInput = null;
			else this.idleInput = new MarkupTextString(textInput.getFont(), textInput.getAlignment(), textInput.getLayout(), new SimpleTextPart(text));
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
		
		public void setFilter(TextInputController.CharacterFilter filter) {
			this.filter = filter;
		}
		
		public void setStringFilter(TextInputController.StringFilter stringFilter) {
			this.stringFilter = stringFilter;
		}

		public MarkupTextString getTextInput() {
			return textInput;
		}

		public MarkupTextString getTextToDraw(TextAreaComponent target, ManagedFont font) {
			MarkupTextString toDraw;
			// The real text is drawn while the area has focus, when there is no idle text, or when
			// input is non-empty; only an unfocused, empty area with idle text shows the idle
			// text.
			if (Main.window.getFocus() == target || idleInput == null || inputPart.getText().length() != 0) toDraw = textInput;
			else toDraw = idleInput;

			toDraw.setFont(font);
			// Bounds are set lazily on the first draw, at the bordered width minus 4. Until then
			// setText skips fit() and caretLength stays 0.
			if (toDraw.getBoundsHeight() == 0) {
				toDraw.setBounds(target.getBorderedWidth() - 4, target.getBorderedHeight());
				caretLength = toDraw.getDataHeight() - 5;
			}
			return toDraw;
		}

		public int getCaret() {
			return caret;
		}

		public int getMaxInput() {
			return maxInput;
		}

		public boolean shouldShowCaret() {
			// The caret blinks on a 1500 ms cycle and is visible for the first 750 ms. It shows at
			// 300 ms, hides at 900 ms, and at 1600 ms the stopwatch restarts, so it shows again.
			if (!stopwatch.isStarted() || stopwatch.peekMS() > 1500) stopwatch.start();

			if (stopwatch.peekMS() < 750) return true;
			return false;
		}
		
		public void setText(String text) {
			inputPart.setText(text);
			if (textInput.getBoundsHeight() > 0) textInput.fit();
		}
		
		public String getText() {
			// The first text part is inputPart, since the constructor builds textInput from that
			// part alone.
			return ((SimpleTextPart) getTextInput().getTextParts().get(0)).getText();
		}
		
		public void focusLost() {
			// Losing focus moves the caret to the end of the text.
			caret = inputPart.length();
			
			if (focusLostSubmits) fireInputEvent(InputEvent.InputType.SUBMIT);
		}

		public boolean isEditingAllowed() {
			return editingAllowed;
		}

		public int getCaretLength() {
			return caretLength;
		}

		public void setFocusLostSubmits(boolean focusLostSubmits) {
			this.focusLostSubmits = focusLostSubmits;
		}
	}
	
	/**
	 * Accepts only the ASCII digits 0 to 9.
	 */
	public static final TextInputController.CharacterFilter NUMS_ONLY = new TextInputController.CharacterFilter() {
		@Override
		public boolean isCharacterAllowed(char c) {
			if (c >= '0' && c <= '9') return true;
			return false;
		}
	};
	
	public TextAreaController(TextAreaComponent component) {
		this.component = component;
		this.model = new TextModel(component);
		component.setModel(model);
		listeners = new LinkedList<>();
	}
	
	@Override
	public void onKeyTyped(char key) {
		this.insert(Character.toString(key));
	}

	private abstract static class RunnableKeyInput {
		private int key;

		public RunnableKeyInput(int key) {
			this.key = key;
		}

		public abstract void run(TextAreaController controller);
	}

	/**
	 * Every entry whose key matches is run on a key press. Copy, cut and paste act only while
	 * Control is held.
	 */
	private static final RunnableKeyInput[] INPUTS = new RunnableKeyInput[] {
			new RunnableKeyInput(KeyEvent.VK_C) {
				@Override
				public void run(TextAreaController controller) {
					if (Main.window.isControlDown()) {
						CopyPaste.copy(controller.model.getText());
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_X) {
				@Override
				public void run(TextAreaController controller) {
					if (Main.window.isControlDown()) {
						CopyPaste.copy(controller.model.getText());
						// The copy happens even when editing is disabled; the clear then does
						// nothing.
						controller.clear();
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_V) {
				@Override
				public void run(TextAreaController controller) {
					if (Main.window.isControlDown()) controller.insert(CopyPaste.paste());
				}
			},
			new RunnableKeyInput(KeyEvent.VK_HOME) {
				@Override
				public void run(TextAreaController controller) {
					controller.model.caret = 0;
				}
			},
			new RunnableKeyInput(KeyEvent.VK_END) {
				@Override
				public void run(TextAreaController controller) {
					controller.model.caret = controller.model.inputPart.length();
				}
			},
			new RunnableKeyInput(KeyEvent.VK_ENTER) {
				@Override
				public void run(TextAreaController controller) {
					// SUBMIT reaches listeners before focus is dropped and before a parent
					// DisplayPanel is asked to submit.
					controller.fireInputEvent(InputEvent.InputType.SUBMIT);

					Main.window.ditchFocus();
					if (controller.component.getParent() instanceof DisplayPanel) ((DisplayPanel) controller.component.getParent()).submit();
				}
			},
			new RunnableKeyInput(KeyEvent.VK_ESCAPE) {
				@Override
				public void run(TextAreaController controller) {
					if (controller.model.isEscapeClearing()) {
						controller.clear();
						controller.fireInputEvent(InputEvent.InputType.CANCEL);
					}
					Main.window.ditchFocus();
				}
			},
			new RunnableKeyInput(KeyEvent.VK_BACK_SPACE) {
				@Override
				public void run(TextAreaController controller) {
					// delete(caret) removes the character before the caret, then the caret steps
					// back. With "abc" and the caret at 2, the text becomes "ac" and the caret 1.
					if (controller.model.caret > 0) {
						controller.delete(controller.model.caret);
						controller.addCaret(-1);
					}
				}
			},
			new RunnableKeyInput(KeyEvent.VK_DELETE) {
				@Override
				public void run(TextAreaController controller) {
					// Removes the character after the caret and leaves the caret in place. At the
					// end of the text the position exceeds the length, so delete does nothing.
					controller.delete(controller.model.caret+1);
				}
			},
			new RunnableKeyInput(KeyEvent.VK_LEFT) {
				@Override
				public void run(TextAreaController controller) {
					if (controller.model.caret > 0) controller.addCaret(-1);
				}
			},
			new RunnableKeyInput(KeyEvent.VK_RIGHT) {
				@Override
				public void run(TextAreaController controller) {
					if (controller.model.caret < controller.model.inputPart.length()) controller.addCaret(1);
				}
			},
			new RunnableKeyInput(KeyEvent.VK_TAB) {
				@Override
				public void run(TextAreaController controller) {
					Main.window.tab();
				}
			},
	};
	
	@Override
	public boolean onKeyPressed(int key) {
		for (RunnableKeyInput input : INPUTS) {
			if (input.key == key) input.run(this);
		}
		
		// Always reports the key as consumed, whether or not a table entry matched.
		return true;
	}
	
	@Override
	public void onMouseClicked(int button, int times) {
		// Only a left click on an editable area takes focus.
		if (button == MouseEvent.BUTTON1 && model.editingAllowed) Main.window.setFocus(component);
	}

	public void addCaret(int amount) {
		model.caret += amount;
	}
	
	public void setText(String text) {
		// Only the character filter applies here, not the length limit or the string filter. The
		// caret moves to the end of the new text.
		if (isInputAllowed(text) && model.editingAllowed) {
			synchronized (model) {
				model.setText(text);
				model.caret = text.length();
				
				fireInputEvent(InputEvent.InputType.CHANGE);
			}
		}
	}
	
	public void delete(int position) {
		synchronized (model) {
			// position is 1-based: it removes the character at index position − 1, so position
			// must be at least 1.
			if (model.editingAllowed && position <= model.inputPart.length()) {
				String current = model.getText();
				model.setText(current.substring(0, position - 1) + current.substring(position));

				fireInputEvent(InputEvent.InputType.CHANGE);
			}
		}
	}
	
	public void clear() {
		synchronized (model) {
			if (model.editingAllowed) {
				model.setText("");
				model.caret = 0;

				fireInputEvent(InputEvent.InputType.CHANGE);
			}
		}
	}
	
	public void insert(String s) {
		if (isInputAllowed(s) && model.editingAllowed) {
			synchronized (model) {
				// The limit counts the current length plus the inserted length. With a limit of 5
				// and "abc", inserting "de" is allowed and "def" is rejected.
				if (model.maxInput == 0 || model.inputPart.length() + s.length() <= model.maxInput) {
					String current = model.getText();
					// The new text is spliced in at the caret and then tested against the
					// whole-string filter before being stored.
					String newValue = current.substring(0, model.caret) + s + current.substring(model.caret);
					if (model.stringFilter == null || model.stringFilter.isStringAllowed(newValue)) {
						model.setText(newValue);
						addCaret(s.length());
					}
				}
				
				// CHANGE is fired after the length and string-filter checks, whether or not they
				// let the text through.
				fireInputEvent(InputEvent.InputType.CHANGE);
			}
		}
	}
	
	/**
	 * With no character filter, any string passes; otherwise every character must pass the filter.
	 */
	protected boolean isInputAllowed(String s) {
		if (model.filter != null) {
			for (int i = 0; i < s.length(); i++) {
				if (!model.filter.isCharacterAllowed(s.charAt(i))) return false;
			}
			
			return true;
		}
		
		return true;
	}
	
	public void addInputListener(InputListener li) {
		listeners.add(li);
	}
	
	private void fireInputEvent(InputEvent.InputType type) {
		InputEvent ie = new InputEvent(component, type);
		// Called while edit methods hold the model's lock, so listeners run inside that lock.
		for (InputListener li : listeners) li.inputPerformed(ie);
	}

	public void setMaxInput(int maxInput) {
		model.maxInput = maxInput;
	}
}
