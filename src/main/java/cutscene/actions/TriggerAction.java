/*
 * Raises a named trigger on the open cutscene UI, which a WaitForAction step with the same name
 * can wait for.
 */
package cutscene.actions;

import blocks.GameBlock;

import cutscene.CutsceneAction;
import cutscene.ui.CutsceneUI;

public class TriggerAction extends CutsceneAction
{
  private String trigger;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    CutsceneUI ui = CutsceneUI.getOpenUI();
    ui.trigger(trigger);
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
    // The whole parameter text, spaces included, is the trigger name.
    this.trigger = params;
	}
}
