/*
 * Shows a splash logo and then hands over to the main menu. loadComponents places the logo with a
 * 1000 fade-in, a 3000 wait and a 1000 fade-out. It then schedules a task at 4500 that starts the
 * music, loads the menu UI and, if a login name is saved, begins logging in. Enter and Escape both
 * lead to processEscape, which runs that task early.
 */
package menu;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import main.Main;

import menu.content.MainMenuContents;

import net.Client;

import settings.GameSettings;

import sound.SoundLibrary;

import ui.DisplayUI;
import ui.DisplayWindow;
import ui.components.ImageComponent;
import ui.helpers.ComponentAnimation;

public class IntroUI extends DisplayUI {
    /**
     * The scheduled switch to the menu; it stays null if the logo image could not be read.
     */
    private Main.DelayedTask task;
    
    @Override
    public void loadComponents(DisplayWindow window) {
        try {
            BufferedImage logo = ImageIO.read(IntroUI.class.getResource("turtle-logo.png"));
            ImageComponent logoComponent = new ImageComponent(logo);
            logoComponent.animate(false,
                                  new ComponentAnimation.FadeInFrame(1000, 1),
                                  new ComponentAnimation.WaitFrame(3000),
                                  new ComponentAnimation.FadeOutFrame(1000, 1));
            // Centers the logo horizontally and places it a third of the way down. Example: an
            // 800×600 window and a 200×100 logo give x=300 and y=166.
            window.add((window.getWidth() - logo.getWidth()) / 2,
                       (window.getHeight() - logo.getHeight()) / 3,
                       logo.getWidth(), logo.getHeight(),
                       logoComponent, 1);
            
            task = Main.scheduleEvent(new Runnable() {
                @Override
                public void run() {
                    SoundLibrary.initMusic();
                    Main.window.loadUI(MenuUI.getUI());
                    
                    // Auto-login runs only when a non-empty login name is stored, and the stored
                    // hash is sent with it.
                    if (GameSettings.getSetting(GameSettings.SettingKey.LOGIN_NAME).length() > 0) {
                        MainMenuContents.getContents().initialLoginProcessing();
                        Client.attemptLogin(GameSettings.getSetting(GameSettings.SettingKey.LOGIN_NAME),
                                            GameSettings.getSetting(GameSettings.SettingKey.LOGIN_HASH));
                    }
                }
            }, 4500);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Music preloading starts whether or not the logo loaded.
        SoundLibrary.preloadMusic();
    }
    
    @Override
    public void processEnter() {
        processEscape();
    }
    @Override
    public boolean processEscape() {
        // The switch runs here only when cancel() returns true. Returning true marks the key as
        // handled either way.
        if (task != null && task.cancel()) {
            task.run();
        }
        return true;
    }
    @Override
    public void onUnload(DisplayWindow window) { }
    
}
