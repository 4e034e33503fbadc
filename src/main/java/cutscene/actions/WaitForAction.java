/*
 * Holds the script on this step until the open cutscene UI reports the named trigger.
 */
package cutscene.actions;

import blocks.BlockParameter;
import blocks.GameBlock;

import cutscene.CutsceneAction;
import cutscene.ui.CutsceneUI;

public class WaitForAction extends CutsceneAction
{
  private String waitTrigger;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    return true;
	}
	
	@Override
	public boolean isFinished(GameBlock victim, int tick)
	{
    // Polled each tick after execute, which does nothing itself.
    return CutsceneUI.getOpenUI().hasTriggered(waitTrigger);
	}
	
	@Override
	public void cleanup(GameBlock victim)
  {
    victim.removeParameter(BlockParameter.CUTSCENE_AUX1);
  }

	@Override
	public void setParameters(String params)
	{
    // The whole parameter text is the trigger name.
    waitTrigger = params;
	}
}
