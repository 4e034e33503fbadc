/*
 * Paints blocks of one definition onto the map, or erases cells when that definition is the empty
 * block, and records what each paint displaced in the shared EditorUI.activeHistory for undo.
 * Images come from the definition's renderer, with a shared black fallback cursor when it has
 * none.
 */
package editor.tools;

import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;
import blocks.behavior.dynamic.PowerConsumerBehavior;
import blocks.definition.BlockDefinition;

import editor.EditorUI;
import editor.history.PlaceBlocksHistory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import main.Statics;

import map.Coordinate;
import map.GameMap;

import ui.image.DisplayImage;

public class BlockTool extends EditorTool {
	
	/**
	 * Black fallback cursor, created on the first getPickupImage call made without a renderer and
	 * then reused by all BlockTool instances.
	 */
	private static DisplayImage emptyImage;
	
	private BlockDefinition def;

	public BlockTool(BlockDefinition def) {
		this.def = def;
	}

	@Override
	public boolean isPaintedTool() {
		return true;
	}
	
	@Override
	public DisplayImage getPickupImage() {
		if (def.getRenderer() != null) {
			return def.getRenderer().getPickupImage();
		}
		if (emptyImage == null) {
			BufferedImage img = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
					.createCompatibleImage(Statics.TOOL_PICKUP_KEY.getWidth(), Statics.TOOL_PICKUP_KEY.getHeight());
			Graphics2D g = img.createGraphics();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			emptyImage = new DisplayImage(img, false);
		}
		return emptyImage;
	}

	@Override
	public void drawToolImage(Graphics2D g, int x, int y) {
		if (def.getRenderer() != null) {
			def.getRenderer().drawEditorBlock(null, g, x, y);
		}
	}

	@Override
	public void paintTool(GameMap map, int x, int y) {
		paintBlock(map, x, y, true);
	}

	/**
	 * With addHistory true, opens a history entry only if none is active, so successive painted
	 * cells can collect in one entry; with false, the map changes without anything being recorded.
	 */
	public void paintBlock(GameMap map, int x, int y, boolean addHistory) {
		if (addHistory && EditorUI.activeHistory == null) {
			EditorUI.activeHistory = new PlaceBlocksHistory(def);
		}
		GameBlock removed = null;
		// definition ID 0 is the empty block, so painting it erases
		if (def.getDefinitionID() != Statics.BLOCK_ID_EMPTY) {
			// Reference check: a cell already holding this definition is left alone, removed stays
			// null, and nothing is recorded.
			if (map.getBlockAt(x, y).getDefinition() != def) {
				GameBlock added = new GameBlock(def);
				removed = map.addBlock(added, x, y, true, true);
				if (def.hasTrait(Trait.POWER)) {
					PowerConsumerBehavior.initializePowerLine(added);
				}
			}
		} else {
			removed = map.removeBlock(x, y, true);
			if (removed.hasTrait(Trait.POWER)) {
				// Rewires power around whatever block now sits at the cell, after the powered one
				// was removed.
				PowerConsumerBehavior.rewireAround(map.getBlockAt(x, y));
			}
		}
		// Records only real changes; a displaced GameBlock.EMPTY is stored as a coordinate because
		// there is no block object to restore.
		if (addHistory && removed != null && removed.getDefinitionID() != def.getDefinitionID()) {
			if (removed == GameBlock.EMPTY) {
				EditorUI.activeHistory.addDisplacedEmpty(new Coordinate(x, y));
			} else if (removed != null) {
				EditorUI.activeHistory.addDisplacedBlock(removed);
			}
		}
	}
	
	@Override
	public String getDisplayName() {
		return def.getEditorName();
	}

	/**
	 * Falls back to one behavior name per line plus a trailing blank line, or an empty string when
	 * the definition has no dynamic behaviors.
	 */
	@Override
	public String getDescriptionText() {
		String text = def.getDescriptionText();
		if (text == null) {
			StringBuilder builder = new StringBuilder();
			if (def.getDynamicBehavior() != null) {
				for (DynamicBehavior db : def.getDynamicBehavior()) {
					builder.append(db.getName()).append('\n');
				}
				builder.append('\n');
			}
			return builder.toString();
		}
		return text;
	}

	public BlockDefinition getBlock() {
		return def;
	}
	
}
