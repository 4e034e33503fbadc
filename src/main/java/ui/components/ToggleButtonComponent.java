/*
 * Button whose controller runs in TOGGLE mode, so each firing flips a stored toggle state, and the
 * model reports an idle button that is toggled on as pressed.
 */
package ui.components;

import ui.controller.ButtonController;
import ui.controller.ComponentController;
import ui.helpers.button.ButtonStyle;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;

/**
 * Stays in a single pushed state after clicking like a checkbox or radio button until it is
 * clicked again.
 *
 */
public class ToggleButtonComponent extends ButtonComponent {
  
  public ToggleButtonComponent(MarkupTextString label, ButtonStyle style) {
    super(label, style);
  }
  
  public ToggleButtonComponent(String label, ManagedFont labelFont, int labelAlign, ButtonStyle style) {
    super(label, labelFont, labelAlign, style);
  }
  
  @Override
  public ComponentController createController() {
    // TOGGLE mode is what makes the stored state show as pressed and picks the toggle click
    // sounds.
    return new ButtonController(this, ButtonController.ButtonModelType.TOGGLE);
  }
  
  public boolean getToggleState() {
    return model.getToggleState();
  }
  
  public void setToggleState(boolean toggle) {
    ((ButtonController)getController()).setToggleState(toggle);
  }
  
  /**
   * With fireEvent the button is fired through fireButton; otherwise only the stored state is
   * inverted and no listener is called.
   */
  public void toggle(boolean fireEvent) {
    if(fireEvent) {
      fireButton();
    }else {
      setToggleState(!getToggleState());
    }
  }
  
}
