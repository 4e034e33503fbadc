package main;

import menu.MenuUI;

/**
 * Starts the game once per test run as a user starts it in dev mode (the data/ and images/ folders),
 * and waits for the main menu.
 */
public class StartedGame {
	public static synchronized void ensureStarted() throws Exception {
		if (Main.window == null) {
			Main.main(new String[] { "-lolhax" });
		}
		waitFor(() -> Main.window.getUI() instanceof MenuUI && MenuUI.getLoadedMenu() != null, 20000);
	}
	
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}
}
