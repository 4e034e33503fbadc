/*
 * Draws a spinner of eight blocks around the edge of a three-by-three grid, lighting one block
 * white each 100 ms. loadContents must run before drawing, since drawFull uses its cached step
 * sizes.
 */
package ui.components;

import java.awt.Color;
import java.awt.Graphics2D;

import ui.DisplayComponent;
import ui.controller.ComponentController;

public class LoadingAnimationComponent extends DisplayComponent {
	/**
	 * Column and row pairs, clockwise from top-left, skipping the centre.
	 */
	private static final int[][] ANIM_SEGS = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}};
	private int blockWidth;
	private int blockHeight;
	private int totalWidth;
	private int totalHeight;
	
	@Override
	public void loadContents() {
		this.blockWidth = this.getWidth()/4;
		this.blockHeight = this.getHeight()/4;
		// Width 40 gives block 10 and step 15, so the columns sit at 0, 15 and 30.
		this.totalWidth = this.blockWidth + (this.blockWidth/2);
		this.totalHeight = this.blockHeight + (this.blockHeight/2);
	}

	@Override
	public ComponentController createController() {
		return null;
	}

	@Override
	public void drawFull(Graphics2D g) {
		int blockWidth = this.getWidth()/4;
		int blockHeight = this.getHeight()/4;
		
		// At 1250 ms, 450 / 100 gives frame 4, the bottom-right block.
		int frame = (int)(System.currentTimeMillis() % 800) / 100;
		for (int i = 0; i < ANIM_SEGS.length; i++) {
			int x = this.getXTop() + this.totalWidth * ANIM_SEGS[i][0];
			int y = this.getYTop() + this.totalHeight * ANIM_SEGS[i][1];
			if (i == frame) g.setColor(Color.WHITE);
			else g.setColor(Color.GRAY);
			g.fillRect(x, y, blockWidth, blockHeight);
			g.setColor(Color.WHITE);
			g.drawRect(x, y, blockWidth, blockHeight);
		}
	}
}
