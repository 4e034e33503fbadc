/*
 * Drives the running game's level editor end to end. Each test starts the shared game, opens a new
 * level from the menu, then acts as a user would: it sends synthetic key events to Main.window,
 * fires buttons and tools, and paints with BlockTool. The checks read the open EditorUI's map, its
 * windows, the menu panel and the files in the custom level folder. All tests share one window and
 * the editor's static state, so the helpers poll until the UI reaches the expected state, and
 * @AfterEach brings the window back to the main menu.
 */
package editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.definition.BlockDefinition;
import blocks.item.GrabberItem;

import editor.tools.BlockTool;
import editor.tools.CutsceneCameraTool;
import editor.tools.EditInventoryTool;
import editor.tools.RedoTool;
import editor.tools.UndoTool;
import editor.ui.BlockEditWindow;
import editor.ui.BoundsWindow;
import editor.ui.EditorMapComponent;

import file.FileSystem;

import game.GameUI;

import io.map.FileMapLoader;

import java.awt.Label;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.StartedGame;
import main.Statics;

import map.GameMap;
import map.objectives.CollectObjective;

import menu.MenuActions;
import menu.MenuUI;
import menu.content.LoadMapContents;
import menu.content.MainMenuContents;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.CheckboxComponent;
import ui.components.DisplayPanel;
import ui.components.DropdownBoxComponent;
import ui.components.NestedDisplayWindow;
import ui.components.TextComponent;
import ui.components.TextInputComponent;

/**
 * The level editor jobs, run through the menu actions, keys and tools the editor offers.
 */
public class EditorTest {
	/**
	 * This label is only the source object each KeyEvent needs; it is not added to any container
	 * here.
	 */
	private static final Label KEYS = new Label();

	private static void key(int... codes) throws InterruptedException {
		// Presses all codes in order, then releases them in reverse, so key(VK_CONTROL, VK_O) is a
		// Ctrl+O chord with Ctrl held throughout.
		for (int c : codes) Main.window.keyPressed(new KeyEvent(KEYS, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, c, KeyEvent.CHAR_UNDEFINED));
		for (int i = codes.length - 1; i >= 0; i--) Main.window.keyReleased(new KeyEvent(KEYS, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, codes[i], KeyEvent.CHAR_UNDEFINED));
		// The short pause lets the game handle the keys before the next step checks their effect.
		Thread.sleep(30);
	}

	private static void type(String text) {
		// Sends only KEY_TYPED events carrying the characters, with no presses or releases, so the
		// text goes to whichever component has focus.
		for (char c : text.toCharArray()) Main.window.keyTyped(new KeyEvent(KEYS, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
	}

	private static boolean editorShown() throws InterruptedException {
		// Polls for up to five seconds until the editor UI is in the window and its editor holds
		// focus; it yields false on timeout, so callers assert the result.
		return StartedGame.waitFor(() -> Main.window.getUI() == EditorUI.openUI && EditorUI.getEditor() != null && Main.window.getFocus() == EditorUI.getEditor(), 5000);
	}

	/** The menu is up once its panel is in the window. */
	private static void menuShown() throws InterruptedException {
		// The content panel must also be attached to the window itself, not merely created.
		assertTrue(StartedGame.waitFor(() -> Main.window.getUI() instanceof MenuUI && MenuUI.getUI().getContentPanel() != null && MenuUI.getUI().getContentPanel().getParent() == Main.window, 5000));
	}

	/** Sandbox Editor > Create Level. */
	private static GameMap newLevel() throws Exception {
		StartedGame.ensureStarted();
		menuShown();
		// Runs the menu action directly instead of clicking; the editor appears later, hence the
		// wait before its map is read.
		new MenuActions.NewLevelAction().run();
		assertTrue(editorShown());
		return EditorUI.openUI.getMap();
	}

	/** A stroke of the given block, as a mouse drag paints it; the stroke becomes history once the mouse is up. */
	private static void paint(int id, int... xy) throws InterruptedException {
		// Each stroke uses a new BlockTool for the definition with that id.
		BlockTool tool = new BlockTool(BlockDefinition.getBlockDefinition(id));
		synchronized (Main.window) { // between two frames, as the editor paints
			// xy holds x,y pairs, so paint(5, 1, 1, 2, 1) paints (1,1) and (2,1) in one stroke;
			// the count must be even.
			for (int i = 0; i < xy.length; i += 2) tool.paintTool(EditorUI.openUI.getMap(), xy[i], xy[i + 1]);
		}
		// Returning only once activeHistory is null means each paint call is finished as one
		// history entry before the next step, which the undo counts below depend on.
		assertTrue(StartedGame.waitFor(() -> EditorUI.activeHistory == null, 2000));
	}

	private static int id(int x, int y) {
		// Blank cells read id 0 here, even where getBlocks() holds null.
		return EditorUI.openUI.getMap().getBlockAt(x, y).getDefinitionID();
	}

	private static int[] content() {
		return content(EditorUI.openUI.getMap());
	}

	private static int[] content(GameMap map) {
		// Layout: width, then objectives times 100 plus inventory size, then every cell row by
		// row; a new 60x45 map with one objective and one item gives 2702 entries starting 60,
		// 101.
		int[] ids = new int[map.getWidth() * map.getHeight() + 2];
		// Entry i is the cell ((i-2) % width, (i-2) / width), so entry 62 of a 60-wide map is
		// (0,1).
		for (int i = 2; i < ids.length; i++) ids[i] = map.getBlockAt((i - 2) % map.getWidth(), (i - 2) / map.getWidth()).getDefinitionID();
		ids[0] = map.getWidth();
		// Packing two counts into one number keeps them apart while the inventory holds fewer than
		// 100 items.
		ids[1] = map.getObjectives().size() * 100 + map.getPlayer(0).getInventory().size();
		return ids;
	}

	private static List<ButtonComponent> buttons(DisplayComponent panel) {
		List<ButtonComponent> found = new ArrayList<>();
		// Only direct children of the panel are searched; the tests pick a button by its index in
		// this list.
		for (DisplayComponent dc : ((DisplayPanel) panel).getComponents()) if (dc instanceof ButtonComponent) found.add((ButtonComponent) dc);
		return found;
	}

	private static String message() {
		// Gets the editor's message component through its field name and returns its text.
		return ((TextComponent) StartedGame.field(EditorUI.openUI, "message")).getText().getDataString();
	}

	@AfterEach
	public void backToMenu() throws Exception {
		// Closes any alert a test left open, loads the main menu contents and shows the menu UI if
		// another UI is up, so the next test starts from the menu.
		Main.window.closeAlert();
		MenuUI.loadMenu(MainMenuContents.getContents());
		if (!(Main.window.getUI() instanceof MenuUI)) Main.window.loadUI(MenuUI.getUI());
		menuShown();
	}

	@Test
	public void createLevelOpensAnEmptyMapWithTheDefaultInventoryAndObjective() throws Exception {
		GameMap map = newLevel();
		// A new level is 60 by 45 cells with every block slot null.
		assertEquals(60, map.getWidth());
		assertEquals(45, map.getHeight());
		for (GameBlock b : map.getBlocks()) assertNull(b);
		assertEquals(1, map.getPlayer(0).getInventory().size());
		assertTrue(map.getPlayer(0).getInventory().get(0) instanceof GrabberItem);
		assertEquals(1, map.getObjectives().size());
		assertTrue(map.getObjectives().get(0) instanceof CollectObjective);
		assertEquals("0", map.getObjectives().get(0).getStatus());
	}

	@Test
	public void loadToolOpensALevelDeletesOneAndReopensTheAutosave() throws Exception {
		newLevel();
		paint(5, 1, 1, 2, 1);
		EditorUI.openUI.autosave(false);
		// The autosave sits in the custom level folder too, since the load menu lists it; copying
		// it gives a second file with the same content.
		File copy = new File(Statics.CUSTOM_LEVEL_DIR, "editortest_load.map");
		java.nio.file.Files.copy(Statics.AUTOSAVE_FILE.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Snapshot taken before the unsaved stroke at (3,3), which each reload must drop.
		int[] saved = content();
		paint(3, 3, 3);
		// Ctrl+O is only sent once the editor is back in the window after that stroke.
		assertTrue(StartedGame.waitFor(() -> Main.window.getUI() == EditorUI.openUI, 1000));

		for (File f : new File[] { copy, Statics.AUTOSAVE_FILE }) {
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_O);
			menuShown();
			assertTrue(MenuUI.getLoadedMenu() instanceof LoadMapContents);
			EditorUI before = EditorUI.openUI;
			File[] listed = Statics.CUSTOM_LEVEL_DIR.listFiles((d, n) -> n.endsWith(".map"));
			// Down is pressed once for each file listed ahead of the target, so the menu must list
			// files in the order listFiles returns.
			for (int i = 0; !listed[i].equals(f); i++) key(KeyEvent.VK_DOWN);
			key(KeyEvent.VK_ENTER);
			// Waiting for a different EditorUI shows that the file was opened, not merely that the
			// old editor came back.
			assertTrue(StartedGame.waitFor(() -> EditorUI.openUI != before, 5000));
			assertTrue(editorShown());
			assertArrayEquals(saved, content());
			assertEquals(5, id(2, 1));
			assertEquals(0, id(3, 3));
		}

		key(KeyEvent.VK_CONTROL, KeyEvent.VK_O);
		menuShown();
		File[] listed = Statics.CUSTOM_LEVEL_DIR.listFiles((d, n) -> n.endsWith(".map"));
		for (int i = 0; !listed[i].equals(copy); i++) key(KeyEvent.VK_DOWN);
		// The second button of the load menu deletes the highlighted file once the alert it raises
		// is confirmed with Enter, and the autosave is left in place.
		buttons(MenuUI.getUI().getContentPanel()).get(1).fireButton();
		assertTrue(Main.window.isAlertActive());
		key(KeyEvent.VK_ENTER);
		assertFalse(copy.exists());
		assertTrue(Statics.AUTOSAVE_FILE.exists());
	}

	@Test
	public void paintAndEraseEveryToolboxBlockAndWirePowerLines() throws Exception {
		GameMap map = newLevel();
		List<Integer> ids = new ArrayList<>();
		for (BlockDefinition def : BlockDefinition.getBlockDefinitions().values()) {
			// Id 0 is left out because painting it erases.
			if (def.isEditorAvailable() && def.getDefinitionID() != 0) ids.add(def.getDefinitionID());
		}
		// Each block goes in its own column of row 0, one stroke apiece.
		for (int i = 0; i < ids.size(); i++) paint(ids.get(i), i, 0);
		for (int i = 0; i < ids.size(); i++) assertEquals((int) ids.get(i), id(i, 0));
		int[] stroke = new int[ids.size() * 2];
		// Only even slots are set, so the erase stroke covers (i, 0) for each painted column, the
		// odd slots staying 0 as the y.
		for (int i = 0; i < ids.size(); i++) stroke[2 * i] = i;
		paint(0, stroke);
		// After erasing, the slots hold null again rather than blocks of id 0.
		for (GameBlock b : map.getBlocks()) assertNull(b);

		// The L-shaped wire from (5,5) east to (6,5) and down to (6,6) gives each pair of
		// neighbours an output and an input that face each other.
		paint(10, 5, 5, 6, 5, 6, 6);
		assertTrue(map.getBlockAt(5, 5).hasParameter(BlockParameter.POWER_OUTPUT_EAST));
		assertTrue(map.getBlockAt(6, 5).hasParameter(BlockParameter.POWER_INPUT_WEST));
		assertTrue(map.getBlockAt(6, 5).hasParameter(BlockParameter.POWER_OUTPUT_SOUTH));
		assertTrue(map.getBlockAt(6, 6).hasParameter(BlockParameter.POWER_INPUT_NORTH));
		// Erasing the corner takes away the parameters on both neighbours that pointed at it.
		paint(0, 6, 5);
		assertFalse(map.getBlockAt(5, 5).hasParameter(BlockParameter.POWER_OUTPUT_EAST));
		assertFalse(map.getBlockAt(6, 6).hasParameter(BlockParameter.POWER_INPUT_NORTH));
	}

	@Test
	public void selectFillDeleteCopyAndPasteARegion() throws Exception {
		newLevel();
		// the block next to Empty in the toolbox, picked with the keyboard
		key(KeyEvent.VK_TAB);
		key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_SPACE);
		key(KeyEvent.VK_TAB);
		// The selected tool must now be a BlockTool, which the cast requires, holding a block
		// other than Empty.
		int block = ((BlockTool) EditorUI.getSelectedTool()).getBlock().getDefinitionID();
		assertNotEquals(0, block);

		// keys: from (1,1) select 3x2, fill with Space
		key(KeyEvent.VK_RIGHT);
		// The cursor starts at (0,0), so one Right and one Down put it at (1,1); two Shift+Right
		// and one Shift+Down stretch the selection to (3,2).
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_SHIFT, KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_SHIFT, KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_SHIFT, KeyEvent.VK_DOWN);
		key(KeyEvent.VK_SPACE);
		assertEquals(block, id(1, 1));
		assertEquals(block, id(3, 2));
		assertEquals(0, id(4, 2));
		assertEquals(0, id(1, 3));

		// copy, then paste at (10,10) with a one-cell selection there
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_C);
		// Seven Rights and eight Downs move the cursor from (3,2) to (10,10).
		for (int i = 0; i < 7; i++) key(KeyEvent.VK_RIGHT);
		for (int i = 0; i < 8; i++) key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_V);
		// The 3x2 copy lands with its top-left at (10,10) and reaches (12,11).
		assertEquals(block, id(10, 10));
		assertEquals(block, id(12, 11));
		assertEquals(0, id(13, 11));

		// delete the pasted region, Esc deselects so Space fills nothing
		key(KeyEvent.VK_SHIFT, KeyEvent.VK_RIGHT);
		// Shift+Right from (10,10) selects only (10,10) and (11,10), so Delete clears those two
		// cells and (12,11) keeps its block.
		key(KeyEvent.VK_DELETE);
		assertEquals(0, id(10, 10));
		assertEquals(0, id(11, 10));
		assertEquals(block, id(12, 11));
		key(KeyEvent.VK_ESCAPE);
		key(KeyEvent.VK_SPACE);
		assertEquals(0, id(10, 10));
		// Space with nothing selected must also leave the editor up.
		assertTrue(Main.window.getUI() == EditorUI.openUI);

		// Select All and Delete clear the map; the map can be filled again
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		key(KeyEvent.VK_DELETE);
		for (GameBlock b : EditorUI.openUI.getMap().getBlocks()) assertNull(b);
		key(KeyEvent.VK_SPACE);
		// The corner (59,44) shows that Space fills the whole 60x45 map after Select All.
		assertEquals(block, id(59, 44));
	}

	@Test
	public void editBlockParametersThroughTheEditWindowAndUndoIt() throws Exception {
		GameMap map = newLevel();
		BlockDefinition editable = null;
		for (BlockDefinition def : BlockDefinition.getBlockDefinitions().values()) {
			// The first toolbox block that offers POWERED_INVERT for editing is used; at least one
			// such definition must exist.
			if (editable == null && def.isEditorAvailable() && def.getEditableParameters().contains(BlockParameter.POWERED_INVERT.editable())) editable = def;
		}
		paint(editable.getDefinitionID(), 4, 4);
		EditorMapComponent.openEditWindow(4, 4);
		assertTrue(EditorMapComponent.openWindow instanceof BlockEditWindow);
		for (DisplayComponent dc : ((DisplayPanel) EditorMapComponent.openWindow.getContents()).getComponents()) {
			// Every checkbox in the window is ticked, POWERED_INVERT's among them, and Enter
			// applies the edit.
			if (dc instanceof CheckboxComponent) ((CheckboxComponent) dc).setToggleState(true);
		}
		key(KeyEvent.VK_ENTER);
		assertTrue(map.getBlockAt(4, 4).hasParameter(BlockParameter.POWERED_INVERT));
		// the window leaves once the editor has drawn the edited block
		assertTrue(StartedGame.waitFor(() -> !Main.window.isWindowVisible(EditorMapComponent.openWindow), 3000));
		// Ctrl+Z and Ctrl+Y take back and restore the parameter edit as one history entry.
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_Z);
		assertFalse(map.getBlockAt(4, 4).hasParameter(BlockParameter.POWERED_INVERT));
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_Y);
		assertTrue(map.getBlockAt(4, 4).hasParameter(BlockParameter.POWERED_INVERT));
	}

	@Test
	public void editObjectivesAndInventoryThenUndoAndRedo() throws Exception {
		GameMap map = newLevel();
		key(KeyEvent.VK_O);
		// O opens the objectives window; its first button adds an entry and Enter confirms, so the
		// count goes from 1 to 2.
		buttons(EditorMapComponent.openWindow.getContents()).get(0).fireButton();
		key(KeyEvent.VK_ENTER);
		assertEquals(2, map.getObjectives().size());
		key(KeyEvent.VK_I);
		buttons(EditorMapComponent.openWindow.getContents()).get(0).fireButton();
		key(KeyEvent.VK_ENTER);
		assertEquals(2, map.getPlayer(0).getInventory().size());

		// Undo runs through the tool object and the key alike, each taking the latest change: the
		// inventory first, then the objectives.
		new UndoTool().performAction();
		assertEquals(1, map.getPlayer(0).getInventory().size());
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_Z);
		assertEquals(1, map.getObjectives().size());
		// The redo tool and Ctrl+Y replay both changes in order, restoring both counts to 2.
		new RedoTool().performAction();
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_Y);
		assertEquals(2, map.getObjectives().size());
		assertEquals(2, map.getPlayer(0).getInventory().size());
	}

	@Test
	public void escClosesTheTopWindowWhileTheOneBelowIsClosing() throws Exception {
		newLevel();
		key(KeyEvent.VK_O);
		NestedDisplayWindow objectives = EditorMapComponent.openWindow;
		synchronized (Main.window) { // before the frame that drops the closing window
			// Opening the inventory window starts closing the objectives window, which is still on
			// screen at this point.
			new EditInventoryTool().performAction();
			assertTrue(objectives.isClosing() && Main.window.isWindowVisible(objectives));
			// Esc here has to act on the new inventory window on top.
			key(KeyEvent.VK_ESCAPE);
		}
		// openWindow now refers to the inventory window, which Esc has set closing, while the
		// editor stays up and settles.
		assertTrue(EditorMapComponent.openWindow.isClosing());
		assertTrue(Main.window.getUI() == EditorUI.openUI && StartedGame.settled());
	}

	@Test
	public void resizeFromEachAnchorAndUndoIt() throws Exception {
		newLevel();
		paint(5, 0, 0, 59, 0, 0, 44, 59, 44);
		// Expected cells of the four corner blocks after cutting to 30x20 for dropdown indexes 0
		// to 3: (0,0) stays, (59,0) becomes (29,0), (0,44) becomes (0,19) and (59,44) becomes
		// (29,19).
		int[][] kept = { { 0, 0 }, { 29, 0 }, { 0, 19 }, { 29, 19 } };
		for (int anchor = 0; anchor < 4; anchor++) {
			key(KeyEvent.VK_R);
			BoundsWindow bounds = (BoundsWindow) EditorMapComponent.openWindow;
			List<DisplayComponent> fields = ((DisplayPanel) bounds.getContents()).getComponents();
			TextInputComponent width = null, height = null;
			for (DisplayComponent dc : fields) {
				if (dc instanceof TextInputComponent) {
					// The first text field is the width and the second the height; the dropdown
					// index chooses the anchor.
					if (width == null) width = (TextInputComponent) dc; else height = (TextInputComponent) dc;
				} else if (dc instanceof DropdownBoxComponent) ((DropdownBoxComponent) dc).setSelectedIndex(anchor, false);
			}
			width.setText("30");
			height.setText("20");
			key(KeyEvent.VK_ENTER);
			GameMap map = EditorUI.openUI.getMap();
			assertEquals(30, map.getWidth());
			assertEquals(20, map.getHeight());
			assertEquals(5, id(kept[anchor][0], kept[anchor][1]));
			// Undo brings back the 60x45 map with all four corners, whose blocks must belong to
			// the restored map so that painting and undo still work on it.
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_Z);
			map = EditorUI.openUI.getMap();
			assertEquals(60, map.getWidth());
			assertEquals(5, id(0, 0));
			assertEquals(5, id(59, 0));
			assertEquals(5, id(0, 44));
			assertEquals(5, id(59, 44));
			assertTrue(map.getBlockAt(59, 44).getMap() == map);
			paint(0, 59, 44);
			assertEquals(0, id(59, 44));
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_Z);
			assertEquals(5, id(59, 44));
		}
	}

	@Test
	public void undoAndRedoStrokesAcrossTheHistory() throws Exception {
		newLevel();
		for (int i = 0; i < 30; i++) paint(5, i, 0);
		// Thirty undos for thirty strokes: with 25 entries kept, only columns 5 to 29 are undone,
		// so columns 0 to 4 keep their blocks.
		for (int i = 0; i < 30; i++) key(KeyEvent.VK_CONTROL, KeyEvent.VK_Z);
		// 25 entries are kept
		assertEquals(5, id(4, 0));
		assertEquals(0, id(5, 0));
		// One redo brings back column 5 only.
		new RedoTool().performAction();
		assertEquals(5, id(5, 0));
		// a new edit drops the undone future
		paint(3, 0, 1);
		// Redo after the new stroke finds nothing, so column 6 stays empty.
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_Y);
		assertEquals(0, id(6, 0));
		// Undo then removes the new stroke at (0,1) and leaves the redone column 5 in place.
		new UndoTool().performAction();
		assertEquals(0, id(0, 1));
		assertEquals(5, id(5, 0));
	}

	@Test
	public void saveRefusesEmptyNamesAndWritesALevelThatOpensAgain() throws Exception {
		File file = new File(Statics.CUSTOM_LEVEL_DIR, "editortestsave.map");
		for (File f : FileSystem.getDirectoryContents(Statics.CUSTOM_LEVEL_DIR, ".map")) f.delete(); // no levels yet
		newLevel();
		paint(5, 7, 8);
		EditorUI editor = EditorUI.openUI;

		key(KeyEvent.VK_CONTROL, KeyEvent.VK_S);
		menuShown();
		buttons(MenuUI.getUI().getContentPanel()).get(1).fireButton(); // Delete with no file listed asks nothing
		assertFalse(Main.window.isAlertActive());
		// Enter with an empty name raises an alert, and the second Enter dismisses it without
		// writing a file.
		key(KeyEvent.VK_ENTER);
		assertTrue(Main.window.isAlertActive());
		key(KeyEvent.VK_ENTER);
		assertFalse(file.exists());

		// Focus is cleared before the first text field of the save panel gets it, so the typed
		// text goes to that field.
		Main.window.setFocus(null);
		// the level name fills in the file name
		TextInputComponent name = null;
		for (DisplayComponent dc : MenuUI.getUI().getContentPanel().getComponents()) if (name == null && dc instanceof TextInputComponent) name = (TextInputComponent) dc;
		Main.window.setFocus(name);
		type("Editor Test Save");
		key(KeyEvent.VK_ENTER);
		// After the save the window returns to the same editor instance, and the map counts as
		// saved.
		assertTrue(StartedGame.waitFor(() -> Main.window.getUI() == editor, 5000));
		assertTrue(file.exists());
		assertTrue(editor.isMapSaved());

		// The written file is loaded on its own and must give the typed name and the same snapshot
		// as the editor.
		GameMap reopened = FileMapLoader.getInstance().loadMap(file).getCleanMap(false);
		assertEquals("Editor Test Save", reopened.getMetaData().getMapName());
		assertArrayEquals(content(), content(reopened));

		// the stroke undone after the save is an unsaved edit
		assertTrue(editorShown());
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_Z);
		assertEquals(0, id(7, 8));
		assertFalse(editor.isMapSaved());

		// saved again while another file is listed first: the File name field shows the level's own file
		File other = new File(Statics.CUSTOM_LEVEL_DIR, "editortestother.map");
		java.nio.file.Files.copy(file.toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Whichever of the two files is not listed first becomes the level's file, so the check
		// cannot pass merely by showing the top entry.
		File own = FileSystem.getDirectoryContents(Statics.CUSTOM_LEVEL_DIR, ".map")[0].equals(file) ? other : file;
		editor.getMap().getMetaData().setMapFile(own);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_S);
		menuShown();
		List<TextInputComponent> fields = new ArrayList<>();
		for (DisplayComponent dc : MenuUI.getUI().getContentPanel().getComponents()) if (dc instanceof TextInputComponent) fields.add((TextInputComponent) dc);
		// The second text field holds the file name without its .map ending.
		assertEquals(own.getName(), fields.get(1).getText() + ".map");
		// Both files are removed so that they are not listed in later tests.
		file.delete();
		other.delete();
	}

	@Test
	public void playtestPlaysACopyAndEscReturnsToTheEditedMap() throws Exception {
		GameMap map = newLevel();
		paint(1, 2, 2);
		paint(5, 3, 2);
		int[] before = content();
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_P);
		assertTrue(StartedGame.waitFor(() -> Main.window.getUI() instanceof GameUI && StartedGame.settled(), 5000));
		// While the game runs, the autosave file holds exactly the content of the edited map.
		assertArrayEquals(before, content(FileMapLoader.getInstance().loadMap(Statics.AUTOSAVE_FILE).getCleanMap(false)));
		key(KeyEvent.VK_ESCAPE);
		assertTrue(editorShown());
		// Esc must bring back the very same GameMap object, unchanged.
		assertTrue(EditorUI.openUI.getMap() == map);
		assertArrayEquals(before, content());
	}

	@Test
	public void exitAsksOnlyWithUnsavedEditsAndAutosaveWritesTheFile() throws Exception {
		newLevel();
		// A fresh level has no unsaved edits, so Esc goes straight to the menu without an alert.
		key(KeyEvent.VK_ESCAPE);
		menuShown();

		newLevel();
		paint(5, 9, 9);
		Statics.AUTOSAVE_FILE.delete();
		// autosave(true) writes the file that was just deleted, and reading it back gives the
		// painted block at (9,9).
		EditorUI.openUI.autosave(true);
		assertEquals(5, FileMapLoader.getInstance().loadMap(Statics.AUTOSAVE_FILE).getCleanMap(false).getBlockAt(9, 9).getDefinitionID());
		key(KeyEvent.VK_ESCAPE);
		// The painted block is still an unsaved edit, so Esc raises an alert and keeps the editor
		// up until Enter confirms leaving.
		assertTrue(Main.window.isAlertActive());
		assertTrue(Main.window.getUI() == EditorUI.openUI);
		key(KeyEvent.VK_ENTER);
		menuShown();
	}

	@Test
	public void cutsceneCameraToolShowsTheBlockCoordinates() throws Exception {
		GameMap map = newLevel();
		new CutsceneCameraTool().paintTool(map, 12, 34);
		// The camera tool reports the cell it is applied to in the editor's message line.
		assertEquals("Location: (12, 34)", message());
	}
}
