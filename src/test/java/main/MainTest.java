/*
 * Checks that starting the game, or reusing a game already started, leaves the window on the menu
 * UI with the main menu loaded.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import menu.MenuUI;
import menu.content.MainMenuContents;

import org.junit.jupiter.api.Test;

public class MainTest {

	@Test
	public void startReachesTheMainMenu() throws Exception {
		StartedGame.ensureStarted();
		assertTrue(Main.window.getUI() instanceof MenuUI);
		assertTrue(MenuUI.getLoadedMenu() instanceof MainMenuContents);
	}
}
