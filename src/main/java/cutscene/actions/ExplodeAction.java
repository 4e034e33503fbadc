/*
 * Schedules an explosion at a fixed map cell through the map's controller and finishes at once.
 */
package cutscene.actions;

import blocks.GameBlock;

import cutscene.CutsceneAction;

public class ExplodeAction extends CutsceneAction
{
  private int explodeX;
  private int explodeY;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    victim.getMap().getController().scheduleExplosion(explodeX, explodeY, true);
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
    explodeX = Integer.parseInt(parts[0]);
    explodeY = Integer.parseInt(parts[1]);
	}
}
