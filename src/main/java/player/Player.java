/*
 * Holds one player's inventory, item selection, fuel count and finish state. Per-tick actions are
 * read from the map controller's replay, not from the keyboard. Item-selection changes are
 * edge-triggered: shouldIncrementItem and shouldDecrementItem report only the first tick of a held
 * action. Item use repeats while the action is held, but useItem applies an effect only when the
 * direction differs from the last one used. Inventory changes go to an optional listener, which is
 * told whether the selection itself moved.
 */
package player;

import blocks.GameBlock;
import blocks.item.BlockItem;

import game.helpers.InventoryListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import main.SharedStatics;

import map.Direction;
import map.GameMap;
import map.Replay;

public class Player
{
	public static final int USE_ITEM_READY = 2;
	public static final int USE_ITEM_NOT_READY = 1;
	public static final int NOT_USE_ITEM = 0;

	/**
	 * This set is shared by every player built through createPlayer, and it registers with the
	 * main window when the class loads. The name order matches the ControlSet KEY_ constants.
	 */
	private static final ControlSet MOVE_KEYS = new ControlSet(new String[] { "PlayerMoveUp", "PlayerMoveDown", 
			"PlayerMoveLeft", "PlayerMoveRight", "PlayerUseItem", "PlayerInvPrev", "PlayerInvNext" });
	private List<BlockItem> inventory;
	protected int selectedItem;
	protected int itemMoveDirection;
	protected GameMap onMap;
	private boolean finished;
	private boolean exited;
	private int playerID;
	private boolean incrementedItem;
	private boolean decrementedItem;
	private Direction usedItemDirection;

	private InventoryListener invListener;
	private ControlSet controls;
	private int fuelConsumed;

	public Player(int playerID, ControlSet controls)
	{
		this.playerID = playerID;
		this.inventory = new ArrayList<>();
		this.controls = controls;
	}

	public void setMap(GameMap onMap)
	{
		this.onMap = onMap;
	}

	public void consumeBlock(GameBlock block)
	{
		BlockItem item = BlockItem.getItem(block);
		if (item != null) {
			addToInventory(item);
		}
		// Energy blocks are counted whether or not they also produced an inventory item.
		if (block.getDefinitionID() == SharedStatics.BLOCK_ID_ENERGY)
			this.fuelConsumed += 1;
	}

	public int getFuelCollected()
	{
		return this.fuelConsumed;
	}

	public int getPlayerID()
	{
		return this.playerID;
	}

	/**
	 * A matching item absorbs the new item's count rather than adding a second entry. The listener
	 * is told the selection did not change.
	 */
	public void addToInventory(BlockItem item)
	{
		// stack onto a matching item if one exists
		for (BlockItem existing : this.inventory)
		{
			if (item.isSameItem(existing))
			{
				existing.add(item.getCount());
				inventoryUpdated(false);
				return;
			}
		}

		this.inventory.add(item);
		inventoryUpdated(false);
	}

	public void setInventory(List<BlockItem> items)
	{
		// The given list is stored as-is, and the listener is not notified.
		this.inventory = items;
	}

	public int getItemMoveDirection()
	{
		return this.itemMoveDirection;
	}

	/**
	 * Returns the previous, current and next items. Repeats are nulled when there are fewer than
	 * three items. Example: with items [A, B] and the selection at 0, the offsets give B, A, B, so
	 * the result is [B, A, null]. With a single item it is [null, A, null].
	 */
	public BlockItem[] getSelectedItems()
	{
		BlockItem[] returned = new BlockItem[3];
		returned[0] = getSelectedItem(-1);
		returned[1] = getSelectedItem(0);
		returned[2] = getSelectedItem(1);

		if (returned[1] == returned[0])
			returned[0] = null;
		if ((returned[2] == returned[0]) || (returned[2] == returned[1])) {
			returned[2] = null;
		}
		return returned;
	}

	public BlockItem getSelectedItem(int offset) {
		if (this.inventory.size() == 0) {
			return null;
		}
		// selectedItem is never wrapped, so it can be any integer. Java's remainder keeps the
		// sign, and a negative remainder is shifted up by the size. Example: selection -5 with 3
		// items gives -2, which becomes index 1.
		int selection = (this.selectedItem + offset) % this.inventory.size();
		return this.inventory.get(selection < 0 ? this.inventory.size() + selection : selection);
	}

	public List<BlockItem> getInventory()
	{
		return this.inventory;
	}

	public GameMap getMap() {
		return this.onMap;
	}

	public List<BlockItem> createInventory()
	{
		List<BlockItem> returned = new ArrayList<>(this.inventory.size());
		for (int i = 0; i < this.inventory.size(); i++)
		{
			// Each item is copied through cloneItem, so count changes on the copy do not reach
			// this inventory.
			returned.add(this.inventory.get(i).cloneItem());
		}
		return returned;
	}

	private void inventoryUpkeep() {
		Iterator<BlockItem> it = this.inventory.iterator();
		while (it.hasNext())
		{	
			BlockItem item = it.next();
			// Only countable items are removed when their count reaches zero. Items are removed by
			// index shift, so selectedItem may then point to a different item.
			if ((item.isCountable()) && (item.getCount() <= 0))
				it.remove();
		}
		inventoryUpdated(false);
	}

	public boolean canMoveUp(int tick) {
		Replay r = this.onMap.getController().getReplay();
		// Ticks at or beyond the replay's recorded action count read as no movement.
		return r.getActionCount() > tick ? r.shouldMoveUp(getPlayerID(), tick) : false;
	}

	public boolean canMoveDown(int tick)
	{
		Replay r = this.onMap.getController().getReplay();
		return r.getActionCount() > tick ? r.shouldMoveDown(getPlayerID(), tick) : false;
	}

	public boolean canMoveLeft(int tick)
	{
		Replay r = this.onMap.getController().getReplay();
		return r.getActionCount() > tick ? r.shouldMoveLeft(getPlayerID(), tick) : false;
	}

	public boolean canMoveRight(int tick)
	{
		Replay r = this.onMap.getController().getReplay();
		return r.getActionCount() > tick ? r.shouldMoveRight(getPlayerID(), tick) : false;
	}

	private boolean shouldDecrementItemInternal(int tick)
	{
		Replay r = this.onMap.getController().getReplay();
		return r.getActionCount() > tick ? r.shouldDecrementInv(getPlayerID(), tick) : false;
	}

	private boolean shouldIncrementItemInternal(int tick) {
		Replay r = this.onMap.getController().getReplay();
		return r.getActionCount() > tick ? r.shouldIncrementInv(getPlayerID(), tick) : false;
	}

	private boolean shouldUseItemInternal(int tick)
	{
		Replay r = this.onMap.getController().getReplay();
		return r.getActionCount() > tick ? r.shouldUseItem(getPlayerID(), tick) : false;
	}

	/**
	 * Returns true only on the first tick of a held action, and the flag resets on any tick
	 * without it. Example: held on ticks 3, 4 and 5, this gives true, false, false.
	 */
	public boolean shouldIncrementItem(int tick) {
		boolean internal = shouldIncrementItemInternal(tick);
		if (!internal)
		{
			this.incrementedItem = false;
			return false;
		}if (!this.incrementedItem)
		{
			this.incrementedItem = true;
			return true;
		}
		return false;
	}

	public boolean shouldDecrementItem(int tick)
	{
		boolean internal = shouldDecrementItemInternal(tick);
		if (!internal)
		{
			this.decrementedItem = false;
			return false;
		}if (!this.decrementedItem)
		{
			this.decrementedItem = true;
			return true;
		}
		return false;
	}

	public boolean shouldUseItem(int tick)
	{
		boolean internal = shouldUseItemInternal(tick);
		// This does not debounce. Instead, it clears the last used direction when the action
		// stops, so the next useItem in any direction, even the same one, can take effect.
		if (!internal)
			this.usedItemDirection = null;
		return internal;
	}

	public static Player createPlayer(int playerID, GameMap map) {
		Player ply = new Player(playerID, MOVE_KEYS);
		ply.setMap(map);
		return ply;
	}

	public Player clonePlayer()
	{
		// The clone keeps the ID, controls and a copied inventory. The map, selection, fuel count
		// and finish state start fresh.
		Player returned = new Player(this.playerID, this.controls);
		returned.setInventory(createInventory());
		return returned;
	}

	public void useItem(BlockItem item, GameBlock block, Direction d)
	{
		// While use is held, each direction triggers at most one effect until the direction
		// changes or the action is released. A null direction records null and does nothing.
		if (this.usedItemDirection != d)
		{
			this.usedItemDirection = d;
			if ((item != null) && (d != null) && 
					(item.executeEffect(block, d)) && (item.isCountable()))
			{
				// One unit is consumed only when the effect reports success and the item is
				// countable.
				item.add(-1);
				inventoryUpkeep();
			}
		}
	}

	public void updateItemSelection(int tick) {
		// Increment is checked first. The decrement check, and so its edge flag, is skipped on any
		// tick where an increment fires.
		if (shouldIncrementItem(tick))
		{
			this.itemMoveDirection = 1;
			this.selectedItem += 1;
			inventoryUpdated(true);
		} else if (shouldDecrementItem(tick))
		{
			this.itemMoveDirection = -1;
			this.selectedItem -= 1;
			inventoryUpdated(true);
		}
	}

	private void inventoryUpdated(boolean changedSelection) {
		if (this.invListener != null)
			this.invListener.inventoryChanged(changedSelection);
	}

	public void setInventoryListener(InventoryListener invListener)
	{
		this.invListener = invListener;
	}

	public void finish(boolean exited)
	{
		this.finished = true;
		this.exited = exited;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public boolean hasExited() {
		return this.exited;
	}

	public ControlSet getControls()
	{
		return this.controls;
	}

	public boolean hasItem(BlockItem contained)
	{
		for (int i = 0; i < this.inventory.size(); i++)
		{
			// Items are compared by identity, so an equal but separate item is not found.
			if (this.inventory.get(i) == contained)
				return true;
		}
		return false;
	}
}
