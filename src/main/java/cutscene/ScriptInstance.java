/*
 * Runs a cutscene script against one block, one doThink call per tick, remembering which step it
 * has reached.
 */
package cutscene;

import blocks.GameBlock;

public class ScriptInstance
{
  //The block this instance is attached to
  private GameBlock victim;
  //The script being used
  private CutsceneScript script;
  
  //The current action being read
  private int onStep;
  
  public ScriptInstance(GameBlock victim, CutsceneScript script)
  {
    this.victim = victim;
    this.script = script;
  }
  
  public void doThink(int tick)
  {
    CutsceneAction[] actions = script.getActions();
    
    // An unfinished step returns early and is executed again next tick; a finished step is cleaned
    // up and skipped past. With [SetParameter, Wait 10, Say] at tick 5, SetParameter finishes and
    // Wait starts; Wait repeats until tick 15, then Say runs and its false result ends that tick.
    while (onStep < actions.length)
    {
      boolean allowNext = actions[onStep].execute(victim, tick);
      
      if (!actions[onStep].isFinished(victim, tick))
      {
        return;
      }
      
      actions[onStep].cleanup(victim);
      
      onStep++;
      if (!allowNext) return;
    }
  }
  
  public CutsceneAction getCurrentAction()
  {
    CutsceneAction[] actions = script.getActions();
    if (onStep < actions.length)
      return actions[onStep];
    // Null once every step has been passed.
    return null;
  }
}
