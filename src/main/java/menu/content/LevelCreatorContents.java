/*
 * Edit screen for one of the player's own levels, showing a preview, editable name and description
 * fields, and a column of action buttons: edit, profile, publish, import, export and delete. Name
 * and description edits are saved through EditorIO on submit, which also happens on focus loss and
 * when the screen unloads. Publishing runs on a separate thread. PublishHandler replays the stored
 * solution on a fresh map and sends PUBLISH_LEVEL only if the replay completes; if the level was
 * already published, it first waits on its own monitor for a yes/no answer. A busy overlay covers
 * the screen while the handler runs, and each return path from the handler removes it.
 */
package menu.content;

import editor.EditorUI;

import engine.GameMath;
import engine.Language;

import io.EditorIO;

import main.Main;

import map.DataElement;
import map.DataSet;
import map.Direction;
import map.GameMap;
import map.MapMetaData;
import map.Replay;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.LevelPreviewComponent;
import menu.ui.MenuButton;

import net.Client;
import net.PlayerInfo;
import net.ProtocolCommand;

import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.LoadingAnimationComponent;
import ui.components.TextAreaComponent;
import ui.components.TextComponent;
import ui.components.TextInputComponent;
import ui.helpers.AlertWindow;
import ui.helpers.AlertWindow.ResponseHandler;
import ui.helpers.InputEvent;
import ui.helpers.InputEvent.InputType;
import ui.helpers.InputListener;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextPart;
import ui.text.parts.SimpleTextPart;

public class LevelCreatorContents extends MenuContents
{
	/**
	 * Metadata of the level shown; every action reads from or updates this object.
	 */
	private MapMetaData mapMeta;
	
	private TextInputComponent levelName;
	private TextAreaComponent levelDesc;
	
	/**
	 * Array order sets both the top-to-bottom layout and the order of keyboard traversal.
	 */
	private MenuButton[] buttons;
	private LevelPreviewComponent preview;
	
	private DisplayPanel publishBusy;
	
	public LevelCreatorContents(MapMetaData showMap)
	{
		mapMeta = showMap;
		
		buttons = new MenuButton[] { new MenuButton(":UIActionEdit", false, new Runnable()
		{
			public void run()
			{
				Main.window.loadUI(new EditorUI(mapMeta.getCleanMap(true), true));
			}
		}), new MenuButton(":UIActionProfile", false, new Runnable()
		{
			public void run()
			{
				// The profile opens only for published levels; otherwise a dialog explains that
				// publishing is needed.
				if (mapMeta.isPublished())
					MenuUI.loadMenu(new LevelProfileContents(mapMeta, LevelCreatorContents.this, DataSet.CREATOR_DETAILS));
				else
					AlertWindow.showDialog(Language.getString(":UINeedsPublish2"), TextPart.getText(Language.getString(":UINeedsPublish2Desc")));
			}
		}), new MenuButton(":UIActionPublish", false, new Runnable()
		{
			public void run()
			{
				// Without DEV_DATA the button does nothing.
				if (mapMeta.getInfo().getElement(DataElement.DEV_DATA) != null)
				{
					// The overlay is built once and reused on later publish attempts, with a 24 px
					// spinner centered on the screen.
					if (publishBusy == null)
					{
						publishBusy = new DisplayPanel();
						publishBusy.setFillStyle(MenuUI.MENU_FILL_STYLE);
						
						publishBusy.add(new LoadingAnimationComponent(), (parentPanel.getWidth() - 24) / 2,
								(parentPanel.getHeight() - 24) / 2, 24, 24);
					}
					
					// The overlay is added before the thread starts, so it is already covering the
					// screen while PublishHandler runs.
					parentPanel.add(publishBusy, 0, 0, parentPanel.getWidth(), parentPanel.getHeight());
					
					(new Thread(new PublishHandler())).start();
				}
			}
		}), new MenuButton(":UIActionImport", false, new Runnable()
		{
			public void run()
			{
				MenuUI.loadMenu(new LoadMapContents(true, LevelCreatorContents.this));
			}
		}), new MenuButton(":UIActionExport", false, new Runnable()
		{
			public void run()
			{
				MenuUI.loadMenu(new SaveMapContents(mapMeta.getCleanMap(true), ":UIExport", LevelCreatorContents.this));
			}
		}), new MenuButton(":UIActionDelete", false, new Runnable()
		{
			public void run()
			{
				AlertWindow.showYesNoDialog(Language.getString(":UIDeleteLevelConfirm"), TextPart.getText(Language.getString(":UIDeleteLevelConfirmDesc")), new DeleteHandler());
			}
		})
		};
	}
	
	public void loadContents()
	{
		parentPanel.add(preview = new LevelPreviewComponent(mapMeta, true), 20, 20, 460, 345);
		
		levelName = new TextInputComponent(ManagedFont.DEFAULT_MEDIUM);
		// The level name is limited to 64 characters, and the description below to 255.
		levelName.setMaxInput(64);
		levelName.setFillStyle(MenuUI.MENU_FILL_STYLE);
		levelName.setBorder(MenuUI.MENU_BORDER);
		
		levelName.setText(mapMeta.getMapName());
		levelName.setIdleText(Language.getString(":UIEnterLevelName"));
		levelName.setFocusLostSubmits(true);
		
		levelName.addInputListener(new InputListener()
		{
			public void inputPerformed(InputEvent event)
			{
				if (event.getType() == InputType.CANCEL)
				{
					// Revert to the map name
					levelName.setText(mapMeta.getMapName());
				}
				else if (event.getType() == InputType.SUBMIT)
				{
					String text = levelName.getText();
					
					// An empty name is rejected by restoring the stored name; only non-empty text
					// is persisted.
					if (text.length() > 0)
						EditorIO.updateLevelName(mapMeta, text);
					else
						levelName.setText(mapMeta.getMapName());
				}
			}
		});
		
		levelDesc = new TextAreaComponent(ManagedFont.DEFAULT_MEDIUM);
		levelDesc.setMaxInput(255);
		levelDesc.setFillStyle(MenuUI.MENU_FILL_STYLE);
		levelDesc.setBorder(MenuUI.MENU_BORDER);
		
		levelDesc.setText(mapMeta.getDescription());
		levelDesc.setIdleText(Language.getString(":UIEnterLevelDesc"));
		levelDesc.setFocusLostSubmits(true);
		
		levelDesc.addInputListener(new InputListener()
		{
			public void inputPerformed(InputEvent event)
			{
				if (event.getType() == InputType.CANCEL)
				{
					// Revert to the map description
					levelDesc.setText(mapMeta.getDescription());
				}
				else if (event.getType() == InputType.SUBMIT)
				{
					// The description is saved as typed, including when it is empty, unlike the
					// name.
					EditorIO.updateLevelDesc(mapMeta, levelDesc.getText());
				}
			}
		});
		
		parentPanel.add(levelName, 20, 385, 460, 24);
		parentPanel.add(levelDesc, 20, 429, 460, 151);
		
		parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM,
				18, new SimpleTextPart(Language.getString(":UIActions")))), 500, 20, 280, 24);
		
		// All buttons are deselected before the first one is selected, so exactly one button is
		// keyboard-selected after each load.
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].setKeyboardSelected(false);
			parentPanel.add(buttons[i], 540, 49 + i * 50, 200, 40);
		}
		
		buttons[0].setKeyboardSelected(true);
		
		ButtonComponent back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		
		back.addInputListener(new InputListener()
		{
			public void inputPerformed(InputEvent event)
			{
				MenuUI.loadMenu(LevelGalleryContents.getContents());
			}
		});
		
		parentPanel.add(back, parentPanel.getWidth() - (5 + 50), parentPanel.getHeight()
				- (5 + 25), 50, 25);
	}
	
	public void processEnter()
	{
		MenuButton.executeSelectedButton(buttons);
	}
	
	public void processDirectionalKey(Direction dirKey)
	{
		MenuButton.traverseMenu(buttons, dirKey);
	}
	
	public boolean processEscape()
	{
		MenuUI.loadMenu(LevelGalleryContents.getContents());
		return true;
	}
	
	/**
	 * Forcing focusLost on a focused field submits any pending edit, because both fields were set
	 * to submit on focus loss.
	 */
	public void unloadContents()
	{
		if (Main.window.getFocus() == levelName)
			levelName.focusLost();
		else if (Main.window.getFocus() == levelDesc)
			levelDesc.focusLost();
	}
	
	/**
	 * DEV_DATA is replaced with the imported map's PUB_DATA, and updateMapRef(null) runs before
	 * getCleanMap, so the level data saved is built after the swap.
	 */
	public void importLevel(MapMetaData loadedMap)
	{
		mapMeta.getInfo().setElement(DataElement.DEV_DATA, loadedMap.getInfo().getElement(DataElement.PUB_DATA));
		mapMeta.updateMapRef(null);
		
		EditorIO.updateLevelData(mapMeta.getCleanMap(true));
	}
	
	/**
	 * Needs loadContents to have run first, since preview is only assigned there.
	 */
	public void updatePreview()
	{
		preview.loadContents();
	}
	
	/**
	 * Runs on a worker thread; it blocks on sleep and, for republishing, on wait.
	 */
	private class PublishHandler implements Runnable
	{
		/**
		 * First flag byte of the publish command; it stays 0 unless the republish dialog is
		 * answered with index 0.
		 */
		private byte clearScores = 0;
		
		public void run()
		{
			// A level without a name is not published.
			if (mapMeta.getMapName().length() == 0)
			{
				AlertWindow.showDialog(Language.getString(":UINeedMapName2"), TextPart.getText(Language.getString(":UINeedMapName2Desc")));
				publishBusy.remove();
				
				return;
			}
			
			byte[] solutionData = (byte[]) mapMeta.getInfo().getElement(DataElement.DEV_SOLUTION);
			if (solutionData != null)
			{
				// Verify the solution
				Replay replay = Replay.createReplay(solutionData);
				
				// A fresh clean map is used so the replay starts from the level's initial state.
				GameMap replayMap = mapMeta.getCleanMap(true);
				
				replayMap.preparePlayable(null);
				replayMap.flushSolution(replay, true, null);
				
				// Only a replay that completes the map allows publishing.
				if (replayMap.isCompleted())
				{
					// Decides both the dialog shown and the second flag byte: 1 for a first
					// publish, 0 for a republish.
					boolean hasPrev = mapMeta.isPublished();
					
					if (hasPrev)
					{
						AlertWindow.showYesNoDialog(Language.getString(":UIPublished"),
								TextPart.getText(Language.getString(":UIPublishedDesc2")),
								new ResponseHandler()
						{
							public void handleResponse(int index)
							{
								if (index == 0)
									clearScores = 1;
								
								// Let the thread continue
								synchronized (PublishHandler.this)
								{
									// Wakes the worker thread waiting on the same PublishHandler
									// monitor below.
									PublishHandler.this.notify();
								}
							}
						});
						
						// Wait for the user response
						synchronized (this)
						{
							try
							{
								// Blocks the worker until handleResponse notifies it; the dialog
								// has already been shown at this point.
								wait();
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}
					
					// Payload is the level ID as 4 bytes, then two flags; a first publish sends
					// {0, 1}, and a republish answered with index 0 sends {1, 0}.
					Client.send(ProtocolCommand.PUBLISH_LEVEL, GameMath.getBytes(mapMeta.getLevelID(), 4),
							new byte[] { clearScores, (byte) (hasPrev ? 0 : 1) });
					
					// Wait a second before reporting the result
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						
					}
					
					if (hasPrev)
						AlertWindow.showDialog(Language.getString(":UIPublished"), TextPart.getText(Language.getString(":UIPublishedDesc3")));
					else
						AlertWindow.showDialog(Language.getString(":UIPublished"), TextPart.getText(Language.getString(":UIPublishedDesc")));
					
					// After sending, the published data takes the current development data and the
					// level is marked published, which enables the profile button.
					mapMeta.getInfo().setElement(DataElement.PUB_DATA, mapMeta.getInfo().getElement(DataElement.DEV_DATA));
					mapMeta.setPublished(true);
					
					publishBusy.remove();
					
					return;
				}
				else
				{
					// The stored solution did not complete the map.
					AlertWindow.showDialog(Language.getString(":UIPublishWrongSolution"),
							TextPart.getText(Language.getString(":UIPublishWrongSolutionDesc")));
					publishBusy.remove();
					return;
				}
			}
			else
			{
				// No solution has been recorded for this level.
				AlertWindow.showDialog(Language.getString(":UIPublishNoSolution"),
						TextPart.getText(Language.getString(":UIPublishNoSolutionDesc")));
				publishBusy.remove();
				return;
			}
		}
	}
	
	/**
	 * Index 0 confirms the deletion; any other answer leaves the level and the screen as they are.
	 */
	public class DeleteHandler extends ResponseHandler
	{
		public void handleResponse(int index)
		{
			if (index == 0)
			{
				// Delete the level and return to gallery
				PlayerInfo.deleteLevel(mapMeta);
				MenuUI.loadMenu(LevelGalleryContents.getContents());
			}
		}
	}
}
