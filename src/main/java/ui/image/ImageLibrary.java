/*
 * Holds named DisplayImages in one shared instance reached through the static methods, plus a
 * static cache of decoded files by location. DisplayImage's constructor reads from both, so names
 * used in '&' data must be added before the image that layers them.
 */
package ui.image;

import file.FileSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageLibrary {

	/**
	 * Filled by getCacheImage and emptied only by clearCache; images already built from it are
	 * untouched.
	 */
	private static Map<String,BufferedImage> cache = new HashMap<>();

	protected static ImageLibrary imgLib = new ImageLibrary();
	
	private Map<String,DisplayImage> images = new HashMap<>();
	
	public void add(String name, String data){
		DisplayImage di = new DisplayImage(data);
		images.put(name, di);
	}
	
	public void add(String name, DisplayImage image){
		images.put(name,image);
	}
	
	public void addAll(ImageLibrary other) {
		// Entries from other replace same-named ones here.
		for (Map.Entry<String, DisplayImage> e : other.getImages().entrySet()) {
			images.put(e.getKey(),e.getValue());
		}
	}
	
	public Map<String,DisplayImage> getImages(){
		return images;
	}

	public DisplayImage get(String name) {
		return images.get(name);
	}
	
	public static void addImage(String name, String data){
		imgLib.add(name,data);
	}
	
	public static void addImage(String name, DisplayImage img){
		imgLib.add(name,img);
	}
	
	public static DisplayImage getImage(String name){
		return imgLib.get(name);
	}
	
	/**
	 * On IOException the trace is printed and null is returned without caching, so a later call
	 * tries the file again.
	 */
	public static BufferedImage getCacheImage(String location){
		BufferedImage img = cache.get(location);
		if (img == null){
			try {
				img = ImageIO.read(FileSystem.getInputStream(location));
				cache.put(location,img);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return img;
	}
	
	public static void clearCache() {
		cache.clear();
	}
}
