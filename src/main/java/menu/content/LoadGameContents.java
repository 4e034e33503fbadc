/*
 * Lists the save files for either online or local play, newest first, and lets the player load or
 * delete one, then return either to a running game UI or to earlier menu contents. The files array
 * and the rows of fileList are built together by updateFileList, so a list index is also an index
 * into files. Because fileList is created in loadContents, updateFileList can only run after it.
 * The loaded flag stops a second load from starting while the first is under way.
 */
package menu.content;

import engine.Language;

import file.FileSystem;

import game.GameUI;
import game.LoadUI;

import io.map.FileMapLoader;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import main.Main;
import main.Statics;

import map.Direction;

import menu.MenuContents;
import menu.MenuUI;

import ui.components.ButtonComponent;
import ui.components.ListComponent;
import ui.components.ScrollComponent;
import ui.components.TextComponent;
import ui.helpers.AlertWindow;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.TooltipComponent;
import ui.helpers.button.BorderedButtonStyle;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.parts.RightAlignTextPart;
import ui.text.parts.SimpleTextPart;

/** The menu contents for loading a game.
 * 
 */
public class LoadGameContents extends MenuContents{
	/** Comparator for file save entries */
	public final static Comparator<File> FILE_SORT_COMP = new Comparator<File>(){
		@Override
		public int compare(File o1, File o2) {
			long o1time = o1.lastModified();
			long o2time = o2.lastModified();
			// Sorts by modification time in descending order: with times 100 and 200, the file at
			// 200 comes first; equal times compare as 0.
			return o1time < o2time ? 1 : o1time > o2time ? -1 : 0;
		}
	};
	
	/**
	 * Formats each save's modification time for the right-hand column, as day/month/year and
	 * 24-hour hour:minute.
	 */
	public static final DateFormat SAVE_FILE_DATE = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	private MenuContents returnContents;
	private GameUI returnUI;
	/**
	 * Set once in the constructor from the online flag, and read by every list refresh.
	 */
	private File savesDirectory;
	private ListComponent fileList;
	/**
	 * Parallel to the rows of fileList: row i always describes files[i], because both are rebuilt
	 * in the same pass.
	 */
	private File[] files;
	private boolean online;
	
	/* Whether a file has been loaded and the game startup has been initiated.
	 * Used to prevent loading of two files at once.
	 */
	private boolean loaded;
	
	
	/**
	 * Uses the currently loaded menu as the return contents, then keeps the game UI; a non-null
	 * returnUI changes how escape and loading hand control back.
	 */
	public LoadGameContents(GameUI returnUI, boolean online){
		this(MenuUI.getLoadedMenu(), online);
		this.returnUI = returnUI;
	}
	public LoadGameContents(MenuContents returnContents, boolean online){
		this.returnContents = returnContents;
		this.online = online;
		savesDirectory = online ? Statics.ONLINE_SAVE_DIR : Statics.LOCAL_SAVE_DIR;
	}
	
	/**Method to update files listed by file list to currently existing files
	 * 
	 */
	private void updateFileList(){
		// Load files.
		files = FileSystem.getDirectoryContents(savesDirectory, Statics.SAVE_EXTENSION);
		// The quicksave is parsed as a replay and listed only if its online flag matches this
		// screen's mode.
		if(Statics.QUICKSAVE_FILE.exists() && FileMapLoader.getInstance().loadReplay(
				Statics.QUICKSAVE_FILE).isOnline() == online){
			// Add quicksave file if applicable
			files = Arrays.copyOf(files, files.length + 1);
			// The new last slot holds the quicksave; the sort that follows moves it to its place
			// by time.
			files[files.length - 1] = Statics.QUICKSAVE_FILE;
		}
		Arrays.sort(files, FILE_SORT_COMP);

		MarkupTextString[] preparedFiles = new MarkupTextString[files.length];
		for(int i = 0; i < preparedFiles.length; i++){
			String fileName;
			// A reference comparison is enough here, because the appended element is the same File
			// object.
			if(files[i] == Statics.QUICKSAVE_FILE){
				fileName = Language.getString(":UIQuicksaveFile");
			}else{
				fileName = files[i].getName();
				// File names are shown without file type extension.
				fileName = fileName.substring(0, fileName.lastIndexOf('.'));
			}
			preparedFiles[i] = new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 10, 
					new SimpleTextPart(fileName), 
					new RightAlignTextPart(), 
					new SimpleTextPart(SAVE_FILE_DATE.format(new Date(files[i].lastModified()))));
		}
		// Replaces all rows, in the same order as files, so selection indexes stay aligned.
		fileList.setSimpleData(preparedFiles);
	}
	
	@Override
	public void loadContents() {
		// Load Game header
		parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, 
				new SimpleTextPart(Language.getString(":UILoadGame")))), 0, 0, parentPanel.getWidth(), 35);
		
		fileList = new ListComponent(null, true);
		fileList.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				processEnter();
			}
		});
		// Center file list horizontally on panel
		ScrollComponent sc = new ScrollComponent(fileList, true);
		sc.setBorder(MenuUI.MENU_BORDER);
		sc.setFillStyle(MenuUI.MENU_FILL_STYLE);
		// Centres the 420-wide list: on an 800-wide panel it starts at x = 190.
		parentPanel.add(sc, (parentPanel.getWidth() - 420) / 2, 35, 420, 380);
		updateFileList();
		
		// Add Load button.
		ButtonComponent load = new ButtonComponent(null, 
				new BorderedButtonStyle(ImageLibrary.getImage("tool_load")));
		load.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				processEnter();
			}
		});
		parentPanel.add(load, sc.getXTop(), 425, 40, 40);
		
		// Add delete button.
		ButtonComponent delete = new ButtonComponent(null, 
				new BorderedButtonStyle(ImageLibrary.getImage("tool_delete")));
		delete.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				// Nothing to delete without any saves.
				if(files.length == 0) return;
				// Check whether the player wishes to delete the save.
				AlertWindow.showYesNoDialog(Language.getString(":UIDeleteConfirm"), 
						TooltipComponent.buildTooltipString(String.format(Language.getString(":UIDeleteSaveConfirm"), 
								files[fileList.getSelectedIndex()].getName())), 
								new AlertWindow.ResponseHandler() {
									@Override
									public void handleResponse(int index) {
										// Index 0 is the confirming answer; after deleting, the
										// list is rebuilt so that files and rows match again.
										if(index == 0){
											// Confirmed.
											files[fileList.getSelectedIndex()].delete();
											updateFileList();
										}
									}
								});
			}
		});
		parentPanel.add(delete, load.getXTop() + 50, 425, 40, 40);
		
		// Add back button
		ButtonComponent back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		back.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				processEscape();
			}
		});
		parentPanel.add(back, parentPanel.getWidth() - 55, parentPanel.getHeight() - 30, 50, 25);
	}
	
	@Override
	public void processEnter() {
		// Load the selected file.
		if(!loaded && files.length != 0){
			// Set before the load starts so that a repeated Enter or list input cannot start a
			// second load; nothing in this class clears it.
			loaded = true;
			LoadUI.loadSavedGame(FileMapLoader.getInstance().loadReplay(files[fileList.getSelectedIndex()]), false);
			// When opened from a game, the earlier menu is queued to appear once the current UI
			// unloads.
			if(returnUI != null) MenuUI.loadMenuOnUnload(returnContents);
		}
	}
	@Override
	public void processDirectionalKey(Direction dirKey) {
		fileList.moveSelection(dirKey);
	}
	@Override
	public boolean processEscape() {
		// If the menu was opened to a game UI, return to that UI.
		if(returnUI != null) {
			// Restores the game first, then queues the menu contents for when that UI unloads;
			// without a game UI the menu switches at once.
			Main.window.loadUI(returnUI);
			MenuUI.loadMenuOnUnload(returnContents);
		}else MenuUI.loadMenu(returnContents);
		return true;
	}

	@Override
	public void unloadContents() {}
}
