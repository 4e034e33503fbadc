package ui.components;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.TextAlign;
import ui.text.parts.SimpleTextPart;

/**
 * The progress bar component is a colored progress bar which can be set to any amount of progress.
 */
public class ProgressBarComponent extends DisplayComponent {
	/**
	 * Fill images for the colored blocks, keyed by color name and shared by every bar. Each is
	 * loaded once, on the first add or set for that name.
	 */
	private static Map<String, BufferedImage> images = new HashMap<>();
	private static volatile BufferedImage start;
	private static volatile BufferedImage end;
	private static volatile BufferedImage fill;
	
	private List<ProgressBit> progress;
	private int totalAmount;
	
	private MarkupTextString label;
	
	private boolean progressLabeled;
	private int progressInLabel = -1;
	
	public ProgressBarComponent(int total) {
		progress = new ArrayList<>();
		this.totalAmount = total;
		
		// The cap and empty-fill images are loaded by the first bar built and then reused by all
		// later bars.
		if (start == null) {
			start = ImageLibrary.getImage("UIProgressBarStart").getImage(null);
			end = ImageLibrary.getImage("UIProgressBarEnd").getImage(null);
			fill = ImageLibrary.getImage("UIProgressBarFillEmpty").getImage(null);
		}
	}
	
	@Override
	public ComponentController createController() {
		// no controller necessary
		return null;
	}
	
	public synchronized void setTotalAmount(int newTotal) {
		this.totalAmount = newTotal;
	}
	
	/**
	 * Sets the label drawn on the bar
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		setLabel(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, TextAlign.CENTER, StringLayout.NONE, new SimpleTextPart(label)));
	}
	
	/**
	 * Sets the label drawn on the bar with a markup text string
	 * 
	 * @param label
	 */
	public synchronized void setLabel(MarkupTextString label) {
		this.label = label;
	}
	
	/**
	 * If progressLabeled is set to true, the progress bar has a progress label
	 */
	public synchronized void setProgressLabeled(boolean progressLabeled) {
		this.progressLabeled = progressLabeled;
	}
	
	@Override
	public synchronized void drawFull(Graphics2D g) {
		int xStart = getXTop() + getLeftInset(), yStart = getYTop() + getTopInset();
		int widthRemaining = getBorderedWidth() - start.getWidth() - end.getWidth();
		
		// Pixels per unit of progress. For example, a 110 px bordered width with 5 px caps leaves
		// 100 px; with a total of 50 that is 2 px per unit.
		double progressPerPoint = (double)widthRemaining / (double)totalAmount;
		
		g.drawImage(start, xStart, yStart, start.getWidth(), getBorderedHeight(), null);
		xStart++; // Left side has an unused pixel that we combine into the progress bar
		
		for (ProgressBit pb : progress) {
			// Each block is rounded on its own, so the block widths can add up to a pixel or so
			// more or less than the space between the caps.
			int width = (int)Math.round(pb.getAmount() * progressPerPoint);
			g.drawImage(images.get(pb.getName()), xStart, yStart, width, getBorderedHeight(), null);
			// Each block gets an end cap starting on its last pixel. The next block or the empty
			// fill is drawn over whatever part of the cap extends past that pixel.
			g.drawImage(end, xStart + width - 1, yStart, end.getWidth(), getBorderedHeight(), null);
			
			xStart += width;
			widthRemaining -= width;
		}
		
		if (widthRemaining > 0)
			g.drawImage(fill, xStart, yStart, widthRemaining, getBorderedHeight(), null);
		
		// xStart grows and widthRemaining shrinks by the same width, so this closing cap always
		// lands at the same place, even when the blocks overflow.
		g.drawImage(end, xStart + widthRemaining, yStart, end.getWidth(), getBorderedHeight(), null);
		
		if (label != null || progressLabeled) {
			// With progressLabeled set, the percentage label replaces any label given to setLabel.
			// It is rebuilt only when the rounded percentage changes.
			if (progressLabeled && (progressInLabel != getProgress() || label == null)) { // re-create label to show different amount
				label = new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, TextAlign.CENTER, StringLayout.NONE, new SimpleTextPart(getProgress() + "%"));
				progressInLabel = getProgress();
			}
			
			label.setBounds(getBorderedWidth(), getBorderedHeight());
			label.render(g, getXTop() + getLeftInset(), getYTop() + getTopInset());
		}
	}
	
	/**
	 * Adds the given amount to the progress bar for the colored block with the given name. The named color must be added to the image library.
	 * @param name The named color to set
	 * @param amount The amount to add
	 */
	public synchronized void addProgress(String name, int amount) {
		if (!images.containsKey(name))
			images.put(name, ImageLibrary.getImage("UIProgressBarFill" + name).getImage(null));
		
		// Blocks are matched by name only, so the amount given here does not affect the lookup.
		ProgressBit test = new ProgressBit(name, amount);
		int idx = progress.indexOf(test);
		if (idx >= 0) {
			// A block whose running amount falls to zero or below is dropped. A new name is added
			// only with a positive amount, and a negative amount for an absent name is ignored.
			if (progress.get(idx).addAmount(amount))
				progress.remove(idx);
		} else if (amount > 0) {
			progress.add(test);
		}
	}
	
	/**
	 * Sets the given amount to the progress bar for the colored block with the given name. The named color must be added to the image library.
	 * @param name The named color to set
	 * @param amount The amount to set
	 */
	public synchronized void setProgress(String name, int amount) {
		if (!images.containsKey(name))
			images.put(name, ImageLibrary.getImage("UIProgressBarFill" + name).getImage(null));
		
		ProgressBit test = new ProgressBit(name, amount);
		int idx = progress.indexOf(test);
		
		// Setting zero or a negative amount removes the block instead of storing it.
		if (idx >= 0 && amount > 0) {
			progress.get(idx).setAmount(amount);
		} else if (idx >= 0) {
			progress.remove(idx); // Zeroed out, we don't need to draw it any more
		} else if (amount > 0) {
			progress.add(test);
		}
	}
	
	/**
	 * Removes completely the progress tracking of the given named color from the progress bar
	 * @param name
	 */
	public synchronized void removeProgress(String name) {
		progress.remove(new ProgressBit(name, 0));
	}
	
	/**
	 * Clears the progress bar
	 */
	public synchronized void clear() {
		progress.clear();
	}
	
	/**
	 * Returns the progress for the first colored block (intended to be just one block at a time)
	 * 
	 * @return The percentage of progress
	 */
	public synchronized int getProgress() {
		// Only the first block counts. For example, an amount of 3 out of 8 is 37.5%, which rounds
		// to 38.
		if (progress.size() > 0)
			return Math.round(((float)progress.get(0).amount / (float)totalAmount) * 100);
		else
			return 0;
	}
	
	/**
	 * Determines whether the progress bar is full
	 * 
	 * @return
	 */
	public synchronized boolean isFull() {
		// All blocks are summed. With no blocks and a total of 0, this reports full.
		int amount = 0;
		for (ProgressBit pb : progress)
			amount += pb.amount;
		if (amount >= totalAmount)
			return true;
		else
			return false;
	}
	
	/**
	 * A block's identity is its name, through equals and hashCode, so the list holds at most one
	 * block per color added through these methods.
	 */
	private static class ProgressBit {
		private String name;
		private int amount;
		
		public ProgressBit(String name, int amount) {
			this.name = name;
			this.amount = amount;
		}
		
		/**
		 * Adds the given amount to this progress bit
		 * 
		 * @param amt
		 * @return True if the amount has been reduced to zero or below and this progress bit should be removed
		 */
		public boolean addAmount(int amt) {
			amount += amt;
			if (amount <= 0)
				return true;
			else 
				return false;
		}
		
		public void setAmount(int amount) {
			this.amount = amount;
		}
		
		public int getAmount() {
			return amount;
		}
		
		public String getName() {
			return name;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ProgressBit) {
				return ((ProgressBit)obj).getName().equals(name);
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}
}
