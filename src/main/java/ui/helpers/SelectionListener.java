/*
 * Callback told the index and object of a new selection.
 */
package ui.helpers;

public interface SelectionListener {
	public void selectionChanged(int index, Object selection);
}
