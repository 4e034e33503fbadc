package map;

import blocks.GameBlock;
import blocks.definition.BlockDefinition;

import editor.tools.BlockTool;

import game.GameSource;

import main.Main;
import main.StartedGame;

import settings.BindingSettings;

import ui.helpers.KeyInput;

/**
 * Test helper: builds small levels from rows of characters with the project's blocks
 * and drives them with the player's keys.
 */
public class TestLevel {

	public final GameMap map;

	/** Loads the project's data by starting the game as main.StartedGame does for every test. */
	public static void load() {
		try {
			StartedGame.ensureStarted();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builds a level; legend pairs a character with a block id, e.g. "#5 P1". Unlisted characters are empty. */
	public TestLevel(String legend, String... rows) {
		load();
		MapMetaData meta = new MapMetaData(new LevelInfo());
		meta.setMapName("test");
		// A fixed seed keeps every build of the same rows alike.
		map = GameMap.createNewMap(rows[0].length(), rows.length, 1234L, meta);
		// Pairs are painted in legend order; the first character is the cell and the rest the id,
		// so "R42" puts id 42 on every R.
		for (String pair : legend.split(" ")) {
			for (int y = 0; y < rows.length; y++) {
				for (int x = 0; x < rows[y].length(); x++) {
					if (rows[y].charAt(x) == pair.charAt(0)) {
						put(x, y, Integer.parseInt(pair.substring(1)));
					}
				}
			}
		}
	}

	/** Turns the edited level into the played one, as the editor's play test does. */
	public TestLevel play() {
		// A copy, so the edited level stays as built and can be played again.
		GameMap played = new GameMap(map);
		played.preparePlayable(GameSource.LOCAL_PLAYTEST);
		played.getController().initialize();
		return new TestLevel(played);
	}

	private TestLevel(GameMap map) {
		this.map = map;
	}

	/** Places a block as the editor's block tool does, wiring power lines. */
	public GameBlock put(int x, int y, int id) {
		new BlockTool(BlockDefinition.getBlockDefinition(id)).paintBlock(map, x, y, false);
		return at(x, y);
	}

	public GameBlock at(int x, int y) {
		return map.getBlockAt(x, y);
	}

	public int id(int x, int y) {
		return at(x, y).getDefinitionID();
	}

	@Override
	public String toString() {
		StringBuilder rows = new StringBuilder();
		for (int y = 0; y < map.getHeight(); y++) {
			for (int x = 0; x < map.getWidth(); x++) {
				// Ids with a space between cells and a newline after each row.
				rows.append(id(x, y)).append(x + 1 < map.getWidth() ? " " : "\n");
			}
		}
		return rows.toString();
	}

	public TestLevel ticks(int n) {
		for (int i = 0; i < n; i++) {
			map.getController().handleTick();
		}
		return this;
	}

	/** Holds the bound keys (the last one pressed last) for n ticks, then lets them go. */
	public TestLevel hold(String binding, int n, String... with) {
		for (String b : with) {
			key(b, true);
		}
		// The main binding goes down last, after its companions.
		key(binding, true);
		ticks(n);
		key(binding, false);
		for (String b : with) {
			key(b, false);
		}
		return this;
	}

	/** Presses or releases a bound key as the window does: held keys are down, the player's controls get the press. */
	private void key(String binding, boolean press) {
		KeyInput input = BindingSettings.getBinding(binding);
		if (press) {
			Main.window.getKeysDown().add(input.getKey());
			// The controls act only on the press; a release only clears the held key.
			map.getPlayer(0).getControls().run(input);
		} else {
			// Cast to Integer so that remove(Object) is called, not remove(int index).
			Main.window.getKeysDown().remove((Integer) input.getKey());
		}
	}
}
