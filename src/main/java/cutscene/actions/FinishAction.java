/*
 * Tells the open cutscene UI that the cutscene is over and finishes at once.
 */
package cutscene.actions;

import blocks.GameBlock;

import cutscene.CutsceneAction;
import cutscene.ui.CutsceneUI;

import main.Main;

import ui.DisplayUI;

public class FinishAction extends CutsceneAction
{
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    DisplayUI ui = Main.window.getUI();
    // Does nothing when the window shows any other kind of UI.
    if (ui instanceof CutsceneUI)
      ((CutsceneUI)ui).cutsceneFinished();
    return true;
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
	}
}
