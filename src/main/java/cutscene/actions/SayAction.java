/*
 * Shows a speech line with a speaker image in the open cutscene UI.
 */
package cutscene.actions;

import blocks.GameBlock;

import cutscene.CutsceneAction;
import cutscene.ui.CutsceneUI;

import main.Main;

import ui.DisplayUI;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class SayAction extends CutsceneAction
{
  private DisplayImage speechActor;
  private String speechString;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    DisplayUI ui = Main.window.getUI();
    if (ui instanceof CutsceneUI)
      ((CutsceneUI)ui).speechitate(speechActor, speechString);
		// Returning false ends the tick here, so the next step starts on the following tick.
		return false;
	}
	
	@Override
	public boolean isFinished(GameBlock victim, int tick)
	{
		return true;
	}
	
	@Override
	public void cleanup(GameBlock victim)		
	{
	}

	@Override
	public void setParameters(String params)
	{
    // The first word names the image in ImageLibrary and the second word is the text; anything
    // after the second space-separated word is not used.
    String[] parts = params.split(" ");
    speechActor = ImageLibrary.getImage(parts[0]);
    speechString = parts[1];
	}
}
