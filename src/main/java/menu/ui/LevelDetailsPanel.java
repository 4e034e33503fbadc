/*
 * Shows the level picked in a level list: a preview, its name and description stacked below it,
 * and a row of buttons. The play button is always built; delete is built only for a favourites
 * list, and view-profile only when the parent menu is a LevelSearchContents. The buttons are
 * created once in the constructor and re-added each time setContainedLevel rebuilds the panel,
 * which also sizes the panel height to fit the text.
 */
package menu.ui;

import engine.GameMath;

import game.GameSource;
import game.GameUI;

import main.Main;

import map.DataSet;
import map.MapMetaData;

import menu.MenuContents;
import menu.MenuUI;
import menu.content.LevelProfileContents;
import menu.content.LevelSearchContents;

import net.Client;
import net.ProtocolCommand;

import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.TextComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.button.BorderedButtonStyle;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.parts.SimpleTextPart;

public class LevelDetailsPanel extends DisplayPanel
{
	/**
	 * Size of the preview box; IMAGE_MAX_WIDTH also sets the wrapping width of the name and
	 * description.
	 */
	public static final int IMAGE_MAX_WIDTH = 220;
	public static final int IMAGE_MAX_HEIGHT = 165;
	
	private ButtonComponent play;
	private ButtonComponent viewProfile;
	private ButtonComponent delete;
	
	private MapMetaData containedLevel;
	
	/**
	 * Menu that owns this panel; the delete action casts it to LevelSearchContents and the profile
	 * view is given it.
	 */
	private MenuContents parentMenu;
	
	public LevelDetailsPanel(MenuContents parent, boolean isFavouritesList)
	{
		setFillStyle(MenuUI.MENU_FILL_STYLE);
		setBorder(MenuUI.MENU_BORDER);
		
		parentMenu = parent;
		
		play = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_play")));
		play.addInputListener(new InputListener()
		{
			@Override
			public void inputPerformed(InputEvent event)
			{
				play();
			}
		});
		
		if(isFavouritesList)
		{
			// Can remove favourites from this view
			
			delete = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_delete")));
			delete.addInputListener(new InputListener()
			{
				@Override
				public void inputPerformed(InputEvent event)
				{
					if(containedLevel != null)
					{
						// Sends the shown level's ID to the server as 4 bytes.
						Client.send(ProtocolCommand.DELETE_FAVOURITE, new byte[][]{GameMath.getBytes(containedLevel.getLevelID(), 4)});
						
						// Simulate a reload of the favourite list
						LevelSearchContents favourites = (LevelSearchContents)parentMenu;
						favourites.removeLevel(containedLevel);
						// Clearing the panel hides the removed level and shrinks it to its empty
						// height.
						setContainedLevel(null);
					}
				}
			});
		}
		
		if(parent instanceof LevelSearchContents)
		{
			// View details button required
			
			viewProfile = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_details")));
			viewProfile.addInputListener(new InputListener()
			{
				@Override
				public void inputPerformed(InputEvent event)
				{
					MenuUI.loadMenu(new LevelProfileContents(containedLevel, parentMenu, DataSet.BROWSER_DETAILS));
				}
			});
		}
	}
	
	public void play()
	{
		// Does nothing while no level is shown; otherwise starts online play on the map from
		// getCleanMap(false), passing MenuUI's UI to GameUI.
		if(containedLevel != null)
		{
			Main.window.loadUI(new GameUI(containedLevel.getCleanMap(false), GameSource.ONLINE_PLAY, MenuUI.getUI()));
		}
	}
	
	public void setContainedLevel(MapMetaData data)
	{
		containedLevel = data;
		
		// Removes every child, the reused buttons included, before the new level is laid out.
		clear();
		
		if(data == null)
		{
			// With no level the panel is an empty 100 px box.
			setHeight(100);
		}
		else
		{
			// Add the level preview
			
			add(new LevelPreviewComponent(data, false), 10, 10, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
			
			// Text begins 10 px below the 165 px preview, at y = 185.
			int start = 10 + IMAGE_MAX_HEIGHT + 10;
			
			MarkupTextString text = new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 10, StringLayout.WRAP, 
					new SimpleTextPart(data.getMapName()));
			// Each text is wrapped to the preview width before its height is measured, so tall
			// names push the description down.
			text.setBounds(IMAGE_MAX_WIDTH, 1000);
			
			int currentH = text.getHeight();
			add(new TextComponent(text), 10, start, IMAGE_MAX_WIDTH, currentH);
			start += currentH + 10;
			
			text = new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, StringLayout.WRAP, 
					new SimpleTextPart(data.getDescription()));
			text.setBounds(IMAGE_MAX_WIDTH, 1000);
			
			currentH = text.getHeight();
			add(new TextComponent(text), 10, start, IMAGE_MAX_WIDTH, currentH);
			
			// Leaves 60 px below the description for the button row, which sits 50 px above the
			// bottom. Example: a 20 px name and a 40 px description give start 215, height 315 and
			// buttons at y = 265.
			setHeight(start + currentH + 60);
			
			// Add the buttons
			
			add(play, 10, getHeight() - 50, 40, 40);
			// Optional buttons keep fixed slots at x = 60 and x = 110, so a missing profile button
			// leaves a gap before delete.
			if(viewProfile != null)
				add(viewProfile, 60, getHeight() - 50, 40, 40);
			if(delete != null)
				add(delete, 110, getHeight() - 50, 40, 40);
		}
	}
}
