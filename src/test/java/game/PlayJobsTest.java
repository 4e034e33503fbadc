/*
 * Drives the running game through its window the way a user's keys would, covering menus, the
 * story campaign and its cutscene, level select, end and pause menus, saving and loading,
 * objectives, screenshots, options and key rebinding. Every test shares the one window that
 * StartedGame brings up, starts on the main menu and ends by reloading the menu UI and its main
 * page, so state left by one test can reach the next. Progress is awaited by polling with waitFor
 * and a timeout, and private game state is read by reflection through StartedGame.field. The game
 * helper remembers the last GameUI it returned, so each call waits for a freshly loaded level.
 */
package game;

import static main.StartedGame.settled;
import static main.StartedGame.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blocks.GameBlock;

import campaign.Campaign;

import cutscene.ui.CutsceneUI;

import game.helpers.PlayableObjectivePanel;

import java.awt.Label;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import main.Main;
import main.StartedGame;
import main.Statics;

import map.Direction;
import map.GameMap;
import map.LevelInfo;
import map.MapMetaData;
import map.objectives.CollectObjective;
import map.objectives.LocateObjective;

import menu.MenuActions;
import menu.MenuUI;
import menu.content.LevelSelectContents;
import menu.content.LoadGameContents;
import menu.content.MainMenuContents;
import menu.content.OptionsContents;
import menu.content.SaveGameContents;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import settings.BindingSettings;
import settings.GameSettings;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.TextInputComponent;
import ui.helpers.KeyInput;

/** The playing jobs as a user runs them: menus, campaign, cutscene, saves, options and key bindings. */
public class PlayJobsTest {
	/**
	 * A KeyEvent needs a non-null source, and this one Label serves for every event built here.
	 */
	private static final Label SOURCE = new Label();

	@BeforeEach
	public void atMainMenu() throws Exception {
		StartedGame.ensureStarted();
		assertTrue(waitFor(StartedGame::settled, 10000));
		// Clears focus left over from an earlier test, such as the save page's name field, so that
		// Enter and the arrows reach the menu.
		Main.window.setFocus(null);
		MenuUI.loadMenu(MainMenuContents.getContents());
	}

	@AfterEach
	public void backToMainMenu() throws Exception {
		// A test may end inside a game or a cutscene, so the menu UI is put back before its main
		// page is loaded.
		toMenu();
		MenuUI.loadMenu(MainMenuContents.getContents());
	}

	private static void toMenu() throws InterruptedException {
		Main.window.loadUI(MenuUI.getUI());
		// The UI check alone could pass while a swap is still in progress, so settled() must also
		// hold; the wait allows up to 10 s.
		assertTrue(waitFor(() -> Main.window.getUI() == MenuUI.getUI() && settled(), 10000));
	}

	private static void key(int code, int modifiers) {
		// Sends a press and then a release straight away, giving a tap with no hold; tests that
		// need a held key send the two events themselves with a pause between them.
		Main.window.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
		Main.window.keyReleased(new KeyEvent(SOURCE, KeyEvent.KEY_RELEASED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** Enter, Esc and the arrows as the window hands them on. */
	private static void keys(int... codes) throws InterruptedException {
		for (int code : codes) {
			// Enter and Esc go to the window's own handlers, and every other code is treated as an
			// arrow, so any code other than up, down or left becomes EAST.
			if (code == KeyEvent.VK_ENTER) Main.window.enter();
			else if (code == KeyEvent.VK_ESCAPE) Main.window.escape();
			else Main.window.getUI().processDirectionalKey(code == KeyEvent.VK_UP ? Direction.NORTH : code == KeyEvent.VK_DOWN ? Direction.SOUTH
					: code == KeyEvent.VK_LEFT ? Direction.WEST : Direction.EAST);
			// The 150 ms pause gives the UI time to act on one key before the next arrives.
			Thread.sleep(150);
		}
	}

	/** The menu page's button at the given place; Save Game has save, delete, back. */
	private static ButtonComponent pageButton(int index) {
		// Counts only the ButtonComponents among the content panel's direct children, in order;
		// get() throws NoSuchElementException when index is past the last button.
		return MenuUI.getUI().getContentPanel().getComponents().stream().filter(c -> c instanceof ButtonComponent)
				.map(c -> (ButtonComponent) c).skip(index).findFirst().get();
	}

	private static GameUI lastGame;

	/** Waits for a level other than the last one to be loaded. */
	private static GameUI game() throws InterruptedException {
		// Requiring a UI other than lastGame makes a restart wait for the new GameUI instead of
		// returning the finished one at once. The wait allows up to 20 s.
		assertTrue(waitFor(() -> Main.window.getUI() instanceof GameUI && Main.window.getUI() != lastGame && settled(), 20000));
		return lastGame = (GameUI) Main.window.getUI();
	}

	private static GameMap map(GameUI ui) {
		// The map is a private field of GameUI, so it is read by reflection.
		return (GameMap) StartedGame.field(ui, "map");
	}

	/** Ends the level as won or lost and picks the end menu's button at the given place. */
	private static void finishAndPick(GameUI ui, boolean won, int button) throws Exception {
		// Ends the level through player 0 without playing it.
		map(ui).getPlayer(0).finish(won);
		assertTrue(waitFor(() -> StartedGame.endMenuShown(ui), 10000));
		// Each down moves one entry from the top, so button 0 picks the first entry; the tests use
		// that for Continue and Restart.
		for (int i = 0; i < button; i++) keys(KeyEvent.VK_DOWN);
		Main.window.enter();
		// Returns only once the window has moved to another UI and finished the swap.
		assertTrue(waitFor(() -> Main.window.getUI() != ui && settled(), 10000));
	}

	@Test
	public void mainMenuKeysAndTutorial() throws Exception {
		MainMenuContents menu = MainMenuContents.getContents();
		// Down and Enter open the main menu's second entry, which the next assertion's message
		// names the Sandbox Editor submenu.
		keys(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		assertTrue(menu.processEscape(), "Esc leaves the Sandbox Editor submenu");
		assertFalse(menu.processEscape(), "Esc at the top menu is left to the window, which exits");
		// Back at the top, two Enters open the first entry and then its first item, which loads
		// the tutorial checked below.
		keys(KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
		GameMap tutorial = map(game());
		assertEquals("Tutorial", tutorial.getMetaData().getMapName());
		assertEquals(10, tutorial.getHeight());
	}

	@Test
	public void storyCampaignRunsLevelCutsceneLevelAndReturns() throws Exception {
		// Resets story progress so the campaign starts at Level 1 whatever earlier runs stored.
		GameSettings.storeSetting(GameSettings.SettingKey.STORY_PROGRESS, "0");
		keys(KeyEvent.VK_ENTER, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		GameUI first = game();
		assertEquals("Level 1", map(first).getMetaData().getMapName());
		finishAndPick(first, true, 0);
		assertEquals(1, GameSettings.getInt(GameSettings.SettingKey.STORY_PROGRESS));
		// The campaign file's first byte tracks story progress: winning Level 1 takes both the
		// byte and the setting to 1.
		assertEquals(1, Files.readAllBytes(Statics.CAMPAIGN_FILE.toPath())[0]);
		assertTrue(Main.window.getUI() instanceof CutsceneUI);
		// Esc leaves the cutscene, and game() then waits for the level after it.
		Main.window.escape();
		GameUI last = game();
		assertEquals(2, GameSettings.getInt(GameSettings.SettingKey.STORY_PROGRESS));
		assertEquals("Level 2", map(last).getMetaData().getMapName());
		finishAndPick(last, true, 0);
		// Winning Level 2 at progress 2 takes the byte to 3, and the window goes back to the menu.
		assertEquals(3, Files.readAllBytes(Statics.CAMPAIGN_FILE.toPath())[0]);
		assertTrue(Main.window.getUI() instanceof MenuUI);

		// Continue, on the Story Mode menu, picks up the campaign where the file says
		MenuUI.loadMenu(MainMenuContents.getContents());
		// Writes progress 2 directly, so Continue is expected to load Level 2.
		Files.write(Statics.CAMPAIGN_FILE.toPath(), new byte[] {2});
		keys(KeyEvent.VK_ENTER, KeyEvent.VK_DOWN);
		// Dates the quicksave and every local save to time 0, so none of them is newer than the
		// campaign file just written.
		new File(Statics.QUICKSAVE_FILE.getPath()).setLastModified(0);
		for (File f : Statics.LOCAL_SAVE_DIR.listFiles()) f.setLastModified(0);
		keys(KeyEvent.VK_ENTER);
		assertEquals("Level 2", map(game()).getMetaData().getMapName());
	}

	@Test
	public void cutscenePlaysItsScriptAndSpeechAdvances() throws Exception {
		// Runs the story campaign's second entry directly; the wait below expects it to open a
		// CutsceneUI.
		Campaign.getCampaign("story").getEntries().get(1).run();
		assertTrue(waitFor(() -> Main.window.getUI() instanceof CutsceneUI && settled(), 10000));
		CutsceneUI cut = (CutsceneUI) Main.window.getUI();
		GameMap scene = map(cut);
		assertTrue(waitFor(() -> speechShown(cut), 10000));
		assertFalse(scene.getController().isActive(), "the first speech holds the script");
		// Enter closes the first speech, and then a Space tap is sent before the script's "looked"
		// trigger is awaited.
		keys(KeyEvent.VK_ENTER);
		key(KeyEvent.VK_SPACE, 0);
		assertTrue(waitFor(() -> cut.hasTriggered("looked"), 10000));
		// Passes once cell (4,8) is empty or holds a block whose definition is not 3.
		assertTrue(waitFor(() -> scene.getBlockAt(4, 8) == null || scene.getBlockAt(4, 8).getDefinitionID() != 3, 10000), "RemoveBlock ran");
		assertTrue(waitFor(() -> speechShown(cut), 10000), "the last speech");
		keys(KeyEvent.VK_ENTER);
		// Closing the last speech is expected to lead into a GameUI within 15 s.
		assertTrue(waitFor(() -> Main.window.getUI() instanceof GameUI, 15000), "Finish goes on to the next level");
	}

	private static boolean speechShown(CutsceneUI ui) {
		// Reads the cutscene's speechitatePanel by reflection; a speech counts as shown only while
		// that panel is attached directly to the window.
		DisplayPanel speech = (DisplayPanel) StartedGame.field(ui, "speechitatePanel");
		return speech != null && speech.getParent() == Main.window;
	}

	private static GameMap map(CutsceneUI ui) {
		// The cutscene keeps its map in a private field, read here by reflection.
		return (GameMap) StartedGame.field(ui, "cutsceneMap");
	}

	@Test
	public void levelSelectPlaysAndComesBackWithoutCustomLevels() throws Exception {
		// Enter on a fresh level select page plays its first entry, Level 1.
		MenuUI.loadMenu(new LevelSelectContents());
		keys(KeyEvent.VK_ENTER);
		GameUI ui = game();
		assertEquals("Level 1", map(ui).getMetaData().getMapName());
		// Esc opens the pause menu, and four downs reach its fifth entry, which must return to the
		// level select page that launched the level.
		keys(KeyEvent.VK_ESCAPE, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		assertTrue(waitFor(() -> Main.window.getUI() instanceof MenuUI, 5000));
		assertTrue(MenuUI.getLoadedMenu() instanceof LevelSelectContents);
	}

	@Test
	public void endMenusAndPauseMenu() throws Exception {
		new MenuActions.TutorialAction().run();
		GameUI ui = game();
		// Losing and picking the first end-menu button restarts the level, which game() then picks
		// up as a new GameUI.
		finishAndPick(ui, false, 0);
		GameUI restarted = game(); // Defeated > Restart
		// Three downs reach the pause menu's fourth entry, which restarts the level again.
		keys(KeyEvent.VK_ESCAPE, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		GameUI again = game(); // Paused > Restart
		finishAndPick(again, true, 0);
		// Winning a tutorial level and picking Continue leads back to the menu, not to another
		// level.
		assertTrue(waitFor(() -> Main.window.getUI() instanceof MenuUI, 5000), "Victory > Continue leaves a tutorial level");
	}

	@Test
	public void saveOverwriteLoadAndQuickSave() throws Exception {
		new MenuActions.TutorialAction().run();
		GameUI ui = game();
		// Right is held for 300 ms by a separate press and release so that the camera pans past x
		// = 2; key() would release at once.
		Main.window.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		Thread.sleep(300);
		Main.window.keyReleased(new KeyEvent(SOURCE, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		assertTrue(waitFor(() -> map(ui).getCamera().getX() > 2 && !map(ui).getCamera().isMoving(), 5000));
		// The camera position recorded here is compared later with the position in the loaded
		// save.
		int x = map(ui).getCamera().getX();
		File save = new File(Statics.LOCAL_SAVE_DIR, "jobtest.sav");
		// Empties the save folder, so the first pass finds no save listed and the second pass
		// meets the overwrite question.
		for (File f : Statics.LOCAL_SAVE_DIR.listFiles()) f.delete(); // no saves yet
		// Saves twice under the same name: the first pass by Enter in the name field, the second
		// by the save button followed by confirming the overwrite.
		for (int i = 0; i < 2; i++) {
			keys(KeyEvent.VK_ESCAPE, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
			assertTrue(MenuUI.getLoadedMenu() instanceof SaveGameContents);
			assertTrue(waitFor(() -> Main.window.getUI() instanceof MenuUI && settled(), 10000));
			if (i == 0) { // Delete with no save listed asks nothing
				pageButton(1).fireButton();
				assertFalse(Main.window.isAlertActive());
			}
			((TextInputComponent) Main.window.getFocus()).setText("jobtest");
			if (i == 0) key(KeyEvent.VK_ENTER, 0); // by Enter in the name field
			else {
				pageButton(0).fireButton(); // by the save button
				// The window's private alert field becomes non-null once the overwrite question is
				// shown.
				assertTrue(waitFor(() -> StartedGame.field(Main.window, "alert") != null, 5000));
				Main.window.enter(); // Yes on the overwrite question
			}
			assertTrue(waitFor(() -> Main.window.getUI() == ui && settled(), 10000));
			assertTrue(save.exists());
			key(KeyEvent.VK_UP, 0);
			key(KeyEvent.VK_ENTER, 0); // Resume, not the hidden name field
			assertTrue(waitFor(() -> !(Boolean) StartedGame.field(ui, "menuVisible"), 5000));
			assertFalse(Main.window.isAlertActive());
		}
		// F5 quick saves; the wait accepts the quicksave only once it is at least as new as the
		// named save.
		key(KeyEvent.VK_F5, 0);
		assertTrue(waitFor(() -> Statics.QUICKSAVE_FILE.exists() && Statics.QUICKSAVE_FILE.lastModified() >= save.lastModified(), 5000));
		// Makes the quicksave 5 s older than jobtest.sav, leaving the named save the newer of the
		// two for the Load Game page that follows.
		Statics.QUICKSAVE_FILE.setLastModified(save.lastModified() - 5000);

		toMenu();
		MenuUI.loadMenu(new LoadGameContents(MainMenuContents.getContents(), false));
		keys(KeyEvent.VK_ENTER);
		assertEquals(x, map(game()).getCamera().getX(), "the loaded game goes on where it was saved");

		toMenu();
		// F9 pressed at the menu quick loads; game() only checks that some new level comes up.
		key(KeyEvent.VK_F9, 0);
		game();
		// Removes the save so the next run starts without it.
		save.delete();
	}

	@Test
	public void objectiveDoneThenMorePickedUpShowsOneExitPanel() throws Exception {
		MapMetaData meta = new MapMetaData(new LevelInfo());
		meta.setMapName("Objectives");
		// Builds a 12x5 map with block 1 at (1,4) and five blocks of definition 3 in the cells
		// from x = 2 to 6 on the same row.
		GameMap level = GameMap.createNewMap(12, 5, 1L, meta);
		level.addBlock(new GameBlock(1), 1, 4, true, true);
		for (int x = 2; x < 7; x++) level.addBlock(new GameBlock(3), x, 4, true, true);
		// Drops the map's default objectives so that the CollectObjective added next is the only
		// one; the assertion message reads it as two to collect.
		level.getObjectives().clear();
		level.addObjective(new CollectObjective(3, 2));
		// The GameUI gets a copy of the built map made by the GameMap constructor.
		Main.window.loadUI(new GameUI(new GameMap(level), GameSource.LOCAL_PLAY, MenuUI.getUI()));
		GameUI ui = game();
		Main.window.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		// Right stays held until no block of definition 3 is left on the map, so all five have
		// been picked up.
		assertTrue(waitFor(() -> Arrays.stream(map(ui).getBlocks()).noneMatch(b -> b != null && b.getDefinitionID() == 3), 10000));
		Main.window.keyReleased(new KeyEvent(SOURCE, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		// Collecting more than the objective asks for must still yield exactly one exit panel in
		// the stats display.
		assertEquals(1, exitPanels((DisplayComponent) StartedGame.field(ui, "stats")), "two to collect, five picked up: one exit to find");
	}

	private static int exitPanels(DisplayComponent dc) {
		// Counts this node when it is an objective panel for a LocateObjective, then adds the
		// counts of a DisplayPanel's children, iterating a copy of the child list.
		int found = dc instanceof PlayableObjectivePanel && ((PlayableObjectivePanel) dc).getObjective() instanceof LocateObjective ? 1 : 0;
		if (dc instanceof DisplayPanel) {
			for (DisplayComponent child : new ArrayList<>(((DisplayPanel) dc).getComponents())) found += exitPanels(child);
		}
		return found;
	}

	@Test
	public void screenshotKeyWritesAPicture() throws Exception {
		File dir = new File("screenshots");
		// A missing folder counts as 0 files; the check passes once the folder exists and holds
		// more files than before.
		int before = dir.exists() ? dir.list().length : 0;
		key(KeyEvent.VK_F12, 0);
		assertTrue(waitFor(() -> dir.exists() && dir.list().length > before, 5000));
	}

	@Test
	public void optionsApplyStoresTheSettings() throws Exception {
		int music = GameSettings.getInt(GameSettings.SettingKey.VOLUME_MUSIC);
		// the resolution already chosen, so that Apply has no display to rebuild
		GameSettings.updateSetting(GameSettings.SettingKey.RES_X, Integer.toString(Main.window.getWidth()));
		GameSettings.updateSetting(GameSettings.SettingKey.RES_Y, Integer.toString(Main.window.getHeight()));
		MenuUI.loadMenu(OptionsContents.getContents());
		// One up, five downs and a left change one option, then Enter applies; the assertion
		// expects music volume 5 lower, so this path must end on the music slider.
		keys(KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_ENTER);
		Properties stored = new Properties();
		// Reads the stored settings file itself, which shows that Apply wrote the value to disk.
		try (FileReader in = new FileReader("settings")) {
			stored.load(in);
		}
		assertEquals(Integer.toString(music - 5), stored.getProperty("VOLUME_MUSIC"));
		// Puts back the original music volume and stores it for later runs.
		GameSettings.storeSetting(GameSettings.SettingKey.VOLUME_MUSIC, Integer.toString(music));
	}

	@Test
	public void reboundKeyWithModifierWorksAndIsStored() throws Exception {
		KeyInput quickSave = BindingSettings.getBinding("QuickSave");
		// Rebinds QuickSave to F6 with the first modifier flag set, which the later message names
		// Shift.
		Main.window.rebindKey(quickSave, KeyEvent.VK_F6, true, false, false);
		try {
			Properties stored = new Properties();
			try (FileReader in = new FileReader("bindings")) {
				stored.load(in);
			}
			// The binding read back from the bindings file must equal the live KeyInput.
			assertEquals(quickSave, KeyInput.createKeyInput(stored.getProperty("QuickSave")), "the next start reads it back");
			new MenuActions.TutorialAction().run();
			game();
			Statics.QUICKSAVE_FILE.delete();
			// F6 with the Shift mask must trigger the quick save; F6 alone would not match the new
			// binding.
			key(KeyEvent.VK_F6, KeyEvent.SHIFT_DOWN_MASK);
			assertTrue(waitFor(() -> Statics.QUICKSAVE_FILE.exists(), 5000), "Shift+F6 quick saves at once");
		} finally {
			// Restores F5 without modifiers even when an assertion above fails, so later tests
			// keep the default key.
			Main.window.rebindKey(quickSave, KeyEvent.VK_F5, false, false, false);
		}
	}
}
