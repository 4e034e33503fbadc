/*
 * Pauses the script for a fixed number of ticks, storing the end tick in the block's CUTSCENE_AUX1
 * parameter.
 */
package cutscene.actions;

import blocks.BlockParameter;
import blocks.GameBlock;

import cutscene.CutsceneAction;

public class WaitAction extends CutsceneAction
{
  private int waitTime;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    // The end tick is set only on the first run, so repeated calls do not push it back: a wait of
    // 30 starting at tick 100 finishes at tick 130 or later.
    if (!victim.hasParameter(BlockParameter.CUTSCENE_AUX1))
      victim.setParameter(BlockParameter.CUTSCENE_AUX1, tick + waitTime);
    return true;
	}
	
	@Override
	public boolean isFinished(GameBlock victim, int tick)
	{
    int endTick = (Integer)victim.getParameter(BlockParameter.CUTSCENE_AUX1);
		if (endTick <= tick)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public void cleanup(GameBlock victim)
  {
    // Clearing the slot lets the next wait or walk step start fresh.
    victim.removeParameter(BlockParameter.CUTSCENE_AUX1);
  }

	@Override
	public void setParameters(String params)
	{
    waitTime = Integer.parseInt(params);
	}
}
