/*
 * Draws a map preview scaled to fit the component and centred in it, taken either from a
 * MapMetaData with its dev flag or directly from a GameMap. loadContents works out the scale and
 * fetches the image, and drawFull paints what loadContents stored.
 */
package menu.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import map.GameMap;
import map.MapMetaData;

import menu.MenuUI;

import ui.DisplayComponent;
import ui.controller.ComponentController;

public class LevelPreviewComponent extends DisplayComponent
{
	private BufferedImage drawImage;
	private boolean dev;
	private MapMetaData data;
	private GameMap directMap;
	
	private int imgWidth, imgHeight;
	
	public LevelPreviewComponent(MapMetaData data, boolean dev)
	{
		setFillStyle(MenuUI.MENU_FILL_STYLE);
		setBorder(MenuUI.MENU_BORDER);
		this.data = data;
		this.dev = dev;
	}
	
	public LevelPreviewComponent(GameMap directMap)
	{
		setFillStyle(MenuUI.MENU_FILL_STYLE);
		setBorder(MenuUI.MENU_BORDER);
		this.directMap = directMap;
	}
	
	@Override
	public void loadContents()
	{
		GameMap map = directMap != null ? directMap : data.getCleanMap(dev);
		
		// The smaller ratio fits the whole map: a 400x300 box and a 100x50 map give min(4, 6) = 4,
		// so the image is drawn 400x200 with 50 px free above and below.
		double scaleFactor = Math.min((double)getWidth() / map.getWidth(), (double)getHeight() / map.getHeight());
		
		// The image is requested at the scale rounded up, e.g. 2.5 asks for 3, then drawn down to
		// the exact size.
		if(directMap != null)
			drawImage = directMap.getMetaData().getPreviewImage((int)Math.ceil(scaleFactor));
		else
			drawImage = data.getPreviewImage((int)Math.ceil(scaleFactor), dev);
		
		imgWidth = (int)(map.getWidth() * scaleFactor);
		imgHeight = (int)(map.getHeight() * scaleFactor);
	}
	
	@Override
	public ComponentController createController()
	{
		return null;
	}
	
	public void drawFull(Graphics2D g)
	{
		g.drawImage(drawImage, getXTop() + (getWidth() - imgWidth) / 2, getYTop() + (getHeight() - imgHeight) / 2, imgWidth, imgHeight, null);
	}
}
