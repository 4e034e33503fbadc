/*
 * Removes one parameter from the block at a fixed map cell, not from the scripted block, and
 * finishes at once.
 */
package cutscene.actions;

import blocks.BlockParameter;
import blocks.GameBlock;

import cutscene.CutsceneAction;

public class ClearParameterAction extends CutsceneAction
{
	private int mapX;
	private int mapY;
	private BlockParameter param;
		
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
		victim.getMap().getBlockAt(mapX, mapY).removeParameter(param);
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
		// Expects "x y NAME", where NAME must match a BlockParameter constant; otherwise valueOf
		// throws.
		String[] parts = params.split(" ");
		mapX = Integer.parseInt(parts[0]);
		mapY = Integer.parseInt(parts[1]);
		param = BlockParameter.valueOf(parts[2]);
	}
}
