/*
 * Walks the scripted block one cell at a time to an absolute map cell, with the target held in its
 * own fields.
 */
package cutscene.actions;

import blocks.BlockParameter;
import blocks.GameBlock;

import cutscene.CutsceneAction;

import map.Direction;

public class WalkToAction extends CutsceneAction
{
  private int moveToX;
  private int moveToY;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    // Rows are matched before columns: from (4,1) to (2,3), the block goes south, south, then
    // west, west.
    if (victim.getY() != moveToY)
    {
      victim.move(tick, victim.getY() > moveToY ? Direction.NORTH : Direction.SOUTH);
    }
    else if (victim.getX() != moveToX)
    {
      victim.move(tick, victim.getX() > moveToX ? Direction.WEST : Direction.EAST);
    }
    
		// While the block is still moving, returning false stops further steps this tick.
		return !victim.isMoving();
	}
	
	@Override
	public boolean isFinished(GameBlock victim, int tick)
	{
		// Finished only when the block stands exactly on the target cell.
		if (victim.getX() == moveToX && victim.getY() == moveToY)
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
		victim.removeParameter(BlockParameter.CUTSCENE_AUX1);
	}

	@Override
	public void setParameters(String params)
	{
		String[] parts = params.split(" ");
		this.moveToX = Integer.parseInt(parts[0]);
    this.moveToY = Integer.parseInt(parts[1]);
	}
}
