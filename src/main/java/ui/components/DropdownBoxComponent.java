/*
 * Shows the selected value in a text box with a button beside it, and clicking either one asks the
 * main window to open or close this box's dropdown. The option list is built in loadContents but
 * never added to this panel; the window gets it through getList, which places it in absolute
 * window coordinates. The selected index is kept in step across the field, the text box and the
 * list. Picking an entry closes the dropdown and notifies the registered listeners.
 */
package ui.components;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import main.Main;

import map.Direction;

import sound.SoundLibrary;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.helpers.ColorFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.LineBorder;
import ui.helpers.SelectionListener;
import ui.helpers.button.ImageButtonStyle;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextAlign;
import ui.text.parts.SimpleTextPart;
import ui.text.parts.SpacerTextPart;

public class DropdownBoxComponent extends DisplayPanel implements SelectionListener {
	private static final ColorFillStyle FILL = ColorFillStyle.DARK_FILL_STYLE;
	private static final int HEIGHT = 20;
	private Object[] values;
	private int selected;

	private TextComponent selectedText;
	private ListComponent list;
	private List<SelectionListener> listeners;

	// not editable
	public DropdownBoxComponent(Object[] values) {
		this.values = values;
		setFillStyle(FILL);
	}

	public void addSelectionListener(SelectionListener sl) {
		if(listeners == null)
			listeners = new LinkedList<>();
		listeners.add(sl);
	}

	@Override
	public void loadContents() {
		selectedText = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, TextAlign.CENTER_LEFT,
				new SpacerTextPart(5, 0), new SimpleTextPart(values[selected].toString()))) {
			@Override
			public ComponentController createController() {
				return new ComponentController() {
					@Override
					public void onMouseClicked(int button, int times) {
						SoundLibrary.playSound("sounds/click_2.wav");
						if (Main.window.hasDropdown(DropdownBoxComponent.this)) {
							Main.window.clearDropdown();
						} else {
							Main.window.activateDropdown(DropdownBoxComponent.this);
						}
					}

				};
			}
		};
		selectedText.setBorder(new LineBorder(1, new Color(49, 64, 87), 7));
		// The text box takes the width minus HEIGHT and the button fills the last HEIGHT pixels;
		// for example, a 150-wide box gives a 130-wide text area and a 20x20 button at x 130.
		add(selectedText, 0, 0, getWidth() - HEIGHT, HEIGHT);

		List<DisplayComponent> comps = new ArrayList<>(values.length);
		for (Object o : values) {
			// One entry is built per value, in the same order, so a list index is also an index
			// into values.
			comps.add(createListItem(o));
		}
		list = new ListComponent(comps, true);
		list.drawSelectionMarker(false);
		list.setBorder(LineBorder.SIMPLE_BLACK_LINE);
		list.setFillStyle(FILL);
		list.setSelectedIndex(selected);
		list.addSelectionListener(this);

		ButtonComponent but = new ButtonComponent(null, new ImageButtonStyle("UIComboBoxButton"));
		but.setSoundName("sounds/click_2.wav");
		but.addInputListener(new InputListener() {
			@Override
			public void inputPerformed(InputEvent event) {
				if (Main.window.hasDropdown(DropdownBoxComponent.this)) {
					Main.window.clearDropdown();
				} else {
					Main.window.activateDropdown(DropdownBoxComponent.this);
				}
			}
		});
		add(but, getWidth() - HEIGHT, 0, HEIGHT, HEIGHT);
	}

	private DisplayComponent createListItem(Object o) {
		return new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, TextAlign.CENTER_LEFT,
				new SpacerTextPart(5, 0), new SimpleTextPart(o.toString())));
	}

	public ListComponent getList() {
		// open upwards if the list would not fit below the box
		if(getAbsoluteYTop() + getHeight() + list.getHeight() > Main.window.getHeight()) {
			list.setBounds(getAbsoluteXTop(), getAbsoluteYTop() - list.getHeight(), getWidth(), 1);
		} else {
			list.setBounds(getAbsoluteXTop(), getAbsoluteYTop() + getHeight(), getWidth(), 1);
		}
		return list;
	}

	@Override
	public int getHeight() {
		return HEIGHT;
	}

	public int getSelectedIndex() {
		return selected;
	}
	
	public Object getSelectedValue() {
		return values[selected];
	}

	public void setSelectedIndex(int selection, boolean alertListeners) {
		this.selected = selection;
		if(selectedText != null)
			selectedText.getText().setTextPartData(1, values[selection].toString());
		if(list != null)
			list.setSelectedIndex(selection);
		if(listeners != null && alertListeners) {
			for(SelectionListener listener:listeners) {
				listener.selectionChanged(selection, this);
			}
		}
	}
	
	public void setSelectedValue(Object selected, boolean alertListeners) {
		for(int i = 0;i<values.length;i++) {
			// Matches by equals and takes the first match; if nothing matches, the selection and
			// listeners are left untouched.
			if(values[i].equals(selected)) {
				setSelectedIndex(i, alertListeners);
				break;
			}
		}
	}

	@Override
	public void selectionChanged(int selection, Object source) {
		Main.window.clearDropdown();
		// A negative selection only closes the dropdown and leaves the current choice unchanged.
		if(selection >= 0)
			setSelectedIndex(selection, true);
	}

	public void traverseSelection(int diff) {
		// Moves the list's selection vertically by diff; the list exists only after loadContents
		// has run.
		list.moveSelection(Direction.getDirection(0, diff));
	}
}
