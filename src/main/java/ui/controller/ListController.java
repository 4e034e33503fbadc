/*
 * Manages a ListComponent whose rows are DisplayComponents held in a ListModel that it creates and
 * gives to the component. In a selection list, a press and release on the same highlighted row
 * selects it, plays a click and notifies selection listeners; a double click notifies input
 * listeners. In other lists, mouse events go to the highlighted row's own controller. initSimple
 * turns plain values into TextComponent rows. Every change of rows passes through setVisuals,
 * which sizes the rows, parents them when the component has a parent, and keeps the selected index
 * in range.
 */
package ui.controller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sound.SoundLibrary;

import ui.DisplayComponent;
import ui.components.ListComponent;
import ui.components.TextComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.SelectionListener;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextAlign;
import ui.text.parts.SimpleTextPart;

/**
 * List of focusable components.
 *
 */
public class ListController extends ComponentController {
  /**
   * Fixed height in pixels given to each row.
   */
  public static final int LIST_ITEM_HEIGHT = 20;
  
  /**
   * Row under the mouse when it was pressed, or -1. A release selects only when it lands on the
   * same row, and leaving the component clears it.
   */
  private int clickedIndex = -1;
  protected ListComponent component;
  private ListModel model;
  private List<SelectionListener> selectionListeners;
  private List<InputListener> inputListeners;
  
  //selectable list means only one DisplayComponent can be selected
  public ListController(ListComponent component) {
    this.component = component;
    this.model = new ListModel();
    component.setModel(model);
  }
  
  /**
   * The font must be set before setSimpleData builds rows with it.
   */
  public void initSimple(Object[] simpleData, ManagedFont font) {
    model.font = font;
    model.isSelectionList = true;
    setSimpleData(simpleData);
  }
  
  public void init(List<? extends DisplayComponent> visuals, boolean isSelectionList) {
    model.isSelectionList = isSelectionList;
    setVisuals(visuals);
  }
  
  public void setVisuals(List<? extends DisplayComponent> visuals) {
    synchronized(model) {
      if(visuals != null) {
        // The list is copied, so later changes to the caller's list do not alter the rows; null
        // gives an empty list.
        model.visuals = new ArrayList<DisplayComponent>(visuals);
      }else {
        model.visuals = new ArrayList<DisplayComponent>(0);
      }
      // Rows get the component's current width and are parented only when the component already
      // has a parent; otherwise they are left as they are.
      if(component.getParent() != null) {
        for(DisplayComponent dc : model.visuals) {
          dc.setBounds(0, 0, component.getWidth(), LIST_ITEM_HEIGHT);
          dc.setParent(component);
        }
      }
    }
    // This runs outside the lock; only selection lists adjust and announce their selection.
    updateSelection();
  }
  
  public void setSimpleData(Object[] data) {
    List<DisplayComponent> visuals = new ArrayList<DisplayComponent>();
    synchronized (model) {
      model.simpleData = data;
      if (data != null) {
        // MarkupTextString values are used as they are. Anything else becomes its toString text
        // with one leading space, in the model font, aligned centre-left; a null element would
        // throw.
        for (Object o : data) {
          TextComponent tc;
          if (o instanceof MarkupTextString) {
            visuals.add(tc = new TextComponent((MarkupTextString) o));
          }
          else {
            visuals.add(tc = new TextComponent(new MarkupTextString(model.font, TextAlign.CENTER_LEFT,
                                                                    new SimpleTextPart(new StringBuilder(" ").append(o.toString())
                                                                                                              .toString()))));
          }
          // Rows draw without clipping, unlike the TextComponent default.
          tc.setClipping(false);
        }
      }
    }
    setVisuals(visuals);
  }
  
  private void updateSelection() {
    if(model.isSelectionList) {
      // Clamps the selection: for example, with 3 rows an index of 5 becomes 2, -1 becomes 0, and
      // an empty list gives -1. An event is fired after each update, but fireSelectionEvent sends
      // nothing while the index is -1.
      if(model.selectedIndex < 0 && model.visuals.size() > 0) {
        model.selectedIndex = 0;
      }else if(model.selectedIndex >= model.visuals.size()) {
        model.selectedIndex = model.visuals.size()-1;
      }else if(model.visuals.size() == 0) {
        model.selectedIndex = -1;
      }
      fireSelectionEvent();
    }
  }
  
  public void fireSelectionEvent() {
    if(model.selectedIndex >= 0 && selectionListeners != null) {
      for(SelectionListener sl : selectionListeners) {
        sl.selectionChanged(model.selectedIndex, component);
      }
    }
  }
  
  private void fireInputEvent() {
    if(model.selectedIndex >= 0 && inputListeners != null) {
      for(InputListener il : inputListeners) {
        il.inputPerformed(new InputEvent(component, InputEvent.InputType.SUBMIT));
      }
    }
  }
  
  public void addSelectionListener(SelectionListener sl) {
    addSelectionListener(-1, sl);
  }
  
  /**
   * Listeners are accepted only for selection lists, so init or initSimple must run first. A
   * non-negative index inserts at that position, which sets the order of notification.
   */
  public void addSelectionListener(int index, SelectionListener sl) {
    if(model.isSelectionList) {
      if(selectionListeners == null) {
        selectionListeners = new LinkedList<SelectionListener>();
      }
      if(index < 0) {
        selectionListeners.add(sl);
      }else {
        selectionListeners.add(index, sl);
      }
    }
  }
  
  public void addInputListener(InputListener il) {
    if(model.isSelectionList) {
      if(inputListeners == null) {
        inputListeners = new LinkedList<InputListener>();
      }
      inputListeners.add(il);
    }
  }
  
  @Override
  public void onMouseReleased(int button) {
    if(component.getHighlightedIndex() >= 0) {
      // A press and release on the same row selects it. A release on any other row, even in a
      // selection list, is passed to that row's controller instead.
      if(model.isSelectionList && clickedIndex == component.getHighlightedIndex()) {
        model.selectedIndex = clickedIndex;
        SoundLibrary.playSound("sounds/click_2.wav");
        fireSelectionEvent();
      }else {
        ComponentController cc = model.getVisuals().get(component.getHighlightedIndex()).getController();
        if(cc != null) {
          cc.onMouseReleased(button);
        }
      }
    }
  }
  
  @Override
  public void onMousePressed(int button) {
    if(component.getHighlightedIndex() >= 0) {
      if(model.isSelectionList) {
        clickedIndex = component.getHighlightedIndex();
      }else {
        ComponentController cc = model.getVisuals().get(component.getHighlightedIndex()).getController();
        if(cc != null) {
          cc.onMousePressed(button);
        }
      }
    }
  }

  @Override
  public void onMouseClicked(int button, int times) {
    if(component.getHighlightedIndex() >= 0) {
      if(!model.isSelectionList) {
        ComponentController cc = model.getVisuals().get(component.getHighlightedIndex()).getController();
        if(cc != null) {
          cc.onMouseClicked(button, times);
        }
      }
    }
    // A double click notifies input listeners whether or not a row is highlighted, but only while
    // some row is selected.
    if(times == 2) {
      fireInputEvent();
    }
  }
  
  @Override
  public void onMouseWheel(int amount) {
    if(!model.isSelectionList && component.getHighlightedIndex() >= 0) {
      ComponentController cc = model.getVisuals().get(component.getHighlightedIndex()).getController();
      if(cc != null) {
        cc.onMouseWheel(amount);
      }
    }
  }
  
  @Override
  public void onFrame() {
    // Leaving the component cancels a pending press, so a later release cannot select.
    if(!ComponentController.isMouseOnComponent(component)) {
      clickedIndex = -1;
    }
  }
  
  public static class ListModel {
    private int selectedIndex = -1;
    private boolean isSelectionList;
    
    private Object[] simpleData;
    private List<DisplayComponent> visuals;
    
    private ManagedFont font;
    
    public boolean isSelectionList() {
      return isSelectionList;
    }
    
    public List<DisplayComponent> getVisuals() {
      return visuals;
    }
    
    public Object[] getSimpleData() {
      return simpleData;
    }
    
    public int getSelectedIndex() {
      return selectedIndex;
    }
    
    public void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
    }
    
    /**
     * Selects the first entry equal to value, searching simpleData when it is set and the row
     * components otherwise. With no match the index stays as it was, and no selection event is
     * fired in either case.
     */
    public void setSelectedValue(Object value) {
      if(simpleData != null) {
        for(int i=0; i<simpleData.length; ++i ) {
          if(simpleData[i].equals(value)) {
            selectedIndex = i;
            return;
          }
        }
      }else{
        for(int i=0; i<visuals.size(); ++i) {
          if(visuals.get(i).equals(value)) {
            selectedIndex = i;
            return;
          }
        }
      }
    }
  }
}
