/*
 * Builds the options menu: one reused panel of six labelled controls (resolution, screen mode,
 * OpenGL, FPS limit, effect volume and music volume), plus key-binding, apply and cancel buttons.
 * getContents creates the single instance on first use. loadContents runs each time the menu is
 * shown: it resets the highlight, reloads every control from GameSettings through resetDefaults,
 * and then lays the components out on parentPanel. Arrow keys move the highlighted row or change
 * its control. processEnter writes all controls back to GameSettings, stores them, refreshes the
 * display if a display setting returned true, and goes back to the main menu. The music slider
 * changes playback volume live, so processEscape puts the stored volume back.
 */
package menu.content;

import engine.Language;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import main.Main;
import main.Statics;

import map.Coordinate;
import map.Direction;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.MenuButton;

import settings.GameSettings;

import sound.SoundLibrary;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.DropdownBoxComponent;
import ui.components.ProgressBarComponent;
import ui.components.TextComponent;
import ui.controller.ComponentController;
import ui.helpers.ColorFillStyle;
import ui.helpers.ComponentFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.parts.SimpleTextPart;

public class OptionsContents extends MenuContents {
	// UI Constants
	private static final int OPTIONS_WIDTH = 320;
	/**
	 * This fill is applied to the label of the row chosen by keyboard; every other label gets a
	 * null fill.
	 */
	private static final ComponentFillStyle HIGHLIGHT_STYLE = new ColorFillStyle(Statics.LIST_HIGHLIGHT_COLOR);
	/**
	 * getContents creates this on first use and then reuses it, so the components are built once
	 * and only their values are reset on each load.
	 */
	private static OptionsContents instance;
	// Components
	private ButtonComponent apply, cancel, keybindings;
	private VolumeSlider soundVolume, musicVolume;
	/**
	 * The index order matters: 0 is fullscreen, 1 is windowed and 2 is borderless. processEnter
	 * and resetDefaults both rely on this mapping.
	 */
	private DropdownBoxComponent resBox, windowedBox = new DropdownBoxComponent(new String[] {Language.getString(":UIFullscreen"), Language.getString(":UIWindowmode"), Language.getString(":UIWindowBorderless")}),
			openGLBox, limitfpsBox;
	/**
	 * optionLabels and options are parallel arrays: entry i of each forms one row, and
	 * selectedOption indexes both.
	 */
	private TextComponent[] optionLabels;
	private DisplayComponent[] options;
	/**
	 * Field initializers run before the constructor body, so this array is ready when the
	 * constructor builds resBox from it. processEnter later indexes it with resBox's selected
	 * index.
	 */
	private Coordinate[] resolutions = getAvailableResolutions();
	private DisplayPanel optionsPanel;
	private int selectedOption;

	private OptionsContents() {
		// Each size becomes a label such as 1280x720. resData keeps the order of resolutions, so a
		// dropdown index equals an array index.
		String[] resData = new String[resolutions.length];
		int i = 0;
		for (Coordinate c : resolutions)
			resData[i++] = c.getX() + "x" + c.getY();
		resBox = new DropdownBoxComponent(resData);
		openGLBox = new DropdownBoxComponent(new String[] {Language.getString(":UIToggleOff"), Language.getString(":UIToggleOn")});
		limitfpsBox = new DropdownBoxComponent(new String[] {Language.getString(":UIToggleOff"), Language.getString(":UIToggleOn")});
		// Both sliders start from the stored volumes. musicVolume is still null while its own
		// constructor runs, so creating it does not yet touch playback volume.
		soundVolume = new VolumeSlider(GameSettings.getInt(GameSettings.SettingKey.VOLUME_EFFECTS));
		musicVolume = new VolumeSlider(GameSettings.getInt(GameSettings.SettingKey.VOLUME_MUSIC));
		options = new DisplayComponent[] {resBox, windowedBox, openGLBox, limitfpsBox, soundVolume, musicVolume};
		optionLabels = new TextComponent[] {label(":UIResolution"), label(":UIScreenMode"), label(":UIOpenGLRenderer"), label(":UILimitFPS"), label(":UIEffectVolume"), label(":UIMusicVolume")};
		// Pack options
		optionsPanel = new DisplayPanel(MenuUI.MENU_BORDER, MenuUI.MENU_FILL_STYLE);
		// Each row is 25 pixels apart. The label sits at x 10 and the control at x 165, both 145
		// wide, so a row ends at 310 inside the 320-wide panel. Six rows make the panel 6 * 25 +
		// 20 = 170 tall in loadContents.
		int partWidth = 145;
		for (i = 0; i < options.length; i++) {
			optionsPanel.add(optionLabels[i], 10, 10 + 25 * i, partWidth, 20);
			optionsPanel.add(options[i], 20 + partWidth, 10 + 25 * i, partWidth, 20);
		}
		keybindings = new ButtonComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Language.getString(":UIKeyBindings"))), MenuButton.STYLE);
		keybindings.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				MenuUI.loadMenu(KeyBindingContents.getContents());
			}
		});
		apply = new ButtonComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Language.getString(":UIApply"))), MenuButton.STYLE);
		apply.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				processEnter();
			}
		});
		cancel = new ButtonComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Language.getString(":UICancel"))), MenuButton.STYLE);
		cancel.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				processEscape();
			}
		});
	}

	private TextComponent label(String string) {
		return new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 34, new SimpleTextPart(Language.getString(string))));
	}

	public void loadContents() {
		// Every showing starts with the first row highlighted and the controls reloaded from saved
		// settings, which drops any unapplied edits from an earlier visit.
		selectedOption = 0;
		updateSelection();
		resetDefaults();
		parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, new SimpleTextPart(Language.getString(":UIOptions")))), 0, 100, parentPanel.getWidth(), 50);
		parentPanel.add(optionsPanel, (parentPanel.getWidth() - OPTIONS_WIDTH) / 2, 150, OPTIONS_WIDTH, options.length * 25 + 20);
		// keybindings is centred at width 130. apply starts at the same x and cancel starts 70
		// pixels further on, so the two 60-wide buttons and their 10-pixel gap span the same 130
		// pixels.
		parentPanel.add(keybindings, (parentPanel.getWidth() - 130) / 2, 160 + optionsPanel.getHeight(), 130, 24);
		parentPanel.add(apply, (parentPanel.getWidth() - 130) / 2, 160 + optionsPanel.getHeight() + 34, 60, 24);
		parentPanel.add(cancel, apply.getXTop() + 70, 160 + optionsPanel.getHeight() + 34, 60, 24);
		ButtonComponent back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		back.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				processEscape();
			}
		});
		parentPanel.add(back, parentPanel.getWidth() - 55, parentPanel.getHeight() - 30, 50, 25);
	}

	private void updateSelection() {
		// The selection is clamped, not wrapped: pressing up on the first row or down on the last
		// leaves it where it is.
		if (selectedOption < 0)
			selectedOption = 0;
		if (selectedOption >= options.length)
			selectedOption = options.length - 1;
		for (int i = 0; i < options.length; i++)
			optionLabels[i].setFillStyle(selectedOption == i ? HIGHLIGHT_STYLE : null);
	}

	public void unloadContents() {
	}

	public void processEnter() {
		Coordinate newRes = resolutions[resBox.getSelectedIndex()];
		boolean needsRefresh = false;
		// The |= operator does not short-circuit, so every setting is still written after an
		// earlier call has returned true.
		needsRefresh |= GameSettings.updateSetting(GameSettings.SettingKey.RES_X, Integer.toString(newRes.getX()));
		needsRefresh |= GameSettings.updateSetting(GameSettings.SettingKey.RES_Y, Integer.toString(newRes.getY()));
		needsRefresh |= GameSettings.updateSetting(GameSettings.SettingKey.WINDOW_MODE, windowedBox.getSelectedIndex() == 0 ? "false" : "true");
		needsRefresh |= GameSettings.updateSetting(GameSettings.SettingKey.DECORATIONLESS, windowedBox.getSelectedIndex() == 2 ? "true" : "false");
		needsRefresh |= GameSettings.updateSetting(GameSettings.SettingKey.OPENGL, openGLBox.getSelectedIndex() == 0 ? "false" : "true");
		needsRefresh |= GameSettings.updateSetting(GameSettings.SettingKey.LIMIT_FPS, limitfpsBox.getSelectedIndex() == 0 ? "false" : "true");
		// The results of the volume updates are ignored, so a volume change alone never calls
		// Main.refreshDisplay.
		GameSettings.updateSetting(GameSettings.SettingKey.VOLUME_EFFECTS, Integer.toString(soundVolume.getVolume()));
		GameSettings.updateSetting(GameSettings.SettingKey.VOLUME_MUSIC, Integer.toString(musicVolume.getVolume()));
		GameSettings.store();
		if (needsRefresh)
			Main.refreshDisplay();
		MenuUI.loadMenu(MainMenuContents.getContents());
	}

	public void processDirectionalKey(Direction dirKey) {
		// A vertical key moves the highlight. A horizontal key changes the highlighted control: a
		// dropdown moves by one entry per step, and a slider moves by 5 points (40 becomes 45 on
		// right and 35 on left), clamped to 0..100 by setVolume.
		if (dirKey.getY() != 0) {
			selectedOption += dirKey.getY();
			updateSelection();
		} else {
			if (options[selectedOption] instanceof DropdownBoxComponent)
				((DropdownBoxComponent) options[selectedOption]).traverseSelection(dirKey.getX());
			else if (options[selectedOption] instanceof VolumeSlider) {
				VolumeSlider volume = (VolumeSlider) options[selectedOption];
				volume.setVolume(volume.getVolume() + dirKey.getX() * 5);
			}
		}
	}

	/**
	 * Both the cancel button and the back button end up here. No setting is written, but dragging
	 * the music slider has already changed live playback.
	 */
	public boolean processEscape() {
		SoundLibrary.updateMusicVolume(GameSettings.getInt(GameSettings.SettingKey.VOLUME_MUSIC)); // the stored volume, not the unapplied one
		MenuUI.loadMenu(MainMenuContents.getContents());
		return true;
	}

	private void resetDefaults() {
		// DECORATIONLESS is checked first, so a borderless setting selects index 2 whatever
		// WINDOW_MODE holds. This reverses the mapping that processEnter writes.
		windowedBox.setSelectedIndex(GameSettings.getBoolean(GameSettings.SettingKey.DECORATIONLESS) ? 2 : GameSettings.getBoolean(GameSettings.SettingKey.WINDOW_MODE) ? 1 : 0, false);
		openGLBox.setSelectedIndex(GameSettings.getBoolean(GameSettings.SettingKey.OPENGL) ? 1 : 0, false);
		limitfpsBox.setSelectedIndex(GameSettings.getBoolean(GameSettings.SettingKey.LIMIT_FPS) ? 1 : 0, false);
		int i = 0;
		int w = GameSettings.getInt(GameSettings.SettingKey.RES_X);
		int h = GameSettings.getInt(GameSettings.SettingKey.RES_Y);
		// The stored resolution is selected only if the screen lists it; if no entry matches,
		// resBox keeps the index it had before.
		for (Coordinate c : resolutions) {
			if (c.getX() == w && c.getY() == h) {
				resBox.setSelectedIndex(i, false);
				break;
			}
			i++;
		}
		// The bars are set straight from the settings without going through setVolume, so music
		// playback is not touched here.
		soundVolume.setProgress("Green", GameSettings.getInt(GameSettings.SettingKey.VOLUME_EFFECTS));
		musicVolume.setProgress("Green", GameSettings.getInt(GameSettings.SettingKey.VOLUME_MUSIC));
	}

	private Coordinate[] getAvailableResolutions() {
		Set<Coordinate> result = new TreeSet<>();
		GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		DisplayMode old = screen.getDisplayMode();
		for (DisplayMode dp : screen.getDisplayModes()) {
			// The filter keeps modes with the current bit depth, a refresh rate within one of the
			// current rate (at 60 Hz: 59, 60 or 61), and at least the menu's screen size. The
			// TreeSet drops sizes repeated across refresh rates and sorts them by Coordinate's
			// ordering.
			if (dp.getBitDepth() == old.getBitDepth() && dp.getRefreshRate() < old.getRefreshRate() + 2 && dp.getRefreshRate() > old.getRefreshRate() - 2 && dp.getWidth() >= MenuUI.SCREEN_WIDTH
					&& dp.getHeight() >= MenuUI.SCREEN_HEIGHT)
				result.add(new Coordinate(dp.getWidth(), dp.getHeight()));
		}
		return result.toArray(new Coordinate[result.size()]);
	}

	public static OptionsContents getContents() {
		if (instance == null)
			instance = new OptionsContents();
		return instance;
	}

	/**
	 * A progress bar used as a 0..100 volume control. It is an inner class so setVolume can
	 * compare itself with the outer musicVolume field.
	 */
	public class VolumeSlider extends ProgressBarComponent {
		public VolumeSlider(int initial) {
			super(100);
			setVolume(initial);
		}

		public void setVolume(int volume) {
			clear();
			// Clamping first keeps both keyboard steps and mouse positions outside the bar within
			// 0..100. Only the music slider passes its value to playback immediately.
			volume = Math.max(0, Math.min(volume, 100));
			addProgress("Green", volume);
			if (musicVolume == this)
				SoundLibrary.updateMusicVolume(volume);
		}

		public int getVolume() {
			return getProgress();
		}

		public ComponentController createController() {
			return new ComponentController() {
				public void onFrame() {
					// While button 1 is held over the slider, each frame maps mouse x to a volume:
					// at x 80 on a 160-wide bar, 100 * 0.5 rounds to 50.
					if (Main.window.getMouseOnComponent() == VolumeSlider.this && Main.window.isMouseDown(MouseEvent.BUTTON1)) {
						double x = getMouseX();
						setVolume((int) Math.round(100 * (x / getWidth())));
					}
				}

				public void onMousePressed(int button) {
					SoundLibrary.playSound("sounds/click_2.wav");
				}
			};
		}
	}
}
