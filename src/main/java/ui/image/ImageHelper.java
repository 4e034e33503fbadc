/*
 * Builds LookupOp tints on first request and keeps them for the REDSCALE and PINKSCALE effects.
 */
package ui.image;

import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;

public class ImageHelper {

	private static LookupOp pinkFilter;
	
	private static LookupOp redFilter;
	
	public static LookupOp getPinkFilter(){
		if (pinkFilter == null)
			pinkFilter = createFilter(255,119,232);
		return pinkFilter;
	}

	public static LookupOp getRedFilter(){
		if (redFilter == null)
			redFilter = createFilter(255,0,0);
		return redFilter;
	}
	
	/**
	 * Each channel value maps to the midpoint of itself and the given component: with r=255, red 0
	 * becomes 127 and 255 stays 255; the byte cast keeps the low eight bits.
	 */
	public static LookupOp createFilter(int r, int g, int b) {
		  byte[] red   = new byte[256];
		  byte[] green = new byte[256];
		  byte[] blue  = new byte[256];
		  
		  for(int i=0; i < 256; i++) {
		    red[i]   = (byte)((r+i)/2);
		    green[i] = (byte)((g+i)/2);
		    blue[i] =  (byte)((b+i)/2);
		  }

		  LookupTable lookupTable = new ByteLookupTable(0, new byte[][] { red, green, blue });
		  return new LookupOp(lookupTable, null);
		}
}
