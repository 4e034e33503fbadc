package menu.content;

import campaign.Campaign;

import engine.Language;

import file.FileSystem;

import game.GameSource;
import game.GameUI;

import io.map.FileMapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import main.Main;
import main.Statics;

import map.Direction;
import map.MapMetaData;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.LevelPreviewComponent;

import settings.GameSettings;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.DisplayContainer;
import ui.components.DisplayPanel;
import ui.components.ListComponent;
import ui.components.ScrollComponent;
import ui.components.TabbedPaneComponent;
import ui.components.TextComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.SelectionListener;
import ui.helpers.button.BorderedButtonStyle;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.TextPart;
import ui.text.parts.FormattedTextPart;
import ui.text.parts.SimpleTextPart;

/** The contents for selecting from a list of levels.
 *
 */
public class LevelSelectContents extends MenuContents{
	/** Comparator for custom level files */
	public static final Comparator<FileComponent> CUSTOM_LEVEL_SORT = new Comparator<FileComponent>(){
		// Case is ignored, so "alpha" sorts before "Beta".
		@Override
		public int compare(FileComponent o1, FileComponent o2) {
			// Sort custom levels alphabetically.
			return o1.map.getMapName().compareToIgnoreCase(o2.map.getMapName());
		}
	};
	
	private TabbedPaneComponent tabs = new TabbedPaneComponent(TabbedPaneComponent.TabOrientation.TOP);
	private LevelList storyList;
	private LevelList customList;
	
	private FileComponent loadedMap;
	private TextComponent loadedMapName;
	private DisplayComponent loadedMapPreview;
	
	
	/** Sets up the story and custom level tabs.
	 * 
	 */
	public LevelSelectContents(){
		// Set up level lists
		tabs.addTab(":UIStoryLevel", storyList = new LevelList(false));
		tabs.addTab(":UICustomLevel", customList = new LevelList(true));
		
		// Connect tab change input to showLevelInfo()
		tabs.addTabListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				// Both tabs hold a LevelList, so this cast holds. A null selection leaves the
				// previously shown level in place.
				showLevelInfo(((LevelList) tabs.getSelectedTab()).getSelectedMap());
			}
		});
	}
	
	@Override
	public void loadContents() {
		// Title header
		parentPanel.add(new TextComponent(
				new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, new SimpleTextPart(Language.getString(":UILevelSelectScreen")))), 
				0, 10, parentPanel.getWidth(), 30);
		
		// Tabs to belong to left side of screen.
		parentPanel.add(tabs, 20, 55, 340, 380);
		
		// Update level lists
		storyList.updateContents();
		customList.updateContents();
		
		// Set up loaded map preview panel
		loadedMapPreview = new DisplayPanel();
		loadedMapPreview.setFillStyle(MenuUI.MENU_FILL_STYLE);
		loadedMapPreview.setBorder(MenuUI.MENU_BORDER);
		parentPanel.add(loadedMapPreview, 380, 75, 400, 300);
		
		// Map summary text
		parentPanel.add(loadedMapName = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 9, StringLayout.WRAP, 
				new SimpleTextPart(""), TextPart.NEWLINE, 
				new FormattedTextPart("", ManagedFont.DEFAULT_SMALL_WHITE))), 380, 385, 400, 100);
		
		// Play button
		ButtonComponent play = new ButtonComponent(null, 
				new BorderedButtonStyle(ImageLibrary.getImage("tool_play")));
		play.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				// Does nothing until a level has been shown at least once.
				if(loadedMap != null) loadLevel();
			}
		});
		parentPanel.add(play, 160, 445, 40, 40);
				
		// Add back button
		ButtonComponent back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		back.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				processEscape();
			}
		});
		parentPanel.add(back, parentPanel.getWidth() - 55, parentPanel.getHeight() - 30, 50, 25);
		
		// Open level info on selected component
		showLevelInfo(((LevelList) tabs.getSelectedTab()).getSelectedMap());
	}
	@Override
	public void processEnter() {
		// Load selected level.
		if(loadedMap != null) loadLevel();
	}
	@Override
	public void processDirectionalKey(Direction dirKey) {
		// List scroll
		if(dirKey.getY() != 0){
			((LevelList) tabs.getSelectedTab()).getList().moveSelection(dirKey);
		}else{
			tabs.moveSelection(dirKey);
		}
	}
	@Override
	public boolean processEscape() {
		// Back button
		MenuUI.loadMenu(MainMenuContents.getContents());
		return true;
	}
	
	@Override
	public void unloadContents() {}

	/** Method for loading a map into the right side of the level select screen. <br /><br />
	 * 
	 *  Loads the level map and creates a detailed map preview. <br />
	 *  Stores the level so it can be played.
	 *  
	 * @param chosenLevel - The level to display details for
	 */
	private void showLevelInfo(FileComponent chosenLevel){
		if(chosenLevel != null){
			// Open map file, and store it for possible loading.
			loadedMap = chosenLevel;
			
			// Open preview panel
			DisplayComponent oldPreview = loadedMapPreview;
			// The first call replaces the empty DisplayPanel placeholder from loadContents().
			parentPanel.add(loadedMapPreview = new LevelPreviewComponent(
					chosenLevel.map.getCleanMap(false)), 380, 75, 400, 300);
			// Remove as late as possible to mask preview loading time.
			if(oldPreview != null) oldPreview.remove();
			
			// Change map name text
			loadedMapName.getText().setTextPartData(0, chosenLevel.map.getMapName());
			// Change map filename only if it is from a file.
			if(chosenLevel.campaignEntry != null){
				// Text part 2 is the filename line, since part 1 is the NEWLINE between name and
				// filename. Story entries clear it.
				loadedMapName.getText().setTextPartData(2, "");
			}else loadedMapName.getText().setTextPartData(2, chosenLevel.map.getMapFile().getName());
		}
	}
	
	/** Loads the selected level
	 * 
	 */
	private void loadLevel(){
		// Story entries start through their campaign entry. Custom maps start a local game that
		// returns to the menu UI.
		if(loadedMap.campaignEntry != null){
			loadedMap.campaignEntry.run();
		}else Main.window.loadUI(new GameUI(loadedMap.map.getCleanMap(false), 
				GameSource.LOCAL_PLAY, MenuUI.getUI()));
	}
	
	
	/** Class for setting up the level select list.
	 * 
	 */
	private class LevelList extends DisplayContainer{
		private boolean custom;
		
		public LevelList(boolean custom){
			super(null);
			
			this.custom = custom;
		}
		
		public void updateContents(){
			MapMetaData selected = null;
			// Keeps the current selection across a rebuild. On the first call there are no
			// contents yet, so getSelectedMap() would fail on them.
			if(getContents() != null && getSelectedMap() != null) selected = getSelectedMap().map;
			
			List<FileComponent> levels = new ArrayList<FileComponent>();
			
			if(custom){
				File[] available = FileSystem.getDirectoryContents(Statics.CUSTOM_LEVEL_DIR, Statics.MAP_EXTENSION);
				// Transform files into safe map entries.
				for(int i = 0; i < available.length; i++){
					// Exclude autosave files
					if(available[i].equals(Statics.AUTOSAVE_FILE)) continue;
					// Each custom level file is loaded when the list is built, so its name is
					// available for sorting.
					levels.add(new FileComponent(FileMapLoader.getInstance().loadMap(available[i])));
				}
				// Sort entries
				Collections.sort(levels, CUSTOM_LEVEL_SORT);
			}else{
				int progress = GameSettings.getInt(GameSettings.SettingKey.STORY_PROGRESS);
				List<Campaign.CampaignEntry> entries = Campaign.getCampaign("story").getEntries();
				// Progress is the index of the last unlocked entry. With progress 0 only the first
				// entry is listed, and with progress 2 the first three are. The count never goes
				// past the campaign size, and negative progress lists nothing.
				for(int i = 0; i <= progress && i < entries.size(); i++){
					Campaign.CampaignEntry e = entries.get(i);
					levels.add(new FileComponent(e));
				}
			}
			ListComponent list = new ListComponent(levels, true);
			// Find selected map
			if(selected != null){
				for(int i = 0; i < levels.size(); i++){
					// Matching is by map file rather than object, because the rebuilt list holds
					// newly created entries.
					if(levels.get(i).map.getMapFile().equals(selected.getMapFile())){
						list.setSelectedIndex(i);
						break;
					}
				}
			}
			// Connect to input stream
			list.addSelectionListener(new SelectionListener(){
				@Override
				public void selectionChanged(int selectedIndex, Object source) {
					showLevelInfo((FileComponent) ((ListComponent) source).getSelectedElement());
				}
			});
			list.addInputListener(new InputListener(){
				@Override
				public void inputPerformed(InputEvent event) {
					loadLevel();
				}
			});
			
			// Add to panel
			if(list.getHeight() > getHeight()){
				// Required a scroll bar
				setContents(new ScrollComponent(list, true));
			}else setContents(list);
		}
		
		private FileComponent getSelectedMap(){
			DisplayComponent contents = getContents();
			ListComponent list;
			// Contents are either the list itself or a ScrollComponent wrapping it.
			if(contents instanceof ListComponent) list = (ListComponent) contents;
			else list = (ListComponent) ((ScrollComponent) contents).getContents();
			
			return (FileComponent) list.getSelectedElement();
		}
		private ListComponent getList(){
			DisplayComponent contents = getContents();
			if(contents instanceof ListComponent) return (ListComponent) contents;
			return (ListComponent) ((ScrollComponent) contents).getContents();
		}
	}
	
	/** Basic class for safely storing location data for a map stored as a file.
	 * 
	 */
	private class FileComponent extends TextComponent{
		private Campaign.CampaignEntry campaignEntry;
		private MapMetaData map;
		
		/**
		 * Custom levels have no campaign entry.
		 */
		public FileComponent(MapMetaData mapData){
			super(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, new SimpleTextPart(mapData.getMapName())));
			map = mapData;
		}
		/**
		 * A non-null campaignEntry marks a story level. showLevelInfo() and loadLevel() branch on
		 * it.
		 */
		public FileComponent(Campaign.CampaignEntry e){
			super(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, new SimpleTextPart(getMapName(e))));
			map = e.getMapMetaData();
			campaignEntry = e;
		}
	}

	private static String getMapName(Campaign.CampaignEntry e){
		// Cutscene entries get the localized annotation in front of their map name.
		if(e.isCutscene()) return Language.getString(":UICutsceneAnnotation") + " " + e.getMapMetaData().getMapName();
		return e.getMapMetaData().getMapName();
	}
}
