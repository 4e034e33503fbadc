/*
 * Loads "images/sprites<index>.png" on first request and keeps it by index; a failed read prints
 * the trace, returns null and stores nothing, so the next call retries.
 */
package ui.image;

import file.FileSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class SpriteLibrary{

	private static Map<Integer,BufferedImage> spriteSheets = new TreeMap<>();

	public static BufferedImage getSpriteSheet(int index){
		BufferedImage img = spriteSheets.get(index);
		if (img == null){
			try {
				img = ImageIO.read(FileSystem.getInputStream("images/sprites"+index+".png"));
				spriteSheets.put(index,img);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return img;
	}
	
}
