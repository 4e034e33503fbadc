package editor.history;

import blocks.GameBlock;
import blocks.definition.BlockDefinition;

import editor.tools.BlockTool;

import java.util.ArrayList;
import java.util.List;

import map.Coordinate;
import map.GameMap;

/**
 * Stores overwritten blocks upon placement into a map.
 */
public class PlaceBlocksHistory extends HistoryAction
{
	/**
	 * Undo puts each block back at its own getX/getY, so these blocks must still hold their
	 * original coordinates.
	 */
	private List<GameBlock> displacedBlocks;
	//empty coordinates are also stored
	private List<Coordinate> displacedEmpty;
	private BlockDefinition placedDefinition;

	/**
	 * Create a new PlaceBlocksHistory to be added when the blocks are updated
	 * @param placedDefinition for redoing
	 */
	public PlaceBlocksHistory(BlockDefinition placedDefinition)
	{
		displacedBlocks = new ArrayList<GameBlock>();
		displacedEmpty = new ArrayList<Coordinate>();
		this.placedDefinition = placedDefinition;
	}
	
	/**
	 * Adds a displaced block to be re-added upon undo.
	 * @param block original block
	 */
	public void addDisplacedBlock(GameBlock block)
	{
		displacedBlocks.add(block);
	}
	
	/**
	 * Add an empty space to the history to be returned to an empty on undo.
	 * @param empty coordinate to clear again upon undo
	 */
	public void addDisplacedEmpty(Coordinate empty)
	{
		displacedEmpty.add(empty);
	}
	
	/**
	 * @param map for which to undo the overwritten/placed block
	 */
	@Override
	public void undo(GameMap map)
	{
		//re-add all blocks displaced by placed block(s)
		for (GameBlock block : displacedBlocks)
		{
			// Re-adds the blocks that were overwritten. The empty coordinates are cleared
			// afterwards, so the placed blocks at formerly empty spots are removed.
			map.addBlock(block, block.getX(), block.getY(), true, true);
		}
		//unmap all locations that didn't have a block
		for (Coordinate c : displacedEmpty)
		{
			map.removeBlock(c.getX(), c.getY(), true);
		}
	}

	/**
	 * @param map for which to re-place the overwritten/placed block
	 */
	@Override
	public void redo(GameMap map)
	{
		// Together, the two lists are the full footprint of the placement. Redo repaints every
		// recorded coordinate, occupied or empty, with the placed definition.
		BlockTool tool = new BlockTool(placedDefinition);
		for (GameBlock block : displacedBlocks)
		{
			tool.paintBlock(map, block.getX(), block.getY(), false);
		}
		for (Coordinate empty : displacedEmpty)
		{
			tool.paintBlock(map, empty.getX(), empty.getY(), false);
		}
	}
}
