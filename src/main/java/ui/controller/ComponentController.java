package ui.controller;

import ui.DisplayComponent;

/**
 * Controllers contain DisplayComponents and libraries of listeners and direct various events.
 * Event objects only directed if they are appropriate to direct/handle, e.g. mouse click inside
 * the component bounds etc.
 *
 */
public abstract class ComponentController {
  /**
   * Every handler does nothing by default. Subclasses override only the events they handle.
   */
  public void onFrame() {}
  /** @return true if it handled the event, false otherwise */
  public boolean onKeyPressed(int key) {return false;}
  public void onKeyReleased(int key) {}
  public void onKeyTyped(char key) {}
  public void onMousePressed(int button) {}
  public void onMouseReleased(int button) {}
  public void onMouseClicked(int button, int times) {}
  public void onMouseWheel(int amount) {}
  
  /**
   * A negative mouse X from the component is taken as the mouse being outside it.
   */
  public static boolean isMouseOnComponent(DisplayComponent dc) {
    return dc.getMouseX() >= 0;
  }
}
