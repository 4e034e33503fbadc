package main;

import game.GameUI;

import menu.MenuUI;

/**
 * Starts the game once per test run as a user starts it in dev mode (the data/ and images/ folders),
 * and waits for the main menu.
 */
public class StartedGame {
	/**
	 * Synchronized, so two callers never start the game twice.
	 */
	public static synchronized void ensureStarted() throws Exception {
		if (Main.window == null) {
			// Main.window stays null until the first start, so later calls only wait.
			Main.main(new String[] { "-lolhax" });
		}
		// The result is not checked here; callers assert on the screen themselves.
		waitFor(() -> Main.window.getUI() instanceof MenuUI && MenuUI.getLoadedMenu() != null, 20000);
	}
	
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// Checked once more, so a condition met right at the deadline still passes.
		return condition.getAsBoolean();
	}

	/** The value of a field the game keeps to itself. */
	public static Object field(Object owner, String name) {
		try {
			// Finds only fields declared on the owner's own class, not inherited ones.
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The window has ended the last swap of screens (it sets the new screen before it loads it). */
	public static boolean settled() {
		return field(Main.window, "swappingUI") == null;
	}

	/** The level's end menu, Victory or Defeated, is up. */
	public static boolean endMenuShown(GameUI game) {
		return (Boolean) field(game, "gameFinished") && (Boolean) field(game, "menuVisible");
	}
}
