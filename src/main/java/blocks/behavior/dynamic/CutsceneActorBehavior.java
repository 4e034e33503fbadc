/*
 * Runs a cutscene script on a block, one think step per tick, through a per-block script instance.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;

import cutscene.CutsceneScript;
import cutscene.ScriptInstance;

public class CutsceneActorBehavior extends DynamicBehavior {

    private static final BlockParameter.EditableParameter[] PARAMS = {
        BlockParameter.CUTSCENE_SCRIPT.editable()
    };
    
    @Override
    public void execute(GameBlock block, int tick) {
        
        ScriptInstance si = getScriptInstance(block);
        
        if (si != null) {
            si.doThink(tick);
        }
    }

    @Override
    public BlockParameter.EditableParameter[] getEditableParameters() {
        return PARAMS;
    }
    
    /**
     * Creates the ScriptInstance lazily from the CUTSCENE_SCRIPT name on first use and stores it
     * on the block, so later ticks resume the same instance with its state. With no script name it
     * returns null and execute does nothing.
     */
    public ScriptInstance getScriptInstance(GameBlock block) {
        
        ScriptInstance script = (ScriptInstance) block.getParameter(BlockParameter.CUTSCENE_SCRIPT_INSTANCE);
        if (script == null) {
            String scriptName = (String)block.getParameter(BlockParameter.CUTSCENE_SCRIPT);
            if (scriptName != null) {
                script = new ScriptInstance(block, CutsceneScript.getScript(scriptName));
                block.setParameter(BlockParameter.CUTSCENE_SCRIPT_INSTANCE, script);
            }
        }
        return script;
    }

}
