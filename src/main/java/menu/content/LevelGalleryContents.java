/*
 * Singleton menu that shows the player's levels as a 3x3 grid of avatars, or a loading spinner
 * while PlayerInfo reports no levels. Arrow keys move the selection within the grid, Enter fires
 * the selected avatar, and Escape returns to the main menu.
 */
package menu.content;

import engine.Language;

import map.Direction;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.LevelAvatarComponent;

import net.PlayerInfo;

import ui.components.ButtonComponent;
import ui.components.LoadingAnimationComponent;
import ui.components.TextComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.parts.SimpleTextPart;

public class LevelGalleryContents extends MenuContents
{
	private static LevelGalleryContents instance;
	
	private LoadingAnimationComponent busy;
	
	/**
	 * Slots are indexed row-major as y * 3 + x.
	 */
	private LevelAvatarComponent[] avatars = new LevelAvatarComponent[9];
	
	public void loadContents()
	{
		if (PlayerInfo.hasLevels())
		{
			// Removes a spinner left over from an earlier load that happened before the levels
			// arrived.
			if (busy != null)
				busy.remove();
			
			parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE,
					18, new SimpleTextPart(Language.getString(":UILevelCreator")))), 0, parentPanel.getHeight() - 35,
					MenuUI.SCREEN_WIDTH, 35);
			
			ButtonComponent back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
			
			back.addInputListener(new InputListener()
			{
				public void inputPerformed(InputEvent event)
				{
					MenuUI.loadMenu(MainMenuContents.getContents());
				}
			});
			
			parentPanel.add(back, parentPanel.getWidth() - (5 + 50), parentPanel.getHeight()
					- (5 + 25), 50, 25);
			
			int xStart = 25;
			int yStart = 25;
			
			for (int x = 0; x < 3; x++)
			{
				for (int y = 0; y < 3; y++)
				{
					// For x = 2, y = 1 the index is 5, placed at (25 + 510, 25 + 185) = (535,
					// 210).
					LevelAvatarComponent av = new LevelAvatarComponent(y * 3 + x);
					avatars[y * 3 + x] = av;
					parentPanel.add(av, xStart + x * 255, yStart + y * 185, 240, 170);
				}
			}
			
			avatars[0].setSelected(true);
		}
		else
		{
			// Emptying the array means Enter and the arrow keys find nothing selected while the
			// spinner is shown.
			avatars = new LevelAvatarComponent[9]; // none until the levels are in
			busy = new LoadingAnimationComponent();
			parentPanel.add(busy, (parentPanel.getWidth() - 32) / 2, (parentPanel.getHeight() - 32) / 2, 32, 32);
		}
	}
	
	public void unloadContents()
	{
		
	}
	
	public void processEnter()
	{
		for (int i = 0; i < avatars.length; i++)
			if (avatars[i] != null && avatars[i].isSelected())
				avatars[i].fireButton();
	}
	
	public void processDirectionalKey(Direction dirKey)
	{
		for (int i = 0; i < avatars.length; i++)
		{
			if (avatars[i] != null && avatars[i].isSelected())
			{
				int toAdd = 0;
				
				// Moves stop at the grid edges; for example, index 5 is in column 2, so EAST
				// leaves it selected.
				if (dirKey == Direction.EAST && (i % 3) < 2)
					toAdd = 1;
				else if (dirKey == Direction.WEST && (i % 3) > 0)
					toAdd = -1;
				else if (dirKey == Direction.NORTH && i > 2)
					toAdd = -3;
				else if (dirKey == Direction.SOUTH && i < 6)
					toAdd = 3;
				
				if (toAdd != 0)
				{
					avatars[i].setSelected(false);
					avatars[i + toAdd].setSelected(true);
				}
				
				// The search stops at the first selected avatar, whether or not the selection
				// moved.
				return;
			}
		}
	}
	
	public boolean processEscape()
	{
		MenuUI.loadMenu(MainMenuContents.getContents());
		return true;
	}
	
	public static LevelGalleryContents getContents()
	{
		if (instance == null)
			instance = new LevelGalleryContents();
		
		return instance;
	}
}
