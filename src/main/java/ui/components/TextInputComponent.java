/*
 * Displays a bordered single-line text field backed by a TextInputController.TextModel, which
 * setModel must supply before any method that reads it. Drawing locks the model and scrolls the
 * text so the caret stays in view. It renders the text shifted left by the scroll amount inside a
 * clip, then paints the caret when the field holds window focus. displayIndex, the first visible
 * character, is kept between frames, so the view only scrolls as far as the caret requires.
 */
package ui.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import main.Main;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.controller.TextInputController;
import ui.helpers.InputListener;
import ui.helpers.LineBorder;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;

/**
 * DisplayComponent that renders single-line text input with a caret, scrolling horizontally to keep the caret visible.
 *
 */
public class TextInputComponent extends DisplayComponent {
  /**
   * Pixel gap between the inner border edge and the first visible character.
   */
  private static final int START_DRAW = 2;

  private TextInputController.TextModel model;
  private ManagedFont font;
  
  public TextInputComponent(ManagedFont font) {
    this.font = font;
    setBorder(LineBorder.SIMPLE_BLACK_LINE);
  }
  
  @Override
  public ComponentController createController() {
    return new TextInputController(this);
  }
  
  public void setEditingAllowed(boolean allowed) {
    model.setEditingAllowed(allowed);
  }
  
  public ManagedFont getFont() {
    return font;
  }
  
  public void setModel(TextInputController.TextModel model) {
    this.model = model;
  }
  
  public String getText() {
    return model.getText();
  }
  
  public void addInputListener(InputListener inputListener) {
    ((TextInputController)getController()).addInputListener(inputListener);
  }
  
  public void clear() {
    ((TextInputController)getController()).clear();
  }
  
  public void setText(String text) {
    ((TextInputController)getController()).setText(text);
  }
  
  public void setMaxInput(int maxInput) {
    ((TextInputController)getController()).setMaxInput(maxInput);
  }
  
  /**
   * Index of the first visible character; it is kept across draws so the view moves only when the
   * caret leaves it.
   */
  private int displayIndex;
  @Override
  public void drawFull(Graphics2D g) {
    synchronized (model) {
      MarkupTextString drawText = model.getTextToDraw(this, font);
      
      // As used below, info[0] is the pixel shift applied to the text, and info[1] - info[0] is
      // the caret's x position inside the field.
      int[] info;
      if(displayIndex <= model.getCaret()) {
        info = drawText.getCaretRenderingInfo(displayIndex, model.getCaret());
        // While the caret is past the usable width (bordered width minus START_DRAW minus a
        // 3-pixel margin), the view moves one character at a time. For example, a width of 100
        // leaves 95 pixels, so a caret 110 pixels from displayIndex keeps advancing the view until
        // the gap is at most 95.
        while(info[1] - info[0] > getBorderedWidth() - START_DRAW - 3) {
          displayIndex++;
          info = drawText.getCaretRenderingInfo(displayIndex, model.getCaret());
        }
        
      }else {
        // The caret has moved left of the view, so the first visible character is set to the caret
        // and the caret sits at the left edge.
        displayIndex = model.getCaret();
        info = drawText.getCaretRenderingInfo(displayIndex, model.getCaret());
      }
      
      Shape clip = g.getClip();
      g.clipRect(getXTop() + getLeftInset(), getYTop() + getTopInset(), getBorderedWidth(), getBorderedHeight());
      // Shifting the text left by info[0] scrolls it; the clip hides whatever falls outside the
      // field.
      drawText.render(g, getXTop() + getLeftInset() + START_DRAW - info[0], getYTop() + getTopInset());
      g.setClip(clip);
      
      if (Main.window.getFocus() == this && model.shouldShowCaret()) {
        //render cursor
        Color caretColor = drawText.getColor();
        
        if(caretColor != Color.BLACK){
          g.setColor(Color.BLACK);
          // The caret starts 3 pixels down and is the bordered height minus 5 tall, leaving a
          // margin at top and bottom. The black shadow copy sits one pixel right and one pixel
          // down.
          g.fillRect(getXTop() + getLeftInset() + info[1] - info[0] + START_DRAW + 2, getYTop() + getTopInset() + 4, 1, getBorderedHeight()-5);
        }

        g.setColor(caretColor);
        g.fillRect(getXTop() + getLeftInset() + info[1] - info[0] + START_DRAW + 1, getYTop() + getTopInset() + 3, 1, getBorderedHeight()-5);
      }
    }
  }
  
  public void setIdleText(String text) {
    model.setIdleText(text);
  }
  
  public void setCharacterFilter(TextInputController.CharacterFilter filter) {
    model.setFilter(filter);
  }
  
  public void setStringFilter(TextInputController.StringFilter filter) {
    model.setStringFilter(filter);
  }
  
  /**
   * Recolours a new ManagedFont built from the current one, so the object passed to the
   * constructor keeps its colour.
   */
  public void setChatColor(Color c) {
    font = new ManagedFont(font);
    font.setColor(c);
  }
  
  public void setMasked(boolean masked) {
    model.setMasked(masked);
  }
  
  @Override
  public boolean isFocusable() {
    return model.isEditingAllowed();
  }
  
  @Override
  public void focusLost() {
    model.focusLost();
  }
  
  public void setEscapeClearing(boolean clearing) {
    model.setEscapeClearing(clearing);
  }
  
  public void setFocusLostSubmits(boolean submits) {
    model.setFocusLostSubmits(submits);
  }
  
}
