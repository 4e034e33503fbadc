/*
 * Runs one playable map session inside the display window: a constructor prepares the map for its
 * source, then loadComponents lays out the map view, stats bar, message strip, help toggle and a
 * one-time intro banner, and starts the map unless the menu is showing. Each frame onFrame
 * edge-scrolls and drags the map, refreshes stats, shows or hides the speech panel, and, one
 * second after the controller reports the game finished, calls gameFinished. gameFinished either
 * reports back to the GameSource and returns to the previous UI, or builds a victory or defeat
 * menu that toggleMenu fades in. Static helpers act only while the current window UI is a GameUI,
 * covering quick save and load, block info popups and position-aware sounds.
 */
package game;

import blocks.BlockParameter;
import blocks.GameBlock;

import campaign.Campaign;

import editor.EditorUI;
import editor.ui.MessageComponent;

import engine.Language;

import game.ui.GameMapComponent;
import game.ui.StatsBarComponent;

import io.map.FileMapLoader;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.Coordinate;
import map.Direction;
import map.GameMap;
import map.GameMapController;
import map.MapMetaData;
import map.Replay;

import menu.MenuUI;
import menu.content.LoadGameContents;
import menu.content.SaveGameContents;
import menu.ui.MenuButton;

import sound.SoundEffect;
import sound.SoundLibrary;

import ui.DisplayComponent;
import ui.DisplayUI;
import ui.DisplayWindow;
import ui.components.DisplayPanel;
import ui.components.ImageComponent;
import ui.components.ProgressBarComponent;
import ui.components.TextComponent;
import ui.components.ToggleButtonComponent;
import ui.controller.ComponentController;
import ui.helpers.ComponentAnimation;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.TooltipComponent;
import ui.helpers.button.BorderedButtonStyle;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.TextPart;
import ui.text.parts.FormattedTextPart;
import ui.text.parts.SimpleTextPart;

public class GameUI extends DisplayUI {
    /**
     * Height of the stats bar strip along the bottom of the window; the map view, message strip
     * and help button are all placed relative to it.
     */
    public static final int STATS_BAR_HEIGHT = 96;

    private static final int INTRO_PANEL_WIDTH = 400;

    private GameMap map;
    private GameMapComponent mapComp;

    private DisplayUI previousUI;
    private GameSource source;
    /**
     * Zero until the controller first reports the game finished, then the time in milliseconds
     * when that was seen; onFrame uses it to delay gameFinished by one second.
     */
    private long finishTime;

    private Campaign.CampaignEntry campaignEntry;

    private DisplayPanel menuPanel;
    private MenuButton[] menuButtons;
    private boolean menuVisible;
    private boolean gameFinished;

    private MessageComponent message;
    private StatsBarComponent stats;
    private ToggleButtonComponent help;

    /**
     * True while Escape should build the standard pause menu; set to false once gameFinished has
     * built a victory or defeat panel, so toggleMenu reuses that panel.
     */
    private boolean defaultMenuLoaded = true;

    private boolean playSound = true;
    private DisplayPanel speechitatePanel;

    /**
     * Block whose info text is currently shown in the speech panel, or null; onFrame removes the
     * panel once this becomes null.
     */
    private GameBlock infoBlock;

    /**
     * Keeps the intro banner to a single showing per instance, even though loadComponents runs
     * again whenever this UI is reloaded.
     */
    private boolean shownIntro;

    public GameUI(GameMap gameMap, GameSource source, DisplayUI previousUI) {
        this.previousUI = previousUI;
        this.source = source;

        this.map = gameMap;
        // The map is made playable for this source before handleGameStart is told about it.
        gameMap.preparePlayable(source);

        if (gameMap.getMetaData().isCampaignMap()) {
            campaignEntry = gameMap.getMetaData().getCampaignEntry();
            gameMap.getController().getReplay().updateCampaign(campaignEntry);
        }

        source.handleGameStart(gameMap);
    }

    /**
     * Resumes from a saved replay: the source comes from the replay, flushSolution replays the
     * saved state into the map, and a campaign entry stored in the replay is carried over.
     */
    public GameUI(GameMap gameMap, Replay saveGame, boolean needsFlush, ProgressBarComponent loadProgress, DisplayUI previousUI) {
        this.previousUI = previousUI;
        this.map = gameMap;

        this.source = saveGame.getSource();
        gameMap.preparePlayable(source);
        gameMap.flushSolution(saveGame, needsFlush, loadProgress);

        if (saveGame.getCampaignEntry() != null) {
            campaignEntry = saveGame.getCampaignEntry();
            gameMap.getController().getReplay().updateCampaign(campaignEntry);
        }

        source.handleGameStart(gameMap);
    }

    /**
     * Campaign start: delegates to the first constructor with the menu as the UI to return to,
     * then binds the given entry and pushes it into the replay.
     */
    public GameUI(Campaign.CampaignEntry entry) {
        this(entry.getMap(), GameSource.CAMPAIGN, MenuUI.getUI());

        campaignEntry = entry;
        map.getController().getReplay().updateCampaign(campaignEntry);
    }

    @Override
    public void loadComponents(DisplayWindow window) {
        // Components are built only on the first load; later reloads (such as coming back from the
        // save menu) reuse the same map view, stats and message, so game state survives.
        if (mapComp == null) {
            mapComp = new GameMapComponent(map);
            mapComp.setDrawStartAnimation(true);

            message = new MessageComponent();
            stats = new StatsBarComponent(map.getPlayer(0), mapComp);
        }

        // The map fills the window except for the bottom stats bar; the 30-pixel message strip
        // sits directly above the bar, on a higher layer than the map.
        window.add(0, 0, window.getWidth(), window.getHeight() - STATS_BAR_HEIGHT, mapComp, 1);
        window.add(0, window.getHeight() - STATS_BAR_HEIGHT, window.getWidth(), STATS_BAR_HEIGHT, stats, 1);
        window.add(0, window.getHeight() - STATS_BAR_HEIGHT - 30, window.getWidth(), 30, message, 2);

        // The help toggle is recreated on every load, unlike the components above, and switches
        // the map view's help mode when pressed.
        help = new ToggleButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_help")));
        help.setTooltip(new TooltipComponent(TextPart.getText(Language.getString(":UIHelpMode")), TextPart.getText(Language.getString(":UIHelpModeDesc")), true));
        help.setTransparency(0.7f);

        help.addInputListener(new InputListener() {
            @Override
            public void inputPerformed(InputEvent event) {
                mapComp.setHelpMode(help.getToggleState());
            }
        });

        // The 40 by 40 button sits 5 pixels in from the right edge and 5 pixels above the stats
        // bar.
        window.add(window.getWidth() - 45, window.getHeight() - STATS_BAR_HEIGHT - 45, 40, 40, help, 2);

        mapComp.setController(new ComponentController() {
            private Point lastMouse;

            @Override
            public void onMouseWheel(int amount) {
                // With no modifier held the wheel scrolls vertically, 32 units per notch; holding
                // Shift, Control or Alt scrolls horizontally instead.
                if (!Main.window.isShiftDown() && !Main.window.isControlDown() && !Main.window.isAltDown()) {
                    mapComp.moveMap(0, amount * 32);
                } else {
                    mapComp.moveMap(amount * 32, 0);
                }
            }

            @Override
            public void onFrame() {
                // Holding Control or any mouse button drags the map by how far the mouse moved
                // since the previous frame.
                boolean movingMap = Main.window.isControlDown() || Main.window.isMouseDown();

                if (movingMap) {
                    Point mouse = Main.window.getAbsoluteMousePosition();
                    if (lastMouse != null && !lastMouse.equals(mouse)) {
                        mapComp.moveMap(mouse.x - lastMouse.x, mouse.y - lastMouse.y);
                    }

                    // lastMouse is cleared whenever dragging stops, so the first frame of a new
                    // drag only records a position and never jumps by a stale offset.
                    lastMouse = mouse;
                } else {
                    lastMouse = null;
                    // Edge scroll speed grows with frame duration: a duration of 16,000,000 gives
                    // 16,000,000 / 800,000 = 20, halved to 10; very short frames clamp to 1, and 1
                    // / 2 gives 0, so no scroll happens.
                    int move = Math.max(1, (Main.getLastFrameDuration() / 800000)) / 2;
                    Coordinate mouse = Main.window.getMousePosition();

                    int dX = 0, dY = 0;

                    // scroll the map while the mouse touches a window edge
                    if (mouse.getX() == 0) {
                        dX = -move;
                    } else if (mouse.getX() == Main.window.getWidth() - 1) {
                        dX = move;
                    }

                    if (mouse.getY() == 0) {
                        dY = -move;
                    } else if (mouse.getY() == Main.window.getHeight() - 1) {
                        dY = move;
                    }

                    if (dX != 0 || dY != 0) {
                        mapComp.moveMap(dX, dY);
                    }
                }
            }
        });

        // If the menu was open when this UI was unloaded, it is re-added and the map stays
        // unstarted; otherwise the map starts.
        if (menuVisible) {
            window.add(menuPanel, 2);
        } else {
            map.start();
        }

        // Play tests skip the intro banner; other sources see it once, with a campaign level
        // counter on top and the author's name added for online play.
        if (!source.isPlayTest() && !shownIntro) {
            List<TextPart> text = new ArrayList<TextPart>(2);

            if (source == GameSource.CAMPAIGN) {
                text.add(new SimpleTextPart(String.format(Language.getString(":UILevelCounter"), campaignEntry.getLevelID())));
                text.add(TextPart.NEWLINE);
                text.add(new SimpleTextPart(" "));
                text.add(TextPart.NEWLINE);
            }

            text.add(new SimpleTextPart(map.getMetaData().getMapName()));

            if (source == GameSource.ONLINE_PLAY) {
                text.add(TextPart.NEWLINE);
                text.add(new SimpleTextPart(" "));
                text.add(TextPart.NEWLINE);
                FormattedTextPart createdBy = new FormattedTextPart(Language.getString(":UILevelCreatedBy"));
                createdBy.setStyleOverride(0);
                text.add(createdBy);
                text.add(new SimpleTextPart(" " + map.getMetaData().getAuthor()));
            }

            MarkupTextString introText = new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, StringLayout.WRAP, text);
            // Text wraps inside the 400-pixel panel minus 20 on each side; the panel height is the
            // fitted text height plus 40, centred in the window.
            introText.setBounds(INTRO_PANEL_WIDTH - 40, 600);
            introText.fit();
            TextComponent introScreen = new TextComponent(introText);
            introScreen.setBorder(MenuUI.MENU_BORDER);
            introScreen.setFillStyle(MenuUI.MENU_FILL_STYLE);
            // The banner fades in over 500 ms, holds for 1500 ms and fades out over 500 ms.
            introScreen.animate(true,
                    new ComponentAnimation.FadeInFrame(500, 1.0f),
                    new ComponentAnimation.WaitFrame(1500),
                    new ComponentAnimation.FadeOutFrame(500, 1.0f));
            window.add((window.getWidth() - INTRO_PANEL_WIDTH) / 2, (window.getHeight() - (introText.getHeight() + 40)) / 2, INTRO_PANEL_WIDTH, introText.getHeight() + 40, introScreen, 2);
            shownIntro = true;
        }
    }

    public void toggleHelp() {
        help.fireButton();
    }

    @Override
    public void onUnload(DisplayWindow window) {
        mapComp.pause();
    }

    @Override
    public void processEnter() {
        if (menuVisible) {
            MenuButton.executeSelectedButton(menuButtons);
        }
    }

    @Override
    public void processDirectionalKey(Direction dirKey) {
        if (menuVisible) {
            MenuButton.traverseMenu(menuButtons, dirKey);
        }
    }

    @Override
    public boolean processEscape() {
        // Escape first closes help mode; otherwise, while the game is running, a play test ends
        // immediately and other sources toggle the pause menu. It always reports the key as
        // handled.
        if (mapComp.isHelpActive()) {
            mapComp.setHelpMode(false);
            help.setToggleState(false);
        } else if (!gameFinished) {
            if (source.isPlayTest()) {
                gameFinished();
            } else {
                toggleMenu();
            }
        }

        return true;
    }

    /**
     * Showing pauses the map and fades the menu in; hiding unpauses and fades it out. menuVisible
     * flips only after the chosen branch has run.
     */
    private void toggleMenu() {
        if (menuVisible) {
            mapComp.unpause();
            menuPanel.animate(true, new ComponentAnimation.FadeOutFrame(250, 1.0f));
        } else {
            mapComp.pause();
            DisplayWindow dw = getParent();

            // While defaultMenuLoaded is true the pause menu is rebuilt each time it opens; after
            // the game ends, the victory or defeat panel already stored in menuPanel is shown
            // instead.
            if (defaultMenuLoaded) {
                createMenuPanel(":UIPaused", new MenuButton(":UIResume", false, new Runnable() {
                    @Override
                    public void run() {
                        toggleMenu();
                    }
                }), new MenuButton(":UISaveGame", false, new Runnable() {
                    @Override
                    public void run() {
                        // The save screen is given this UI so the game can be resumed afterwards
                        // with its state intact.
                        MenuUI.loadMenu(new SaveGameContents(map, GameUI.this));
                        getParent().loadUI(MenuUI.getUI());
                    }
                }), new MenuButton(":UILoadGame", false, new LoadGameAction(source == GameSource.ONLINE_PLAY)),
                new MenuButton(":UIRestart", false, new RestartAction()),
                new MenuButton(":UIGiveUp", false, new ExitAction()));
            }

            dw.add(menuPanel, 0.0, 0.0, 1.0, 1.0, 2);
            menuPanel.animate(true, new ComponentAnimation.FadeInFrame(250, 1.0f));
        }

        menuVisible = !menuVisible;
    }

    /**
     * Needs at least one button, since the first one gets keyboard focus, and a parent window for
     * sizing. Buttons are 300 wide, 40 tall and 50 apart, starting one third down the window. Each
     * item starts animOffset higher and slides down into place over 250 ms: with three buttons and
     * a 900-high window, menuYStart is 300, the offset is 150, and the first button moves from 150
     * to 300.
     */
    private void createMenuPanel(String label, MenuButton... buttons) {
        menuButtons = buttons;

        menuPanel = new DisplayPanel();
        menuPanel.setFillStyle(MenuUI.MENU_FILL_STYLE);
        final int menuYStart = getParent().getHeight() / 3;
        int menuXStart = (getParent().getWidth() - 300) / 2;
        int animOffset = buttons.length * 50;

        DisplayComponent dc;
        menuPanel.add(dc = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, new SimpleTextPart(Language.getString(label)))), 0, menuYStart - 40 - animOffset, getParent().getWidth(), 40);
        dc.animate(true, new ComponentAnimation.MoveFrame(0, animOffset, 250));

        for (int i = 0; i < buttons.length; i++) {
            // Clears any keyboard selection left from a previous showing of these buttons before
            // the first one is selected below.
            buttons[i].setKeyboardSelected(false);
            menuPanel.add(buttons[i], menuXStart, menuYStart + i * 50 - animOffset, 300, 40);
            buttons[i].animate(true, new ComponentAnimation.MoveFrame(0, animOffset, 250));
        }

        menuButtons[0].setKeyboardSelected(true);
    }

    /**
     * Called twice in the normal flow: first when play ends with the menu hidden, which builds and
     * shows a victory or defeat menu, and again from a menu action, when menuVisible is true and
     * control passes to the source.
     */
    public void gameFinished() {
        gameFinished = true;

        // Play tests report their result before handleGameEnd; handleGameEnd's return value
        // decides whether the previous UI is loaded.
        if (source.isPlayTest() || menuVisible) {
            boolean loadPrevious = true;

            if (source != null) {
                if (source.isPlayTest()) {
                    source.handleGameResult(map);
                }
                loadPrevious = source.handleGameEnd(map);
            }

            if (loadPrevious) {
                Main.window.loadUI(previousUI);
            }
        } else {
            // A completed map reports its result at once; campaign maps get an extra button that
            // continues to the next step through handleGameEnd.
            if (map.isCompleted()) {
                source.handleGameResult(map);
                if (map.getMetaData().isCampaignMap()) {
                    createMenuPanel(":UIVictory", new MenuButton(":UIContinue", false, new ContinueAction()), new MenuButton(":UIReturnToMenu", false, new ExitAction()), new MenuButton(":UIRestart", false, new RestartAction()));
                } else {
                    createMenuPanel(":UIVictory", new MenuButton(":UIContinue", false, new ExitAction()), new MenuButton(":UIRestart", false, new RestartAction()));
                }
                defaultMenuLoaded = false;
                toggleMenu();
            } else {
                createMenuPanel(":UIDefeated", new MenuButton(":UIRestart", false, new RestartAction()), new MenuButton(":UILoadGame", false, new LoadGameAction(source == GameSource.ONLINE_PLAY)), new MenuButton(":UIGiveUp", false, new ExitAction()));
                defaultMenuLoaded = false;
                toggleMenu();
            }
        }
    }

    @Override
    public void onFrame() {
        // The speech panel is built detached; it is attached on the next frame, and removed once
        // infoBlock has been cleared by hideInfo.
        if (speechitatePanel != null && speechitatePanel.getParent() == null) {
            getParent().add(speechitatePanel, 2);
        } else if (speechitatePanel != null && infoBlock == null) {
            despeechitate();
        }

        stats.update();

        // Any mouse press that is not on the help button turns help mode off.
        if (Main.window.isMouseDown() && Main.window.getMouseOnComponent() != help) {
            mapComp.setHelpMode(false);
            help.setToggleState(false);
        }

        // Example: if the controller finishes at 5000 ms, finishTime becomes 5000 and gameFinished
        // runs on the first frame after 6000 ms. The gameFinished flag keeps it from running
        // twice.
        if (map.getController().isFinished() && finishTime == 0) {
            finishTime = System.currentTimeMillis();
        } else if (!gameFinished && finishTime > 0 && finishTime + 1000 < System.currentTimeMillis()) {
            gameFinished();
        }
    }

    /**
     * Sound is muted on the current game before loading; if the load goes ahead this game is
     * replaced, otherwise the flag is restored at the end.
     */
    public static void quickLoad() {
        DisplayUI ui = Main.window.getUI();

        if (ui instanceof MenuUI || ui instanceof GameUI || ui instanceof EditorUI) {

            if (ui instanceof GameUI) {
                ((GameUI) ui).playSound = false;
            }

            // The editor and play tests use the editor quicksave file; every other UI uses the
            // normal quicksave file.
            Replay r = FileMapLoader.getInstance().loadReplay(ui instanceof EditorUI || (ui instanceof GameUI && ((GameUI) ui).source.isPlayTest()) ? Statics.EDITOR_QUICKSAVE_FILE : Statics.QUICKSAVE_FILE);
            boolean allowLoad;
            if (r == null) {
                allowLoad = false;
            } else if (ui instanceof EditorUI) {
                MapMetaData datas = ((EditorUI) ui).getMap().getMetaData();
                // A replay without a level file matches by level ID; one with a file matches by
                // file path. A mismatch blocks the load in the editor and in play tests, while
                // menus and normal games accept any quicksave.
                allowLoad = r.getLevelFile() == null ? r.getLevelID() == datas.getLevelID() : r.getLevelFile().equals(datas.getMapFile());
            } else if (ui instanceof GameUI && ((GameUI) ui).source.isPlayTest()) {
                MapMetaData datas = ((GameUI) ui).map.getMetaData();
                allowLoad = r.getLevelFile() == null ? r.getLevelID() == datas.getLevelID() : r.getLevelFile().equals(datas.getMapFile());
            } else {
                allowLoad = true;
            }

            if (allowLoad && r != null) {
                LoadUI.loadSavedGame(r, ui instanceof EditorUI || (ui instanceof GameUI && ((GameUI) ui).source.isPlayTest()));
            } else if (ui instanceof GameUI) {
                ((GameUI) ui).playSound = true; // no load replaces the game
            }
        }
    }

    public static void quickSave() {
        DisplayUI ui = Main.window.getUI();

        if (ui instanceof GameUI) {
            GameUI game = (GameUI) ui;
            GameMapController controller = game.map.getController();

            // The replay is written while holding the controller's monitor, so it doesn't
            // interleave with other code synchronized on the same controller. Play tests write to
            // the editor quicksave file with an extra false flag.
            synchronized (controller) {
                if (!game.source.isPlayTest()) {
                    FileMapLoader.getInstance().storeReplay(controller.getReplay(), Statics.QUICKSAVE_FILE);
                } else {
                    FileMapLoader.getInstance().storeReplay(controller.getReplay(), Statics.EDITOR_QUICKSAVE_FILE, false);
                }

                game.message.setText(Language.getString(":UIQuicksaveActive"), Color.WHITE, 2500);
            }
        }
    }

    private boolean isBlockOnScreen(GameBlock block) {
        return mapComp.isBlockOnScreen(block.getX(), block.getY());
    }

    private boolean isBlockOnScreen(int x, int y) {
        return mapComp.isBlockOnScreen(x, y);
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public boolean shouldPlaySound() {
        return playSound;
    }

    /**
     * Replaces any open speech panel with a new one that is not yet attached; onFrame adds it to
     * the window. The portrait is 128 square at (5,5), and the text takes the remaining 780 - 128
     * - 15 = 637 pixels of width at x = 143, at least 128 tall. The panel is centred over the map
     * with its bottom edge 10 pixels above the map's bottom.
     */
    public void speechitate(DisplayImage speechActor, String speechString) {
        if (speechitatePanel != null) {
            speechitatePanel.remove();
        }

        speechitatePanel = new DisplayPanel();

        ImageComponent ic = new ImageComponent(speechActor);
        ic.setBorder(MenuUI.MENU_BORDER);
        speechitatePanel.add(ic, 5, 5, 128, 128);

        MarkupTextString text = new MarkupTextString(ManagedFont.DEFAULT_LARGE, 10, StringLayout.WRAP, TextPart.getText(Language.getString(speechString)));
        text.setBounds(780 - 128 - 15, 400);
        text.fit();
        TextComponent tc = new TextComponent(text);
        tc.setBounds(128 + 15, 5, 780 - 128 - 15, Math.max(text.getHeight(), 128));
        speechitatePanel.add(tc);

        speechitatePanel.setBorder(MenuUI.MENU_BORDER);
        speechitatePanel.setFillStyle(MenuUI.DARK_FILL_STYLE);
        speechitatePanel.setBounds((mapComp.getWidth() - 780) / 2, mapComp.getYTop() + mapComp.getHeight() - tc.getHeight() - 20, 780, tc.getHeight() + 10);
    }

    public void despeechitate() {
        if (speechitatePanel != null) {
            speechitatePanel.remove();
            speechitatePanel = null;
        }
    }

    public static void showInfo(GameBlock block) {
        DisplayUI ui = Main.window.getUI();

        // Only a block different from the current one rebuilds the panel, so repeated calls for
        // the same block leave it untouched.
        if (ui instanceof GameUI && ((GameUI) ui).infoBlock != block) {
            ((GameUI) ui).infoBlock = block;
            ((GameUI) ui).speechitate(block.getRenderer().getPickupImage(), (String) block.getParameter(BlockParameter.CUTSCENE_SCRIPT));
        }
    }

    public static void hideInfo(GameBlock block) {
        DisplayUI ui = Main.window.getUI();

        // Clears the block only if it is still the one being shown; the panel itself is removed on
        // the next frame.
        if (ui instanceof GameUI && ((GameUI) ui).infoBlock == block) {
            ((GameUI) ui).infoBlock = null;
        }
    }

    public static void triggerSound(GameBlock block, SoundEffect effect) {
        DisplayUI ui = Main.window.getUI();

        // Plays only in an active game with sound enabled and the block on screen; a block with no
        // sound of its own falls back to the effect's default, and nothing plays if both are null.
        if (ui instanceof GameUI && ((GameUI) ui).shouldPlaySound() && ((GameUI) ui).isBlockOnScreen(block)) {
            String soundName = block.getDefinition().getSoundEffect(effect);
            soundName = soundName == null ? effect.getDefaultSound() : soundName;

            if (soundName != null) {
                SoundLibrary.playSound(soundName);
            }
        }
    }

    public static void triggerExplosionSound(int x, int y) {
        DisplayUI ui = Main.window.getUI();

        if (ui instanceof GameUI && ((GameUI) ui).shouldPlaySound() && ((GameUI) ui).isBlockOnScreen(x, y)) {
            SoundLibrary.playSound("sounds/explosion.wav");
        }
    }

    public static void loopSound(GameBlock block, SoundEffect effect) {
        DisplayUI ui = Main.window.getUI();

        // Unlike triggerSound there is no fallback to a default sound for looping.
        if (ui instanceof GameUI && ((GameUI) ui).shouldPlaySound() && ((GameUI) ui).isBlockOnScreen(block)) {
            String soundName = block.getDefinition().getSoundEffect(effect);

            if (soundName != null) {
                SoundLibrary.loopSound(soundName);
            }
        }
    }

    /**
     * Stops the sound regardless of the current UI, sound setting or block visibility, so a loop
     * started earlier still stops after the block leaves the screen.
     */
    public static void stopSound(GameBlock block, SoundEffect effect) {
        String soundName = block.getDefinition().getSoundEffect(effect);

        if (soundName != null) {
            SoundLibrary.stopSound(soundName);
        }
    }

    private class RestartAction implements Runnable {
        @Override
        public void run() {
            // A campaign restart rebuilds from the entry; any other game restarts on a clean copy
            // of the map with the same source and return UI.
            if (campaignEntry != null) {
                getParent().loadUI(new GameUI(campaignEntry));
            } else {
                getParent().loadUI(new GameUI(map.getMetaData().getCleanMap(false), source, previousUI));
            }
        }
    }

    private class ExitAction implements Runnable {
        @Override
        public void run() {
            // A campaign source becomes LOCAL_PLAY before gameFinished, so handleGameEnd sees the
            // game as local play rather than as a campaign.
            if (source == GameSource.CAMPAIGN) {
                source = GameSource.LOCAL_PLAY;
            }
            gameFinished();
        }
    }

    private class LoadGameAction implements Runnable {
        private boolean online;

        public LoadGameAction(boolean online) {
            this.online = online;
        }

        @Override
        public void run() {
            MenuUI.loadMenu(new LoadGameContents(GameUI.this, online));
            getParent().loadUI(MenuUI.getUI());
        }
    }

    private class ContinueAction implements Runnable {
        @Override
        public void run() {
            // Reached from the victory menu while menuVisible is true, so gameFinished hands
            // control to the source's handleGameEnd.
            gameFinished();
        }
    }
}
