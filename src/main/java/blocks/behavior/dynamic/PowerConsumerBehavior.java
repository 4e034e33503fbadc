package blocks.behavior.dynamic;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;

import map.Direction;

/**
 * Behavior that listens for power sent by an adjacent power source
 *
 */
public class PowerConsumerBehavior extends DynamicBehavior {
	
	private static final BlockParameter.EditableParameter[] PARAMS = {
		BlockParameter.POWERED_INVERT.editable()
	};
	
	/**
	 * Power is evaluated only on ticks divisible by 5, e.g. 0, 5, 10. A lost source is dropped
	 * here, and a new one is found no sooner than the next such tick.
	 */
	@Override
	public void execute(GameBlock block, int tick, boolean scheduled) {
		if (tick % 5 != 0) {
			//only process every 5 ticks
			return;
		}
		
		//if the powered parameter is not set, see if any neighbors are capable of activating us
		//otherwise, make sure our active state is still being received
		if (!block.hasParameter(BlockParameter.POWERED)) {
			// The first qualifying direction in LOOKUP_VALUES becomes the sole remembered source.
			for (Direction source : Direction.LOOKUP_VALUES) {
				if (canReceivePower(block, source)) {
					block.setParameter(BlockParameter.POWERED, true);
					block.setParameter(BlockParameter.POWER_SOURCE, source);
					break;
				}
			}
		} else if (!canReceivePower(block, (Direction) block.getParameter(BlockParameter.POWER_SOURCE))) {
			block.removeParameter(BlockParameter.POWERED);
			block.removeParameter(BlockParameter.POWER_SOURCE);
		}
	}
	
	
	
	/**
	 * Checks if this block can receive power from its neighbor in the given 
	 * direction
	 * 
	 * @param needsPower the block to receive power
	 * @param dir the direction of the source to check
	 * @return if the block at the priorly specified direction
	 * 	can power this block
	 */
	public static boolean canReceivePower(GameBlock needsPower, Direction dir) {
		// A null direction counts as receiving. A POWERED block with no recorded source therefore
		// keeps its power.
		if (dir == null) {
			return true;
		}
		GameBlock neighbor = needsPower.getNeighbor(dir);
		if (neighbor == null || !neighbor.hasParameter(BlockParameter.POWERED)) {
			return false;
		}
		
		BlockParameter pwr1;
		BlockParameter pwr2;
		
		// For a source to the north, the neighbor must output south and this block must accept
		// from the north. The other sides mirror this.
		switch (dir) {
			case NORTH:
				pwr1 = BlockParameter.POWER_OUTPUT_SOUTH;
				pwr2 = BlockParameter.POWER_INPUT_NORTH;
				break;
			case SOUTH:
				pwr1 = BlockParameter.POWER_OUTPUT_NORTH;
				pwr2 = BlockParameter.POWER_INPUT_SOUTH;
				break;
			case EAST:
				pwr1 = BlockParameter.POWER_OUTPUT_WEST;
				pwr2 = BlockParameter.POWER_INPUT_EAST;
				break;
			case WEST:
				pwr1 = BlockParameter.POWER_OUTPUT_EAST;
				pwr2 = BlockParameter.POWER_INPUT_WEST;
				break;
			default:
				pwr1 = null;
				pwr2 = null;
		}
		
		//make sure the source is outputting
		if (!neighbor.hasParameter(pwr1)) {
			return false;
		//and make sure the source is not powered by this block
		} else if (neighbor.getParameter(BlockParameter.POWER_SOURCE) == dir.getOpposite()) {
			return false;
		//and make sure we're accepting input
		} else if (!needsPower.hasParameter(pwr2)) {
			return false;
		}
		
		return true;
	}



	@Override
	public BlockParameter.EditableParameter[] getEditableParameters() {
		return PARAMS;
	}
	
	/**
	 * Initializes a new power line block, setting it up to connect to neighboring
	 * blocks
	 * 
	 * @param newBlock the block to initialize
	 */
	public static void initializePowerLine(GameBlock newBlock) {
		// For each side, the neighbor gets the in/out pair facing this block. This block gets the
		// pair facing the neighbor.
		updatePowerLineStatus(newBlock, newBlock.getNeighbor(Direction.NORTH),
				BlockParameter.POWER_INPUT_NORTH,
				BlockParameter.POWER_OUTPUT_NORTH,
				BlockParameter.POWER_INPUT_SOUTH,
				BlockParameter.POWER_OUTPUT_SOUTH);
		updatePowerLineStatus(newBlock, newBlock.getNeighbor(Direction.SOUTH),
				BlockParameter.POWER_INPUT_SOUTH,
				BlockParameter.POWER_OUTPUT_SOUTH,
				BlockParameter.POWER_INPUT_NORTH,
				BlockParameter.POWER_OUTPUT_NORTH);
		updatePowerLineStatus(newBlock, newBlock.getNeighbor(Direction.EAST),
				BlockParameter.POWER_INPUT_EAST,
				BlockParameter.POWER_OUTPUT_EAST,
				BlockParameter.POWER_INPUT_WEST,
				BlockParameter.POWER_OUTPUT_WEST);
		updatePowerLineStatus(newBlock, newBlock.getNeighbor(Direction.WEST),
				BlockParameter.POWER_INPUT_WEST,
				BlockParameter.POWER_OUTPUT_WEST,
				BlockParameter.POWER_INPUT_EAST,
				BlockParameter.POWER_OUTPUT_EAST);
	}
	
	/**
	 * Connects the two given blocks, if they are power-capable
	 * 
	 * @param gb1 the block being initialized
	 * @param gb2 the neighboring block to wire to
	 * @param gb1in the parameter for the first block to receive
	 * @param gb1out the parameter for the first block to output
	 * @param gb2in the parameter for the neighboring block to receive
	 * @param gb2out the parameter for the neighboring block to output
	 */
	private static void updatePowerLineStatus(GameBlock gb1, GameBlock gb2,
			BlockParameter gb1in, BlockParameter gb1out,
			BlockParameter gb2in, BlockParameter gb2out) {
		if (gb2 == null) {
			return;
		}
		// A neighboring power line always wires toward the new block. The new block wires back
		// only if it is itself a power line and the neighbor has the POWER trait.
		if (isPowerLine(gb2.getDefinition().getDefinitionID())) {
			gb2.setParameter(gb2in, true);
			gb2.setParameter(gb2out, true);
		}
		
		if (isPowerLine(gb1.getDefinition().getDefinitionID()) && gb2.hasTrait(Trait.POWER)) {
			gb1.setParameter(gb1in, true);
			gb1.setParameter(gb1out, true);
		}
	}
	
	/**
	 * Checks if the given block ID represents a power line
	 * 
	 * @param id the id
	 * @return if the id is one of the power line blocks
	 */
	private static boolean isPowerLine(int id) {
		// Power lines are exactly definitions 10 and 35.
		return id == 10 || id == 35;
	}
	
	/**
	 * Inspects the surrounding blocks to see if they are capable of conducting
	 * power, and if so, connects to them
	 * 
	 * @param block the block to reconnect
	 */
	public static void rewireAround(GameBlock block) {
		int x = block.getX();
		int y = block.getY();
		
		// Each output is set to match the input on the same side.
		if (block.hasParameter(BlockParameter.POWER_INPUT_NORTH)) {
			block.setParameter(BlockParameter.POWER_OUTPUT_NORTH, true);
		} else {
			block.setParameter(BlockParameter.POWER_OUTPUT_NORTH, false);
		}
		
		if (block.hasParameter(BlockParameter.POWER_INPUT_SOUTH)) {
			block.setParameter(BlockParameter.POWER_OUTPUT_SOUTH, true);
		} else {
			block.setParameter(BlockParameter.POWER_OUTPUT_SOUTH, false);
		}
		
		if (block.hasParameter(BlockParameter.POWER_INPUT_EAST)) {
			block.setParameter(BlockParameter.POWER_OUTPUT_EAST, true);
		} else {
			block.setParameter(BlockParameter.POWER_OUTPUT_EAST, false);
		}
		
		if (block.hasParameter(BlockParameter.POWER_INPUT_WEST)) {
			block.setParameter(BlockParameter.POWER_OUTPUT_WEST, true);
		} else {
			block.setParameter(BlockParameter.POWER_OUTPUT_WEST, false);
		}
		
		// y - 1 is the north neighbor. If this block has no north input, the neighbor loses both
		// its south input and its south output.
		rewire(block, block.getMap().getBlockAt(x, y - 1),
				BlockParameter.POWER_INPUT_NORTH,
				BlockParameter.POWER_INPUT_SOUTH,
				BlockParameter.POWER_OUTPUT_SOUTH);
		rewire(block, block.getMap().getBlockAt(x, y + 1),
				BlockParameter.POWER_INPUT_SOUTH,
				BlockParameter.POWER_INPUT_NORTH,
				BlockParameter.POWER_OUTPUT_NORTH);
		rewire(block, block.getMap().getBlockAt(x + 1, y),
				BlockParameter.POWER_INPUT_EAST,
				BlockParameter.POWER_INPUT_WEST,
				BlockParameter.POWER_OUTPUT_WEST);
		rewire(block, block.getMap().getBlockAt(x - 1, y),
				BlockParameter.POWER_INPUT_WEST,
				BlockParameter.POWER_INPUT_EAST,
				BlockParameter.POWER_OUTPUT_EAST);
	}
	
	private static void rewire(GameBlock gb1, GameBlock gb2,
			BlockParameter gb1in, BlockParameter gb2in, BlockParameter gb2out) {
		if (gb2 == null) {
			return;
		}
		if (!gb1.hasParameter(gb1in)) {
			// Unlinked sides have their parameters removed, unlike rewireAround, which sets its
			// own outputs to false.
			gb2.removeParameter(gb2in);
			gb2.removeParameter(gb2out);
		} else {
			gb2.setParameter(gb2in, true);
			gb2.setParameter(gb2out, true);
		}
	}
	
}
