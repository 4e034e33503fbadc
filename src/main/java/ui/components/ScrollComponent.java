package ui.components;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import map.Coordinate;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.controller.ListController;
import ui.controller.ScrollController;
import ui.helpers.TooltipComponent;
import ui.image.ImageLibrary;

/**
 * This component adds scrolling to its 'contents' component. If it is vertically oriented, it assumes that the scrollable space is vertical.
 */
public class ScrollComponent extends DisplayComponent {
	/**
	 * Index layout for both sets: 0 start cap, 1 end cap, 2 track stretch, 3 thumb start, 4 thumb
	 * end, 5 thumb stretch.
	 */
	private static final BufferedImage[] SCROLL_V = new BufferedImage[6];
	private static final BufferedImage[] SCROLL_H = new BufferedImage[6];
	/**
	 * The thickness of both bars comes from the vertical start cap's width.
	 */
	private static final int SCROLLBAR_SIZE;
	
	static {
		// Styles (note the different sets)
		SCROLL_V[0] = ImageLibrary.getImage("UIScrollbarTop").getImage(null);
		SCROLL_V[1] = ImageLibrary.getImage("UIScrollbarBottom").getImage(null);
		SCROLL_V[2] = ImageLibrary.getImage("UIScrollbarStretch").getImage(null);
		SCROLL_V[3] = ImageLibrary.getImage("UIScrollbarNotchTop").getImage(null);
		SCROLL_V[4] = ImageLibrary.getImage("UIScrollbarNotchBottom").getImage(null);
		SCROLL_V[5] = ImageLibrary.getImage("UIScrollbarNotchStretch").getImage(null);
		
		SCROLL_H[0] = ImageLibrary.getImage("UIScrollbarTop2").getImage(null);
		SCROLL_H[1] = ImageLibrary.getImage("UIScrollbarBottom2").getImage(null);
		SCROLL_H[2] = ImageLibrary.getImage("UIScrollbarStretch2").getImage(null);
		SCROLL_H[3] = ImageLibrary.getImage("UIScrollbarNotchTop2").getImage(null);
		SCROLL_H[4] = ImageLibrary.getImage("UIScrollbarNotchBottom2").getImage(null);
		SCROLL_H[5] = ImageLibrary.getImage("UIScrollbarNotchStretch2").getImage(null);
		
		SCROLLBAR_SIZE = SCROLL_V[0].getWidth();
	}

	private BufferedImage[] imgs;
	
	private DisplayComponent contents;
	private boolean vertical;
	private int currentStart;
	/**
	 * Absolute pixel boxes as left, top, right, bottom. Slots 0-3 hold the start cap, 4-7 the
	 * thumb and 8-11 the end cap. They are rebuilt by updateSize.
	 */
	private int[] metrics;
	
	/**
	 * Creates a scroll component with the desired contents and scroll axis
	 * 
	 * @param component
	 * @param vertical
	 */
	public ScrollComponent(DisplayComponent component, boolean vertical) {
		this.vertical = vertical;
		contents = component;
		contents.setParent(this);
		
		metrics = new int[12];
		
		imgs = vertical ? SCROLL_V : SCROLL_H;
	}
	
	@Override
	protected boolean isScrollable() {
		return true;
	}
	
	@Override
	public ComponentController createController() {
		return new ScrollController(this);
	}
	
	@Override
	public void loadContents() {
		// Fix the scroll size
		contents.setBounds(0, 0, vertical ? (getBorderedWidth() - SCROLLBAR_SIZE) : -1, vertical ? -1 : (getBorderedHeight() - SCROLLBAR_SIZE));
		updateSize();
	}
	
	public boolean isVertical() {
		return vertical;
	}
	
	public void updateSize() {
		metrics[0] = vertical ? getXTop() + getLeftInset() + getBorderedWidth() - imgs[0].getWidth() : getXTop() + getLeftInset();
		metrics[1] = vertical ? getYTop() + getTopInset() : getYTop() + getTopInset() + getBorderedHeight() - imgs[0].getHeight();
		metrics[2] = metrics[0] + imgs[0].getWidth();
		metrics[3] = metrics[1] + imgs[0].getHeight();
		
		metrics[8] = vertical ? metrics[0] : getXTop() + getLeftInset() + getBorderedWidth() - imgs[1].getWidth();
		metrics[9] = vertical ? getYTop() + getTopInset() + getBorderedHeight() - imgs[1].getHeight() : metrics[1];
		metrics[10] = metrics[8] + imgs[1].getWidth();
		metrics[11] = metrics[9] + imgs[1].getHeight();
		
		// This is the track length between the two end caps.
		int space = vertical ? (metrics[9] - metrics[3]) : (metrics[8] - metrics[2]); // In pixels
		int barStart = (int)Math.round(getBarStart() * space);
		// The thumb is never shorter than its two end pieces, so they cannot overlap. For example,
		// a bar length of 0.25 on a 200 px track gives 50 px.
		int barLength = Math.max((int)Math.round(getBarLength() * space), SCROLL_V[3].getHeight() + SCROLL_V[4].getHeight());
		metrics[4] = vertical ? metrics[0] : metrics[2] + barStart;
		metrics[5] = vertical ? metrics[3] + barStart : metrics[1];
		metrics[6] = vertical ? metrics[2] : metrics[4] + barLength;
		metrics[7] = vertical ? metrics[5] + barLength : metrics[3];
	}
	
	/**
	 * Returns the length of the scroll bar indicator. Can return from 0 to 1.
	 * 
	 * @return
	 */
	public double getBarLength() {
		// This is capped at 1 when the contents fit. For example, a 100 px view of 400 px of
		// contents gives 0.25.
		return Math.min(1, vertical ? ((double)getBorderedHeight() / (double)contents.getHeight()) : 
				((double)getBorderedWidth() / (double)contents.getWidth()));
	}
	
	/**
	 * Gets the location of the start of the scroll bar.  Can return from 0 to 1.
	 * 
	 * @return
	 */
	public double getBarStart() {
		// For example, a start of 100 px in 400 px of contents gives 0.25.
		return (double)currentStart / (double)(vertical ? contents.getHeight() : contents.getWidth());
	}
	
	@Override
	public void setHeight(int height) {
		super.setHeight(height);
		if (vertical)
			justify();
	}
	
	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		if (!vertical)
			justify();
	}
	
	/**
	 * Gets a reference to the contents of the scroll pane
	 * 
	 * @return
	 */
	public DisplayComponent getContents() {
		return contents;
	}
	
	private int getContentSize() {
		return vertical ? contents.getHeight() : contents.getWidth();
	}
	
	private int getScrollableSize() {
		return vertical ? getBorderedHeight() : getBorderedWidth();
	}
	
	/**
	 * Asserts that the current start of the scrollable component and the scroll bar are properly aligned
	 */
	public void justify() {
		// The start is reset to 0 when the contents fit or the start is negative. Otherwise it is
		// pulled back so the view never passes the end: with 400 px of contents, a 100 px view and
		// a start of 350, the start becomes 300.
		if (!(getContentSize() > getScrollableSize() && currentStart >= 0))
			currentStart = 0;
		else if (getScrollableSize() + currentStart > getContentSize())
			currentStart = getContentSize() - getScrollableSize();
		updateSize();
	}
	
	@Override
	public synchronized void drawFull(Graphics2D g) {
		// Justifying on every draw keeps the metrics in step with resizes and with scroll changes
		// made without justify.
		justify();
		// Render inputted part of the render pane
		int xOff = getXTop() + getLeftInset() - (vertical ? 0 : currentStart);
		int yOff = getYTop() + getTopInset() - (vertical ? currentStart : 0);
		// The contents draw in their own coordinates, shifted by the scroll position. The matching
		// translate below restores g for the bar.
		g.translate(xOff, yOff);
		contents.drawPart(g, vertical ? 0 : currentStart, vertical ? currentStart : 0,
				vertical ? contents.getWidth() : getBorderedWidth(), vertical ? getBorderedHeight() : contents.getHeight());
		g.translate(-xOff, -yOff);
		
		// Top/left
		g.drawImage(imgs[0], metrics[0], metrics[1], null);
		if ((vertical ? metrics[2] : metrics[3]) > (vertical ? metrics[4] : metrics[5])) // Track before the bar
			g.drawImage(imgs[2], vertical ? metrics[4] : metrics[2], vertical ? metrics[3] : metrics[5],
					vertical ? SCROLLBAR_SIZE : (metrics[4] - metrics[2]), vertical ? (metrics[5] - metrics[3]) : SCROLLBAR_SIZE, null);
		
		int notchSize = vertical ? (metrics[7] - metrics[5]) : (metrics[6] - metrics[4]);
		// This is the room left for the stretched middle. At the minimum thumb length it is 0, and
		// the stretch is skipped.
		int availableNotch = notchSize - SCROLL_V[3].getHeight() - SCROLL_V[4].getHeight();
		
		// Top part of bar
		g.drawImage(imgs[3], metrics[4], metrics[5], null);
		
		// Stretched part of bar
		if (availableNotch > 0) {
			g.drawImage(imgs[5], metrics[4] + (vertical ? 0 : imgs[3].getWidth()), metrics[5] + (vertical ? imgs[3].getHeight() : 0), 
					vertical ? SCROLLBAR_SIZE : availableNotch, vertical ? availableNotch : SCROLLBAR_SIZE, null);
		}
		
		// Bottom part of bar
		g.drawImage(imgs[4], (vertical ? metrics[4] : metrics[6]) - (vertical ? 0 : imgs[4].getWidth()), 
				(vertical ? metrics[7] : metrics[5]) - (vertical ? imgs[4].getHeight() : 0), null);
		
		if ((vertical ? 
				metrics[6] : metrics[7]) > (vertical ? metrics[8] : metrics[9]))  // Track after the bar
			g.drawImage(imgs[2], vertical ? metrics[4] : metrics[6], vertical ? metrics[7] : metrics[5], 
					vertical ? SCROLLBAR_SIZE : (metrics[8] - metrics[6]), vertical ? (metrics[9] - metrics[7]) : SCROLLBAR_SIZE, null);

		// The bottom/right
		g.drawImage(imgs[1], metrics[8], metrics[9], null);
	}
	
	@Override
	public DisplayComponent getComponentAt(int x, int y) {
		// Pane hits are converted into content coordinates by adding back the scroll position.
		if (isPaneClicked(x, y))
			return contents.getComponentAt(
					x - contents.getXTop() - getLeftInset() + (vertical ? 0 : currentStart),
					y - contents.getYTop() - getTopInset() + (vertical ? currentStart : 0));
		else
			return this;
	}

	/**
	 * Returns whether or not the pane (not the scrollbar) was clicked
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isPaneClicked(int x, int y) {
		if (x >= getLeftInset() && y >= getTopInset() && x < contents.getXTop() + getLeftInset() + contents.getWidth() &&
				y < contents.getYTop() + getTopInset() + contents.getHeight())
			return true;
		return false;
	}

	/**
	 * Returns whether or not the scrollbar (not the pane) was clicked
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isScrollbarClicked(int x, int y) {
		if (vertical) {
			// The vertical bar sits to the right of the contents.
			if (x > contents.getXTop() + contents.getWidth() && y >= 0 &&
					x <= getXTop() + getBorderedWidth() && y <= getBorderedHeight())
				return true;
			return false;
		} else {
			if (x >= 0 && y >= contents.getYTop() + contents.getHeight() &&
					x <= getXTop() + getBorderedWidth() && y <= getBorderedHeight())
				return true;
		}
		return false;
	}
	
	/**
	 * Centers the scrollbar at the given position along the scroll axis.
	 */
	public synchronized void setScrollbarCenter(int pos) {
		// The offset size is the radius of the clicking area when relocating the scrollbar
		double offset = (vertical ? (metrics[7] - metrics[5]) : (metrics[6] - metrics[4])) / 2;
		
		double progress = (pos - offset) / (double)(vertical ? 
				(metrics[9] - metrics[3]) : (metrics[8] - metrics[2]));
		// The track fraction is mapped onto the contents. For example, pos 125 with offset 25 on a
		// 200 px track is 0.5, which gives 200 of 400 px before justify clamps it.
		currentStart = (int)Math.round(progress * (vertical ? contents.getHeight() : contents.getWidth()));
		justify();
	}
	
	/**
	 * Modifies the current start amount by the specified amount, in pixels.  Positive or negative.
	 * @param i
	 */
	public synchronized void addScrollAmount(int i) {
		currentStart += i;
		justify();
	}
	
	@Override
	public int getYOffset(DisplayComponent child) {
		// Child offsets are shifted by the scroll position only along the scroll axis.
		if (vertical)
			return super.getYOffset(child) - currentStart;
		else
			return super.getYOffset(child);
	}
	
	@Override
	public int getXOffset(DisplayComponent child) {
		if (!vertical)
			return super.getXOffset(child) - currentStart;
		else
			return super.getXOffset(child);
	}
	
	@Override
	public TooltipComponent getTooltip() {
		Coordinate mouse = getMousePosition();
		if (isPaneClicked(mouse.getX(), mouse.getY()))
			return contents.getTooltip();
		else
			return null;
	}
	
	/**
	 * Adjusts the scrolling to the currently selected object in the list
	 * @param listComponent
	 */
	public void adjustForSelection(ListComponent listComponent) {
		if (vertical && listComponent.getSelectedIndex() >= 0) {
			// Rows are taken as 21 px apart, so index 10 starts at 210. The view moves just enough
			// to show the row. Neither justify nor updateSize runs here, so the next draw clamps
			// the result.
			int yStart = listComponent.getSelectedIndex() * 21;
			int yEnd = yStart + ListController.LIST_ITEM_HEIGHT;
			currentStart = Math.max(Math.min(currentStart, yStart), yEnd - getScrollableSize());
		}
	}
	
}
