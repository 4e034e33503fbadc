/*
 * Base class for UI elements drawn with Java 2D. Each component has bounds relative to its parent,
 * an optional controller run each frame, a fill style, border, shadow, transparency and animation,
 * and drawComponent applies these around the subclass's drawFull. Positions become window
 * coordinates by walking up the parent chain through getXOffset and getYOffset, which mouse lookup
 * and tutorial anchors rely on. Contents load lazily the first time any setBounds overload runs,
 * so sizes are known when loadContents builds children.
 */
package ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;

import main.Main;

import map.Coordinate;

import ui.controller.ComponentController;
import ui.helpers.AnchorLocation;
import ui.helpers.BorderStyle;
import ui.helpers.ComponentAnimation;
import ui.helpers.ComponentFillStyle;
import ui.helpers.EmptyBorder;
import ui.helpers.TooltipComponent;

public abstract class DisplayComponent {
	private static final EmptyBorder NO_BORDER = new EmptyBorder();
	/**
	 * Black at alpha 100 of 255, drawn beneath the component and offset by shadowDistance.
	 */
	private static final Color SHADOW_COLOR = new Color(0, 0, 0, 100);
	private ComponentController controller;
	
	protected DisplayComponent parent;
	private int xTop, yTop, width, height;
	private int fillYOff;
	private float transparency = 1;
	protected boolean isClickthrough;
	private ComponentFillStyle fillStyle;
	private BorderStyle border; //if null, border is empty
	private boolean loaded;
	private boolean clipping;
	protected TooltipComponent tooltip;
	private int shadowDistance;
	private String tutorialIdentifier;
	private Coordinate tutorialAnchor;
	private ComponentAnimation anim;
	private boolean toBeRemoved;
	
	public DisplayComponent()
	{
		this(false);
	}
	public DisplayComponent(boolean isClickthrough)
	{
		this.isClickthrough = isClickthrough;
		// The controller is created during construction, so fields a subclass assigns in its own
		// constructor are not yet set when createController runs.
		this.controller = createController();
	}
	public abstract void drawFull(Graphics2D g);
	/**
	 * @return a new controller, null if none desired
	 */
	public abstract ComponentController createController();
	
	public void setController(ComponentController cc)
	{
		controller = cc;
	}
	
	public ComponentController getController()
	{
		return controller;
	}
	
	public void setParent(DisplayComponent parent)
	{
		this.parent = parent;
	}
	
	public DisplayComponent getParent()
	{
		return parent;
	}
	
	public void loadContents() {}
	
	public void setClipping(boolean clipping)
	{
		this.clipping = clipping;
	}
	
	public Coordinate getTutorialAnchor(String identifier)
	{
		// Returns null unless the identifier matches the one stored; a match converts the anchor,
		// relative to this component's top-left, into window coordinates.
		if(identifier.equals(tutorialIdentifier))
		{
			return new Coordinate(parent.getXOffset(this) + tutorialAnchor.getX(),
					parent.getYOffset(this) + tutorialAnchor.getY());
		}
		else
		{
			return null;
		}
	}
	
	public void setTutorialAnchor(String identifier, Coordinate anchor)
	{
		tutorialIdentifier = identifier;
		tutorialAnchor = anchor;
	}
	
	public void setTutorialAnchor(String identifier)
	{
		// Uses the centre of the current size, so bounds should be set first; a 200x100 component
		// gives (100, 50).
		setTutorialAnchor(identifier, new Coordinate(getWidth() / 2, getHeight() / 2));
	}
	
	public void setTutorialAnchor(String identifier, AnchorLocation anchor)
	{
		setTutorialAnchor(identifier, anchor.getAnchorOffset(this));
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		// A negative width or height leaves that dimension unchanged, so setBounds(10, 20, -1, -1)
		// moves without resizing.
		if(width >= 0)
		{
			this.width = width;
		}
		if(height >= 0)
		{
			this.height = height;
		}
		xTop = x;
		yTop = y;

		if(!loaded)	//load the contents if bounds are set for the first time
		{
			// The flag is set before loadContents, so a setBounds call made from within
			// loadContents does not load again.
			loaded = true;
			loadContents();
		}
	}
	
	public ComponentFillStyle getFillStyle()
	{
		return fillStyle;
	}
	
	public void setFillStyle(ComponentFillStyle fillStyle)
	{
		if(fillStyle != null)
		{
			fillStyle.prepareFor(this);
		}
		this.fillStyle = fillStyle;
	}
	
	public void setBounds(double x, double y, double width, double height, DisplayWindow parentWindow)
	{
		// Values are fractions of the window size, and an x or y of -1 centres on that axis. With
		// a window 800 wide, width 0.5 gives 400 px and x -1 gives xTop (800 - 400) / 2 = 200.
		this.width = (int)Math.round(parentWindow.getWidth() * width);
		this.height = (int)Math.round(height * parentWindow.getHeight());
		
		if(x == -1)
		{
			xTop = (parentWindow.getWidth() - getWidth()) / 2;
		}
		else
		{
			xTop = (int)Math.round(parentWindow.getWidth() * x);
		}
		if(y == -1)
		{
			yTop = (parentWindow.getHeight() - getHeight()) / 2;
		}
		else
		{
			yTop = (int)Math.round(parentWindow.getHeight() * y);
		}
		
		if(!loaded)	//load the contents if bounds are set for the first time
		{
			loadContents();
			loaded = true;
		}
	}
	
	public void setBounds(double x, double y, double width, double height, DisplayComponent parent)
	{
		// Fractions apply to the parent's size inside its border, and the left and top insets are
		// added to the position. A parent 300 wide with 10 px insets on each side has bordered
		// width 280, so width 0.5 gives 140 and a centred x is (280 - 140) / 2 + 10 = 80.
		this.width = (int)Math.round(width * parent.getBorderedWidth());
		this.height = (int)Math.round(height * parent.getBorderedHeight());
		
		if(x == -1)
		{
			xTop = (parent.getBorderedWidth() - getWidth()) / 2 + parent.getLeftInset();
		}
		else
		{
			xTop = (int)Math.round(parent.getBorderedWidth() * x + parent.getLeftInset());
		}
		if(y == -1)
		{
			yTop = (parent.getBorderedHeight() - getHeight()) / 2 + parent.getTopInset();
		}
		else
		{
			yTop = (int)Math.round(parent.getBorderedHeight() * y + parent.getTopInset());
		}
		
		if(!loaded)	//load the contents if bounds are set for the first time
		{
			loadContents();
			loaded = true;
		}
	}
	
	/**
	 * sets the starting y offset for the filling, for use in things such as scrollers
	 */
	public void setFillYOff(int fillYOff)
	{
		this.fillYOff = fillYOff;
	}
	
	public final void inputAndPaint(Graphics2D g)
	{
		if(controller != null)
		{
			// The controller runs before painting, so input handled this frame shows in what is
			// drawn.
			controller.onFrame();
		}
		drawComponent(g);
	}
	
	public void drawComponent(Graphics2D g)
	{
		if(anim != null)
		{
			// The animation resolves first, so changes it makes to this component take effect in
			// the same draw.
			anim.resolve(this);
		}
		Composite c = null;
		// The old composite is saved only when changed, and it is restored after everything,
		// border included.
		if(transparency < 1)
		{
			c = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
		}
		if(shadowDistance != 0)
		{
			g.setColor(SHADOW_COLOR);
			drawShadow(g);
		}
		Shape clip = null;
		if(clipping)
		{
			clip = g.getClip();
			g.clipRect(getXTop(), getYTop(), getWidth(), getHeight());
		}
		if(fillStyle != null)
		{
			// The fill starts fillYOff pixels lower and is shortened by the same amount, so its
			// bottom edge stays at the component's bottom.
			fillStyle.render(g, getXTop(), getYTop() + fillYOff, getWidth(), getHeight() - fillYOff);
		}
		drawFull(g);
		// The border paints after drawFull so it sits over the content, while the shadow, drawn
		// first, sits beneath.
		getBorder().paint(g, getXTop(), getYTop(), getWidth(), getHeight());
		if(clipping)
		{
			g.setClip(clip);
		}
		if(c != null)
		{
			g.setComposite(c);
		}
	}
	
	public void drawShadow(Graphics2D g)
	{
		g.fillRect(getXTop() + shadowDistance, getYTop() + shadowDistance, getWidth(), getHeight());
	}
	
	/**
	 * draws this component partially, bound within the specified rectangle.
	 */
	public void drawPart(Graphics2D g, int x, int y, int width, int height)
	{
		// The clip is saved and restored so the narrowed area does not affect later drawing.
		Shape clip = g.getClip();
		g.clipRect(x, y, width, height);
		inputAndPaint(g);
		g.setClip(clip);
	}
	
	public void focusLost()
	{
		
	}

	/**
	 * retrieves the component at the given position
	 */
	public DisplayComponent getComponentAt(int x, int y)
	{
		// The default returns this component whatever the point.
		return this;
	}
	
	public int getXTop()
	{
		return xTop;
	}
	
	/**
	 * @return the top-left x coordinate of this component, relative to the window containing it
	 */
	public int getAbsoluteXTop()
	{
		// The parent's getXOffset adds this xTop to the xTop of each ancestor below the root; the
		// root's own position is never added.
		return parent == null ? getXTop() : parent.getXOffset(this);
	}
	
	/**
	 * @return the top-left y coordinate of this component, relative to the window containing it
	 */
	public int getAbsoluteYTop()
	{
		return parent == null ? getYTop() : parent.getYOffset(this);
	}
	
	public int getYTop()
	{
		return yTop;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public boolean isClickthrough()
	{
		return isClickthrough;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public void setXTop(int top)
	{
		xTop = top;
	}
	
	public void setYTop(int top)
	{
		yTop = top;
	}
	
	public void setShadowDistance(int shadowDistance)
	{
		this.shadowDistance = shadowDistance;
	}
	
	public int getShadowDistance()
	{
		return shadowDistance;
	}
	
	public int getLeftInset()
	{
		return getBorder().getLeftInset();
	}
	
	public int getTopInset()
	{
		return getBorder().getTopInset();
	}
	
	public int getRightInset()
	{
		return getBorder().getRightInset();
	}
	
	public int getBottomInset()
	{
		return getBorder().getBottomInset();
	}
	
	public int getBorderedWidth()
	{
		return getWidth() - getBorder().getLeftInset() - getBorder().getRightInset();
	}
	
	public int getBorderedHeight()
	{
		return getHeight() - getBorder().getTopInset() - getBorder().getBottomInset();
	}
	
	public BorderStyle getBorder()
	{
		return border == null ? NO_BORDER : border;
	}
	
	public void setBorder(BorderStyle border)
	{
		this.border = border;
	}
	
	public TooltipComponent getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(TooltipComponent tc)
	{
		tooltip = tc;
	}
	
	public int getMouseX()
	{
		return getMousePosition().getX();
	}
	
	public int getMouseY()
	{
		return getMousePosition().getY();
	}

	public Coordinate getMousePosition()
	{
		int mouseX = Main.window.getAbsoluteMouseX();
		int mouseY = Main.window.getAbsoluteMouseY();
		if(parent != null)
		{
			mouseX -= parent.getXOffset(this);
			mouseY -= parent.getYOffset(this);
		}
		// A point outside this component gives (-1, -1) rather than coordinates beyond its size.
		if(mouseX < 0 || mouseY < 0 || mouseX >= getWidth() || mouseY >= getHeight())
		{
			return new Coordinate(-1, -1);
		}
		return new Coordinate(mouseX, mouseY);
	}
	
	public int getXOffset(DisplayComponent child)
	{
		if(parent != null)
		{
			// Recursion sums the child's xTop with this component's offset inside its own parent;
			// at the root only the child's xTop remains.
			return child.getXTop() + parent.getXOffset(this);
		}
		return child.getXTop();
	}
	
	public int getYOffset(DisplayComponent child)
	{
		if(parent != null)
		{
			return child.getYTop() + parent.getYOffset(this);
		}
		return child.getYTop();
	}
	
	protected static boolean isInBounds(int x, int y, DisplayComponent dc)
	{
		// Right and bottom edges are exclusive: a component 10 wide at x 5 covers x 5 through 14.
		if(x < dc.getXTop() || y < dc.getYTop() || x >= dc.getXTop() + dc.getWidth() 
			|| y >= dc.getYTop() + dc.getHeight())
		{
			return false;
		}
		return true;
	}
	
	protected boolean isScrollable()
	{
		return false;
	}
	
	public DisplayComponent getScrollableParent()
	{
		// Walks up the parent chain, returning the nearest component, itself included, whose
		// isScrollable is true, or null if there is none.
		if(isScrollable())
		{
			return this;
		}
		else if(parent != null)
		{
			return parent.getScrollableParent();
		}
		else
		{
			return null;
		}
	}
	
	public void setClickthrough(boolean isClickthrough)
	{
		this.isClickthrough = isClickthrough;
	}
	
	public void setTransparency(float transparency)
	{
		this.transparency = transparency;
	}
	
	public float getTransparency()
	{
		return transparency;
	}
	
	public boolean isParent(DisplayComponent parent)
	{
		// True for any ancestor, not only the direct parent; passing null always returns true,
		// since the walk ends at a null parent.
		if(this.parent == parent)
		{
			return true;
		}
		else if(this.parent != null)
		{
			return this.parent.isParent(parent);
		}
		else
		{
			return false;
		}
	}
	
	public boolean isFocusable()
	{
		return false;
	}
	
	/**
	 * constructs and sets an Animation for this component
	 * @param frames - all frames to add, in order
	 */
	public void animate(boolean preventClick, ComponentAnimation.AnimationFrame... frames)
	{
		ComponentAnimation anim = new ComponentAnimation(preventClick);
		for(int i = 0; i < frames.length; i++)
		{
			anim.addFrame(frames[i]);
		}
		setAnimation(anim);
	}
	
	public void setAnimation(ComponentAnimation anim)
	{
		this.anim = anim;
		if(anim != null)
		{
			anim.initialize(this);
		}
	}
	
	public void remove() {
		// Only a component with a parent is marked; its parent link is cleared at once and the
		// flag stays set until componentRemoved is called.
		if (parent != null) {
			parent = null;
			toBeRemoved = true;
		}
	}
	
	public void componentRemoved() {
		toBeRemoved = false;
	}
	
	public boolean isToBeRemoved() {
		return toBeRemoved;
	}
}
