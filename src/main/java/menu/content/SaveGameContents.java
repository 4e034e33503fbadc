/*
 * Shows the save-game screen for a running map: a list of existing saves, a preview of the map, a
 * file-name field, and save, delete and back buttons. Choosing a list entry copies its name into
 * the field. The save button, any list input, or a submit from the field calls processEnter, which
 * starts a SaveHandler thread. That thread asks before overwriting an existing file, writes the
 * map's replay, and then calls processEscape, which restores the game UI and the menu that was
 * loaded when this screen was created.
 */
package menu.content;

import engine.Language;

import file.FileSystem;

import game.GameUI;

import io.map.FileMapLoader;

import java.io.File;
import java.util.Arrays;

import main.Main;
import main.Statics;

import map.DataElement;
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

public class SaveGameContents extends MenuContents {
	private MenuContents returnContents;
	private GameUI returnGame;
	private GameMap toSave;
	// Components
	private TextComponent header;
	private TextInputComponent fileName;
	private File baseDirectory;
	private ListComponent fileList;
	private File[] listedFiles;

	public SaveGameContents(GameMap toSave, GameUI returnGame) {
		this.toSave = toSave;
		this.returnGame = returnGame;
		// This is captured at construction, so escape returns to the menu that was active before
		// this screen.
		returnContents = MenuUI.getLoadedMenu();
		// Maps that carry a LEVEL_ID save to the online directory and all others to the local one;
		// listing, deleting and saving all use this one directory.
		baseDirectory = toSave.getMetaData().getInfo().getElement(DataElement.LEVEL_ID) != null ? Statics.ONLINE_SAVE_DIR : Statics.LOCAL_SAVE_DIR;
		header = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, new SimpleTextPart(Language.getString(":UISaveGame"))));
	}

	private void updateFileList() {
		listedFiles = FileSystem.getDirectoryContents(baseDirectory, Statics.SAVE_EXTENSION);
		// Sorting happens before the names are copied, so list index i always names
		// listedFiles[i], and the delete button relies on that.
		Arrays.sort(listedFiles, LoadGameContents.FILE_SORT_COMP);
		String[] preparedFiles = new String[listedFiles.length];
		for (int i = 0; i < preparedFiles.length; i++) {
			preparedFiles[i] = listedFiles[i].getName();
			// Only the text after the last dot is cut off, so a.b.ext is listed as a.b;
			// processEnter appends the extension again.
			preparedFiles[i] = preparedFiles[i].substring(0, preparedFiles[i].lastIndexOf('.'));
		}
		fileList.setSimpleData(preparedFiles);
	}

	public void loadContents() {
		parentPanel.add(header, 0, 0, parentPanel.getWidth(), 35);
		fileList = new ListComponent(null, ManagedFont.DEFAULT_SMALL_WHITE);
		fileList.addSelectionListener(new SelectionListener() {
			public void selectionChanged(int selectedIndex, Object source) {
				// Picking an entry fills the name field and gives it focus, so pressing Enter next
				// saves over that file once the overwrite is confirmed.
				fileName.setText((String) ((ListComponent) source).getSelectedElement());
				Main.window.setFocus(fileName);
			}
		});
		fileList.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				processEnter();
			}
		});
		ScrollComponent sc = new ScrollComponent(fileList, true);
		sc.setBorder(MenuUI.MENU_BORDER);
		sc.setFillStyle(MenuUI.MENU_FILL_STYLE);
		parentPanel.add(sc, 20, 35, 340, 380);
		parentPanel.add(new LevelPreviewComponent(toSave), 380, 35, 400, 300);
		parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 10, new SimpleTextPart(Language.getString(":UIFileName")))), 20, 483, 400, 24);
		fileName = new TextInputComponent(ManagedFont.DEFAULT_MEDIUM);
		fileName.setCharacterFilter(TextInputController.CharacterFilter.FILE_NAME);
		fileName.setMaxInput(64);
		fileName.setFillStyle(MenuUI.MENU_FILL_STYLE);
		fileName.setBorder(MenuUI.MENU_BORDER);
		fileName.setEscapeClearing(false);
		fileName.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				// Only a SUBMIT event saves; other input events from the field are ignored here.
				if (event.getType() == InputEvent.InputType.SUBMIT)
					processEnter();
			}
		});
		parentPanel.add(fileName, 20, 507, 340, 24);
		ButtonComponent save = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_save")));
		save.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				processEnter();
			}
		});
		parentPanel.add(save, 20, 425, 40, 40);
		ButtonComponent delete = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_delete")));
		delete.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				if (fileList.getSelectedIndex() < 0)
					return; // no file to delete
				AlertWindow.showYesNoDialog(Language.getString(":UIDeleteConfirm"),
						TooltipComponent.buildTooltipString(String.format(Language.getString(":UIDeleteSaveConfirm"), listedFiles[fileList.getSelectedIndex()].getName())), new AlertWindow.ResponseHandler() {
							public void handleResponse(int index) {
								// Index 0 is the yes answer. The selected index is read again when
								// the answer arrives, and the list is rebuilt after the delete.
								if (index == 0) {
									listedFiles[fileList.getSelectedIndex()].delete();
									updateFileList();
								}
							}
						});
			}
		});
		parentPanel.add(delete, save.getXTop() + 50, 425, 40, 40);
		ButtonComponent back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		back.addInputListener(new InputListener() {
			public void inputPerformed(InputEvent event) {
				processEscape();
			}
		});
		parentPanel.add(back, parentPanel.getWidth() - 55, parentPanel.getHeight() - 30, 50, 25);
		Main.window.setFocus(fileName);
		// fileList is created earlier in this method, so the list can only be filled once it
		// exists.
		updateFileList();
	}

	public void processEnter() {
		// An empty name only shows a warning. Otherwise the extension is appended and saving runs
		// on a new thread, which lets SaveHandler block while it waits for the overwrite answer.
		if (fileName.getText().length() == 0)
			AlertWindow.showDialog(Language.getString(":UINeedFileName"), Language.getString(":UINeedFileNameDesc"));
		else
			new Thread(new SaveHandler(toSave, fileName.getText() + Statics.SAVE_EXTENSION)).start();
	}

	public void processDirectionalKey(Direction dirKey) {
		fileList.moveSelection(dirKey);
	}

	public boolean processEscape() {
		// The game UI is restored first, and returnContents is handed to MenuUI.loadMenuOnUnload
		// rather than loaded directly.
		Main.window.loadUI(returnGame);
		MenuUI.loadMenuOnUnload(returnContents);
		return true;
	}

	public void unloadContents() {
		Main.window.setFocus(null); // the name field would take the next Enter
	}

	private class SaveHandler implements Runnable {
		private String file;
		private GameMap toSave;
		/**
		 * This is set directly when the file is new, or by the dialog handler before it calls
		 * notify.
		 */
		private boolean doSave;

		public SaveHandler(GameMap toSave, String file) {
			this.toSave = toSave;
			this.file = file;
		}

		public void run() {
			File f = new File(baseDirectory, file);
			if (f.exists()) {
				AlertWindow.ResponseHandler handle = new AlertWindow.ResponseHandler() {
					public void handleResponse(int index) {
						// The answer is stored before notify, so the waiting thread sees it once
						// wait returns; index 0 means overwrite.
						doSave = index == 0;
						synchronized (SaveHandler.this) {
							SaveHandler.this.notify();
						}
					}
				};
				AlertWindow.showYesNoDialog(Language.getString(":UISaveFileExists"), TextPart.getText(String.format(Language.getString(":UISaveFileExistsDesc"), file)), handle);
				synchronized (SaveHandler.this) {
					try {
						// This thread blocks until the dialog handler notifies on the same
						// SaveHandler monitor. An interrupt is swallowed, and doSave is then used
						// as it stands.
						wait();
					} catch (InterruptedException e) {
					}
				}
			} else
				doSave = true;
			if (doSave) {
				// The map controller's replay is written, not the map itself. The screen is left
				// only when a write happens, so declining the overwrite keeps the screen open.
				FileMapLoader.getInstance().storeReplay(toSave.getController().getReplay(), f);
				processEscape();
			}
		}
	}
}
