/*
 * Presents the save dialog for a GameMap: a list of the map files in the custom level directory, a
 * preview of the map, a level name field and a file name field, plus save, delete and back
 * buttons. loadContents builds the widgets and fills the list through updateFileList, which keeps
 * listedFiles in the same order as the list rows. Enter, the save button, list input and a submit
 * in the level name field all go to processEnter. It checks both fields and starts a SaveHandler
 * thread, which may ask before overwriting, then stores the map and leaves through processEscape.
 */
package menu.content;

import editor.EditorUI;

import engine.Language;

import file.FileSystem;

import io.map.FileMapLoader;

import java.io.File;

import main.Main;
import main.Statics;

import map.Direction;
import map.GameMap;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.LevelPreviewComponent;

import ui.components.ButtonComponent;
import ui.components.ListComponent;
import ui.components.ScrollComponent;
import ui.components.TextComponent;
import ui.components.TextInputComponent;
import ui.controller.TextInputController;
import ui.helpers.AlertWindow;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.SelectionListener;
import ui.helpers.TooltipComponent;
import ui.helpers.button.BorderedButtonStyle;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextPart;
import ui.text.parts.SimpleTextPart;

public class SaveMapContents extends MenuContents
{
	private GameMap toSave;
	/**
	 * Menu to reopen on exit; for the editor variant it is whatever menu was loaded when this
	 * screen was built.
	 */
	private MenuContents returnContents;
	private TextComponent header;
	/**
	 * Non-null only when opened from the editor; processEscape and SaveHandler check it to return
	 * to the editor and report the save.
	 */
	private EditorUI returnUI;
	
	private TextInputComponent levelName;
	private TextInputComponent fileName;
	private ListComponent fileList;
	
	/**
	 * Files behind the list rows, in the same order, so a list index also indexes this array;
	 * replaced on every updateFileList call.
	 */
	private File[] listedFiles;
	
	public SaveMapContents(GameMap toSave, String title, MenuContents returnContents)
	{
		this(toSave,title);
		this.returnContents = returnContents;
	}
	
	public SaveMapContents(GameMap toSave, String title, EditorUI returnUI)
	{
		this(toSave, title);
		this.returnUI = returnUI;
		this.returnContents = MenuUI.getLoadedMenu();
	}
	
	/**
	 * Shared setup for both public constructors; title is a language key looked up for the header
	 * text.
	 */
	private SaveMapContents(GameMap toSave, String title)
	{
		this.toSave = toSave;
		header = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, 
				new SimpleTextPart(Language.getString(title))));
	}

	/**
	 * Rebuilds the list from the directory, preselects the row whose name equals the map's current
	 * file name, and resets the file name field to that name without its extension, e.g.
	 * "cave.map" gives "cave". Runs on load and after each delete.
	 */
	private void updateFileList()
	{
		listedFiles = FileSystem.getDirectoryContents(Statics.CUSTOM_LEVEL_DIR, Statics.MAP_EXTENSION);
		
		// Stays -1 when the map's file is not in the directory, and then no row is selected here.
		int selectedIndex = -1;
		String[] preparedFiles = new String[listedFiles.length];
		
		for(int i = 0; i < preparedFiles.length; i++)
		{
			preparedFiles[i] = listedFiles[i].getName();
			
			// Attempt to track the currently selected map file
			if(preparedFiles[i].equals(toSave.getMetaData().getMapFile().getName()))
				selectedIndex = i;
		}
		
		fileList.setSimpleData(preparedFiles);
		
		if(selectedIndex >= 0)
			fileList.setSelectedIndex(selectedIndex);
		
		String fName = toSave.getMetaData().getMapFile().getName();
		fileName.setText(fName.substring(0, fName.lastIndexOf('.')));
	}
	
	@Override
	public void loadContents()
	{
		parentPanel.add(header, 0, 0, parentPanel.getWidth(), 35);
		
		fileList = new ListComponent(null, ManagedFont.DEFAULT_SMALL_WHITE);
		fileList.addSelectionListener(new SelectionListener()
		{
			@Override
			public void selectionChanged(int selectedIndex, Object source)
			{
				// Fills the file name field from the chosen entry by dropping its last four
				// characters, e.g. "cave.map" gives "cave".
				String fileEntry = (String)((ListComponent)source).getSelectedElement();
				fileName.setText(fileEntry.substring(0, fileEntry.length() - 4));
			}
		});
		// The listener does not check the event type, so any input on the list starts a save
		// attempt.
		fileList.addInputListener(new InputListener()
		{
			@Override
			public void inputPerformed(InputEvent event)
			{
				processEnter();
			}
		});
		ScrollComponent sc = new ScrollComponent(fileList, true);
		sc.setBorder(MenuUI.MENU_BORDER);
		sc.setFillStyle(MenuUI.MENU_FILL_STYLE);
		
		parentPanel.add(sc, 20, 35, 340, 380);
		
		// The preview is built from the in-memory map, not from a file.
		parentPanel.add(new LevelPreviewComponent(toSave), 380, 35, 400, 300);
		
		// Rows below the list are stacked from y = 425: level name label, its field 24 px lower,
		// file name label 34 px lower, its field 24 px lower, then the buttons 33 px lower.
		parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 10,
				new SimpleTextPart(Language.getString(":UILevelName")))), 20, 425, 400, 24);
		levelName = new TextInputComponent(ManagedFont.DEFAULT_MEDIUM);
		levelName.setText(toSave.getMetaData().getMapName());
		levelName.setIdleText(Language.getString(":UIEnterLevelName"));
		levelName.setMaxInput(64);
		levelName.setFillStyle(MenuUI.MENU_FILL_STYLE);
		levelName.setBorder(MenuUI.MENU_BORDER);
		levelName.setEscapeClearing(false);
		levelName.addInputListener(new InputListener()
		{
			@Override
			public void inputPerformed(InputEvent event)
			{
				// While the map has never been written to a file, every edit of the level name
				// regenerates the file name through createFileName, without the part after the
				// last dot; once the map is on file, the file name field is left to the user.
				if(!toSave.getMetaData().isOnFile() && event.getType() == InputEvent.InputType.CHANGE)
				{
					// Update file name when level name is changed
					
					String newName = FileMapLoader.getInstance().createFileName(levelName.getText());
					fileName.setText(newName.substring(0, newName.lastIndexOf('.')));
				}
				else if(event.getType() == InputEvent.InputType.SUBMIT)
				{
					processEnter();
				}
			}
		});
		parentPanel.add(levelName, 20, 425 + 24, 340, 24);
		
		parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 10,
				new SimpleTextPart(Language.getString(":UIFileName")))), 20, 425 + 24 + 34, 400, 24);
		fileName = new TextInputComponent(ManagedFont.DEFAULT_MEDIUM);
		String fName = toSave.getMetaData().getMapFile().getName();
		fileName.setText(fName.substring(0, fName.lastIndexOf('.')));
		// Only characters passing the FILE_NAME filter can be typed; the extension is shown by the
		// fixed label beside the field and appended in processEnter.
		fileName.setCharacterFilter(TextInputController.CharacterFilter.FILE_NAME);
		fileName.setMaxInput(64);
		fileName.setFillStyle(MenuUI.MENU_FILL_STYLE);
		fileName.setBorder(MenuUI.MENU_BORDER);
		fileName.setEscapeClearing(false);
		parentPanel.add(fileName, 20, 425 + 24 + 34 + 24, 340, 24);
		
		parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 10,
					new SimpleTextPart(".map"))), 362, 425 + 24 + 34 + 24, 100, 24);
		
		ButtonComponent save = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_save")));
		save.addInputListener(new InputListener()
		{
			@Override
			public void inputPerformed(InputEvent event)
			{
				processEnter();
			}
		});
		parentPanel.add(save, 20, 425 + 24 + 34 + 24 + 33, 40, 40);
		
		ButtonComponent delete = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_delete")));
		delete.addInputListener(new InputListener()
		{
			@Override
			public void inputPerformed(InputEvent event)
			{
				if(fileList.getSelectedIndex() < 0)
					return; // no file to delete
				AlertWindow.showYesNoDialog(Language.getString(":UIDeleteConfirm"), 
						TooltipComponent.buildTooltipString(String.format(Language.getString(":UIDeleteMapConfirm"), listedFiles[fileList.getSelectedIndex()].getName())), 
						new AlertWindow.ResponseHandler()
						{
							@Override
							public void handleResponse(int index)
							{
								// Option 0 confirms: the file behind the selected row is removed
								// from disk and the list is rebuilt, which also resets the file
								// name field to the map's own file name.
								if(index == 0)
								{
									listedFiles[fileList.getSelectedIndex()].delete();
									
									updateFileList();
								}
							}
						});
			}
		});
		// Sits 50 px right of the save button's left edge, leaving a 10 px gap between the two 40
		// px buttons.
		parentPanel.add(delete, save.getXTop() + 50, 425 + 24 + 34 + 24 + 33, 40, 40);
		
		ButtonComponent back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		back.addInputListener(new InputListener()
		{
			@Override
			public void inputPerformed(InputEvent event)
			{
				processEscape();
			}
		});
		parentPanel.add(back, parentPanel.getWidth() - 55, parentPanel.getHeight() - 30, 50, 25);
		
		// The list is filled only after both name fields exist, because updateFileList writes into
		// fileName.
		updateFileList();
		// Focus starts in the level name field, so typing and Enter go there first.
		Main.window.setFocus(levelName);
	}

	/**
	 * Both fields must be non-empty; the save runs on its own thread because SaveHandler may block
	 * while waiting for an overwrite answer.
	 */
	@Override
	public void processEnter()
	{
		if(levelName.getText().length() == 0)
		{
			AlertWindow.showDialog(Language.getString(":UINeedMapName"), Language.getString(":UINeedMapNameDesc"));
		}
		else if(fileName.getText().length() == 0)
		{
			AlertWindow.showDialog(Language.getString(":UINeedFileName"), Language.getString(":UINeedFileNameDesc"));
		}
		else
		{
			Thread handle = new Thread(new SaveHandler(toSave, fileName.getText() + Statics.MAP_EXTENSION));
			handle.start();
		}
	}

	@Override
	public void processDirectionalKey(Direction dirKey)
	{
		fileList.moveSelection(dirKey);
	}

	@Override
	public boolean processEscape()
	{
		// From the editor, the editor UI is loaded again and returnContents is handed to
		// MenuUI.loadMenuOnUnload; otherwise returnContents is loaded as a menu directly. The
		// escape is always reported as handled.
		if(returnUI != null)
		{
			Main.window.loadUI(returnUI);
			MenuUI.loadMenuOnUnload(returnContents);
		}
		else
			MenuUI.loadMenu(returnContents);
		return true;
	}

	@Override
	public void unloadContents()
	{
		Main.window.setFocus(null); // the name fields would take the next Enter
	}
	
	/**
	 * Runs the save away from the calling thread so it can block on the overwrite question; doSave
	 * carries the answer from the dialog callback back to run.
	 */
	private class SaveHandler implements Runnable
	{
		private String file;
		private GameMap toSave;
		private boolean doSave;
		
		public SaveHandler(GameMap toSave, String file)
		{
			this.toSave = toSave;
			this.file = file;
		}
		
		@Override
		public void run()
		{
			File f = new File(Statics.CUSTOM_LEVEL_DIR, file);
			
			// An existing file needs confirmation: the dialog callback records the answer and
			// notifies this handler's monitor, while run waits on that same monitor until the
			// answer arrives.
			if(f.exists())
			{
				AlertWindow.showYesNoDialog(Language.getString(":UISaveFileExists"), 
						TextPart.getText(String.format(Language.getString(":UISaveFileExistsDesc"),file)), 
						new AlertWindow.ResponseHandler()
						{
							@Override
							public void handleResponse(int index)
							{
								// Option 0 means overwrite.
								doSave = index == 0;
								synchronized(SaveHandler.this)
								{
									SaveHandler.this.notify();
								}
							}
						});
				
				synchronized(this)
				{
					try
					{
						wait();
					}
					catch(InterruptedException e)
					{}
				}
			}
			else
			{
				doSave = true;
			}
			
			// Nothing is written and the screen stays open when the overwrite was declined.
			if(doSave)
			{
				// The level name is read at save time; a blank field keeps the name already stored
				// in the metadata.
				String newName = levelName.getText();
				if(newName.length() > 0)
				{
					toSave.getMetaData().setMapName(newName);
				}
					
				FileMapLoader.getInstance().storeMap(toSave.getMetaData(), f);
				// Pointing the metadata at the written file makes the next save dialog preselect
				// and prefill it.
				toSave.getMetaData().setMapFile(f);
				
				if(returnUI != null)
				{
					// The editor is told about the save before this screen is left.
					returnUI.mapSaved();
				}
				processEscape();
			}
		}
	}
}
