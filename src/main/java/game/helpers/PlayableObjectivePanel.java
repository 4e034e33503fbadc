/*
 * Builds a fixed-size black panel for one objective, with a title from the objective's class name,
 * the objective's image centered below it, and a status line at the bottom. updateStatus rewrites
 * that status line from the objective, so callers refresh the panel after the objective changes.
 */
package game.helpers;

import engine.Language;

import java.awt.Color;

import main.Statics;

import map.Objective;

import menu.MenuUI;

import ui.components.DisplayPanel;
import ui.components.ImageComponent;
import ui.components.TextComponent;
import ui.helpers.BorderStyle;
import ui.helpers.ColorFillStyle;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextPart;
import ui.text.parts.SimpleTextPart;

public class PlayableObjectivePanel extends DisplayPanel {
  private static final ColorFillStyle FILL = new ColorFillStyle(Color.BLACK);
  private static final BorderStyle BORDER = MenuUI.MENU_BORDER;
  private static final ManagedFont FONT = ManagedFont.DEFAULT_SMALL_WHITE;
  private static final int OBJ_IMG_SIZE = Statics.SCREEN_TILE_SIZE;
  private static final int TEXT_WIDTH = 70;
  private static final int TEXT_HEIGHT = 20;
  private static final int WIDTH = TEXT_WIDTH;
  /**
   * Two text rows plus the image, e.g. a tile size of 32 gives 20*2+32 = 72.
   */
  private static final int HEIGHT = TEXT_HEIGHT * 2 + OBJ_IMG_SIZE;

  private Objective objective;
  private TextComponent status;

  public PlayableObjectivePanel(Objective o) {
    this.objective = o;
    setFillStyle(FILL);
    setBorder(BORDER);
    MarkupTextString text;
    // Builds the language key from the simple class name, e.g. a class KillObjective looks up
    // ":UIKillObjective".
    add(new TextComponent(text = new MarkupTextString(FONT, 18, new SimpleTextPart(Language.getString(":UI" + o.getClass().getSimpleName())))), 0, 0, TEXT_WIDTH, TEXT_HEIGHT);
    text.setShadowColorOverride(Color.GRAY);
    // Centers the image in the 70 px width; a tile size of 32 gives x = (70-32)/2 = 19.
    add(new ImageComponent(o.getImage()), (TEXT_WIDTH - OBJ_IMG_SIZE) / 2, TEXT_HEIGHT, OBJ_IMG_SIZE, OBJ_IMG_SIZE);
    add(status = new TextComponent(new MarkupTextString(FONT, 18, new SimpleTextPart(o.getStatus()))), 0, TEXT_HEIGHT + OBJ_IMG_SIZE,
        TEXT_WIDTH, TEXT_HEIGHT);
    status.getText().setShadowColorOverride(Color.GRAY);
    setWidth(WIDTH);
    setHeight(HEIGHT);
  }

  public Objective getObjective() {
    return objective;
  }

  /**
   * Relies on the status text holding its single part at index 0, as created in the constructor.
   */
  public void updateStatus() {
    ((TextPart) status.getText().getTextParts().get(0)).setData(objective.getStatus());
  }
}
