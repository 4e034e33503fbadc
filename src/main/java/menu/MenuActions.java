/*
 * Runnables bound to main-menu entries. Each one either replaces the window's UI (game, editor or
 * tutorial) or swaps the menu page through MenuUI.loadMenu. Only LoadGameAction keeps state, an
 * online flag passed to its page. ContinueAction decides between the campaign progress file and
 * the save that sorts first, and falls back to a new story game.
 */
package menu;

import campaign.Campaign;

import editor.EditorUI;

import file.FileSystem;

import game.GameSource;
import game.GameUI;
import game.LoadUI;

import io.map.FileMapLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import main.Main;
import main.Statics;

import map.GameMap;
import map.LevelInfo;
import map.MapMetaData;

import menu.content.LevelGalleryContents;
import menu.content.LevelSearchContents;
import menu.content.LevelSelectContents;
import menu.content.LoadGameContents;
import menu.content.LoadMapContents;
import menu.content.MainMenuContents;
import menu.content.OptionsContents;

import net.Client;
import net.LevelContentType;
import net.PlayerInfo;
import net.ProtocolCommand;

public class MenuActions {
    public static class ExitAction implements Runnable {
        @Override
        public void run() {
            Main.exit();
        }
    }
    public static class NewGameAction implements Runnable {
        @Override
        public void run() {
            // A new game always starts the "story" campaign at entry 0.
            Campaign campaign = Campaign.getCampaign("story");
            campaign.runEntry(0);
        }
    }
    public static class LoadGameAction implements Runnable {
        private boolean isOnline;
        
        public LoadGameAction(boolean isOnline) {
            this.isOnline = isOnline;
        }
        
        @Override
        public void run() {
            MenuUI.loadMenu(new LoadGameContents(MainMenuContents.getContents(), isOnline));
        }
    }
    public static class ContinueAction implements Runnable {
        @Override
        public void run() {
            // Collects local save files, and adds the quicksave only when it exists and its replay
            // is not an online game.
            File[] saves = FileSystem.getDirectoryContents(Statics.LOCAL_SAVE_DIR, Statics.SAVE_EXTENSION);
            if (Statics.QUICKSAVE_FILE.exists() && 
                !FileMapLoader.getInstance().loadReplay(Statics.QUICKSAVE_FILE).isOnline()) {
                // Grows the array by one slot to append the quicksave.
                saves = Arrays.copyOf(saves, saves.length + 1);
                saves[saves.length - 1] = Statics.QUICKSAVE_FILE;
            }
            if (saves.length > 0 || Statics.CAMPAIGN_FILE.exists()) {
                // After sorting with FILE_SORT_COMP, saves[0] is the save compared against the
                // campaign file below and loaded if that file does not win.
                Arrays.sort(saves, LoadGameContents.FILE_SORT_COMP);
                
                // The campaign file wins when there are no saves or when it was modified later
                // than saves[0].
                if (Statics.CAMPAIGN_FILE.exists() && (saves.length == 0 || Statics.CAMPAIGN_FILE.lastModified() > saves[0].lastModified())) {
                    try (InputStream in = new FileInputStream(Statics.CAMPAIGN_FILE)) {
                        // The first byte of the campaign file is the entry index. An empty file
                        // makes read() return -1, which is passed on unchanged.
                        int progress = in.read();
                        Campaign campaign = Campaign.getCampaign("story");
                        campaign.runEntry(progress);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    LoadUI.loadSavedGame(FileMapLoader.getInstance().loadReplay(saves[0]), false);
                }
            } else {
                // With neither saves nor campaign progress, Continue acts like New Game.
                Campaign campaign = Campaign.getCampaign("story");
                campaign.runEntry(0);
            }
        }
    }
    public static class LevelSelectAction implements Runnable {
        @Override
        public void run() {
            MenuUI.loadMenu(new LevelSelectContents());
        }
    }
    public static class NewLevelAction implements Runnable {
        public void run() {
            // A new level gets an empty name, the description "EMPTY" and a 60×45 map with a
            // random seed.
            MapMetaData metaData = new MapMetaData(new LevelInfo());
            metaData.setMapName("");
            metaData.setDescription("EMPTY");
            Main.window.loadUI(new EditorUI(GameMap.createNewMap(60, 45, Main.random.nextLong(), metaData), false));
        }
    }
    public static class LoadLevelAction implements Runnable {
        @Override
        public void run() {
            MenuUI.loadMenu(new LoadMapContents(false, MainMenuContents.getContents()));
        }
    }
    public static class MyLevelsAction implements Runnable {
        @Override
        public void run() {
            // Own levels are requested from the server only when none are held. The gallery page
            // is shown without waiting for the reply.
            if (!PlayerInfo.hasLevels()) {
                Client.send(ProtocolCommand.GET_OWN_LEVELS);
            }
            MenuUI.loadMenu(LevelGalleryContents.getContents());
        }
    }
    public static class LevelBrowserAction implements Runnable {
        @Override
        public void run() {
            MenuUI.loadMenu(new LevelSearchContents(LevelContentType.BROWSER));
        }
    }
    public static class HistoryAction implements Runnable {
        @Override
        public void run() {
            MenuUI.loadMenu(new LevelSearchContents(LevelContentType.HISTORY));
        }
    }
    public static class FavouritesAction implements Runnable {
        @Override
        public void run() {
            MenuUI.loadMenu(new LevelSearchContents(LevelContentType.FAVOURITES));
        }
    }
    public static class OptionsAction implements Runnable {
        @Override
        public void run() {
            MenuUI.loadMenu(OptionsContents.getContents());
        }
    }
    public static class TutorialAction implements Runnable {
        @Override
        public void run() {
            // The tutorial map path is relative, so it resolves against the working directory. The
            // menu UI is passed to GameUI as its third argument.
            Main.window.loadUI(new GameUI(FileMapLoader.getInstance().loadMap(
                    new File("data/levels/tutorial.map")).getCleanMap(false), 
                    GameSource.LOCAL_PLAY, MenuUI.getUI()));
        }
    }
}
