/*
 * Moves the scripted block once to an absolute map cell.
 */
package cutscene.actions;

import blocks.GameBlock;

import cutscene.CutsceneAction;

public class MoveToAction extends CutsceneAction
{
  private int moveX;
  private int moveY;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
		// The offset is taken from the block's position when the step runs: for target (5,2) and a
		// block at (3,4), this moves by (2,-2).
		victim.move(tick, moveX - victim.getX(), moveY - victim.getY());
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
		String[] parts = params.split(" ");
		this.moveX = Integer.parseInt(parts[0]);
    this.moveY = Integer.parseInt(parts[1]);
	}
}
