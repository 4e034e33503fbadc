package ui.helpers;

import ui.DisplayComponent;

/** Represents an input event created by the user on a DisplayComponent
 * 
 */
public class InputEvent {
	
	/** The source the input event was generated from
	 *
	 */
	private DisplayComponent source;
	
	/** Whether or not the input was chosen or de-chosen
	 *
	 */
	private boolean toggle;
	
	/** Type of the input generating action
	 *
	 */
	private InputType type;
	
	/** Represents possible reasons an input could be generated
	 * 
	 *
	 */
	public static enum InputType {
		CHANGE, SUBMIT, CANCEL
	}
	
	/** Creates a new input event
	 * 
	 * @param source Source of the event
	 * @param type Type of the event generator
	 */
	public InputEvent(DisplayComponent source, InputType type){
		// Toggle is not set here and stays false until setToggle is called.
		this.source = source;
		
		this.type = type;
	}
	
	public DisplayComponent getSource(){
		return source;
	}
	
	public void setSource(DisplayComponent source){
		this.source = source;
	}
	
	/**
	 * Type is fixed at construction, while source can still be replaced.
	 */
	public InputType getType(){
		return type;
	}
	
	public boolean isToggle(){
		return toggle;
	}
	
	public void setToggle(boolean toggle){
		this.toggle = toggle;
	}
	
}
