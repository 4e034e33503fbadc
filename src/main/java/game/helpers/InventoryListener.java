/*
 * Callback for inventory changes; the flag tells whether the selection changed too.
 */
package game.helpers;

public interface InventoryListener {
  public void inventoryChanged(boolean changedSelection);
}
