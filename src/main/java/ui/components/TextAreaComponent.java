/*
 * Displays a bordered multi-line text field whose text, caret, filters and editing flags live in a
 * TextAreaController.TextModel. Setters pass straight to that model, and text changes go through
 * the controller made by createController. The model is never created here, so setModel must be
 * called before any method that reads it. Drawing locks the model, paints the text clipped to the
 * area inside the border and, when this component holds window focus, draws a one-pixel caret.
 */
package ui.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import main.Main;

import map.Coordinate;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.controller.TextAreaController;
import ui.controller.TextInputController;
import ui.helpers.InputListener;
import ui.helpers.LineBorder;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;

/**
 * DisplayComponent that renders multi-line text input with a caret.
 *
 */
public class TextAreaComponent extends DisplayComponent {
  /**
   * Pixel gap between the inner border edge and the start of the text; caret positions add the
   * same gap so they line up with the text.
   */
  public static final int START_DRAW = 2;

  private TextAreaController.TextModel model;
  private ManagedFont font;
  
  public TextAreaComponent(ManagedFont font) {
    this.font = font;
    setBorder(LineBorder.SIMPLE_BLACK_LINE);
  }
  
  @Override
  public ComponentController createController() {
    return new TextAreaController(this);
  }
  
  public void setEditingAllowed(boolean allowed) {
    model.setEditingAllowed(allowed);
  }
  
  public void setIdleText(String text) {
    this.model.setIdleText(text);
  }
  
  public ManagedFont getFont() {
    return font;
  }
  
  public void setModel(TextAreaController.TextModel model) {
    this.model = model;
  }
  
  public String getText() {
    return model.getText();
  }
  
  /**
   * These delegating methods cast the controller to TextAreaController, so they rely on
   * getController returning the one built by createController.
   */
  public void addInputListener(InputListener inputListener) {
    ((TextAreaController)getController()).addInputListener(inputListener);
  }
  
  public void clear() {
    ((TextAreaController)getController()).clear();
  }
  
  public void setText(String text) {
    ((TextAreaController)getController()).setText(text);
  }
  
  public void setMaxInput(int maxInput) {
    ((TextAreaController)getController()).setMaxInput(maxInput);
  }
  
  @Override
  public void drawFull(Graphics2D g) {
    // Locking the model makes the rendered text and the caret index come from the same state.
    synchronized (model) {
      MarkupTextString drawText = model.getTextToDraw(this, font);
      
      // The old clip is saved and put back so the narrowed clip does not affect later drawing; the
      // caret is drawn after that, so it is not clipped.
      Shape clip = g.getClip();
      g.clipRect(getXTop() + getLeftInset(), getYTop() + getTopInset(), getBorderedWidth(), getBorderedHeight());
      drawText.render(g, getXTop() + getLeftInset()+START_DRAW, getYTop() + getTopInset());
      g.setClip(clip);
      
      if (Main.window.getFocus() == this && model.shouldShowCaret()) {
        //render cursor
        Coordinate caret = drawText.getMultilineCaretInfo(model.getCaret());
        if (caret != null) {
          Color caretColor = drawText.getColor();
          
          // For text that is not black, a black copy is drawn one pixel right and one pixel down
          // first, as a shadow behind the coloured caret.
          if(caretColor != Color.BLACK){
            g.setColor(Color.BLACK);
            g.fillRect(getXTop() + getLeftInset() + caret.getX()+START_DRAW + 2, getYTop() + getTopInset() + caret.getY() + 4, 1, model.getCaretLength());
          }

          g.setColor(caretColor);
          g.fillRect(getXTop() + getLeftInset() + caret.getX()+START_DRAW + 1, getYTop() + getTopInset() + caret.getY() + 3, 1, model.getCaretLength());
        }
      }
    }
  }
  
  public void setCharacterFilter(TextInputController.CharacterFilter filter) {
    model.setFilter(filter);
  }
  
  public void setStringFilter(TextInputController.StringFilter filter) {
    model.setStringFilter(filter);
  }
  
  /**
   * Builds a new ManagedFont from the current one and recolours that, so the change lands on the
   * new object and not on the one passed to the constructor.
   */
  public void setChatColor(Color c) {
    this.font = new ManagedFont(font);
    font.setColor(c);
  }
  
  /**
   * Whether the field can take focus follows the model's editing flag.
   */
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
