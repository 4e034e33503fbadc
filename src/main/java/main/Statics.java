/*
 * Extends the shared constants with client values: UI colours, sprite and tile sizes, image keys,
 * default gravity and the file locations for levels and saves. Values taken from GameSettings are
 * read once, when the class is first loaded, so changing those settings later does not alter these
 * finals.
 */
package main;

import java.awt.Color;
import java.io.File;

import map.Direction;

import settings.GameSettings;
import settings.GameSettings.SettingKey;

import ui.image.DisplayImage;
import ui.image.ImageEffect;

public class Statics extends SharedStatics {
    
    public static final Color TOOLTIP_FILL_COLOR   	= new Color(0x82, 0x95, 0x75, 220);
    public static final Color DEFAULT_FILL_COLOR  	= new Color(0x80, 0x88, 0x7C);
    public static final Color DARK_FILL_COLOR  		= new Color(0x82, 0x95, 0x75);
    public static final Color WINDOW_BORDER_COLOR 	= new Color(0x71, 0x71, 0x71);
    public static final Color LIST_LINE_COLOR	  	= Color.white;
    public static final Color LIST_HIGHLIGHT_COLOR	= new Color(0xFF, 0xFF, 0xFF, 64);
    
    public static final Color RED 					= new Color(0xE1, 0, 0);
    
    public static final Color GREEN 				= new Color(0, 0xE1, 0);
    
    public static final Color DARK_GREEN 			= new Color(0, 0xB9, 0);
    
    public static final Color BLUE 					= new Color(100, 100, 255);
    
    public static final Color YELLOW 				= new Color(0xF3, 0xE2, 0);
    
    /**
     * Read once at class load, so a new screen scale only applies after a restart.
     */
    public static final int SPRITE_SCALE_FACTOR = GameSettings.getInt(SettingKey.SCREEN_SCALE);
    public static final int SPRITE_TILE_SIZE = 16;
    /**
     * The on-screen tile size is the sprite size times the scale. A scale of 2 gives 32.
     */
    public static final int SCREEN_TILE_SIZE = SPRITE_TILE_SIZE*SPRITE_SCALE_FACTOR;
    
    /**
     * The key for sprites drawn at on-screen tile size with no image effects.
     */
    public static final DisplayImage.ImageKey SPRITE_KEY 
            = new DisplayImage.ImageKey(SCREEN_TILE_SIZE, SCREEN_TILE_SIZE, new ImageEffect[0]);
    
    /**
     * Stays at 16x16 whatever the screen scale, and applies the tool cursor effect.
     */
    public static final DisplayImage.ImageKey TOOL_PICKUP_KEY
            = new DisplayImage.ImageKey(16, 16, new ImageEffect[]{ImageEffect.TOOL_CURSOR});
    
    public static final Direction DEFAULT_GRAVITY = Direction.SOUTH;
    
    public static final int EXIT_ANIM_LENGTH = 1000;
    
    public static final File CUSTOM_LEVEL_DIR = new File(GameSettings.getSetting(SettingKey.LOCAL_LEVELS_DIR));
    /**
     * The autosave is written among the custom levels as a .map file, not in the save directory.
     */
    public static final File AUTOSAVE_FILE = new File(CUSTOM_LEVEL_DIR, "autosave.map");

    public static final File BASE_SAVE_DIR = new File(GameSettings.getSetting(SettingKey.LOCAL_SAVES_DIR));
    /**
     * Local and online saves go into separate subdirectories of the base save directory.
     */
    public static final File LOCAL_SAVE_DIR = new File(BASE_SAVE_DIR, "local/");
    public static final File ONLINE_SAVE_DIR = new File(BASE_SAVE_DIR, "online/");
    /**
     * Quicksaves, the editor quicksave and the campaign file sit directly in the base save
     * directory.
     */
    public static final File QUICKSAVE_FILE = new File(BASE_SAVE_DIR, "quicksave.sav");
    public static final File EDITOR_QUICKSAVE_FILE = new File(BASE_SAVE_DIR, "editor_quicksave.sav");
    public static final File CAMPAIGN_FILE = new File(BASE_SAVE_DIR, "campaign");
    public static final String MAP_EXTENSION = ".map";
    public static final String SAVE_EXTENSION = ".sav";
    
    public static final int UI_SWAP_TIME = 750;
    
    /**
     * Evaluates to 300,000 (1000*60*5).
     */
    public static final int AUTOSAVE_DELAY = 1000*60*5;
    
    public static final String MASTER_SERVER = "http://www.master-server.example/access/";
    
}
