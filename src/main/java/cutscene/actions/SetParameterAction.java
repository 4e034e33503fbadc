/*
 * Sets a parameter either on the block at a map cell or on the scripted block itself.
 */
package cutscene.actions;

import blocks.BlockParameter;
import blocks.GameBlock;

import cutscene.CutsceneAction;

public class SetParameterAction extends CutsceneAction
{
	private int mapX;
	private int mapY;
	private BlockParameter param;
	private String newValue;
		
	@Override
	public boolean execute(GameBlock victim, int tick)
	{
    // When the parameter declares a type, the stored text is converted on each run; otherwise the
    // raw string is stored.
    Object value = param.getType() != null ? param.getType().createObject(newValue) : newValue;
    // The short form sets mapX to -1, which selects the scripted block; any negative x has the
    // same effect.
    if (mapX >= 0)
		  victim.getMap().getBlockAt(mapX, mapY).setParameter(param, value);
    else
      victim.setParameter(param, value);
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
		// Two forms are accepted: "x y NAME value" and "NAME value". In the short form the first
		// word is not an integer, so parsing fails and the catch reads the words as NAME and value
		// instead.
		String[] parts = params.split(" ");
		try
    {
      mapX = Integer.parseInt(parts[0]);
      mapY = Integer.parseInt(parts[1]);
      param = BlockParameter.valueOf(parts[2]);
      newValue = parts[3];
    }
    catch (NumberFormatException nfe)
    {
      mapX = -1;
      mapY = -1;
      param = BlockParameter.valueOf(parts[0]);
      newValue = parts[1];
    }
	}
}
