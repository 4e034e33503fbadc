/*
 * Walks the scripted block one cell at a time to a cell given relative to where the walk starts.
 */
package cutscene.actions;

import blocks.BlockParameter;
import blocks.GameBlock;

import cutscene.CutsceneAction;

import map.Coordinate;
import map.Direction;

public class WalkAction extends CutsceneAction
{
  private int moveX;
  private int moveY;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    Coordinate c;
    // The target is fixed on the first run and kept in CUTSCENE_AUX1, so later steps do not shift
    // it as the block moves. Starting at (2,2) with "1 -2", the target is (3,0).
    if (!victim.hasParameter(BlockParameter.CUTSCENE_AUX1))
    {
      victim.setParameter(BlockParameter.CUTSCENE_AUX1, c = new Coordinate(victim.getX() + moveX, victim.getY() + moveY));
    }
    else
    {
      c = (Coordinate)victim.getParameter(BlockParameter.CUTSCENE_AUX1);
    }
    
    // The vertical distance is closed before the horizontal one, and a smaller y means north; the
    // (2,2) to (3,0) walk goes north, north, then east.
    if (victim.getY() != c.getY())
    {
      victim.move(tick, victim.getY() > c.getY() ? Direction.NORTH : Direction.SOUTH);
    }
    else if (victim.getX() != c.getX())
    {
      victim.move(tick, victim.getX() > c.getX() ? Direction.WEST : Direction.EAST);
    }
    
		// While a move is still in progress, returning false stops further steps this tick.
		return !victim.isMoving();
	}
	
	@Override
	public boolean isFinished(GameBlock victim, int tick)
	{
		// A missing target counts as unfinished.
		Coordinate moveTo = (Coordinate)victim.getParameter(BlockParameter.CUTSCENE_AUX1);
		if (moveTo != null && victim.getX() == moveTo.getX() && victim.getY() == moveTo.getY())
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
		// Removing the stored target makes the next walk compute its own.
		victim.removeParameter(BlockParameter.CUTSCENE_AUX1);
	}

	@Override
	public void setParameters(String params)
	{
		String[] parts = params.split(" ");
		this.moveX = Integer.parseInt(parts[0]);
    this.moveY = Integer.parseInt(parts[1]);
	}
}
