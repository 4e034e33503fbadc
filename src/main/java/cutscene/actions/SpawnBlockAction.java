/*
 * Creates a new block with a given ID at a fixed map cell and finishes at once.
 */
package cutscene.actions;

import blocks.GameBlock;

import cutscene.CutsceneAction;

public class SpawnBlockAction extends CutsceneAction
{
  private int mapX;
  private int mapY;
  private int blockID;
	
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    victim.getMap().addBlock(new GameBlock(blockID), mapX, mapY, true, true);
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
    // The order is "id x y", with the ID first.
    String[] parts = params.split(" ");
    blockID = Integer.parseInt(parts[0]);
		mapX = Integer.parseInt(parts[1]);
    mapY = Integer.parseInt(parts[2]);
	}
}
