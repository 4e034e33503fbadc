/*
 * Shows a menu screen that lists one clickable row per key binding from BindingSettings and lets
 * the user rebind a row by pressing a key. The singleton constructor builds the binding list and
 * the options panel once. loadContents then places them, with a title, a Done button and a back
 * button, on parentPanel each time the menu is shown. Clicking a row opens a BindingEditPanel
 * overlay that takes window focus. Its key handler passes the key and the current modifier state
 * to Main.window.rebindKey, drops focus, removes itself and refreshes that row's text.
 */
package menu.content;

import engine.Language;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import main.Main;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.MenuButton;

import settings.BindingSettings;

import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.ListComponent;
import ui.components.TextComponent;
import ui.controller.ComponentController;
import ui.helpers.ColorFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.KeyInput;
import ui.helpers.TooltipComponent;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.TextPart;
import ui.text.parts.FormattedTextPart;
import ui.text.parts.RightAlignTextPart;
import ui.text.parts.SimpleTextPart;

public class KeyBindingContents extends MenuContents
{
	/**
	 * Size of the options panel; the list and the description inside it are laid out from these
	 * values with 20 px margins.
	 */
	private static final int OPTIONS_WIDTH = 600, OPTIONS_HEIGHT = 400;
	
	/**
	 * Created lazily by getContents, so the rows reflect the bindings present when the screen is
	 * first built.
	 */
	private static KeyBindingContents instance;
	
	private ButtonComponent apply;
	private DisplayPanel optionsPanel = new DisplayPanel(MenuUI.MENU_BORDER, MenuUI.MENU_FILL_STYLE);
	
	private ListComponent bindingList;
	
	private KeyBindingContents()
	{
		List<TextComponent> bindingDescriptions = new ArrayList<TextComponent>();
		// One row per map entry, in whatever order the returned map iterates.
		for (Map.Entry<String, KeyInput> binding : BindingSettings.getBindings().entrySet())
			bindingDescriptions.add(createBinding(binding.getValue()));
		
		bindingList = new ListComponent(new ArrayList(0));
		bindingList.setVisuals(bindingDescriptions);
		
		// With a 600x400 panel, the list is 560 wide and 325 tall at (20, 20), leaving room below
		// for the description text.
		optionsPanel.add(bindingList, 20, 20, OPTIONS_WIDTH - 40, OPTIONS_HEIGHT - 75);
		
		// Placed 10 px below the list's bottom edge and given the full inner width, so the wrapped
		// description sits under the rows.
		optionsPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE,
				9, StringLayout.WRAP, new SimpleTextPart(Language.getString(":UIKeyBindingsDesc")))),
				20, bindingList.getYTop() + bindingList.getHeight() + 10, OPTIONS_WIDTH - 40, 100);
		
		apply = new ButtonComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD,
				18, new SimpleTextPart(Language.getString(":UIDone"))), MenuButton.STYLE);
		
		// The Done button goes through the same path as the Enter key.
		apply.addInputListener(new InputListener()
		{
			public void inputPerformed(InputEvent event)
			{
				processEnter();
			}
		});
	}
	
	private TextComponent createBinding(KeyInput value)
	{
		return new BindingComponent(value);
	}
	
	/**
	 * The title and back button are new objects on every call, while optionsPanel and apply are
	 * the same instances reused across loads.
	 */
	public void loadContents()
	{
		parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE,
				18, new SimpleTextPart(Language.getString(":UIKeyBindings")))), 0, 50,
				parentPanel.getWidth(), 50);
		
		// Centered horizontally; a parent 800 wide gives x = (800 - 600) / 2 = 100.
		parentPanel.add(optionsPanel, (parentPanel.getWidth() - OPTIONS_WIDTH) / 2,
				100, OPTIONS_WIDTH, OPTIONS_HEIGHT);
		
		// The 60 px button is centered 10 px under the panel: y = 100 + 400 + 10 = 510.
		parentPanel.add(apply, (parentPanel.getWidth() - 60) / 2, 10 + 100
				+ optionsPanel.getHeight(), 60, 24);
		
		ButtonComponent back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		
		back.addInputListener(new InputListener()
		{
			public void inputPerformed(InputEvent event)
			{
				processEscape();
			}
		});
		
		// Bottom-right corner with a 5 px inset, matching the back buttons on the other menus.
		parentPanel.add(back, parentPanel.getWidth() - (5 + 50), parentPanel.getHeight()
				- (5 + 25), 50, 25);
	}
	
	/**
	 * Adds a 250x150 overlay centered on parentPanel, on top of the components already there.
	 */
	private void activateBindingMode(BindingComponent bindingComponent)
	{
		parentPanel.add(new BindingEditPanel(bindingComponent), (parentPanel.getWidth()
				- 250) / 2, (parentPanel.getHeight() - 150) / 2, 250, 150);
	}
	
	public void unloadContents()
	{
		
	}
	
	public void processEnter()
	{
		MenuUI.loadMenu(OptionsContents.getContents());
	}
	
	/**
	 * Always returns true after switching back to the options menu.
	 */
	public boolean processEscape()
	{
		MenuUI.loadMenu(OptionsContents.getContents());
		return true;
	}
	
	public static KeyBindingContents getContents()
	{
		if (instance == null)
			instance = new KeyBindingContents();
		
		return instance;
	}
	
	/**
	 * A list row that shows the localized action name on the left and the current key,
	 * right-aligned in bold data color.
	 */
	public class BindingComponent extends TextComponent
	{
		private KeyInput binding;
		
		private FormattedTextPart bindingDesc;
		
		public BindingComponent(KeyInput binding)
		{
			super(null);
			
			this.binding = binding;
			// The action label is looked up under ":KB" followed by the binding's key name.
			String desc = Language.getString(":KB" + binding.getKeyName());
			
			List<TextPart> text = new ArrayList<TextPart>();
			
			text.add(new SimpleTextPart(" " + desc));
			text.add(new RightAlignTextPart());
			
			// Starts empty; updateText fills it with the binding's current text.
			bindingDesc = new FormattedTextPart("");
			bindingDesc.setStyleOverride(Font.BOLD);
			bindingDesc.setColorOverride(TooltipComponent.DATA_COLOR);
			
			text.add(bindingDesc);
			
			setText(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, StringLayout.NONE, text));
			
			updateText();
		}
		
		public void updateText()
		{
			// fit() re-measures the row after the key label changes, since a new key name can
			// differ in length.
			bindingDesc.setText(binding.toString());
			getText().fit();
		}
		
		public ComponentController createController()
		{
			return new ComponentController()
			{
				// Any button and any click count refresh the row and open the edit overlay for it.
				public void onMouseClicked(int button, int times)
				{
					updateText();
					activateBindingMode(BindingComponent.this);
				}
			};
		}
	}
	
	/**
	 * A modal-style overlay, black at alpha 200 of 255, that captures the next key press for one
	 * row.
	 */
	public class BindingEditPanel extends DisplayPanel
	{
		private BindingComponent binding;
		
		public BindingEditPanel(BindingComponent binding)
		{
			super(MenuUI.MENU_BORDER, new ColorFillStyle(new Color(0, 0, 0, 200)));
			
			this.binding = binding;
		}
		
		public ComponentController createController()
		{
			return new ComponentController()
			{
				public boolean onKeyPressed(int key)
				{
					// Bare Shift, Ctrl or Alt presses are ignored, so a combination records its
					// final key together with the modifier flags read at that moment; every key,
					// ignored or not, returns true.
					if (key != KeyEvent.VK_SHIFT && key != KeyEvent.VK_CONTROL && key != KeyEvent.VK_ALT)
					{
						Main.window.rebindKey(binding.binding, key, Main.window.isShiftDown(),
								Main.window.isControlDown(), Main.window.isAltDown());
						// Focus is cleared before the panel removes itself, so the window does not
						// keep focus on a detached component.
						Main.window.setFocus(null);
						remove();
						binding.updateText();
					}
					
					return true;
				}
			};
		}
		
		public void loadContents()
		{
			String desc = String.format(Language.getString(":UIEditBinding"), Language.getString(":KB" + binding.binding.getKeyName()));
			
			// With the 150 px panel, the prompt gets 150 - 74 = 76 px of height, ending above the
			// Cancel button at y = 106.
			add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE,
					18, StringLayout.WRAP, new SimpleTextPart(desc))), 20, 20, getWidth() - 40, getHeight() - 74);
			
			final ButtonComponent cancel = new ButtonComponent(Language.getString(":UICancel"),
					ManagedFont.DEFAULT_SMALL_BOLD, 18, MenuButton.STYLE);
			cancel.addInputListener(new InputListener()
			{
				public void inputPerformed(InputEvent event)
				{
					Main.window.setFocus(null);
					remove();
				}
			});
			
			add(cancel, (getWidth() - 65) / 2, getHeight() - 44, 65, 24);
			
			// Taking focus is what routes key presses to onKeyPressed; isFocusable returning true
			// allows it.
			Main.window.setFocus(this);
		}
		
		public boolean isFocusable()
		{
			return true;
		}
	}
}
