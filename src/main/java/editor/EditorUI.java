package editor;

import blocks.GameBlock;

import editor.history.HistoryAction;
import editor.history.PlaceBlocksHistory;
import editor.tools.EditorTool;
import editor.tools.ExitTool;
import editor.ui.EditorMapComponent;
import editor.ui.MessageComponent;
import editor.ui.ToolboxPanel;

import engine.Language;

import game.GameSource;
import game.GameUI;

import io.map.FileMapLoader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.Coordinate;
import map.GameMap;

import ui.DisplayUI;
import ui.DisplayWindow;

/**
 * UI that provides editor controls, message header, and game map panel.  The
 * ui has {@link ToolboxPanel} for interacting, {@link MessageComponent} for
 * providing informative details, and a store history of (recent) edits for the
 * undo and redo functionality.  This UI can also tell the sandboxed game
 * components it contains when the map changes (so that the editor can visually
 * update).
 */
public class EditorUI extends DisplayUI
{
	//specifies how frequently to autosave
	private static final int AUTOSAVE_INTERVAL = 5 * 60 * 1000;
	
	/**
	 * Every static helper below dereferences this field, so an editor must have been constructed
	 * before any of them is called.
	 */
	public static EditorUI openUI;
	public static PlaceBlocksHistory activeHistory;
	
	//the map currently up in the editor
	private GameMap mapShowing;

	//panels/components
	private ToolboxPanel toolbox;
	private EditorMapComponent editorComponent;
	private boolean mapFocused;
	private MessageComponent message;

	//Component currently waiting for a block selection
	private BlockSelector blockSelector;
	
	//True if editing an online map (determines playtesting)
	private boolean online;
	
	//Edit history, capped at 25 actions
	private List<HistoryAction> history;
	/**
	 * Count of undone actions at the front of the history. Index 0 is the newest action,
	 * get(historyCurrent) is the next to undo, and lower indices are redoable.
	 */
	private int historyCurrent;

	//Track if the user has unsaved changes
	private boolean mapEdited;
	
	//the task that runs the autosave for this ui
	private Main.DelayedTask autosaveTask;
	
	/**
	 * Creates an editor on the provided map and sets the online/local status
	 * for playtesting.
	 * 
	 * @param map the map to edit
	 * @param online specifies if this is editing an online map or not (so that
	 * 		playtesting can be handled accordingly).
	 */
	public EditorUI(GameMap map, boolean online)
	{
		mapShowing = map;

		this.online = online;
		openUI = this;
		mapFocused = true;
		history = new ArrayList<HistoryAction>(Statics.HISTORY_SIZE);
	}
	
	/**
	 * Loads {@link ToolboxPanel} and {@link EditorMapComponent} as active
	 * components
	 */
	@Override
	public void loadComponents(DisplayWindow window)
	{
		//load/reload the toolbox and edit panel
		if (toolbox == null)
		{
			// Components are created only once and reused on later loads, so the toolbox selection
			// and map view survive a reload such as returning from a playtest.
			toolbox = new ToolboxPanel();
			editorComponent = new EditorMapComponent(mapShowing);
			message = new MessageComponent();
		}
		window.add(0, 0, ToolboxPanel.WIDTH + ToolboxPanel.SIDE_BORDER_WIDTH, window.getHeight(), toolbox, 1);
		window.add(toolbox.getWidth(), 0, window.getWidth() - toolbox.getWidth(),
				window.getHeight(), editorComponent, 1);
		// A 30px message strip along the bottom, on layer 2 so it sits above the map on layer 1.
		window.add(toolbox.getWidth(), window.getHeight() - 30, window.getWidth() - toolbox.getWidth(),
				30, message, 2);
		
		window.setFocus(mapFocused ? editorComponent : toolbox);

		// A new task is scheduled on every load. onUnload cancels it, so only one task is active
		// per loaded editor.
		autosaveTask = Main.schedulePeriodical(new Runnable()
		{
			@Override
			public void run()
			{
				autosave(true);
			}
		}, AUTOSAVE_INTERVAL);
	}
	
	protected void autosave(boolean showMessage)
	{	
		//basically map saved without changing mapEdited status
		mapShowing.getMetaData().mapUpdated(false);
		// Save the map
		FileMapLoader.getInstance().storeMap(mapShowing.getMetaData(), Statics.AUTOSAVE_FILE);
		if (showMessage)
		{
			message.setText(Language.getString(":UIAutosaved"), Color.WHITE, 2500);
		}
	}
	
	//Stop periodic autosave
	@Override
	public void onUnload(DisplayWindow window)
	{
		// unfocus the focused component when unloading
		if (window.getFocus() == toolbox || window.getFocus() == editorComponent)
		{
			window.setFocus(null);
		}
		editorComponent.clearMoveCursor();
		// Without this, the periodic autosave would keep running after the editor is unloaded.
		autosaveTask.cancel();
	}
	
	/**
	 * Scrolls the map if the user is pushing the mouse up against the
	 * border of the screen.  Pause if the mouse is down (so that they can still
	 * drag the mouse for editing purposes).
	 * NOTE: speed is scaled by the duration of the previous frame
	 */
	@Override
	public void onFrame()
	{
		//only scroll at the edge if the mouse is not down...otherwise this
		//  can interfere with the editor component's functionality
		if (!Main.window.isMouseDown())
		{
			// The scroll step grows with the previous frame's duration but is never below 1. For
			// example, 16,000,000 / 800,000 = 20; anything under 1,600,000 gives 1.
			int move = Math.max(1, Main.getLastFrameDuration() / 800000);
			Coordinate mouse = Main.window.getMousePosition();
			
			//figure out which directions to move in
			int dX = 0;
			int dY = 0;
			// Only the exact edge pixel scrolls. X and Y are checked independently, so a corner
			// scrolls diagonally.
			if (mouse.getX() == 0)
			{
				dX = -move;
			} else if (mouse.getX() == Main.window.getWidth() - 1)
			{
				dX = move;
			}
			if (mouse.getY() == 0)
			{
				dY = -move;
			} else if (mouse.getY() == Main.window.getHeight() - 1)
			{
				dY = move;
			}
			
			editorComponent.moveMap(dX, dY);
		}
	}
	
	/**
	 * @return the map that is open in the UI
	 */
	public GameMap getMap()
	{
		return mapShowing;
	}
	
	/**
	 * Returns whether or not the user is editing an online map.
	 * 
	 * @return true if the user is editing an online map, false otherwise
	 */
	public boolean isOnline()
	{
		return online;
	}
	
	/**
	 * @return whether the editor area (rather than the toolbox) has keyboard focus
	 */
	public static boolean isMapFocused()
	{
		return openUI.mapFocused;
	}
	
	/**
	 * @return the currently-selected {@link EditorTool}
	 */
	public static EditorTool getSelectedTool()
	{
		return openUI.toolbox.getSelectedTool();
	}
	
	public static EditorMapComponent getEditor()
	{
		return openUI.editorComponent;
	}
	
	public static void focusEditor()
	{
		openUI.mapFocused = true;
		Main.window.setFocus(openUI.editorComponent);
		Main.window.setTooltipBackup(null);
	}
	
	public static void setMap(GameMap map)
	{
		openUI.mapShowing = map;
		openUI.editorComponent.setMap(map);
	}
	
	//Swaps keyboard focus between the toolbox and the editor area.
	public void toggleKeyboardFocus()
	{
		mapFocused = !mapFocused;
		Main.window.setFocus(mapFocused ? editorComponent : toolbox);
		//also set the tooltip in the case that a particular tool/block button is selected
		if (mapFocused)
		{
			Main.window.setTooltipBackup(null);
		} else
		{
			Main.window.setTooltipBackup(toolbox.getSelectedButton());
		}
	}
	
	/**
	 * Put the editor into a selection mode for a game component
	 * @param selector that will be notified via blockSelected
	 * @param msg to display to indicate that selection is enabled
	 * @param msgColor to display the message with
	 */
	public static void setSelector(BlockSelector selector, String msg, Color msgColor)
	{
		//make sure this is actually a new selector
		if (openUI.blockSelector != selector)
		{
			// Setting the same selector again does nothing, so its message is not reshown.
			setMessage(msg, msgColor, 0);
			openUI.blockSelector = selector;
		}
	}
	
	/**
	 * Disconnect the current {@link BlockSelector} immediately (if any).
	 */
	public static void cancelSelector()
	{
		BlockSelector selector = openUI.blockSelector;
		// The selector is cleared before the callback runs, so the callback can install a new
		// selector without it being overwritten afterwards.
		setSelector(null, null, null);
		if (selector != null)
		{
			selector.selectionCancelled();
		}
	}
	
	/**
	 * Check whether a {@link BlockSelector} is waiting for a selection.
	 * @return true if block selection is active, false otherwise
	 */
	public static boolean isBlockSelectionActive()
	{
		if (openUI.blockSelector != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks to see if any selectors are waiting for a block, if so it provides
	 * it, otherwise does nothing.
	 * @param block to be given to any possible {@link BlockSelector}
	 *   objects
	 * @return true if the block was provided, false otherwise
	 */
	public static boolean blockSelected(GameBlock block)
	{
		BlockSelector selector = openUI.blockSelector;
		if (selector != null)
		{
			// Clearing first makes each selector receive at most one block, and lets its callback
			// set a new selector.
			setSelector(null, null, null);
			selector.blockSelected(block);
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the message text with the given display duration.
	 * @param text message to be displayed
	 * @param color to display the message in
	 * @param duration of the message
	 */
	public static void setMessage(String text, Color color, long duration)
	{
		openUI.message.setText(text, color, duration);
	}
	
	/**
	 * Add the given history action to the undo history list
	 * @param action the action to add
	 */
	public static void addHistoryAction(HistoryAction action)
	{
		openUI.mapEdited = true;
		//clear future that is now lost
		if (openUI.historyCurrent > 0)
		{
			// A new action discards the undone entries. For example, with 5 entries and
			// historyCurrent 2, the two newest are removed, leaving 3 before the push.
			for (int i = 0; i < openUI.historyCurrent; i++)
			{
				openUI.history.remove(0);
			}
			openUI.historyCurrent = 0;
		}
		
		//make room if necessary
		if (openUI.history.size() == Statics.HISTORY_SIZE)
		{
			// When full, the oldest action (the last index) is dropped to keep the list at
			// HISTORY_SIZE.
			openUI.history.remove(Statics.HISTORY_SIZE - 1);
		}

		//push the action
		openUI.history.add(0, action);
	}
	
	/**
	 * Undo the most recent action in the history (if there is one).
	 */
	public static void undo()
	{
		// Undo and redo both set mapEdited, even when they return the map to its saved state.
		if (openUI.historyCurrent < openUI.history.size())
		{
			HistoryAction action = openUI.history.get(openUI.historyCurrent);
			action.undo(openUI.mapShowing);
			openUI.historyCurrent++;
			openUI.mapEdited = true;
			
			// The action name comes from the class name, for example ":UIPasteHistory", so every
			// HistoryAction subclass needs a matching language key.
			openUI.message.setText(String.format(Language.getString(":UIUndoAction"),
						Language.getString(":UI" + action.getClass().getSimpleName())),
						Color.WHITE, 1500);
		}
	}
	
	/**
	 * Redo the most recent action in the history (if there is one).
	 */
	public static void redo()
	{
		if (openUI.historyCurrent > 0)
		{
			// Decrement before reading: the most recently undone action sits just below the
			// current index.
			openUI.historyCurrent--;
			HistoryAction action = openUI.history.get(openUI.historyCurrent);
			action.redo(openUI.mapShowing);
			openUI.mapEdited = true;
			
			openUI.message.setText(String.format(Language.getString(":UIRedoAction"),
					Language.getString(":UI" + action.getClass().getSimpleName())),
					Color.WHITE, 1500);
		}
	}
	
	/**
	 * Calls the {@link ExitTool}
	 */
	@Override
	public boolean processEscape()
	{
		(new ExitTool()).performAction();
		return true;
	}
	
	public void playtest()
	{
		autosave(false);
		// The map is autosaved first. The game then runs on a new GameMap built from the edited
		// one, and this editor is passed along with it.
		Main.window.loadUI(new GameUI(new GameMap(mapShowing),
				online ? GameSource.ONLINE_PLAYTEST : GameSource.LOCAL_PLAYTEST,
				this));
	}
	
	public void mapSaved()
	{
		mapEdited = false;
	}
	
	public boolean isMapSaved()
	{
		return !mapEdited;
	}
}
