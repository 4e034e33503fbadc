/*
 * An objective with no state or settings. It never reports completion through isCompleted and
 * ignores every trigger. It writes and reads no stream data and returns null instead of an edit
 * panel. Its icon is the "block_exit" library image, and its status is empty.
 */
package map.objectives;

import editor.ui.ObjectivesWindow;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

import map.GameMap;
import map.Objective;

import ui.DisplayComponent;
import ui.image.ImageLibrary;

public class LocateObjective extends Objective {
    
    @Override
    public boolean isCritical() {
        return false;
    }
    @Override
    public Objective cloneObjective() {
        return new LocateObjective();
    }
    @Override
    public Objective createPlayable(GameMap map) {
        // With no fields, a fresh instance serves as the playable copy.
        return new LocateObjective();
    }
    @Override
    public boolean isCompleted(GameMap map) {
        return false;
    }
    @Override
    protected void writeToStream(OutputStream out) { }
    @Override
    protected void loadFromStream(InputStream in) { }
    @Override
    public boolean trigger(Object[] args) {
        return false;
    }
    @Override
    public DisplayComponent createEditComponent(ObjectivesWindow parent) {
        // Callers get null here, so there is no edit panel and updateEditObjective has nothing to
        // read.
        return null;
    }
    @Override
    public void updateEditObjective(DisplayComponent contents) { }
    @Override
    public BufferedImage getImage() {
        return ImageLibrary.getImage("block_exit").getImage(null);
    }
    @Override
    public String getStatus() {
        return "";
    }
    
    
}
