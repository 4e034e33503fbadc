package ui.components;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import main.Main;
import main.Statics;

import sound.SoundLibrary;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.helpers.BorderStyle;
import ui.helpers.ColorFillStyle;
import ui.helpers.ComponentFillStyle;
import ui.helpers.CompositeBorder;
import ui.helpers.CompositeImageFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.LineBorder;
import ui.helpers.button.ImageButtonStyle;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextAlign;
import ui.text.parts.SimpleTextPart;
import ui.text.parts.SpacerTextPart;

/**
 * A NestedDisplayWindow is a multi-layered UI window system that can be recursively opened one after another
 * Each NestedDisplayWindow has a title and can be dragged around the screen
 */
public class NestedDisplayWindow extends DisplayPanel {
	protected static final int TOPBAR_HEIGHT = 24;
	protected static final int BORDER_WIDTH = 2;
	private static final int CLOSE_ANIM_DURATION = 125;
	
	private static ComponentFillStyle idleStyle = new CompositeImageFillStyle("UIWindowBar");
	private static ComponentFillStyle pressedStyle = new CompositeImageFillStyle("UIWindowBarPressed");
	
	private static BorderStyle border = new CompositeBorder(new LineBorder(1, Statics.WINDOW_BORDER_COLOR, LineBorder.LEFT | LineBorder.BOTTOM | LineBorder.RIGHT, TOPBAR_HEIGHT), new LineBorder(1, java.awt.Color.BLACK, LineBorder.LEFT | LineBorder.BOTTOM | LineBorder.RIGHT, TOPBAR_HEIGHT));
	private static ComponentFillStyle fill = ColorFillStyle.DEFAULT_FILL_STYLE;
	
	private DisplayComponent contents;
	private String title;
	private int origX;
	private int origY;
	private TextBarComponent bar;
	
	private BufferedImage animImg;
	private int animStartX;
	private int animStartY;
	private int animDuration;
	private long animStartTime;
	private boolean closing;
	
	/**
	 * Creates a new NestedDisplayWindow
	 * @param contents the main contents of this window
	 * @param title the title of this window
	 * @param x the x position of this window
	 * @param y the y position of this window
	 * @param width the width of this window
	 * @param height the height of this window
	 */
	public NestedDisplayWindow(DisplayComponent contents, String title, int x, int y, int width, int height) {
		this.setBorder(NestedDisplayWindow.border);
		this.setFillStyle(NestedDisplayWindow.fill);
		
		this.contents = contents;
		this.title = title;
		
		// The fill starts below the title bar.
		this.setFillYOff(NestedDisplayWindow.TOPBAR_HEIGHT);
		
		// The size includes the insets and the title bar, so the contents get exactly the width
		// and height passed in.
		this.setBounds(x, y, width + this.getLeftInset() + this.getRightInset(), height + this.getTopInset() + this.getBottomInset() + TOPBAR_HEIGHT);
		this.origX = x;
		this.origY = y;

		this.setShadowDistance(4);
	}
	
	/**
	 * Sets the animation for this window to play
	 * @param animStartX the x position to start the animation at
	 * @param animStartY the y position to start the animation at
	 * @param duration the duration of the animation
	 */
	public void setAnimation(int animStartX, int animStartY, int duration) {
		this.animStartX = animStartX;
		this.animStartY = animStartY;
		this.animDuration = duration;
	}

	@Override
	public void drawShadow(Graphics2D g) {
		g.fillArc(this.getXTop() + this.getShadowDistance() + this.getWidth()-TOPBAR_HEIGHT, this.getYTop() + this.getShadowDistance(), TOPBAR_HEIGHT, TOPBAR_HEIGHT, 0, 90);
		g.fillRect(this.getXTop() + this.getShadowDistance(), this.getYTop() + this.getShadowDistance() + TOPBAR_HEIGHT/2, this.getWidth(), this.getHeight() - TOPBAR_HEIGHT/2);
	}

	/**
	 * Resets the location to the original location passed in the constructor
	 */
	public void resetLocation() {
		this.setXTop(this.origX);
		this.setYTop(this.origY);
	}

	@Override
	public void loadContents() {
		// The bar stops short of the right edge to leave a TOPBAR_HEIGHT square for the close
		// button.
		this.add(this.bar = new TextBarComponent(this.title), 0, 0, this.getWidth() - TOPBAR_HEIGHT, TOPBAR_HEIGHT);
		ButtonComponent but;
		this.add(but = new ButtonComponent(null, new ImageButtonStyle("UIWindowBarCloseButton")), this.getWidth() - TOPBAR_HEIGHT, 0, TOPBAR_HEIGHT, TOPBAR_HEIGHT);
		but.addInputListener(createExitListener());
		this.add(this.contents, this.getLeftInset(), this.getTopInset() + TOPBAR_HEIGHT, this.getBorderedWidth(), this.getBorderedHeight() - TOPBAR_HEIGHT);
		but.setSoundName("sounds/click_2.wav");
	}
	
	public void setContents(DisplayComponent contents) {
		// The old contents are removed before the new ones are added. Passing null leaves the
		// window without contents.
		if (this.contents != null) this.contents.remove();
		this.contents = contents;
		if (contents != null) this.add(contents, this.getLeftInset(), this.getTopInset() + TOPBAR_HEIGHT, this.getBorderedWidth(), this.getBorderedHeight() - TOPBAR_HEIGHT);
	}

	/**
	 * Creates the InputListener to notify when the window is closed
	 * @return the InputListener to notify when the window is closed
	 */
	protected InputListener createExitListener() {
		return new InputListener() {
			@Override
			public void inputPerformed(InputEvent event) {
				Main.window.closeNestedWindow(NestedDisplayWindow.this);
			}
		};
	}
	
	/**
	 * This method is called whenever the parent component needs to check for updated position since the last call. Maintenance task
	 */
	public void updatePosition() { this.bar.updatePosition(); }
	
	public void updateContentHeight(int newHeight) {
		this.contents.setHeight(newHeight);
		this.setHeight(newHeight + this.getTopInset() + this.getBottomInset() + TOPBAR_HEIGHT);
	}
	
	public String getTitle() { return this.title; }
	
	/**
	 * Sets the title of this window
	 * @param title the title of this window
	 */
	public void setTitle(String title) {
		this.title = title;
		if (this.bar != null) this.bar.setTitle(title);
	}
	
	public DisplayComponent getContents() { return this.contents; }
	
	public boolean isClosing() { return this.closing; }

	/**
	 * Gets called when the window is opened. Subclasses should override onOpen() instead of this method.
	 */
	public final void onOpenInternal() {
		SoundLibrary.playSound("sounds/swoosh_open.wav");
		// Cleared so a window that was closed can be opened again.
		this.closing = false;
		if (this.animDuration > 0) this.animStartTime = System.currentTimeMillis();
		this.onOpen();
	}
	
	public void onOpen() { }

	/**
	 * Gets called when the window is closed. Subclasses should override onClose() instead of this method.
	 */
	public final void onCloseInternal() {
		// The sound plays only on the first close. A repeated call still restarts the close timer.
		if (!this.closing) SoundLibrary.playSound("sounds/swoosh_close.wav");
		this.closing = true;
		this.animStartTime = System.currentTimeMillis();
		this.onClose();
	}
	
	public void onClose() { }
	
	@Override
	public synchronized DisplayComponent getComponentAt(int x, int y) {
		// No hit testing while closing or during the open animation, so clicks cannot land on a
		// window that is still moving.
		if (this.closing || (System.currentTimeMillis() < this.animStartTime + this.animDuration)) return null;
		else return super.getComponentAt(x, y);
	}
	
	@Override
	public synchronized void drawComponent(Graphics2D g) {
		// timeTaken is measured from the last open or close. With no animation set, the open
		// duration is 0 and the window paints normally at once.
		float duration = this.closing ? CLOSE_ANIM_DURATION : this.animDuration;
		long timeTaken = System.currentTimeMillis() - this.animStartTime;
		if (timeTaken < duration && !this.closing) {
			// The window is drawn once into an image and reused for every frame, so the contents
			// are not repainted while animating.
			if (this.animImg == null) this.animImg = createContentImage();
			float progress = ((float)timeTaken) / duration;
			Composite c = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, progress));
			// Scales and fades in from the start point to the real position as progress goes from
			// 0 to 1.
			g.drawImage(this.animImg, (int)(this.animStartX + (this.getXTop() - this.animStartX) * progress), (int)(this.animStartY + (this.getYTop() - this.animStartY) * progress), (int)(this.animImg.getWidth()*progress), (int)(this.animImg.getHeight()*progress), null);
			g.setComposite(c);
		} else if (this.closing) {
			if (this.animImg == null) this.animImg = createContentImage();
			// After the close duration, progress goes negative. The alpha is clamped to 0, and
			// Math.pow of a negative base gives NaN, which casts to a size of 0.
			float progress = 1 - (((float)timeTaken) / duration);
			Composite c = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, progress)));
			// The 0.3 power keeps the image large for most of the close. For example, progress 0.5
			// still gives about 81% of full size.
			int width = (int)(this.animImg.getWidth()*Math.pow(progress, 0.3));
			int height = (int)(this.animImg.getHeight()*Math.pow(progress, 0.3));
			// The shrinking image stays anchored to the bottom centre of the window.
			g.drawImage(this.animImg, this.getXTop() + (this.getWidth() - width)/2, this.getYTop() + this.getHeight() - height, width, height, null);
			g.setComposite(c);
		} else {
			// The snapshot is dropped once idle, so the next animation captures the window's
			// current look.
			this.animImg = null;
			super.drawComponent(g);
		}
	}
	
	/**
	 * Checks whether this window has finished its close animation
	 * @return true if this window has finished its close animation, false if it has not or if it is not closing
	 */
	public boolean shouldClose() {
		// True only once CLOSE_ANIM_DURATION has passed since the close began.
		if (this.closing && System.currentTimeMillis() - this.animStartTime > (this.closing ? CLOSE_ANIM_DURATION : this.animDuration)) return true;
		return false;
	}
	
	private BufferedImage createContentImage() {
		// The image is enlarged by the shadow distance so the offset shadow fits inside it.
		BufferedImage img = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(this.getWidth() + this.getShadowDistance(), this.getHeight() + this.getShadowDistance(), Transparency.TRANSLUCENT);
		Graphics2D gAnim = img.createGraphics();
		Composite c = gAnim.getComposite();
		// Src overwrites the pixels with full transparency. SrcOver with a transparent colour
		// would leave them unchanged.
		gAnim.setComposite(AlphaComposite.Src);
		gAnim.setColor(new java.awt.Color(0, 0, 0, 0));
		gAnim.fillRect(0, 0, img.getWidth(), img.getHeight());
		gAnim.setComposite(c);
		
		// Shifts drawing so the window's screen position maps to the image origin.
		gAnim.translate(-this.getXTop(), -this.getYTop());
		// Calls the superclass paint so the snapshot does not recurse into this animated
		// drawComponent.
		super.drawComponent(gAnim);
		gAnim.dispose();
		return img;
	}
	
	@Override
	public boolean submit() {
		if (this.contents instanceof DisplayPanel) return ((DisplayPanel)this.contents).submit();
		else return super.submit();
	}
	
	/*
	 * A TextComponent used to drag the NestedDisplayWindow around the screen
	 */
	private class TextBarComponent extends TextComponent {
		private int dragX = -1;
		private int dragY = -1;
		
		public TextBarComponent(String title) {
			// The spacer is text part 0, so the title is part 1, which setTitle updates.
			super(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, TextAlign.CENTER_LEFT, new SpacerTextPart(10, 0), new SimpleTextPart(title)));
			this.setFillStyle(NestedDisplayWindow.idleStyle);
		}
		
		public void setTitle(String title) {
			this.getText().setTextPartData(1, title);
		}
		
		@Override
		public ComponentController createController() {
			return new ComponentController() {
				@Override
				public void onMousePressed(int button) {
					TextBarComponent.this.setFillStyle(NestedDisplayWindow.pressedStyle);
					TextBarComponent.this.dragX = Main.window.getAbsoluteMouseX();
					TextBarComponent.this.dragY = Main.window.getAbsoluteMouseY();
				}
			};
		}

		public void updatePosition() {
			// The pressed fill style also marks a drag in progress. The window moves by the change
			// since the last call, and the reference point is then reset, so each movement is
			// applied once.
			if (Main.window.isMouseDown(java.awt.event.MouseEvent.BUTTON1) && this.getFillStyle() == NestedDisplayWindow.pressedStyle) {
				int xOff = Main.window.getAbsoluteMouseX() - this.dragX;
				int yOff = Main.window.getAbsoluteMouseY() - this.dragY;
				NestedDisplayWindow.this.setXTop(NestedDisplayWindow.this.getXTop() + xOff);
				NestedDisplayWindow.this.setYTop(NestedDisplayWindow.this.getYTop() + yOff);
				this.dragX = Main.window.getAbsoluteMouseX();
				this.dragY = Main.window.getAbsoluteMouseY();
			} else if (!Main.window.isMouseDown(java.awt.event.MouseEvent.BUTTON1) && this.getFillStyle() != NestedDisplayWindow.idleStyle) {
				this.setFillStyle(NestedDisplayWindow.idleStyle);
				this.dragX = -1;
				this.dragY = -1;
			}
		}
	}
}
