/*
 * Shows one of the player's level slots, looked up by levelID through PlayerInfo, as a clickable
 * tile. loadContents fills it with either placeholder text on the menu style or the level's
 * preview with its name drawn over it, and drawFull adds hover, press and selection outlines. A
 * click on an empty slot sends CREATE_LEVEL through Client and shows a loading animation. A click
 * on a filled slot opens that level in LevelCreatorContents.
 */
package menu.ui;

import engine.Language;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import main.Main;

import map.MapMetaData;

import menu.MenuUI;
import menu.content.LevelCreatorContents;

import net.Client;
import net.PlayerInfo;
import net.ProtocolCommand;

import sound.SoundLibrary;

import ui.DisplayComponent;
import ui.components.DisplayPanel;
import ui.components.LoadingAnimationComponent;
import ui.components.TextComponent;
import ui.controller.ComponentController;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.parts.SimpleTextPart;

public class LevelAvatarComponent extends DisplayPanel
{
	private int levelID;
	private boolean selected;
	
	public LevelAvatarComponent(int levelID)
	{
		this.levelID = levelID;
		
		// Clipping is off so the selection outline, drawn 2 px outside the bounds, stays visible.
		setClipping(false);
	}
	
	public ComponentController createController()
	{
		// The controller remembers a press so that a release fires the tile only when it follows a
		// press on it.
		return new ComponentController()
		{
			private boolean mouseDown;
			
    		public void onMousePressed(int button)
    		{
    			SoundLibrary.playSound("sounds/click_1.wav");
    			mouseDown = true;
    		}
    		
    		public void onMouseReleased(int button)
    		{
    			if(mouseDown)
    				fireButton();
    			mouseDown = false;
    		}
    		
    		public void onFrame()
    		{
    			// A negative mouse X counts as the pointer having left the tile, which cancels the
    			// pending click; drawFull uses the same test for hover.
    			if(mouseDown && getMouseX() < 0)
				{
    				mouseDown = false;
				}
    		}
		};
	}
	
	@Override
	public void loadContents()
	{
		MapMetaData level = PlayerInfo.getLevel(levelID);
		
		String text;
		
		if(level == null)
		{
			text = Language.getString(":UINoLevelPresent");
			setFillStyle(MenuUI.MENU_FILL_STYLE);
			setBorder(MenuUI.MENU_BORDER);
		}
		else
		{
			text = level.getMapName();
			add(new LevelPreviewComponent(level, true), 0, 0, getWidth(), getHeight());
		}
		
		// The name or placeholder is laid out inside the border insets, 5 px short of the bottom,
		// on top of any preview added before it.
		add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 20, StringLayout.WRAP, 
				new SimpleTextPart(text))), getLeftInset(), getTopInset(), getBorderedWidth(), getBorderedHeight() - 5);
	}
	
	public synchronized void drawFull(Graphics2D g)
	{
		super.drawFull(g);
		
		// While hovered, a white rectangle 3 px inside the edges is drawn, thickened to three
		// lines while the left mouse button is held.
		if(getMouseX() >= 0)
		{
			g.setColor(Color.WHITE);
			g.drawRect(getXTop() + 3, getYTop() + 3, getWidth() - 7, getHeight() - 7);
			
			if(Main.window.isMouseDown(MouseEvent.BUTTON1))
			{
				g.drawRect(getXTop() + 2, getYTop() + 2, getWidth() - 5, getHeight() - 5);
				g.drawRect(getXTop() + 1, getYTop() + 1, getWidth() - 3, getHeight() - 3);
			}
		}
		
		if(selected)
		{
			g.setColor(Color.WHITE);
			// The selection outline lies 2 px outside the tile on every side.
			g.drawRect(getXTop() - 2, getYTop() - 2, getWidth() + 3, getHeight() + 3);
		}
	}
	
	/**
	 * Reports itself for any point, so hit tests on this tile stop here rather than at the preview
	 * or text children.
	 */
	public synchronized DisplayComponent getComponentAt(int x, int y)
	{
		return this;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	public void fireButton()
	{
		MapMetaData map = PlayerInfo.getLevel(levelID);
		
		if(map == null)
		{
			// Did not have a level assigned to this slot, send a message to create a new one
			
			Client.send(ProtocolCommand.CREATE_LEVEL);
			
			// The 24x24 animation is centred, e.g. at (88, 63) on a 200x150 tile.
			add(new LoadingAnimationComponent(), (getWidth() - 24) / 2, (getHeight() - 24) / 2, 24, 24);
		}
		else
		{
			// Already had a level, open that level and allow the user to edit it
			
			MenuUI.loadMenu(new LevelCreatorContents(map));
		}
	}
}
