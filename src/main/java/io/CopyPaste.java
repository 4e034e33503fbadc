/*
 * Moves plain text to and from the system clipboard through the AWT toolkit.
 */
package io;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class CopyPaste {
	public static void copy(String data){
		StringSelection string = new StringSelection(data);
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		c.setContents(string, null);
	}
	
	/**
	 * Returns the clipboard text, or an empty string when the clipboard is empty, holds no text
	 * flavor, or reading it fails.
	 */
	public static String paste(){
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable content = c.getContents(null);
		if(content != null && content.isDataFlavorSupported(DataFlavor.stringFlavor)){
			try{
				return (String)content.getTransferData(DataFlavor.stringFlavor);
			}catch(Exception e){}
		}
		return "";
	}	
}
