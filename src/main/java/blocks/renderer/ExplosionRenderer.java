/*
 * Plays a numbered frame sequence across the length of a timed event. The frame is picked from the
 * real time elapsed since the controller's frame time for the TIMED_EVENT_START tick. Nothing is
 * drawn without that parameter, or in the editor.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import java.awt.Graphics2D;

import main.Statics;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class ExplosionRenderer extends BlockRenderer{
	private DisplayImage[] frames;
	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		Integer startTick = (Integer)block.getParameter(BlockParameter.TIMED_EVENT_START);
		if( startTick != null ){
			int frame = 0;
			long startTime = block.getController().getFrameTime(startTick);
			// Divides the elapsed nanoseconds by the duration, then by 1e6 and 50, so the duration
			// is counted in 50 ms units; with a duration of 10 (500 ms), time is 0.5 at 250 ms.
			double time = (double)(System.nanoTime()-startTime)/((Integer)block.getParameter(BlockParameter.TIMED_EVENT_DURATION))/1000000L/50L;
			// With 8 frames and time 0.5, frame 4 is drawn; once the duration has passed, the last
			// frame is held.
			frame = Math.min((int)(frames.length*time), frames.length-1);
			g.drawImage(frames[frame].getImage(Statics.SPRITE_KEY), x, y, null);
		}
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		//Don't render in editor
	}

	@Override
	public void setParameterString(String params) {
		String[] parts = params.split("[ \t]+");
		// parts[1] is the frame count, and the frames load as parts[0]_0 up to parts[0]_(count-1).
		frames = new DisplayImage[Integer.parseInt(parts[1])];
		for(int i = 0; i < frames.length; i++){
			frames[i] = ImageLibrary.getImage(parts[0]+"_"+i);
		}
	}

	@Override
	public DisplayImage getPickupImage() {
		return null;
	}

}
