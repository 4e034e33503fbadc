package menu.content;

import editor.EditorUI;

import engine.Language;

import file.FileSystem;

import io.map.FileMapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.Direction;
import map.MapMetaData;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.LevelPreviewComponent;

import ui.DisplayUI;
import ui.components.ButtonComponent;
import ui.components.ListComponent;
import ui.components.ScrollComponent;
import ui.components.TextComponent;
import ui.helpers.AlertWindow;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.SelectionListener;
import ui.helpers.TooltipComponent;
import ui.helpers.button.BorderedButtonStyle;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.parts.SimpleTextPart;

/** Contents objects for loading a map file into the menu.
 * 
 */
public class LoadMapContents extends MenuContents{
	private MapMetaData loadedMap;
	private LevelPreviewComponent loadedMapPreview;
	
	private MenuContents returnContents;
	private DisplayUI returnUI;

	private TextComponent header;
	private TextComponent loadedMapName;
	private ListComponent fileList;
	private boolean isImport;
	
	
	public LoadMapContents(boolean isImport, MenuContents returnContents){
		this(isImport);
		this.returnContents = returnContents;
	}
	/**
	 * Keeps the default return menu taken in the main constructor.
	 */
	public LoadMapContents(boolean isImport, DisplayUI returnUI){
		this(isImport);
		this.returnUI = returnUI;
	}
	public LoadMapContents(boolean isImport){
		header = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, 
				new SimpleTextPart(Language.getString(isImport ? ":UIImport" : ":UILoad"))));
		this.isImport = isImport;
		// This default is overwritten by the constructor that takes return contents.
		returnContents = MenuUI.getLoadedMenu();
	}

	
	private void updateFileList(){
		// Load files.
		File[] listedFiles = FileSystem.getDirectoryContents(Statics.CUSTOM_LEVEL_DIR, Statics.MAP_EXTENSION);
		List<FileComponent> preparedFiles = new ArrayList<FileComponent>(listedFiles.length);
		for(int i = 0; i < listedFiles.length; i++){
			preparedFiles.add(new FileComponent(listedFiles[i]));
		}
		fileList.setVisuals(preparedFiles);
		// With no files nothing is selected, and the preview is left unchanged.
		if(preparedFiles.size() > 0){
			// Open map information for first map.
			fileList.setSelectedIndex(0);
			// The first map's info is shown explicitly after selecting it.
			showFileInfo(preparedFiles.get(0).file);
		}
	}

	@Override
	public void loadContents() {
		parentPanel.add(header, 0, 0, parentPanel.getWidth(), 35);
		
		fileList = new ListComponent(null, true);
		fileList.addSelectionListener(new SelectionListener(){
			@Override
			public void selectionChanged(int selectedIndex, Object source) {
				showFileInfo(((FileComponent) fileList.getSelectedElement()).file);
			}
		});
		fileList.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				loadFile(((FileComponent) fileList.getSelectedElement()).file);
			}
		});
		
		ScrollComponent sc = new ScrollComponent(fileList, true);
		sc.setBorder(MenuUI.MENU_BORDER);
		sc.setFillStyle(MenuUI.MENU_FILL_STYLE);
		parentPanel.add(sc, 20, 35, 340, 380);

		parentPanel.add(loadedMapName = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 9, StringLayout.WRAP, 
				new SimpleTextPart(""))), 380, 345, 400, 100);
		
		// Add Load button.
		ButtonComponent load = new ButtonComponent(null, 
				new BorderedButtonStyle(ImageLibrary.getImage("tool_load")));
		load.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				processEnter();
			}
		});
		parentPanel.add(load, 20, 425, 40, 40);
		
		// Add delete button.
		ButtonComponent delete = new ButtonComponent(null, 
				new BorderedButtonStyle(ImageLibrary.getImage("tool_delete")));
		delete.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				// Nothing to delete without a selected map.
				if(fileList.getSelectedElement() == null) return;
				// Check whether the player wishes to delete the map.
				AlertWindow.showYesNoDialog(Language.getString(":UIDeleteConfirm"), 
						TooltipComponent.buildTooltipString(String.format(Language.getString(":UIDeleteMapConfirm"), 
								((FileComponent) fileList.getSelectedElement()).file.getName())), 
								new AlertWindow.ResponseHandler() {
									@Override
									public void handleResponse(int index) {
										if(index == 0){
											// Confirmed.
											((FileComponent) fileList.getSelectedElement()).file.delete();
											// The rebuilt list selects and previews the first
											// remaining map.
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
				clearLoadScreen(true);
			}
		});
		parentPanel.add(back, parentPanel.getWidth() - 55, parentPanel.getHeight() - 30, 50, 25);
		
		// Update file list
		updateFileList();
	}

	@Override
	public void processEnter() {
		FileComponent fc = (FileComponent) fileList.getSelectedElement();
		// The selection is null when the directory has no maps.
		if(fc != null) loadFile(fc.file);
	}
	@Override
	public void processDirectionalKey(Direction dirKey) {
		fileList.moveSelection(dirKey);
	}
	@Override
	public boolean processEscape() {
		clearLoadScreen(true);
		return true;
	}
	/** Method for removing a load screen object from the menu. <br /><br />
	 * 
	 *  In cases where the load screen was opened from a running game UI 
	 *  or level creator UI, that UI is restored.
	 * 
	 * @param cancel - Whether the loading was canceled or not. Canceled loading will load the previous UI.
	 */
	public void clearLoadScreen(boolean cancel){
		// If the menu was opened to a game UI, return to that UI.
		if(cancel && returnUI != null) Main.window.loadUI(returnUI);
		// A cancel with returnUI restores that UI and queues the menu for its unload. A non-cancel
		// also queues it, because loadFile() just loaded a new UI. A cancel without returnUI shows
		// the menu at once.
		if(returnContents != null){
			// Prioritize return contents instead of removing the menu in all cases.
			if(!cancel || returnUI != null) MenuUI.loadMenuOnUnload(returnContents);
			else MenuUI.loadMenu(returnContents);
		}
	}
	
	@Override
	public void unloadContents() {}

	
	/** Loads the descriptive information of a given file.
	 * 
	 * @param f - The file to load info for
	 */
	protected void showFileInfo(File f){
		// The whole map file is loaded on every selection change to build the preview.
		loadedMap = FileMapLoader.getInstance().loadMap(f);
		
		LevelPreviewComponent oldPreview = loadedMapPreview;
		// Try to import level preview from given information
		parentPanel.add(loadedMapPreview = new LevelPreviewComponent(loadedMap.getCleanMap(false)), 
				380, 35, 400, 300);
		
		loadedMapName.getText().setTextPartData(0, loadedMap.getMapName());

		// The old preview is removed only after its replacement has been added.
		if(oldPreview != null) oldPreview.remove();
	}
	/** Attempts to load a given file onto the level editor
	 * 
	 * @param file - The file to load
	 */
	protected void loadFile(File file){
		// An import expects returnContents to be a LevelCreatorContents. The previewed loadedMap
		// is used, not the file argument, and the two match because every selection change runs
		// showFileInfo().
		if(isImport){
			((LevelCreatorContents) returnContents).importLevel(loadedMap);
		}else Main.window.loadUI(new EditorUI(loadedMap.getCleanMap(false), false));
		// An import counts as a cancel, so the previous UI is restored. A plain load passes false
		// because an editor UI was just loaded.
		clearLoadScreen(isImport);
	}
	
	// File class for storing saved maps
	private class FileComponent extends TextComponent{
		private File file;
		
		public FileComponent(File file){
			// Shows the full file name, extension included.
			super(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, new SimpleTextPart(file.getName())));
			this.file = file;
		}
	}
}
