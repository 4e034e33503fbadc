package ui.helpers;

/** Calls a method upon a certain type of user input on a DisplayComponent
 * 
 */
public interface InputListener {

	/**
	 * Called once per event. Use getType to tell a change from a submit or a cancel.
	 */
	public void inputPerformed(InputEvent event);

}
