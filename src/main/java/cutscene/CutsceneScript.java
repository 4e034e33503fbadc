/*
 * Names a fixed sequence of cutscene actions and keeps a static registry of scripts by name, where
 * a repeated name replaces the earlier script.
 */
package cutscene;

import java.util.HashMap;
import java.util.Map;

public class CutsceneScript
{
  private static Map<String, CutsceneScript> allScripts = new HashMap<String, CutsceneScript>();
  
  private String name;
  
  /**
   * Null until setActions is called.
   */
  private CutsceneAction[] actions;
  
  public CutsceneScript(String name)
  {
    this.name = name;
  }
  
  public void setActions(CutsceneAction[] actions)
  {
    this.actions = actions;
  }
  
  public CutsceneAction[] getActions()
  {
    return actions;
  }
  
  public static void addScript(CutsceneScript script)
  {
    allScripts.put(script.name, script);
  }
  
  public static CutsceneScript getScript(String name)
  {
    return allScripts.get(name);
  }
}
