package ui.components;

import java.awt.Graphics2D;

import ui.controller.ButtonController;
import ui.helpers.button.ImageButtonStyle;

/**
 * A specialized <code>ButtonComponent</code> that alternates between checked and unchecked states
 * upon pressing. Performs no action itself. It is assumed that the checkbox is 16x16 in size.
 * <p>
 * Checkbox state can be determined with the <code>getToggleState()</code> and
 * <code>setToggleState(boolean)</code> methods.
 */

public class CheckboxComponent extends ButtonComponent
{
	//these styles are static since every checkbox shares a distinct checked/unchecked style and they
	//never change once initialized
	private static ImageButtonStyle styleChecked;
	/**
	 * Both shared styles are created by the first checkbox constructed and reused by every later
	 * one.
	 */
	private static ImageButtonStyle styleUnchecked;

	/**
	 * Constructor. Creates a new, unchecked checkbox.
	 */
	public CheckboxComponent()
	{
		this(false);
	}
	
	/**
	 * Constructor. Creates a new checkbox with the given state.
	 * 
	 * @param init the starting toggle state of the checkbox.
	 */
	public CheckboxComponent(boolean init)
	{
		//no label or style; the correct style is determined later based on the toggle state
		super(null, null);
		//the shared styles are created once
		if(styleChecked == null)
		{
			// Both are assigned together, so the null check on styleChecked alone is enough to
			// cover both.
			styleChecked = new ImageButtonStyle("UICheckboxChecked");
			styleUnchecked = new ImageButtonStyle("UICheckboxUnchecked");
		}
		// The style stays null until the first draw. The state lives in the controller's model,
		// and updateStyle picks the matching style at draw time.
		setToggleState(init);
	}

	/**
	 * Returns whether this checkbox is checked or not.
	 * 
	 * @return true if this checkbox is currently checked.
	 */
	public boolean getToggleState()
	{
		return model.getToggleState();
	}
	
	/**
	 * Sets whether this button is toggled or not.
	 * 
	 * @param toggle true to toggle this button down
	 */
	public void setToggleState(boolean toggle)
	{
		((ButtonController)getController()).setToggleState(toggle);
	}

	//this method updates the button's style based on whether the checkbox is checked or not
	private void updateStyle()
	{
		setStyle(getToggleState() ? styleChecked : styleUnchecked);
	}
	
	/**
	 * These getters always return 16, whatever setBounds computed, so layout fractions do not
	 * change the checkbox size.
	 */
	@Override
	public int getWidth()
	{
		return 16;
	}
	
	@Override
	public int getHeight()
	{
		return 16;
	}
	
	@Override
	public void drawFull(Graphics2D g)
	{
		//updates style then renders
		updateStyle();
		// The style is refreshed on every draw, so a toggle made anywhere, including by a click,
		// appears on the next frame.
		super.drawFull(g);
	}
}
