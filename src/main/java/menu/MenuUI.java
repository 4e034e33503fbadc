/*
 * A singleton UI for the main menu. It runs a background map loaded from data/levels/menu.map and
 * shows one MenuContents page at a time in an 800×600 panel on layer 2. loadMenu swaps pages by
 * unloading the old page, fading its panel out, rebuilding the new panel and attaching it only
 * while this UI is active. loadComponents reattaches the last page whenever the menu is shown
 * again. Key presses and frames are forwarded to the current page, and loadMenuOnUnload queues a
 * page to switch to when the menu UI is unloaded.
 */
package menu;

import file.FileSystem;

import game.ui.GameMapComponent;

import io.map.FileMapLoader;

import java.awt.Color;

import main.Main;

import map.Direction;
import map.GameMap;

import menu.content.MainMenuContents;

import ui.DisplayUI;
import ui.DisplayWindow;
import ui.components.DisplayPanel;
import ui.helpers.BorderStyle;
import ui.helpers.ColorFillStyle;
import ui.helpers.ComponentAnimation;
import ui.helpers.ComponentFillStyle;
import ui.helpers.CompositeBorder;
import ui.helpers.LineBorder;
import ui.helpers.button.ButtonStyle;
import ui.helpers.button.ImageButtonStyle;

public class MenuUI extends DisplayUI {
    private static MenuUI instance;
    
    /**
     * Alpha 127 makes the menu background about half transparent over the map.
     */
    public static final Color MENU_COLOR = new Color(0, 0, 0, 127);
    public static final Color SELECTION_COLOR = new Color(255, 255, 255, 127);
    public static final ComponentFillStyle MENU_FILL_STYLE = new ColorFillStyle(MENU_COLOR);
    public static final ComponentFillStyle DARK_FILL_STYLE = new ColorFillStyle(new Color(0, 0, 0, 200));
    public static final int SCREEN_WIDTH = 800;
    public static final int SCREEN_HEIGHT = 600;
    public static final BorderStyle MENU_BORDER = new CompositeBorder(new LineBorder(Color.WHITE), new LineBorder(Color.GRAY));
    public static final ButtonStyle BACK_BUTTON_STYLE = new ImageButtonStyle("UIBackButton");
    
    private DisplayPanel menuPanel;
    private GameMap menuMap;
    /**
     * The current page. It survives unloads, so returning to the menu reopens the same page.
     */
    private MenuContents loadedMenu;
    /**
     * A page queued by loadMenuOnUnload, applied and then cleared in onUnload.
     */
    private MenuContents onUnload;
    
    private MenuUI() {
        // The constructor runs only from getUI, so the menu map is loaded once; replay recording
        // is turned off for it.
        menuMap = FileMapLoader.getInstance().loadMap(FileSystem.getInputStream("data/levels/menu.map")).getCleanMap(false);
        menuMap.getController().setCreatingReplay(false);
    }
    
    @Override
    public void loadComponents(DisplayWindow window) {
        menuMap.start();
        
        window.add(0, 0, window.getWidth(), window.getHeight(), new GameMapComponent(menuMap), 1);
        // The first display opens the main menu; later displays reopen whichever page was last
        // loaded.
        if (loadedMenu == null) {
            loadMenuInternal(MainMenuContents.getContents());
        } else {
            loadMenuInternal(loadedMenu);
        }
    }
    
    private void loadMenuInternal(MenuContents contents) {
        Main.window.setTooltipBackup(null);
        boolean animate = false;
        // The old page is unloaded before the new one loads its contents.
        if (loadedMenu != null) {
            loadedMenu.unloadContents();
        }
        // The previous panel fades out over 500, and the animate flag makes the new panel fade in.
        // On the very first call there is no panel, so neither fade runs.
        if (menuPanel != null) {
            menuPanel.animate(true,
                              new ComponentAnimation.FadeOutFrame(500, 1));
            animate = true;
        }
        loadedMenu = contents;
        // The panel is cleared first, so loading a page again does not stack duplicate components.
        contents.parentPanel.clear();
        contents.loadContents();
        menuPanel = contents.parentPanel;
        // When another UI is active, the page is only recorded, and loadComponents attaches it the
        // next time the menu is shown.
        if (Main.window.getUI() == this) {
            // the fade in goes first: a fade out left on the panel while it was hidden would remove it once drawn
            if (animate) {
                menuPanel.animate(true, 
                                  new ComponentAnimation.FadeInFrame(500, 1));
            }
            // Centers the panel. Example: a 1024×768 window places it at (112, 84).
            Main.window.add((Main.window.getWidth() - SCREEN_WIDTH) / 2, (Main.window.getHeight() - SCREEN_HEIGHT) / 2,
                    SCREEN_WIDTH, SCREEN_HEIGHT,
                    menuPanel, 2);
        }
    }
    
    public DisplayPanel createContentPanel() {
        DisplayPanel menuPanel = new DisplayPanel();
        menuPanel.setFillStyle(MENU_FILL_STYLE);
        menuPanel.setBorder(MENU_BORDER);
        menuPanel.setWidth(SCREEN_WIDTH);
        menuPanel.setHeight(SCREEN_HEIGHT);
        return menuPanel;
    }
    
    @Override
    public void onUnload(DisplayWindow window) {
        // Stops the background map; loadComponents starts it again.
        menuMap.stop();
        if (onUnload != null) {
            // Makes the queued page the current one, so the menu opens on it the next time it is
            // shown.
            loadMenu(onUnload);
            onUnload = null;
        }
    }
    
    @Override
    public void processEnter() {
        if (loadedMenu != null) {
            loadedMenu.processEnter();
        }
    }
    @Override
    public void processDirectionalKey(Direction dirKey) {
        if (loadedMenu != null) {
            loadedMenu.processDirectionalKey(dirKey);
        }
    }
    @Override
    public boolean processEscape() {
        if (loadedMenu != null) {
            return loadedMenu.processEscape();
        }
        // With no page loaded, Escape is reported as not handled.
        return false;
    }
    public void setLoginStatus(boolean loggedIn) {
        // Login state is passed on only while the main menu page is loaded; other pages ignore it.
        if (loadedMenu instanceof MainMenuContents) {
            ((MainMenuContents)loadedMenu).setLoginStatus(loggedIn);
        }
    }
    public DisplayPanel getContentPanel() {
        return menuPanel;
    }
    
    @Override
    public void onFrame() {
        if (loadedMenu != null) {
            loadedMenu.onFrame();
        }
    }
    
    public static MenuUI getUI() {
        // Created on first use, which also loads the menu map.
        if (instance == null) {
            instance = new MenuUI();
        }
        return instance;
    }
    public static void loadMenu(MenuContents contents) {
        getUI().loadMenuInternal(contents);
    }
    public static MenuContents getLoadedMenu() {
        return getUI().loadedMenu;
    }
    public static void loadMenuOnUnload(MenuContents contents) {
        // Reads the instance field directly, so getUI must have been called before, or this throws
        // NullPointerException.
        instance.onUnload = contents;
    }
}
