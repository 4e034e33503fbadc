package editor;

import blocks.GameBlock;

/**
 * Interface for selecting a block from the map.
 */
public interface BlockSelector
{
	/**
	 * Callback for when a {@link GameBlock} is selected
	 * @param selected the selected {@link GameBlock}
	 */
	public void blockSelected(GameBlock selected);
	
	/**
	 * Called when the selection is cancelled
	 */
	public void selectionCancelled();
}
