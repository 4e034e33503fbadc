package editor.tools;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import main.Main;
import main.Statics;

import map.GameMap;

import ui.image.DisplayImage;

public abstract class EditorTool {
	
	/**
	 * Cached sprite from getToolImage, filled on the first draw; a tool with no image calls
	 * getToolImage again on every draw.
	 */
	private BufferedImage toolImage;
	
	/**An instance of EditorTool provides functionality for the Editor which can be activated by user-input.
	 * 
	 * <p> Extend this Class to do the following:
	 * <li> Perform some immediate action when activated (performAction)
	 * <li> Perform some continuous action on the map while picked up (paintTool)
	 * <li> Provide a short and a long description for the tool
	 */
	public EditorTool() {}
	
	/**Returns the display name (short tool description) of this Tool.
	 * 
	 * @return String: the short description of this Tool
	 */
	public abstract String getDisplayName();
	
	/**Returns the long tooltip description.
	 * 
	 * @return String
	 */
	public abstract String getDescriptionText();
	
	/**Determines whether this Tool is picked up and painted on the map.<br>
	 * Painted tools act on the map through #paintTool, the others run #performAction when activated.
	 * @return boolean: true for a painted (pickup) Tool, false for an immediate-action Tool
	 */
	public abstract boolean isPaintedTool();
	
	/**Returns the image representing this Tool in the toolbar, or null for none.
	 * @return DisplayImage
	 */
	protected DisplayImage getToolImage() {
		return null;
	}
	
	public void drawToolImage(Graphics2D g, int x, int y) {
		if (toolImage == null) {
			DisplayImage img = getToolImage();
			if (img != null) {
				toolImage = img.getImage(Statics.SPRITE_KEY);
			}
		}
		if (toolImage != null) {
			g.drawImage(toolImage, x, y, null);
		}
	}
	
	/**Returns the image used for the mouse-cursor while this pickup Tool is held.
	 * @return DisplayImage: A possibly different image from #getToolImage, or null for no custom cursor
	 */
	public DisplayImage getPickupImage() {
		// showCursor calls this, so it must be used only on tools that override it.
		throw new UnsupportedOperationException("Implement me for pickup tools!");
	}
	
	/**Performs a painted Tool operation on a map at the given location.
	 * 
	 * @param map
	 * @param x
	 * @param y
	 */
	public void paintTool(GameMap map, int x, int y) {
		throw new UnsupportedOperationException("Implement me for pickup tools!");
	};
	
	public void performAction() {
		// Non-painted tools override this; the base version throws if it is activated on a tool
		// that does not.
		throw new UnsupportedOperationException("Implement me for non-pickup tools!");
	}
	
	public void showCursor() {
		if (getPickupImage() != null) {
			// The hotspot is the centre of the pickup bounds, e.g. 32x32 bounds give (16, 16).
			// getPickupImage is called twice here, so it should return the same image each time.
			Cursor c = Toolkit.getDefaultToolkit().createCustomCursor(getPickupImage().getImage(Statics.TOOL_PICKUP_KEY), new Point(
					Statics.TOOL_PICKUP_BOUNDS.width / 2, Statics.TOOL_PICKUP_BOUNDS.height / 2), "");
			Main.setCursor(c);
		}
	}
	
	
}
