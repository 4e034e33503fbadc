/*
 * Maps a variable name to a float; NumberValue.resolve treats zero as unset.
 */
package engine;

public interface VariableSource {
	public float getVariable(String name);
}
