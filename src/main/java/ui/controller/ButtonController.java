/*
 * Drives a ButtonComponent's hover, press and disabled states through a ButtonModel that it
 * creates and hands to the component. A press of the left button, or of the right button when the
 * component allows it, marks the model pressed. Releasing while still pressed fires the button,
 * which flips the toggle state, notifies input listeners and runs named global key actions. TICK
 * buttons fire from onFrame instead, repeating while the left mouse button is held over them.
 * Sounds play on press, on release for toggles, and on each tick.
 */
package ui.controller;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import main.Main;

import sound.SoundLibrary;

import ui.components.ButtonComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.KeyAction;

/**
 * Controller for a button that permits differing types and states of button.
 *
 */
public class ButtonController extends ComponentController {
  /**
   * A held TICK button repeats first after 500 ms, then every 50 ms.
   */
  private static final int TICK_START_MS = 500;
  private static final int TICK_AGAIN_MS = 50;
  
  private ButtonComponent component;
  private ButtonModel model;
  private List<InputListener> listeners;
  private List<ButtonAction> actions;
  /**
   * Earliest time in ms at which the next tick may fire; 0 means fire on the next frame.
   */
  private long nextTick;
  private boolean ticking;
  
  public ButtonController(ButtonComponent component, ButtonModelType type) {
    this.component = component;
    model = new ButtonModel(type);
    component.setModel(model);
  }
  
  public void addInputListener(InputListener listener) {
    if(listeners == null) {
      listeners = new LinkedList<InputListener>();
    }
    listeners.add(listener);
  }
  
  public void setDisabled(boolean disabled) {
    model.disabled = disabled;
  }
  
  public void setToggleState(boolean toggle) {
    model.toggleState = toggle;
  }
  
  @Override
  public void onFrame() {
    // Hovering only raises IDLE to HIGHLIGHTED, so PRESSED survives while the mouse stays on the
    // button. Leaving resets the state to IDLE, so a release outside the button never fires it.
    boolean mouseOnButton = isMouseOnComponent(component);
    if(mouseOnButton && model.state == ButtonState.BUTTON_IDLE) {
      model.state = ButtonState.BUTTON_HIGHLIGHTED;
    }else if (!mouseOnButton) {
      model.state = ButtonState.BUTTON_IDLE;
    }
    if(model.type == ButtonModelType.TICK && !model.isDisabled()) {
      if(mouseOnButton && Main.window.isMouseDown(MouseEvent.BUTTON1)) {
        // For example, a first tick at t=1000 sets nextTick to 1500 and marks ticking; after that
        // each tick adds 50. Letting go or moving off resets both, so the next hold starts with
        // the long delay again.
        if(nextTick <= System.currentTimeMillis()) {
          SoundLibrary.playSound("sounds/click_2.wav");
          buttonFired();
          nextTick = System.currentTimeMillis() + (ticking ? TICK_AGAIN_MS : TICK_START_MS);
          ticking = true;
        }
      }else {
        ticking = false;
        nextTick = 0;
      }
    }
  }
  
  @Override
  public void onMouseReleased(int button) {
    if (button == MouseEvent.BUTTON1 || (button == MouseEvent.BUTTON3 && component.isRightClickAllowed())) {
      // The stored state must be PRESSED, so only a press that stayed on the button leads to a
      // firing.
      if(model.state == ButtonState.BUTTON_PRESSED && !model.isDisabled()) {
        model.state = ButtonState.BUTTON_HIGHLIGHTED;
        // TICK buttons have already fired from onFrame while held.
        if(model.type != ButtonModelType.TICK) {
          buttonFired();
        }
        if(model.type == ButtonModelType.TOGGLE && component.getSoundName() != null) {
          // The sound is chosen by the state as it stands after buttonFired has flipped it.
          SoundLibrary.playSound(model.toggleState ? "sounds/toggle_click_lo.wav" : "sounds/toggle_click_hi.wav");
        }
        
      }
    }
  }
  
  @Override
  public void onMousePressed(int button) {
    if (button == MouseEvent.BUTTON1 || (button == MouseEvent.BUTTON3 && component.isRightClickAllowed())) {
      // PRESSED is stored even when the button is disabled; getState still reports DISABLED, and
      // the release check blocks any firing.
      model.state = ButtonState.BUTTON_PRESSED;
      if(!model.isDisabled() && component.getSoundName() != null) {
        if(model.type == ButtonModelType.TOGGLE) {
          SoundLibrary.playSound(model.toggleState ? "sounds/toggle_click_lo.wav" : "sounds/toggle_click_hi.wav");
        }else {
          SoundLibrary.playSound(component.getSoundName());
        }
      }
    }
  }
  
  public void buttonFired() {
    // The flip happens for every button type, but only TOGGLE models use it when reporting state.
    model.toggleState = !model.toggleState;
    InputEvent ie = createInputEvent();
    if(listeners != null) {
      for(InputListener il : listeners) {
        il.inputPerformed(ie);
      }
    }
    if(actions != null && actions.size() > 0) {
      // A single action runs whatever modifier keys are held. With several, each action whose
      // shift, ctrl and alt flags all match the keys held right now runs; for example, an action
      // added with only shift runs when shift is down and ctrl and alt are up.
      if(actions.size() == 1) {
        KeyAction action = Main.window.getGlobalKeyInput(actions.get(0).getName());
        if(action != null) {action.run(null);}
      }else {
        for(ButtonAction ba : actions) {
          if((ba.isAlt() == Main.window.isKeyDown(KeyEvent.VK_ALT)) && (ba.isShift() == Main.window.isKeyDown(KeyEvent.VK_SHIFT)) && (ba.isCtrl() == Main.window.isKeyDown(KeyEvent.VK_CONTROL))) {
            KeyAction action = Main.window.getGlobalKeyInput(ba.getName());
            if(action != null) {action.run(null);}
          }
        }
      }
    }
  }
  
  public InputEvent createInputEvent() {
    return new InputEvent(component, InputEvent.InputType.SUBMIT);
  }
  
  public void addAction(String name) {
    addAction(name, false, false, false);
  }
  
  public void addAction(String action, boolean shift, boolean ctrl, boolean alt) {
    if(actions == null) {
      actions = new LinkedList<ButtonAction>();
    }
    actions.add(new ButtonAction(action, shift, ctrl, alt));
  }
  
  /**
   * Disables the button for duration ms from now without touching the disabled flag; isDisabled
   * checks both.
   */
  public void disable(int duration) {
    model.disabledUntil = System.currentTimeMillis() + duration;
  }
  
  public static enum ButtonModelType {
    NORMAL, TOGGLE, TICK;
  }
  
  public static class ButtonModel {
    
    protected ButtonModelType type;
    protected ButtonState state;
    protected boolean disabled;
    protected boolean toggleState;
    
    private long disabledUntil;
    
    public ButtonModel(ButtonModelType type) {
      this.type = type;
    }
    
    public boolean isDisabled() {
      // The button is enabled only when the flag is clear and any timed disable has run out; a
      // disabledUntil of 0 never blocks it.
      if(!disabled && disabledUntil <= System.currentTimeMillis() ) {
        return false;
      }else{
        return true;
      }
    }
    
    public ButtonState getState() {
      if(isDisabled()) {
        return ButtonState.BUTTON_DISABLED;
      }else if(type == ButtonModelType.TOGGLE && toggleState && state == ButtonState.BUTTON_IDLE) {
        return ButtonState.BUTTON_PRESSED;
      }else {
        // state stays null until the first onFrame or press, so IDLE is reported in its place.
        return state == null ? ButtonState.BUTTON_IDLE : state;
      }
    }
    
    public boolean getToggleState() {
      return toggleState;
    }
  }
  
  public static enum ButtonState {
    BUTTON_IDLE, BUTTON_HIGHLIGHTED, BUTTON_PRESSED, BUTTON_DISABLED;
  }
  
  /**
   * Really a struct for holding information on actions to run on button click.
   *
   */
  private static class ButtonAction {
    private String name;
    private boolean shift;
    private boolean ctrl;
    private boolean alt;
    
    public ButtonAction(String name, boolean shift, boolean ctrl, boolean alt) {
      this.name = name;
      this.shift = shift;
      this.ctrl = ctrl;
      this.alt = alt;
    }

    public String getName() {
      return name;
    }
    
    public boolean isAlt() {
      return alt;
    }
    
    public boolean isCtrl() {
      return ctrl;
    }
    
    public boolean isShift() {
      return shift;
    }
  }
  
}
