/*
 * Shows a loading screen with a logo and a status line, obtains the map a replay refers to, and
 * switches the window to a new GameUI. loadComponents decides whether the map is available without
 * the network. If it is, a background thread runs loadSavedGame. Otherwise it asks the server for
 * the level and waits for levelLoaded, or, when not logged in, schedules a return to the menu that
 * onFrame carries out. loadSavedGame picks the map source, and loadSavedGameInternal adds a
 * progress bar and starts the game. activeUI holds the most recently constructed instance.
 */
package game;

import editor.EditorUI;

import engine.GameMath;
import engine.Language;

import file.FileSystem;

import io.map.FileMapLoader;

import java.awt.image.BufferedImage;

import main.Main;

import map.DataSet;
import map.GameMap;
import map.MapMetaData;
import map.Replay;

import menu.MenuUI;

import net.Client;
import net.PlayerInfo;
import net.ProtocolCommand;

import ui.DisplayUI;
import ui.DisplayWindow;
import ui.components.ImageComponent;
import ui.components.ProgressBarComponent;
import ui.components.TextComponent;
import ui.helpers.AlertWindow;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextPart;
import ui.text.parts.SimpleTextPart;

public class LoadUI extends DisplayUI {
  public static LoadUI activeUI;
  private Replay saveGame;
  private TextComponent text;
  private ProgressBarComponent progress;
  /**
   * Time in epoch milliseconds after which onFrame returns to the menu; zero means no return is
   * scheduled.
   */
  private long loadFailure;

  /**
   * The playtest flag is not stored; play-test mode is read from the replay's source instead.
   */
  public LoadUI(Replay r, boolean playtest) {
    LoadUI.activeUI = this;
    this.saveGame = r;
  }

  /**
   * The metadata argument is not used; loadSavedGame looks the level up again by id through
   * PlayerInfo.getLoadedLevel.
   */
  public void levelLoaded(MapMetaData datas) {
    loadSavedGame();
  }

  @Override
  public void loadComponents(DisplayWindow window) {
    BufferedImage img = ImageLibrary.getImage("logo").getImage(null);
    // Centers the logo horizontally and places it a third of the way down, e.g. an 800x600 window
    // and a 400x200 logo give x=200, y=133.
    window.add((window.getWidth() - img.getWidth()) / 2, (window.getHeight() - img.getHeight()) / 3, img.getWidth(), img.getHeight(),
        new ImageComponent(img), 0);
    window.add(20, window.getHeight() - 80, window.getWidth() - 40, 30,
        text = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, new SimpleTextPart(""))), 1);
    // The map can be built locally for a play test, a replay naming a level file, or a level id
    // already loaded; loading then runs off the calling thread.
    if (saveGame.getSource().isPlayTest() || saveGame.getLevelFile() != null || PlayerInfo.getLoadedLevel(saveGame.getLevelID()) != null) {
      new Thread() {
        @Override
        public void run() {
          LoadUI.this.loadSavedGame();
        }
      }.start();
    } else {
      if (Client.isLoggedIn()) {
        // request: 4-byte level id followed by the data set ordinal
        byte[] message = new byte[5];
        GameMath.writeNumber(message, saveGame.getLevelID(), 0, 4);
        message[4] = (byte) DataSet.LEVEL_BROWSER.ordinal();
        Client.send(ProtocolCommand.GET_LEVEL, new byte[][] {message});
        text.getText().setTextPartData(0, Language.getString(":UIDownloadingStatus"));
      } else {
        AlertWindow.showDialog(Language.getString(":UIConnectionError"), TextPart.getText(Language.getString(":UINotLoggedIn")));
        // Delays the return to the menu by one second; onFrame performs the switch.
        loadFailure = System.currentTimeMillis() + 1000;
      }
    }
  }

  @Override
  public void onFrame() {
    if (loadFailure > 0 && System.currentTimeMillis() >= loadFailure) Main.window.loadUI(MenuUI.getUI());
  }

  public void loadSavedGame() {
    try {
      // Only a map already carried by the replay skips the flush; the flag is passed on to GameUI.
      boolean needsFlush = true;
      GameMap map;
      if (saveGame.getMap() != null) {
        map = saveGame.getMap();
        needsFlush = false;
        // A positive level id attaches the loaded level's metadata to the replay's map.
        if (saveGame.getLevelID() > 0) map.setMetaData(PlayerInfo.getLoadedLevel(saveGame.getLevelID()));
      } else if (saveGame.getSource().isPlayTest()) {
        map = new GameMap(EditorUI.openUI.getMap());
      } else if (saveGame.getCampaignEntry() != null) {
        // Campaign entries are checked before plain level files, so their file path is read
        // through FileSystem as a stream rather than loaded directly.
        map = FileMapLoader.getInstance().loadMap(FileSystem.getInputStream(saveGame.getLevelFile().getPath())).getCleanMap(false);
      } else if (saveGame.getLevelFile() != null) {
        map = FileMapLoader.getInstance().loadMap(saveGame.getLevelFile()).getCleanMap(false);
      } else {
        // If the id was never loaded, getLoadedLevel yields null here and the resulting exception
        // lands in the catch below.
        map = PlayerInfo.getLoadedLevel(saveGame.getLevelID()).getCleanMap(false);
      }
      // Turns a null map into an exception so the same failure dialog is shown.
      if (map == null) throw new RuntimeException();
      loadSavedGameInternal(map, needsFlush);
    } catch (Exception e) {
      AlertWindow.showDialog(Language.getString(":UILoadFailMap"), Language.getString(":UILoadFailMapDesc"));
      Main.window.loadUI(MenuUI.getUI());
    }
  }

  private void loadSavedGameInternal(GameMap map, boolean needsFlush) {
    text.getText().setTextPartData(0, Language.getString(":UILoadingStatus"));
    // The bar sits 30 px below the status text, which is at height minus 80.
    Main.window.add(20, Main.window.getHeight() - 50, Main.window.getWidth() - 40, 30, progress = new ProgressBarComponent(1), 1);
    GameUI newGame;
    // The last argument is the editor UI for play tests and the menu otherwise.
    if (saveGame.getSource().isPlayTest())
      newGame = new GameUI(map, saveGame, needsFlush, progress, EditorUI.openUI);
    else
      newGame = new GameUI(map, saveGame, needsFlush, progress, MenuUI.getUI());
    Main.window.loadUI(newGame);
  }

  @Override
  public void onUnload(DisplayWindow window) {}

  public static void loadSavedGame(Replay r, boolean playtest) {
    Main.window.loadUI(new LoadUI(r, playtest));
  }

  @Override
  public boolean processEscape() {
    return true;
  }
}
