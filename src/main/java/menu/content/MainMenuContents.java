/*
 * Builds and runs the main menu screen: a logo, a nested button menu with animations, a login
 * status line with a login popup, and two side panels listing featured levels. One shared instance
 * comes from getContents. loadContents places the logo first, because buttonOffset (the logo
 * height plus 20) sets where the buttons and login widgets go. currentParent records which level
 * of the button tree is on screen; loadButtons, back and the key handlers all read it, and use
 * BUTTON_STRUCTURE when it is null. The popup button opens the login panel, the login button locks
 * the inputs and calls Client.attemptLogin, and setLoginStatus or loginFailed unlock them again.
 */
package menu.content;

import engine.Language;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.DataSet;
import map.Direction;
import map.MapMetaData;

import menu.MenuActions;
import menu.MenuContents;
import menu.MenuUI;
import menu.ui.BackButton;
import menu.ui.MenuButton;

import net.Client;
import net.PlayerInfo;

import settings.GameSettings;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.CheckboxComponent;
import ui.components.DisplayPanel;
import ui.components.ImageComponent;
import ui.components.ListComponent;
import ui.components.LoadingAnimationComponent;
import ui.components.TextComponent;
import ui.components.TextInputComponent;
import ui.controller.ComponentController;
import ui.helpers.ColorFillStyle;
import ui.helpers.ComponentAnimation;
import ui.helpers.ComponentFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.button.ButtonStyle;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.parts.FormattedTextPart;
import ui.text.parts.ImageTextPart;
import ui.text.parts.SimpleTextPart;
import ui.text.parts.SpacerTextPart;

public class MainMenuContents extends MenuContents {
	/**
	 * The single shared instance, created on the first call to getContents and reused after that.
	 */
	private static MainMenuContents instance;

	/**
	 * An empty placeholder row that draws nothing and has no controller; fillLevelList uses it to
	 * pad a list to its fixed length.
	 */
	public static class DummyLevelComponent extends DisplayComponent {
		public DummyLevelComponent() {
			super();
		}

		@Override
		public ComponentController createController() {
			return null;
		}

		@Override
		public void drawFull(Graphics2D g) {}
	}

	/**
	 * One level row: a 4px spacer, the "nob" image, another spacer, then the map name. Clicking it
	 * opens that level's profile.
	 */
	public static class MainLevelComponent extends TextComponent {
		MapMetaData map;

		public MainLevelComponent(MapMetaData mapData) {
			// The map name is read from mapData before the field is assigned, so a null mapData
			// fails here rather than later on click.
			super(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, new SpacerTextPart(4, 0), new ImageTextPart(ImageLibrary.getImage("nob").getImage(null)), new SpacerTextPart(4, 0), new SimpleTextPart(mapData.getMapName())));
			this.map = mapData;
		}

		@Override
		public ComponentController createController() {
			return new ComponentController() {
				@Override
				public void onMouseClicked(int button, int clicks) {
					// The button and click count are ignored, so any mouse click opens
					// LevelProfileContents with DataSet.FULL and the main menu as the screen to
					// return to.
					MenuUI.loadMenu(new LevelProfileContents(map, MainMenuContents.getContents(), DataSet.FULL));
				}
			};
		}
	}

	public static final int MENU_WIDTH = 300;
	public static final int BUTTON_HEIGHT = 40;

	private static final int LIST_WIDTH = 230;
	private static final int LIST_HEIGHT = 347;

	private static final int LOGIN_WIDTH = 314;
	private static final int LOGIN_HEIGHT = 160;

	/**
	 * Top-level menu of five buttons; three of them open sub-menus, and each sub-menu ends with a
	 * BackButton. The labels are looked up once, when the class is initialised. The same button
	 * objects are reused every time a level is shown.
	 */
	private static final MenuButton[] BUTTON_STRUCTURE = new MenuButton[] {new MenuButton(Language.getString(":UIStoryMode"), false, new MenuButton[] { new MenuButton(Language.getString(":UITutorial"), false, new MenuActions.TutorialAction()), new MenuButton(Language.getString(":UIContinue"), false, new MenuActions.ContinueAction()), new MenuButton(Language.getString(":UINewGame"), false, new MenuActions.NewGameAction()), new MenuButton(Language.getString(":UILoadGame"), false, new MenuActions.LoadGameAction(false)), new MenuButton(Language.getString(":UILevelSelect"), false, new MenuActions.LevelSelectAction()), new BackButton() }), new MenuButton(Language.getString(":UISandboxEditor"), false, new MenuButton[] { new MenuButton(Language.getString(":UICreateLevel"), false, new MenuActions.NewLevelAction()), new MenuButton(Language.getString(":UILoadLevel"), false, new MenuActions.LoadLevelAction()), new BackButton() }), new MenuButton(Language.getString(":UIOnlineLevels"), true, new MenuButton[] { new MenuButton(Language.getString(":UILevelBrowser"), false, new MenuActions.LevelBrowserAction()), new MenuButton(Language.getString(":UIMyLevels"), false, new MenuActions.MyLevelsAction()), new MenuButton(Language.getString(":UILoadGame"), false, new MenuActions.LoadGameAction(true)), new MenuButton(Language.getString(":UIFavourites"), false, new MenuActions.FavouritesAction()), new MenuButton(Language.getString(":UIRecentlyPlayed"), false, new MenuActions.HistoryAction()), new BackButton() }), new MenuButton(Language.getString(":UIOptions"), false, new MenuActions.OptionsAction()), new MenuButton(Language.getString(":UIExit"), false, new MenuActions.ExitAction()) };

	private static final ButtonStyle BUTTON_STYLE = MenuButton.STYLE;
	private static final ComponentFillStyle LEVEL_LIST_FILL = new ColorFillStyle(Statics.LIST_HIGHLIGHT_COLOR);

	/**
	 * The button whose sub-buttons are on screen; null means the top level.
	 */
	private MenuButton currentParent;

	private DisplayPanel loginPanel;
	private TextComponent loginText = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10));
	private ButtonComponent loginPopupButton = new ButtonComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18), BUTTON_STYLE);
	private ButtonComponent loginButton;
	private TextInputComponent loginEmail, loginPass;
	private LoadingAnimationComponent loginBusy;
	private CheckboxComponent loginRemember;

	private DisplayPanel listLeft, listRight;
	private TextComponent headerLeft, headerRight;
	private ListComponent listMostPlayed, listHighestFun, listHighestDiff;
	private ListComponent listNew, listUpdated;

	/**
	 * True while the login popup is shown; processEnter and processEscape send input to the popup
	 * while it is set.
	 */
	private boolean loginVisible;
	/**
	 * The y position just below the logo, set in loadContents; it is zero before that.
	 */
	private int buttonOffset;

	private MainMenuContents() {
		super();

		// Link up the login popup button to do the popup action
		loginPopupButton.addInputListener(new InputListener() {
			@Override
			public void inputPerformed(InputEvent e) {
				loginPopupButton.setDisabled(true);
				GameSettings.updateSetting(GameSettings.SettingKey.LOGIN_NAME, "");
				GameSettings.updateSetting(GameSettings.SettingKey.LOGIN_HASH, "");
				GameSettings.store();
				showLoginPanel();
			}
		});

		// One spinner shared by two places: initialLoginProcessing puts it on the main panel, and
		// a login attempt puts it on the login panel.
		loginBusy = new LoadingAnimationComponent();
	}

	@Override
	public void loadContents() {
		BufferedImage img = ImageLibrary.getImage("logo").getImage(null);
		// For example, a logo 100px high gives buttonOffset 120, so the login text sits at y 120
		// and the popup button at y 140.
		buttonOffset = img.getHeight() + 20;
		ImageComponent ic = new ImageComponent(img);
		ic.animate(true, new ComponentAnimation.FadeInFrame(500, 1.0f));
		// The logo is centred horizontally, placed 20px from the top, and fades in over 500.
		parentPanel.add(ic, (parentPanel.getWidth() - img.getWidth()) / 2, 20, img.getWidth(), img.getHeight());

		loadButtons(null);

		parentPanel.add(loginText, 10, buttonOffset, 230, 20);
		parentPanel.add(loginPopupButton, 10, 25 - 5 + buttonOffset, 60, 24);
		setLoginStatus(Client.isLoggedIn());
		// listLeft is non-null only if showLevelLists has already run. Calling it again with
		// all-null arrays re-adds the panels and keeps their earlier contents.
		if (Client.isLoggedIn() && listLeft != null) {
			showLevelLists(null, null, null, null, null);
		}
	}

	@Override
	public void unloadContents() {}

	/**
	 * Sets a button's subpage's buttons as the current button display
	 *
	 * @param currentlySelected The button which was selected as it's sub-repertoire being selected
	 */
	public void loadButtons(MenuButton currentlySelected) {
		MenuButton[] oldButtons = currentParent == null ? BUTTON_STRUCTURE : currentParent.getSubButtons();
		int i = 0;
		for (i = 0; i < oldButtons.length; i++) {
			// Each outgoing button gets a move frame and then a delete frame, so it is removed
			// from the panel once its animation ends.
			oldButtons[i].animate(loginVisible, new ComponentAnimation.MoveFrame(0, 600, 500), new ComponentAnimation.DeleteFrame());
		}
		MenuButton[] newButtons = currentlySelected == null ? BUTTON_STRUCTURE : currentlySelected.getSubButtons();
		int xOffset = 250;
		currentParent = currentlySelected;
		for (i = 0; i < newButtons.length; i++) {
			newButtons[i].setKeyboardSelected(false);
			newButtons[i].setParents(currentlySelected, this);
			// The buttons are spread 50px apart: button i starts at y 50i + 10 - offset. With 6
			// buttons, offset is 300, so button 0 starts at -290. The move frame then carries
			// buttonOffset + offset.
			int offset = newButtons.length * 50;
			newButtons[i].setAnimation(null);
			parentPanel.add(newButtons[i], xOffset, 10 * (i + 1) + BUTTON_HEIGHT * i - offset, MENU_WIDTH, BUTTON_HEIGHT);
			newButtons[i].animate(true, new ComponentAnimation.MoveFrame(0, buttonOffset + offset, offset));
		}
		// Expects at least one button; the first button gets keyboard selection.
		newButtons[0].setKeyboardSelected(true);
	}

	/**
	 * Goes back in the menu button structure
	 *
	 * @return True if a back was successfully performed.
	 */
	public boolean back() {
		// At the top level there is nothing to go back to, and the false result tells
		// processEscape that Escape was not handled.
		if (currentParent != null) {
			loadButtons(currentParent.getButtonParent());
			return true;
		}
		return false;
	}

	private void showLoginPanel() {
		loginVisible = true;
		// The panel is built only once and reused. Later calls only clear the fields, re-add the
		// panel and move focus to the email field.
		if (loginPanel == null) {
			loginPanel = new DisplayPanel();
			loginPanel.setFillStyle(new ColorFillStyle(Color.GRAY));
			loginPanel.setBorder(MenuUI.MENU_BORDER);

			loginPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 18, new SimpleTextPart(Language.getString(":UILogin")))), 0, 0, LOGIN_WIDTH, 25);
			loginPanel.add(loginEmail = new TextInputComponent(ManagedFont.DEFAULT_SMALL), 20, 35, 200, 24);
			loginPanel.add(loginPass = new TextInputComponent(ManagedFont.DEFAULT_SMALL), 20, 69, 200, 24);
			loginPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, new SimpleTextPart(Language.getString(":UIEmail")))), 230, 35, 200, 24);
			loginPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, new SimpleTextPart(Language.getString(":UIPassword")))), 230, 69, 200, 24);
			loginPass.setMasked(true);
			loginPanel.add(loginRemember = new CheckboxComponent(), 20, 103, Statics.CHECKBOX_SIZE, Statics.CHECKBOX_SIZE);
			loginPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, new SimpleTextPart(Language.getString(":UIRememberAccount")))), 40, 103, 200, 16);

			loginButton = new ButtonComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 18, new SimpleTextPart(Language.getString(":UILogin"))), BUTTON_STYLE);
			loginButton.setSubmitButton(true);
			loginButton.addInputListener(new InputListener() {
				@Override
				public void inputPerformed(InputEvent e) {
					// While the attempt runs, the button and both fields are locked, focus is
					// dropped and the spinner is shown at 180,128. The remember flag is passed to
					// attemptLogin.
					loginButton.setDisabled(true);
					Main.window.setFocus(null);
					loginEmail.setEditingAllowed(false);
					loginPass.setEditingAllowed(false);
					loginPanel.add(loginBusy, 180, 128, 16, 16);
					Client.attemptLogin(loginEmail.getText(), loginPass.getText(), loginRemember.getToggleState());
				}
			});

			// Cancel closes the popup through clearLogin, which also unlocks the inputs for next
			// time.
			ButtonComponent cancel = new ButtonComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 18, new SimpleTextPart(Language.getString(":UICancel"))), BUTTON_STYLE);
			cancel.addInputListener(new InputListener() {
				@Override
				public void inputPerformed(InputEvent e) {
					clearLogin();
				}
			});

			loginPanel.add(loginButton, 40, 124, 60, 24);
			loginPanel.add(cancel, 110, 124, 60, 24);
		}
		// The fields are emptied each time the panel is shown, so earlier input never carries
		// over.
		loginEmail.setText("");
		loginPass.setText("");
		parentPanel.add(loginPanel, (parentPanel.getWidth() - LOGIN_WIDTH) / 2, (parentPanel.getHeight() - LOGIN_HEIGHT) / 2, LOGIN_WIDTH, LOGIN_HEIGHT);
		Main.window.setFocus(loginEmail);
	}

	/**
	 * Rewrites the status text and the popup button label, and sets the button width to 120 for
	 * "change user" or 60 for "login". In both cases it ends with clearLogin, which closes any
	 * open popup.
	 */
	public void setLoginStatus(boolean loggedIn) {
		if (loggedIn) {
			loginText.getText().setTextParts(new SimpleTextPart(Language.getString(":UILoggedInAs") + " "), new FormattedTextPart(PlayerInfo.getPlayerName(), ManagedFont.DEFAULT_SMALL_BOLD));
			loginPopupButton.getLabel().setTextParts(new SimpleTextPart(Language.getString(":UIChangeUser")));
			loginPopupButton.setWidth(120);
		}
		else {
			loginText.getText().setTextParts(new SimpleTextPart(Language.getString(":UINotLoggedIn")));
			loginPopupButton.getLabel().setTextParts(new SimpleTextPart(Language.getString(":UILogin")));
			loginPopupButton.setWidth(60);
		}
		clearLogin();
	}

	public void loginFailed() {
		if (loginPanel == null) { // a stored login was refused at the start
			clearLogin();
			return;
		}
		// The panel stays open with the typed text kept; only the inputs are unlocked and the
		// spinner removed, so the user can retry.
		loginButton.setDisabled(false);
		Main.window.setFocus(loginEmail);
		loginEmail.setEditingAllowed(true);
		loginPass.setEditingAllowed(true);
		loginBusy.remove();
	}

	/**
	 * Puts the login widgets back to idle. If the panel was never built, only the spinner from
	 * initialLoginProcessing is removed.
	 */
	private void clearLogin() {
		loginPopupButton.setDisabled(false);
		if (loginPanel != null) {
			loginButton.setDisabled(false);
			loginEmail.setEditingAllowed(true);
			loginPass.setEditingAllowed(true);
			loginBusy.remove();
			loginVisible = false;
			Main.window.setFocus(null);
			loginPanel.remove();
		}
		else {
			loginBusy.remove();
		}
	}

	/**
	 * Shows the spinner at x 80 next to the popup button, at y buttonOffset + 24, so it must be
	 * called after loadContents has set buttonOffset.
	 */
	public void initialLoginProcessing() {
		loginPopupButton.setDisabled(true);
		parentPanel.add(loginBusy, 80, 24 + buttonOffset, 16, 16);
	}

	public void showLevelLists(MapMetaData[] mostPlayed, MapMetaData[] highestFun, MapMetaData[] highestDiff, MapMetaData[] justNew, MapMetaData[] justUpdated) {
		// All list widgets are built on the first call only; listMostPlayed being null marks that
		// first call.
		if (listMostPlayed == null) {
			headerLeft = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 18, new SimpleTextPart(Language.getString(":UIFeaturedToday"))));
			headerRight = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 18, new SimpleTextPart(Language.getString(":UINewImproved"))));

			listLeft = new DisplayPanel();
			listLeft.setFillStyle(MenuUI.MENU_FILL_STYLE);
			listLeft.setBorder(MenuUI.MENU_BORDER);
			listRight = new DisplayPanel();
			listRight.setFillStyle(MenuUI.MENU_FILL_STYLE);
			listRight.setBorder(MenuUI.MENU_BORDER);

			TextComponent tc = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Language.getString(":UIMostPlayed"))));
			tc.setFillStyle(LEVEL_LIST_FILL);
			listLeft.add(tc, 5, 5, LIST_WIDTH - 10, 20);
			// Lists are added with height 0. On the left, the header rows sit at y 5, 119 and 233,
			// which is 114px apart.
			listLeft.add(listMostPlayed = new ListComponent(null, false), 5, 25, LIST_WIDTH - 10, 0);

			tc = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Language.getString(":UIHighestFun"))));
			tc.setFillStyle(LEVEL_LIST_FILL);
			listLeft.add(tc, 5, 119, LIST_WIDTH - 10, 20);
			listLeft.add(listHighestFun = new ListComponent(null, false), 5, 139, LIST_WIDTH - 10, 0);

			tc = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Language.getString(":UIHighestDiff"))));
			tc.setFillStyle(LEVEL_LIST_FILL);
			listLeft.add(tc, 5, 233, LIST_WIDTH - 10, 20);
			listLeft.add(listHighestDiff = new ListComponent(null, false), 5, 253, LIST_WIDTH - 10, 0);

			tc = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Language.getString(":UINewRelease"))));
			tc.setFillStyle(LEVEL_LIST_FILL);
			// On the right, the two header rows sit at y 5 and 161, which is 156px apart.
			listRight.add(tc, 5, 5, LIST_WIDTH - 10, 20);
			listRight.add(listNew = new ListComponent(null, false), 5, 25, LIST_WIDTH - 10, 0);

			tc = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Language.getString(":UIUpdated"))));
			tc.setFillStyle(LEVEL_LIST_FILL);
			listRight.add(tc, 5, 161, LIST_WIDTH - 10, 20);
			listRight.add(listUpdated = new ListComponent(null, false), 5, 181, LIST_WIDTH - 10, 0);
		}
		// A null array leaves that list's current rows as they are, so a call with partial data
		// only refreshes the lists it was given.
		if (mostPlayed != null) {
			fillLevelList(listMostPlayed, mostPlayed, Statics.MAIN_LEFT_LIST_SIZE);
		}
		if (highestFun != null) {
			fillLevelList(listHighestFun, highestFun, Statics.MAIN_LEFT_LIST_SIZE);
		}
		if (highestDiff != null) {
			fillLevelList(listHighestDiff, highestDiff, Statics.MAIN_LEFT_LIST_SIZE);
		}
		if (justNew != null) {
			fillLevelList(listNew, justNew, Statics.MAIN_RIGHT_LIST_SIZE);
		}
		if (justUpdated != null) {
			fillLevelList(listUpdated, justUpdated, Statics.MAIN_RIGHT_LIST_SIZE);
		}

		// Both sides are re-added each call, starting off screen: the left side at x -230 and the
		// right side at SCREEN_WIDTH. Each is then moved 240 horizontally toward the centre over
		// 300.
		parentPanel.add(headerLeft, -LIST_WIDTH, 218, LIST_WIDTH, 25);
		parentPanel.add(listLeft, -LIST_WIDTH, 243, LIST_WIDTH, LIST_HEIGHT);
		headerLeft.animate(false, new ComponentAnimation.MoveFrame(240, 0, 300));
		listLeft.animate(false, new ComponentAnimation.MoveFrame(240, 0, 300));

		parentPanel.add(headerRight, MenuUI.SCREEN_WIDTH, 218, LIST_WIDTH, 25);
		parentPanel.add(listRight, MenuUI.SCREEN_WIDTH, 243, LIST_WIDTH, LIST_HEIGHT);
		headerRight.animate(false, new ComponentAnimation.MoveFrame(-240, 0, 300));
		listRight.animate(false, new ComponentAnimation.MoveFrame(-240, 0, 300));

	}

	/**
	 * Always produces exactly size rows. Missing entries become placeholders and entries past size
	 * are ignored. For example, size 4 with 2 maps gives 2 level rows and 2 empty rows.
	 */
	private void fillLevelList(ListComponent list, MapMetaData[] metas, int size) {
		List<DisplayComponent> compList = new ArrayList<DisplayComponent>(size);
		for (int i = 0; i < size; i++) {
			if (metas == null || metas.length <= i) {
				compList.add(new DummyLevelComponent());
			}
			else {
				compList.add(new MainLevelComponent(metas[i]));
			}
		}
		list.setVisuals(compList);
	}

	@Override
	public void processEnter() {
		// Enter submits the login panel while it is shown; otherwise it runs the selected button
		// at the current menu level.
		if (loginVisible) {
			loginPanel.submit();
		}
		else {
			MenuButton.executeSelectedButton(currentParent == null ? BUTTON_STRUCTURE : currentParent.getSubButtons());
		}
	}

	@Override
	public void processDirectionalKey(Direction dirKey) {
		// Arrow keys always move through the menu buttons, even while the login popup is shown.
		MenuButton.traverseMenu(currentParent == null ? BUTTON_STRUCTURE : currentParent.getSubButtons(), dirKey);
	}

	@Override
	public boolean processEscape() {
		// Escape first closes the popup, then goes up one menu level. It returns false only at the
		// top level with no popup shown.
		if (loginVisible) {
			clearLogin();
			return true;
		}
		else if (back()) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static MainMenuContents getContents() {
		if (instance == null) {
			instance = new MainMenuContents();
		}
		return instance;
	}
}
