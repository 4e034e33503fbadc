/*
 * Callback without arguments, called when objectives are updated.
 */
package game.helpers;

public interface ObjectivesListener {
  public void objectivesUpdated();
}
