/*
 * Exercises the online features against a local GameServer running on a daemon thread: login and
 * remembered accounts, featured levels, the level browser's sorting and paging, playing, rating,
 * favourites and history, My Levels, the level creator, online saves, reply reading and the
 * goodbye sent on exit. The server is created once with two accounts, and system properties plus a
 * serveralias file point the game at its port. Tests switch accounts through logIn, create content
 * with publishLevel and end on the main menu. Levels published by one test stay on the server for
 * the next. Menu contents are found by walking the shown component tree with find, and server
 * state is read by reflection in onServer.
 */
package menu.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blocks.GameBlock;

import editor.ui.MessageComponent;

import engine.GameMath;
import engine.Language;

import game.GameSource;
import game.GameUI;

import io.EditorIO;
import io.map.FileMapLoader;

import java.awt.Canvas;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.StartedGame;
import main.Statics;

import map.DataElement;
import map.DataSet;
import map.Direction;
import map.GameMap;
import map.LevelInfo;
import map.MapMetaData;

import menu.MenuActions;
import menu.MenuUI;
import menu.ui.LevelListComponent;

import net.Client;
import net.PlayerInfo;
import net.ProtocolCommand;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import player.HighScore;

import server.GameServer;

import settings.GameSettings;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.ListComponent;
import ui.components.ScrollComponent;

/**
 * The online jobs against the stand-in server (stubs/server) on a free loopback port, found as the README
 * says: the lookup through the http.proxy* settings, the game's socket through serveralias.
 */
public class OnlineTest {
	/**
	 * Static, so the server and its accounts outlive each test; the null check in startServer
	 * keeps it from being created twice.
	 */
	private static GameServer server;

	@BeforeAll
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port, read back through getPort for the proxy
			// setting.
			server = new GameServer(0);
			server.addUser("player@example.com", "secret", "Player");
			server.addUser("maker@example.com", "secret2", "Maker");
			Thread thread = new Thread(server);
			// As a daemon, the server thread does not keep the JVM alive when the tests end.
			thread.setDaemon(true);
			thread.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
			// Maps the server's name to loopback so the game's own socket reaches this server.
			Files.writeString(Path.of("serveralias"), GameServer.SERVER_NAME + " 127.0.0.1\n");
		}
		StartedGame.ensureStarted();
	}

	@AfterAll
	public static void logOut() throws Exception {
		// Clears the session and the stored login, so later runs do not start logged in as a test
		// account.
		Client.setSessionID(0);
		GameSettings.updateSetting(GameSettings.SettingKey.LOGIN_NAME, "");
		GameSettings.updateSetting(GameSettings.SettingKey.LOGIN_HASH, "");
		GameSettings.store();
		showMainMenu();
		MenuUI.getUI().setLoginStatus(false);
	}

	@Test
	public void logInRememberedAndChangeUser() throws Exception {
		// A stored login refused at the start leaves the Login button usable
		showMainMenu();
		Client.setSessionID(0);
		MainMenuContents.getContents().initialLoginProcessing();
		// Tries a login with a hash the server does not know, which must fail.
		Client.attemptLogin("player@example.com", "00112233445566778899aabbccddeeff00112233");
		// Waits for the failure alert while every button on the page is enabled, which shows Login
		// is still usable.
		assertTrue(StartedGame.waitFor(() -> Main.window.isAlertActive() && find(ButtonComponent.class).stream().noneMatch(ButtonComponent::isDisabled), 5000));
		assertFalse(Client.isLoggedIn());
		Main.window.closeAlert(); // the login-failed dialog

		// With remember set, the account's name is stored, as the next assertion checks.
		logIn("player@example.com", "secret", true, "Player");
		assertEquals("player@example.com", GameSettings.getSetting(GameSettings.SettingKey.LOGIN_NAME));
		// The next start logs in with the stored account, as IntroUI does
		Client.setSessionID(0);
		// Logs in again with the stored name and hash, just as a fresh start would.
		Client.attemptLogin(GameSettings.getSetting(GameSettings.SettingKey.LOGIN_NAME),
				GameSettings.getSetting(GameSettings.SettingKey.LOGIN_HASH));
		assertTrue(StartedGame.waitFor(() -> Client.isLoggedIn() && "Player".equals(PlayerInfo.getPlayerName()), 5000));

		logIn("maker@example.com", "secret2", false, "Maker");
		// Logging in without remember clears the stored name.
		assertEquals("", GameSettings.getSetting(GameSettings.SettingKey.LOGIN_NAME));
	}

	@Test
	public void featuredListsOpenTheProfile() throws Exception {
		// Publishes as one account, then looks at the featured list as the other.
		logIn("maker@example.com", "secret2", false, "Maker");
		publishLevel("Featured level");
		showMainMenu();
		logIn("player@example.com", "secret", false, "Player");

		assertTrue(StartedGame.waitFor(() -> featured("Featured level") != null, 5000));
		// A click at (1,1) inside the entry opens that level's profile page.
		featured("Featured level").getController().onMouseClicked(1, 1);
		LevelProfileContents profile = (LevelProfileContents) MenuUI.getLoadedMenu();
		// The play count arrives only with the server's reply, so its presence marks the profile
		// as loaded.
		assertTrue(StartedGame.waitFor(() -> profile.getLevel().getInfo().getElement(DataElement.TIMES_PLAYED) != null, 5000));
		assertEquals("Maker", profile.getLevel().getAuthor());
		showMainMenu();
	}

	@Test
	public void levelBrowserSortsAndPages() throws Exception {
		logIn("maker@example.com", "secret2", false, "Maker");
		// Sixteen levels: one more than the 15 rows shown per page, so a second page exists.
		for (int i = 1; i <= 16; i++) {
			publishLevel(String.format("Browse %02d", i));
		}
		new MenuActions.LevelBrowserAction().run();
		LevelSearchContents browser = (LevelSearchContents) MenuUI.getLoadedMenu();
		assertTrue(StartedGame.waitFor(() -> listed().size() == 15, 5000));
		// Sorted newest first, the last published, Browse 16, heads the list.
		assertEquals("Browse 16", listed().get(0).getMapName()); // newest first

		// The heading buttons stay disabled while a request is pending, so the click waits until
		// they are enabled.
		assertTrue(StartedGame.waitFor(() -> !find(LevelSearchContents.TableHeadingButton.class).get(0).isDisabled(), 5000)); // held after each request
		find(LevelSearchContents.TableHeadingButton.class).get(0).fireButton(); // by name
		assertTrue(StartedGame.waitFor(() -> listed().size() == 15 && !listed().get(0).getMapName().equals("Browse 16"), 5000));
		List<MapMetaData> firstPage = listed();
		// Adjacent names must be in order, ignoring case.
		for (int i = 1; i < firstPage.size(); i++) {
			assertTrue(firstPage.get(i - 1).getMapName().compareToIgnoreCase(firstPage.get(i).getMapName()) <= 0);
		}

		assertTrue(StartedGame.waitFor(() -> find(ButtonComponent.class).stream().anyMatch(b -> b.getLabel() != null
				&& b.getLabel().getDataString().equals(">") && !b.isDisabled()), 5000));
		browser.processDirectionalKey(Direction.EAST); // the next page
		// The next page must begin with a different object whose name sorts at or after the 15th
		// name of the first page.
		assertTrue(StartedGame.waitFor(() -> listed().size() > 0 && listed().get(0) != firstPage.get(0)
				&& listed().get(0).getMapName().compareToIgnoreCase(firstPage.get(14).getMapName()) >= 0, 5000));
		showMainMenu();
	}

	@Test
	public void playAnOnlineLevelToTheEnd() throws Exception {
		logIn("maker@example.com", "secret2", false, "Maker");
		int id = publishLevel("Play me").getLevelID();
		logIn("player@example.com", "secret", false, "Player");
		browse(id);
		// Enter on the browser plays the level whose details are shown.
		MenuUI.getLoadedMenu().processEnter(); // Play
		GameUI game = walkToExit();
		assertTrue(StartedGame.waitFor(() -> StartedGame.endMenuShown(game), 5000));
		Main.window.enter(); // Continue on the victory menu
		assertTrue(StartedGame.waitFor(() -> MenuUI.getLoadedMenu() instanceof LevelProfileContents
				&& ((LevelProfileContents) MenuUI.getLoadedMenu()).getLevel().getInfo().getElement(DataElement.HIGH_SCORES) != null, 5000));
		MapMetaData played = ((LevelProfileContents) MenuUI.getLoadedMenu()).getLevel();
		HighScore own = (HighScore) played.getInfo().getElement(DataElement.OWN_SCORE);
		assertEquals("Player", own.getPlayerName());
		assertTrue(own.getScore() > 0);

		// The server counted the play and kept the score
		played.getInfo().setElement(DataElement.OWN_SCORE, null);
		played.getInfo().setElement(DataElement.TIMES_PLAYED, null);
		MenuUI.loadMenu(new LevelProfileContents(played, MainMenuContents.getContents(), map.DataSet.FULL));
		assertTrue(StartedGame.waitFor(() -> played.getInfo().getElement(DataElement.OWN_SCORE) != null, 5000));
		// Exactly one play, since this level was published in this test.
		assertEquals(1, played.getTimesPlayed());
		assertEquals(own.getScore(), ((HighScore) played.getInfo().getElement(DataElement.OWN_SCORE)).getScore());
		showMainMenu();
	}

	@Test
	public void profileRatingFavouriteAndRefresh() throws Exception {
		logIn("maker@example.com", "secret2", false, "Maker");
		MapMetaData made = publishLevel("Rate me");
		logIn("player@example.com", "secret", false, "Player");
		LevelProfileContents profile = openProfile(made.getLevelID());

		List<ButtonComponent> buttons = find(ButtonComponent.class); // play, favourite, refresh, back
		// The second button adds the level to favourites; adding it again reports a duplicate.
		buttons.get(1).fireButton();
		assertTrue(StartedGame.waitFor(() -> status().equals(Language.getString(":UIFavouritesAdded")), 5000));
		assertTrue(StartedGame.waitFor(() -> !buttons.get(1).isDisabled(), 5000));
		buttons.get(1).fireButton();
		assertTrue(StartedGame.waitFor(() -> status().equals(Language.getString(":UIFavouritesDuplicate")), 5000));

		// Four stars for fun and two for difficulty, with the mouse
		rate(0, 4);
		rate(1, 2);
		// the game sends both ratings together, on a thread of its own
		assertTrue(StartedGame.waitFor(() -> onServer(made.getLevelID()).getInt(DataElement.DIFF_RATING) == 4, 5000));
		buttons.get(2).fireButton(); // refresh
		// Refresh must keep the same profile object and load the server's fun rating of 8.
		assertTrue(StartedGame.waitFor(() -> MenuUI.getLoadedMenu() == profile && profile.getLevel().getFunRating() == 8, 5000));
		assertEquals(4, profile.getLevel().getDiffRating());

		// Rated again once the ratings have gone: the new one goes as well
		rate(0, 1);
		assertTrue(StartedGame.waitFor(() -> onServer(made.getLevelID()).getInt(DataElement.FUN_RATING) == 2, 5000));
		showMainMenu();
	}

	// Clicks a star of the profile's fun (0) or difficulty (1) rating with the mouse, once the page offers it
	private static void rate(int which, int stars) throws Exception {
		List<DisplayComponent> ratings = new ArrayList<>();
		assertTrue(StartedGame.waitFor(() -> {
			ratings.clear();
			for (DisplayComponent dc : find(DisplayComponent.class)) {
				// Matched by simple class name, so both rating widgets are found without referring
				// to their class.
				if (dc.getClass().getSimpleName().equals("RatingComponent")) {
					ratings.add(dc);
				}
			}
			// Waits until the page shows both ratings and the chosen one is not yet marked as
			// rated.
			return ratings.size() == 2 && !(Boolean) StartedGame.field(ratings.get(which), "hasRated");
		}, 5000));
		DisplayComponent rating = ratings.get(which);
		// Each of five stars takes a fifth of the width: with width 100, star is 20 and 4 stars
		// aims at x + 70, the middle of the fourth star.
		int star = rating.getWidth() / 5;
		Robot robot = new Robot();
		// Robot moves the real pointer, so a display is needed; hovering is what sets
		// selectedScore.
		robot.mouseMove(rating.getAbsoluteXTop() + star * (stars - 1) + star / 2, rating.getAbsoluteYTop() + star / 2);
		assertTrue(StartedGame.waitFor(() -> (Integer) StartedGame.field(rating, "selectedScore") == stars, 2000));
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// The click must mark the rating as rated, which is when it is sent.
		assertTrue(StartedGame.waitFor(() -> (Boolean) StartedGame.field(rating, "hasRated"), 2000));
	}

	@Test
	public void favouritesAndRecentlyPlayed() throws Exception {
		logIn("maker@example.com", "secret2", false, "Maker");
		MapMetaData made = publishLevel("Keep me");
		logIn("player@example.com", "secret", false, "Player");
		// Sends the favourite and the play directly, each carrying the level id as four bytes.
		Client.send(ProtocolCommand.PUT_FAVOURITE, new byte[][] {GameMath.getBytes(made.getLevelID(), 4)});
		Client.send(ProtocolCommand.PLAYING_LEVEL, new byte[][] {GameMath.getBytes(made.getLevelID(), 4)});

		new MenuActions.HistoryAction().run();
		assertTrue(StartedGame.waitFor(() -> listed().size() > 0 && listed().get(0).getLevelID() == made.getLevelID(), 5000));

		new MenuActions.FavouritesAction().run();
		LevelSearchContents favourites = (LevelSearchContents) MenuUI.getLoadedMenu();
		assertTrue(StartedGame.waitFor(() -> listed().size() > 0 && listed().get(0).getLevelID() == made.getLevelID(), 5000));
		int count = listed().size();
		// The first row's details panel offers play, profile and delete.
		menu.ui.LevelDetailsPanel details = find(menu.ui.LevelDetailsPanel.class).get(0); // the first row's
		assertTrue(StartedGame.waitFor(() -> find(details, ButtonComponent.class).size() == 3, 2000));
		find(details, ButtonComponent.class).get(2).fireButton(); // play, profile, delete
		assertTrue(StartedGame.waitFor(() -> listed().size() == count - 1, 2000));
		// After the delete, the details panel of the removed row holds no buttons.
		assertTrue(find(details, ButtonComponent.class).isEmpty()); // the deleted level is no longer offered
		new MenuActions.FavouritesAction().run();
		// Reopening Favourites must list one level fewer, and none of them the deleted level.
		assertTrue(StartedGame.waitFor(() -> MenuUI.getLoadedMenu() instanceof LevelSearchContents && listed().size() == count - 1, 5000));
		for (MapMetaData level : listed()) {
			assertTrue(level.getLevelID() != made.getLevelID());
		}
		showMainMenu();
	}

	@Test
	public void everyReplyIsReadToItsEnd() throws Exception {
		// A reply still comes in after the next request has gone out
		logIn("player@example.com", "secret", false, "Player");
		Client.send(ProtocolCommand.GET_OWN_LEVELS);
		Client.send(ProtocolCommand.DELETE_FAVOURITE, new byte[][] {GameMath.getBytes(0, 4)});
		// The level list arriving shows that the first reply was read in full, even though the
		// next request had already gone out.
		assertTrue(StartedGame.waitFor(PlayerInfo::hasLevels, 5000));

		// A reply that the server breaks off part way ends its read
		try (java.net.ServerSocket local = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
				java.net.Socket socket = new java.net.Socket(local.getInetAddress(), local.getLocalPort());
				java.net.Socket peer = local.accept()) {
			// The peer writes six bytes, beginning with the command's ordinal, and closes, so the
			// reply stops short.
			peer.getOutputStream().write(new byte[] {(byte) ProtocolCommand.GET_OWN_LEVELS.ordinal(), 9, 0, 0, 0, 1});
			peer.close();
			java.io.PushbackInputStream in = new java.io.PushbackInputStream(socket.getInputStream());
			// Reads one byte and pushes it back, so resolve starts on a stream whose reply has
			// begun.
			in.unread(in.read()); // the reply has begun, as the client's reader sees it
			Thread reader = new Thread(() -> {
				try {
					net.ClientProtocol.getProtocol().resolve(in);
				} catch (java.io.IOException e) {
					// ended early
				}
			});
			reader.setDaemon(true);
			reader.start();
			// The reader must end within 5 s, showing that the cut reply does not leave it
			// blocked.
			assertTrue(StartedGame.waitFor(() -> !reader.isAlive(), 5000));
		}
	}

	@Test
	public void myLevelsCreatesInAnEmptySlot() throws Exception {
		logIn("player@example.com", "secret", false, "Player");
		// My Levels, its levels still on their way: Enter and the arrows find no slot to act on
		MenuUI.loadMenu(LevelGalleryContents.getContents());
		// The loading animation marks the page as still waiting for its levels.
		assertTrue(StartedGame.waitFor(() -> MenuUI.getLoadedMenu() == LevelGalleryContents.getContents()
				&& !find(ui.components.LoadingAnimationComponent.class).isEmpty(), 5000));
		// An arrow and Enter while the levels are loading must not act on any slot.
		MenuUI.getLoadedMenu().processDirectionalKey(Direction.EAST);
		MenuUI.getLoadedMenu().processEnter();
		Client.send(ProtocolCommand.GET_OWN_LEVELS); // as My Levels asks for them
		// Nine avatars appear once the own levels arrive.
		assertTrue(StartedGame.waitFor(() -> find(menu.ui.LevelAvatarComponent.class).size() == 9, 5000));
		assertNull(PlayerInfo.getLevel(0)); // the player has none, and the previous user's are gone
		// Firing the first, empty slot creates a level and opens the level creator.
		find(menu.ui.LevelAvatarComponent.class).get(0).fireButton();
		assertTrue(StartedGame.waitFor(() -> MenuUI.getLoadedMenu() instanceof LevelCreatorContents, 5000));
		assertNotNull(PlayerInfo.getLevel(0));
		assertEquals("", PlayerInfo.getLevel(0).getMapName());
		showMainMenu();
	}

	@Test
	public void levelCreatorStoresPublishesAndDeletes() throws Exception {
		logIn("maker@example.com", "secret2", false, "Maker");
		MapMetaData level = createLevel();
		LevelCreatorContents creator = (LevelCreatorContents) MenuUI.getLoadedMenu();
		EditorIO.updateLevelName(level, "Made here");
		EditorIO.updateLevelDesc(level, "Step right.");
		GameMap map = playerNearExit(level);
		level.mapUpdated(true);
		EditorIO.updateLevelData(map);

		// Playtest: the author's win is kept as the solution
		editor.EditorUI editor = new editor.EditorUI(map, true);
		loadUI(editor);
		editor.playtest();
		walkToExit();
		assertTrue(StartedGame.waitFor(() -> level.getInfo().getElement(DataElement.DEV_SOLUTION) != null, 5000));
		showMainMenu();
		MenuUI.loadMenu(creator);

		// Two downs from the top of the creator page reach Publish.
		creator.processDirectionalKey(Direction.SOUTH);
		creator.processDirectionalKey(Direction.SOUTH);
		creator.processEnter(); // Publish
		assertTrue(StartedGame.waitFor(() -> level.isPublished(), 5000));
		Main.window.closeAlert();

		// Read back what the server stored
		Client.send(ProtocolCommand.GET_OWN_LEVELS);
		// Requiring a different object than the local level makes the wait pass only on the
		// server's reply.
		assertTrue(StartedGame.waitFor(() -> own(level.getLevelID()) != null && own(level.getLevelID()) != level, 5000));
		MapMetaData stored = own(level.getLevelID());
		assertEquals("Made here", stored.getMapName());
		assertEquals("Step right.", stored.getDescription());
		// The published data must equal the development data byte for byte.
		assertTrue(java.util.Arrays.equals((byte[]) level.getInfo().getElement(DataElement.DEV_DATA),
				(byte[]) stored.getInfo().getElement(DataElement.PUB_DATA)));
		assertNotNull(stored.getInfo().getElement(DataElement.DEV_SOLUTION));

		// Export to a .map file and back on the creator page
		File exported = new File(Statics.CUSTOM_LEVEL_DIR, "madehere.map");
		exported.delete();
		MenuUI.loadMenu(creator);
		// Four downs reach Export, and the second Enter confirms the page it opens.
		for (int i = 0; i < 4; i++) {
			creator.processDirectionalKey(Direction.SOUTH);
		}
		creator.processEnter(); // Export
		MenuUI.getLoadedMenu().processEnter();
		assertTrue(StartedGame.waitFor(() -> exported.exists() && MenuUI.getLoadedMenu() == creator, 5000));
		// No component keeps focus after the export, so the next Enter goes to the creator page.
		assertNull(Main.window.getFocus()); // the next Enter is the creator page's
		assertTrue(exported.delete());

		// Response 0 to the delete question is taken as a yes.
		new LevelCreatorContents(stored).new DeleteHandler().handleResponse(0);
		assertTrue(StartedGame.waitFor(() -> onServer(level.getLevelID()) == null, 5000));
		assertNull(own(level.getLevelID()));
		showMainMenu();
	}

	@Test
	public void loadAnOnlineSave() throws Exception {
		logIn("maker@example.com", "secret2", false, "Maker");
		MapMetaData made = publishLevel("Save me");
		logIn("player@example.com", "secret", false, "Player");
		GameMap map = browse(made.getLevelID()).getCleanMap(false);
		new GameUI(map, GameSource.ONLINE_PLAY, MenuUI.getUI()); // a game under way
		File save = new File(Statics.ONLINE_SAVE_DIR, "onlinetest.sav");
		FileMapLoader.getInstance().storeReplay(map.getController().getReplay(), save); // as Save Game does

		// The profile of a level deleted since: the alert, and the main menu again
		LevelInfo deleted = new LevelInfo();
		// Integer.MAX_VALUE is an id that no published level has, so the profile request finds
		// nothing.
		deleted.setElement(DataElement.LEVEL_ID, Integer.MAX_VALUE);
		MenuUI.loadMenu(new LevelProfileContents(new MapMetaData(deleted), MainMenuContents.getContents(), DataSet.FULL));
		assertTrue(StartedGame.waitFor(() -> MenuUI.getLoadedMenu() == MainMenuContents.getContents(), 5000));
		Main.window.closeAlert();

		// After a restart the level is fetched again
		PlayerInfo.setLoadedLevels(new MapMetaData[0]);
		new MenuActions.LoadGameAction(true).run();
		MenuUI.getLoadedMenu().processEnter(); // the newest save
		assertTrue(StartedGame.waitFor(() -> Main.window.getUI() instanceof GameUI && StartedGame.settled() && PlayerInfo.getLoadedLevel(made.getLevelID()) != null, 5000));
		assertTrue(save.delete());

		Main.window.escape(); // the pause menu
		// Four downs reach the pause menu's fifth entry, Give up.
		for (int i = 0; i < 4; i++) {
			Main.window.getUI().processDirectionalKey(Direction.SOUTH);
		}
		Main.window.getUI().processEnter(); // Give up
		assertTrue(StartedGame.waitFor(() -> Main.window.getUI() == MenuUI.getUI(), 5000));
		showMainMenu();
	}

	@Test
	public void exitSendsBye() throws Exception {
		logIn("player@example.com", "secret", false, "Player");
		// The manager allows every permission but turns System.exit into a SecurityException, so
		// Main.exit runs to its end without stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			Main.exit();
		} catch (SecurityException e) {
			// Stopped at System.exit
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		// The server ended the session: a request in it is not answered
		Client.send(ProtocolCommand.GET_OWN_LEVELS);
		Thread.sleep(1000);
		// After a second, no level list has arrived for the request sent after exit.
		assertFalse(PlayerInfo.hasLevels());
	}

	private static void logIn(String email, String password, boolean remember, String name) throws Exception {
		// Zeroing the session first keeps the wait below from passing on the previous account's
		// session.
		Client.setSessionID(0);
		Client.attemptLogin(email, password, remember);
		assertTrue(StartedGame.waitFor(() -> Client.isLoggedIn() && name.equals(PlayerInfo.getPlayerName()), 5000));
	}

	private static void showMainMenu() throws Exception {
		// Swaps the UI only when needed; the main page is loaded every time.
		if (Main.window.getUI() != MenuUI.getUI()) {
			loadUI(MenuUI.getUI());
		}
		MenuUI.loadMenu(MainMenuContents.getContents());
	}

	private static void loadUI(ui.DisplayUI ui) throws Exception {
		Main.window.loadUI(ui);
		assertTrue(StartedGame.waitFor(() -> Main.window.getUI() == ui && StartedGame.settled(), 3000));
	}

	// An empty slot's level, as My Levels makes it
	private static MapMetaData createLevel() throws Exception {
		// Fetches the own levels once, so the slot search below sees current data.
		if (!PlayerInfo.hasLevels()) {
			Client.send(ProtocolCommand.GET_OWN_LEVELS);
			assertTrue(StartedGame.waitFor(PlayerInfo::hasLevels, 5000));
		}
		int slot = 0;
		// Finds the first empty slot, the one the created level fills.
		while (PlayerInfo.getLevel(slot) != null) {
			slot++;
		}
		int created = slot;
		Client.send(ProtocolCommand.CREATE_LEVEL);
		// The level creator's text area showing marks the page as open.
		assertTrue(StartedGame.waitFor(() -> PlayerInfo.getLevel(created) != null
				&& !find(ui.components.TextAreaComponent.class).isEmpty(), 5000)); // the level creator page is shown
		return PlayerInfo.getLevel(created);
	}

	// A new level with the player two cells left of the exit, saved and published as the level creator does
	private static MapMetaData publishLevel(String name) throws Exception {
		MapMetaData level = createLevel();
		EditorIO.updateLevelName(level, name);
		GameMap map = playerNearExit(level);
		level.mapUpdated(true);
		EditorIO.updateLevelData(map);
		// Publishes the level through a direct request with its four-byte id.
		Client.send(ProtocolCommand.PUBLISH_LEVEL, GameMath.getBytes(level.getLevelID(), 4), new byte[] {0, 1});
		return level;
	}

	private static GameMap playerNearExit(MapMetaData level) {
		GameMap map = level.getCleanMap(true);
		map.addBlock(new GameBlock(1), 2, 2, true, true);
		map.addBlock(new GameBlock(7), 4, 2, true, true);
		return map;
	}

	// The Level Browser, newest first, showing the level and its details, which Enter plays
	private static MapMetaData browse(int levelID) throws Exception {
		new MenuActions.LevelBrowserAction().run();
		// Also waits for the details panel to hold that same listed object, so Enter plays this
		// level.
		assertTrue(StartedGame.waitFor(() -> listed().size() > 0 && listed().get(0).getLevelID() == levelID
				&& StartedGame.field(StartedGame.field(MenuUI.getLoadedMenu(), "levelDetails"), "containedLevel") == listed().get(0), 5000));
		return listed().get(0);
	}

	private static LevelProfileContents openProfile(int levelID) throws Exception {
		map.LevelInfo info = new map.LevelInfo();
		info.setElement(DataElement.LEVEL_ID, levelID);
		LevelProfileContents profile = new LevelProfileContents(new MapMetaData(info), MainMenuContents.getContents(), map.DataSet.FULL);
		MenuUI.loadMenu(profile);
		// the page is built once its last button, Back, is in
		assertTrue(StartedGame.waitFor(() -> info.getElement(DataElement.TIMES_PLAYED) != null && find(ButtonComponent.class).size() == 4, 5000));
		return profile;
	}

	private static MapMetaData own(int levelID) {
		// Walks the slots until the first empty one.
		for (int i = 0; PlayerInfo.getLevel(i) != null; i++) {
			if (PlayerInfo.getLevel(i).getLevelID() == levelID) {
				return PlayerInfo.getLevel(i);
			}
		}
		return null;
	}

	private static MainMenuContents.MainLevelComponent featured(String name) {
		for (MainMenuContents.MainLevelComponent entry : find(MainMenuContents.MainLevelComponent.class)) {
			if (entry.map.getMapName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	private static List<MapMetaData> listed() {
		List<MapMetaData> returned = new ArrayList<>();
		for (LevelListComponent row : find(LevelListComponent.class)) {
			returned.add(row.getData());
		}
		return returned;
	}

	private static String status() {
		// Reads the first message component on the page.
		return find(MessageComponent.class).get(0).getText().getDataString();
	}

	// Once the level is in, holds the right arrow until the player has left by the exit
	private static GameUI walkToExit() throws Exception {
		assertTrue(StartedGame.waitFor(() -> Main.window.getUI() instanceof GameUI && StartedGame.settled(), 10000));
		GameUI game = (GameUI) Main.window.getUI();
		GameMap map = (GameMap) StartedGame.field(game, "map");
		Canvas source = new Canvas();
		Main.window.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		// Right stays held until the player has left by the exit; the release follows.
		assertTrue(StartedGame.waitFor(() -> map.getPlayer(0).hasExited(), 5000));
		Main.window.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		return game;
	}

	// What the server holds of a level, null once it is deleted
	private static LevelInfo onServer(int levelID) {
		// Looks the level up by id in the server's private levels map.
		Object level = ((java.util.Map<?, ?>) StartedGame.field(server, "levels")).get(levelID);
		return level == null ? null : (LevelInfo) StartedGame.field(level, "info");
	}

	// The components of a type in the menu shown, in the order they were added
	private static <T> List<T> find(Class<T> type) {
		return find(MenuUI.getUI().getContentPanel(), type);
	}

	private static <T> List<T> find(DisplayComponent root, Class<T> type) {
		List<T> found = new ArrayList<>();
		find(root, type, found);
		return found;
	}

	/**
	 * Depth first, parent before children, through panels, scroll contents and list visuals; the
	 * child lists are copied before iterating.
	 */
	private static <T> void find(DisplayComponent dc, Class<T> type, List<T> found) {
		if (type.isInstance(dc)) {
			found.add(type.cast(dc));
		}
		if (dc instanceof DisplayPanel) {
			for (DisplayComponent child : new ArrayList<>(((DisplayPanel) dc).getComponents())) {
				find(child, type, found);
			}
		} else if (dc instanceof ScrollComponent) {
			find(((ScrollComponent) dc).getContents(), type, found);
		} else if (dc instanceof ListComponent) {
			for (DisplayComponent child : new ArrayList<>(((ListComponent) dc).getVisuals())) {
				find(child, type, found);
			}
		}
	}
}
