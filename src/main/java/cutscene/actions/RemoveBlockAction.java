/*
 * Removes the block at a fixed map cell and finishes at once, so the next step runs in the same
 * tick.
 */
package cutscene.actions;

import blocks.GameBlock;

import cutscene.CutsceneAction;

public class RemoveBlockAction extends CutsceneAction
{
  private int removeX;
  private int removeY;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    victim.getMap().removeBlock(removeX, removeY, true);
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
    // Expects "x y" as two integers.
    String[] parts = params.split(" ");
    removeX = Integer.parseInt(parts[0]);
    removeY = Integer.parseInt(parts[1]);
	}
}
