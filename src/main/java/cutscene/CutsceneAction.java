/*
 * Base type for one step of a cutscene script, plus a factory that builds steps from script text
 * by reflection.
 */
package cutscene;

import blocks.GameBlock;

public abstract class CutsceneAction
{
  /**
   * ScriptInstance calls execute, then isFinished, then cleanup once the step is finished; the
   * result of execute says whether the next step may run in the same tick.
   */
  public abstract boolean isFinished(GameBlock victim, int tick);
  public abstract boolean execute(GameBlock victim, int tick);
  public abstract void cleanup(GameBlock victim);
  
  public abstract void setParameters(String params);
  
  public static CutsceneAction getCutsceneAction(String name)
  {
    try
    {
      // The class name is built from the action word, so "Wait" loads cutscene.actions.WaitAction
      // through its no-argument constructor; any failure returns null.
      return (CutsceneAction)Class.forName("cutscene.actions." + name + "Action").getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  public static CutsceneAction createAction(String dataLine)
  {
    // Splits once on the first run of spaces or tabs: "Walk 3 -2" gives the name "Walk" and the
    // parameters "3 -2". When there are no parameters, setParameters is never called.
    String[] parts = dataLine.split("[ \\t]+", 2);
    CutsceneAction returned = getCutsceneAction(parts[0]);
    
    if (parts.length > 1 && returned != null)
    {
      returned.setParameters(parts[1]);
    }
    
    return returned;
  }
}
