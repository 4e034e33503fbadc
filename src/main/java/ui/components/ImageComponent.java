/*
 * Draws a single BufferedImage, either stretched to the component's full bounds or at its natural
 * size at the top-left corner, chosen by the resize flag. DisplayImage inputs are turned into a
 * BufferedImage when they are set.
 */
package ui.components;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;

/**
 * A component which displays an image
 */

public class ImageComponent extends DisplayComponent
{
	private BufferedImage img;
	boolean resize;
	
	public ImageComponent(String imageName, boolean isClickthrough)
	{
		this(ImageLibrary.getImage(imageName), isClickthrough, true);
	}
	
	public ImageComponent(DisplayImage img, boolean isClickthrough, boolean resize)
	{
		super(isClickthrough);
		this.resize = resize;
		this.img = img.getImage(null);
	}
	
	public ImageComponent(DisplayImage img)
	{
		this(img, false, true);
	}
	
	public ImageComponent(BufferedImage img)
	{
		// Defaults to resizing, and super(false) makes the component not clickthrough.
		this(img, true);
	}

	public ImageComponent(BufferedImage img, boolean resize)
	{
		super(false);
		this.img = img;
		this.resize = resize;
	}
	
	@Override
	public ComponentController createController()
	{
		return null;
	}
	
	public void setImage(DisplayImage img)
	{
		// With resize set, the image is requested at the bordered size; otherwise it is requested
		// without a size.
		if(resize)
			this.img = img.getImage(getBorderedWidth(), getBorderedHeight());
		else
			this.img = img.getImage(null);
	}
	
	public void setImage(BufferedImage img)
	{
		this.img = img;
	}
	
	public BufferedImage getImage()
	{
		return this.img;
	}
	
	@Override
	public void drawFull(Graphics2D g)
	{
		// Resizing stretches the image over the full width and height, borders included; otherwise
		// it is drawn unscaled from the top-left corner.
		if(resize)
			g.drawImage(img, getXTop(), getYTop(), getWidth(), getHeight(), null);
		else
			g.drawImage(img, getXTop(), getYTop(), null);
	}
}
