package ui.components;

import engine.Language;

import java.awt.Graphics2D;

import ui.DisplayComponent;
import ui.controller.ButtonController;
import ui.controller.ComponentController;
import ui.helpers.InputListener;
import ui.helpers.TooltipComponent;
import ui.helpers.button.ButtonStyle;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.parts.SimpleTextPart;

/**
 * This component represents a 'button' on the screen, in terms of the UI. It detects mouse
 * presses and releases on it, and renders it based on the current design. Its button type
 * determines whether it stays in a pressed state or not.
 */

public class ButtonComponent extends DisplayComponent
{
	/**
	 * Every button starts with this sound; setSoundName replaces it for one button only.
	 */
	private static final String DEFAULT_CLICK_SOUND = "sounds/click_1.wav";

	//this is a model for the button states, which holds the button's toggle state
	//and disabled state
	protected ButtonController.ButtonModel model;
	//this holds the button's label text
	protected MarkupTextString label;
	//this is the button's rendering style
	protected ButtonStyle style;
	//this determines whether the button can be "clicked" by a right click operation
	protected boolean rightClickAllowed;
	//indicates what sound should be made when the button is clicked
	private String soundName = DEFAULT_CLICK_SOUND;
	
	/**
	 * DisplayPanel.submit fires only the first child in its list with this flag set.
	 */
	private boolean isSubmitButton;

	/**
	 * Constructor. Creates a new <code>ButtonComponent</code>.
	 * 
	 * @param label the label to display on the button. This label may be null.
	 * @param style the visual style for the button.
	 */
	public ButtonComponent(MarkupTextString label, ButtonStyle style)
	{
		this.label = label;
		this.style = style;
	}
	
	/**
	 * Constructor. Creates a new <code>ButtonComponent</code>.
	 * 
	 * @param label the label to display on the button (will be translated).
	 * @param labelFont the font for the label.
	 * @param labelAlign the text alignment for the label. See <code>MarkupTextString</code> for options.
	 * @param style the visual style for the button.
	 */
	public ButtonComponent(String label, ManagedFont labelFont, int labelAlign, ButtonStyle style)
	{
		// The string is a language key looked up before wrapping, so the button shows the
		// translated text rather than the key.
		this(new MarkupTextString(labelFont, labelAlign, StringLayout.NONE, new SimpleTextPart(Language.getString(label))), style);
	}

	public void setModel(ButtonController.ButtonModel model)
	{
		this.model = model;
	}

	//this creates the controller for the button
	@Override
	public ComponentController createController()
	{
		return new ButtonController(this, ButtonController.ButtonModelType.NORMAL);
	}

	/**
	 * Sets the bounds of this button component, to the specified fraction of the parent container's
	 * total width and height.
	 * 
	 * @param x the x top-left coordinate fraction.
	 * @param y the y top-left coordinate fraction.
	 * @param width the width fraction.
	 * @param height the height fraction.
	 */
	@Override
	public void setBounds(double x, double y, double width, double height, DisplayComponent parentComponent)
	{
		//set the width and height of the button; with an exact style the width is derived
		//from the height
		setHeight((int)Math.round(height * parentComponent.getBorderedHeight()));
		// With an exact style the parent's width is ignored and the width keeps the requested
		// aspect ratio. For example, a height of 0.1 of a 300 px bordered height gives 30 px, and
		// a width fraction of 0.2 then gives 30 * 2 = 60 px. The cast truncates rather than
		// rounds.
		if(getStyle().isExact())
			setWidth((int)(getHeight() * (width / height)));
		else
			setWidth((int)Math.round(width * parentComponent.getBorderedWidth()));
		
		//if x or y are -1, indicates that coordinate should be centered
		if(x == -1)
			setXTop((parentComponent.getBorderedWidth() - getWidth()) / 2 + parentComponent.getLeftInset());
		else
			setXTop((int)Math.round(parentComponent.getBorderedWidth() * x + parentComponent.getLeftInset()));
		
		// Centering uses integer division, so an odd leftover puts the extra pixel below. For
		// example, (300 - 30) / 2 = 135, plus the top inset.
		if(y == -1)
			setYTop((parentComponent.getBorderedHeight() - getHeight()) / 2 + parentComponent.getTopInset());
		else
			setYTop((int)Math.round(parentComponent.getBorderedHeight() * y + parentComponent.getTopInset()));
	}
	
	//draws the appropriate style based on whether the button is highlighted, pressed, idle or disabled
	@Override
	public void drawFull(Graphics2D g)
	{
		// model is only assigned through setModel, so drawing, getTooltip and isDisabled need it
		// set first. A state outside these four cases draws nothing.
		switch(model.getState())
		{
		case BUTTON_IDLE:
			getStyle().renderIdle(g, getXTop(), getYTop(), getWidth(), getHeight(), this);
			break;
		case BUTTON_HIGHLIGHTED:
			getStyle().renderHighlighted(g, getXTop(), getYTop(), getWidth(), getHeight(), this);
			break;
		case BUTTON_PRESSED:
			getStyle().renderPressed(g, getXTop(), getYTop(), getWidth(), getHeight(), this);
			break;
		case BUTTON_DISABLED:
			getStyle().renderDisabled(g, getXTop(), getYTop(), getWidth(), getHeight(), this);
			break;
		}
	}

	//returns tooltip if button not disabled
	@Override
	public TooltipComponent getTooltip()
	{
		// Disabled buttons never show a tooltip, even if one is set.
		if(model.isDisabled()) return null;
		return super.getTooltip();
	}
	
	//services---------------------------------------------------------------------------------------

	public MarkupTextString getLabel()
	{
		return label;
	}

	public void setLabel(MarkupTextString label)
	{
		this.label = label;
	}

	public void setStyle(ButtonStyle style)
	{
		this.style = style;
	}

	public ButtonStyle getStyle()
	{
		return this.style;
	}

	/**
	 * This and the following delegating methods cast the controller, so they rely on
	 * createController returning a ButtonController. A subclass returning another controller type
	 * would make these casts throw.
	 */
	public void addAction(String name)
	{
		((ButtonController)getController()).addAction(name);
	}
	
	public void addAction(String name, boolean shift, boolean ctrl, boolean alt)
	{
		((ButtonController)getController()).addAction(name, shift, ctrl, alt);
	}

	public void setDisabled(boolean disabled)
	{
		((ButtonController)getController()).setDisabled(disabled);
	}

	public void fireButton()
	{
		((ButtonController)getController()).buttonFired();
	}
	
	public void addInputListener(InputListener listener)
	{
		((ButtonController)getController()).addInputListener(listener);
	}

	public boolean isRightClickAllowed() {
		return rightClickAllowed;
	}

	public void setRightClickAllowed(boolean rightClickAllowed) {
		this.rightClickAllowed = rightClickAllowed;
	}
	
	public void setSoundName(String soundName)
	{
		this.soundName = soundName;
	}
	
	public String getSoundName()
	{
		return soundName;
	}
	
	/**
	 * Returns whether this button is fired when its panel is submitted.
	 * 
	 * @return true if this is a submit button
	 */
	public boolean isSubmitButton()
	{
		return isSubmitButton;
	}
	
	public void setSubmitButton(boolean submitButton)
	{
		isSubmitButton = submitButton;
	}

	public void disable(int duration) {
		((ButtonController)getController()).disable(duration);
		
	}

	public boolean isDisabled() {
		return model.isDisabled();
	}


}
