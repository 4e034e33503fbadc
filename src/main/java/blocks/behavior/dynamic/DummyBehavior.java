/*
 * A behavior with no effect, whose editable parameters are returned as null.
 */
package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.behavior.DynamicBehavior;

public class DummyBehavior extends DynamicBehavior {

    @Override
    public BlockParameter.EditableParameter[] getEditableParameters() {
        return null;
    }

}
