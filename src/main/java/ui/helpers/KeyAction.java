package ui.helpers;

/** Action to take when a key input is input
 *
 */
public abstract class KeyAction {
	
	boolean playClickSound;
	
	/**
	 * The click sound is on by default. Pass false to the other constructor to silence it.
	 */
	public KeyAction(){
		playClickSound = true;
	}
	
	public KeyAction(boolean playClickSound){
		this.playClickSound = playClickSound;
	}
	
	public boolean shouldPlaySound(){
		return playClickSound;
	}
	
	/** Run any code to generate the action intent
	 * 
	 */
	public abstract void run(KeyInput input);

}
