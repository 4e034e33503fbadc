/*
 * Animates a player leaving through an exit in three timed phases, driven by the EXIT_DIRECTION,
 * EXIT_TIME and EXIT_FACING block parameters. First the doors slide open while the player stands
 * on the neighbouring tile. Then the player moves onto the exit, and finally the doors close over
 * the player. After 700 ms in total, the parameters are removed and the plain door sprite is
 * drawn. The sound fields record which block has already played the open and close sounds, so each
 * sound plays once per sequence.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import game.GameUI;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import main.Statics;

import map.Direction;

import sound.SoundEffect;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class ExitRenderer extends BlockRenderer{
	private static final int OPEN_ANIM = 250;
	private static final int MOVE_ANIM = 200;
	private static final int CLOSE_ANIM = 250;
	
	private DisplayImage normal;
	private PlayerRenderer subRenderer;
	/**
	 * These fields belong to the renderer instance, not to a block, so they track the sounds of
	 * one block at a time.
	 */
	private GameBlock playedOpenSound, playedCloseSound;

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		boolean drawNormal = false;
		Direction exitDirection = (Direction)block.getParameter(BlockParameter.EXIT_DIRECTION);
		if(exitDirection != null){
			Direction facing = (Direction)block.getParameter(BlockParameter.EXIT_FACING);
			BufferedImage door = normal.getImage(Statics.SPRITE_KEY);
			// Milliseconds since the EXIT_TIME nanoTime stamp; EXIT_TIME must be present whenever
			// EXIT_DIRECTION is.
			int timeSpent = (int)((System.nanoTime()-(Long)block.getParameter(BlockParameter.EXIT_TIME))/1000000);
			if(timeSpent < OPEN_ANIM){
				if(playedOpenSound == null){
					GameUI.triggerSound(block, SoundEffect.ACTIVATE);
					playedOpenSound = block;
				}
				// The player sub-renderer needs the map component because drawPlayer adds its
				// spark particles there.
				subRenderer.setMapComponent(mapComponent);
				subRenderer.drawPlayer(g, x+exitDirection.getX()*STS, y+exitDirection.getY()*STS, block, true, facing, null, null);
				// moveFrac runs from 1 down to 0 over 250 ms, so each door half shrinks from STS/2
				// to nothing, taking its slice from the middle of the sprite; at 125 ms, drawWidth
				// is STS/4.
				float moveFrac = 1-(float)timeSpent/OPEN_ANIM;
				int drawWidth = (int)(moveFrac*STS/2);
				//Opening exit
				if(exitDirection.getX() == 0){
					//Vertical exit
					g.drawImage(door, x, y, x+drawWidth, y+STS, STS/2-drawWidth, 0, STS/2, STS, null);
					g.drawImage(door, x+STS-drawWidth, y, x+STS, y+STS, STS/2, 0, STS/2+drawWidth, STS, null);
				}
				else{
					g.drawImage(door, x, y, x+STS, y+drawWidth, 0, STS/2-drawWidth, STS, STS/2, null);
					g.drawImage(door, x, y+STS-drawWidth, x+STS, y+STS, 0, STS/2, STS, STS/2+drawWidth, null);	
				}
			}
			else{
				// Subtracting each finished phase's length makes timeSpent count from the start of
				// the current phase.
				timeSpent -= OPEN_ANIM;
				if(timeSpent < MOVE_ANIM){
					// The player slides from the neighbouring tile (frac 1) onto the exit (frac
					// 0), drawn as moving toward the exit.
					float moveFrac = 1-(float)timeSpent/MOVE_ANIM;
					subRenderer.drawPlayer(g, (int)(x+exitDirection.getX()*STS*moveFrac), (int)(y+exitDirection.getY()*STS*moveFrac), block, false, facing, exitDirection.getOpposite(), null);
				}
				else{
					timeSpent -= MOVE_ANIM;
					if(timeSpent < CLOSE_ANIM){
						if(playedCloseSound == null){
							GameUI.triggerSound(block, SoundEffect.ACTIVATE);
							playedCloseSound = block;
						}
						subRenderer.drawPlayer(g, x, y, block, true, facing, null, null);
						// This reverses the opening: drawWidth grows from 0 to STS/2 over 250 ms.
						float moveFrac = (float)timeSpent/CLOSE_ANIM;
						int drawWidth = (int)(moveFrac*STS/2);
						if(exitDirection.getX() == 0){
							//Vertical exit
							g.drawImage(door, x, y, x+drawWidth, y+STS, STS/2-drawWidth, 0, STS/2, STS, null);
							g.drawImage(door, x+STS-drawWidth, y, x+STS, y+STS, STS/2, 0, STS/2+drawWidth, STS, null);
						}
						else{
							g.drawImage(door, x, y, x+STS, y+drawWidth, 0, STS/2-drawWidth, STS, STS/2, null);
							g.drawImage(door, x, y+STS-drawWidth, x+STS, y+STS, 0, STS/2, STS, STS/2+drawWidth, null);	
						}
					}
					else{
						// Removing the parameters sends every later draw down the plain-door
						// branch until a new exit starts.
						block.removeParameter(BlockParameter.EXIT_DIRECTION);
						block.removeParameter(BlockParameter.EXIT_TIME);
						block.removeParameter(BlockParameter.EXIT_FACING);
						drawNormal = true;
					}
				}
			}
		}
		else{
			drawNormal = true;
		}
		if(drawNormal){
			// The sound markers are cleared only when the block that played the open sound is
			// drawn plainly again.
			if(playedOpenSound == block){
				playedCloseSound = playedOpenSound = null;
			}
			g.drawImage(normal.getImage(Statics.SPRITE_KEY), x, y, null);
		}
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		g.drawImage(normal.getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public void setParameterString(String params) {
		String[] parts = params.split("[ \t]+");
		normal = ImageLibrary.getImage(parts[0]);
		subRenderer = new PlayerRenderer(parts[1]);
	}

	@Override
	public DisplayImage getPickupImage() {
		return normal;
	}
}
