/*
 * Shows a MarkupTextString inside the component's borders and passes clicks and tooltip lookups to
 * that text at the mouse position. loadContents gives the text the bordered size, and fitWidth and
 * fitHeight size the component to the text plus insets; setBounds calls them when given a zero
 * width or height.
 */
package ui.components;

import java.awt.Graphics2D;

import map.Coordinate;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.helpers.TooltipComponent;
import ui.text.MarkupTextString;

/**
 * Render some text.
 *
 */
public class TextComponent extends DisplayComponent {
  
  private MarkupTextString text;
  
  public TextComponent(MarkupTextString text) {
    this.text = text;
    // Clipping is on by default; ListController turns it off for the rows it builds.
    setClipping(true);
  }
  
  @Override
  public ComponentController createController() {
    return new ComponentController() {
      public void onMouseClicked(int button, int times) {
        Coordinate c = getMousePosition();
        text.onMouseClicked(c.getX(), c.getY(), button, times);
      }
    };
  }
  
  @Override
  public void loadContents() {
    text.setBounds(getBorderedWidth(), getBorderedHeight());
  }
  
  public void fitWidth() {
    setWidth(text.getWidth() + getLeftInset() + getRightInset());
  }
  
  public void fitHeight() {
    setHeight(text.getHeight() + getTopInset() + getBottomInset());
  }
  
  public MarkupTextString getText() {
    return text;
  }
  
  public void setText(MarkupTextString text) {
    this.text = text;
  }
  
  /**
   * A zero size means fit to the text: for example, text 80 pixels wide with left and right insets
   * of 2 makes setBounds(x, y, 0, 20) use width 84.
   */
  public void setBounds(int x, int y, int width, int height) {
    if(width == 0) {
      fitWidth();
      width = getWidth();
    }
    if(height == 0) {
      fitHeight();
      height = getHeight();
    }
    super.setBounds(x, y, width, height);
  }
  
  @Override
  public void drawFull(Graphics2D g) {
    text.render(g, getXTop() + getLeftInset(), getYTop() + getTopInset());
  }
  
  @Override
  public TooltipComponent getTooltip() {
    Coordinate mouse = getMousePosition();
    Object tt = text.getTooltip(mouse.getX(), mouse.getY());
    // A tooltip from the text is used only if it is a TooltipComponent; otherwise the component's
    // own tooltip is returned.
    if(tt != null && tt instanceof TooltipComponent) {
      return ((TooltipComponent)tt);
    }
    return super.getTooltip();
  }
  
}
