package main;

import java.awt.Dimension;
import java.nio.charset.Charset;

/**
 * Constants shared by map loading and saving, timing and limits.
 */
public class SharedStatics {
    
    /**
     * The default charset to encode string with when saving and loading.
     */
    public static final Charset CHARSET = Charset.forName("UTF-8");
    
    
    /**
     * A blank block in the map format.
     */
    public static final int BLOCK_ID_EMPTY 			= 0;
    /**
     * The player block in the map format.
     */
    public static final int BLOCK_ID_PLAYER 		= 1;
    /**
     * The field block in the map format.
     */
    public static final int BLOCK_ID_FIELD			= 2;
    /**
     * The energy block in the map format.
     */
    public static final int BLOCK_ID_ENERGY		 	= 3;
    /**
     * A block in the map format representing the boulder block.
     */
    public static final int BLOCK_ID_BOULDER 		= 4;
    /**
     * A block representing the wall blocks.
     */
    public static final int BLOCK_ID_WALL			= 5;
    
    /**
     * A block ID representing an explosion.
     */
    public static final int BLOCK_ID_EXPLOSION = 6;
    
    /**
     * A block ID representing the guardbot actor.
     */
    public static final int BLOCK_ID_GUARDBOT = 9;
       
    /**
     * A block ID representing the powerline block.
     */
    public static final int BLOCK_ID_POWERLINE 	= 10;
    /**
     * A block ID representing the fragile powerline block.
     */
    public static final int BLOCK_ID_POWERLINE_FRAGILE 	= 35;
    
    /**
     * A block ID representing the teleporter block.
     */
    public static final int BLOCK_ID_TELEPORTER		= 43;
    /**
     * A block ID representing the teleporter beacon.
     */
    public static final int BLOCK_ID_TELEPORTER_BEACON 	= 45;
    
    /**
     * A block ID used for a generic, extendible actor.
     */
    public static final int BLOCK_ID_ACTOR = 51;
    
    
    /**
     * The duration of an explosion, in logic ticks.
     */
    public static final int EXPLOSION_DELAY							= 6;
    /**
     * The duration of every tick (logic update) of a map, in milliseconds.
     */
    public static final int MAP_TICK_DELAY							= 50;
    /**
     * The duration of a tick in nanoseconds.
     */
    public static final long MAP_NANO_DELAY                         = MAP_TICK_DELAY * 1000000;
    
    /**
     * The size of the blank edges around a map.
     */
    public static final int SCREEN_BORDER_SIZE 			= 16;
    
    /**
     * The number of logic ticks that every move takes.
     */
    public static final int MOVE_TICK_TIME				= 4;
    
    /**
     * The duration of every move, in nanoseconds.
     */
    public static final long MOVE_NANO_TIME 			= 200000000;
    
    public static final int PUSH_DELAY					= 3;
    
    public static final int CHECKBOX_SIZE				= 16;
    
    /**
     * Each block ID takes one byte in the map format, so IDs must fit in a byte.
     */
    public static final int BYTES_PER_BLOCK				= 1;
    /**
     * Each block parameter also takes one byte.
     */
    public static final int BYTES_PER_PARAM				= 1;
    
    /**
     * The size of the history stack.
     */
    public static final int HISTORY_SIZE				= 25;
    
    /**
     * Bounds on map size: 10 to 100 blocks.
     */
    public static final int MAP_MAX_SIZE				= 100;
    public static final int MAP_MIN_SIZE				= 10;
    
    public static final int MAX_ITEM_COUNT 				= 250;
    public static final int MAX_COLLECT_COUNT			= 999;
    
    /**
     * The maximum particle identifier.
     */
    public static final int PARTICLE_LIMIT              = 128;
    
    /**
     * The number of bytes of the password hash String.
     */
    public static final int PWD_HASH_LENGTH	= 20;
    
    /**
     * The number of entries to display a page in the load menu.
     */
    public static final int LEVELS_PER_PAGE = 15;
    /**
     * Same as LEVELS_PER_PAGE, so one page of high scores holds 15 entries.
     */
    public static final int HIGH_SCORE_SIZE = 15;
    
    public static final int MAIN_LEFT_LIST_SIZE = 4;
    public static final int MAIN_RIGHT_LIST_SIZE = 6;
    
    /**
     * Not final and starts null, so it must be assigned before use.
     */
    public static Dimension TOOL_PICKUP_BOUNDS;
    
}
