/*
 * Draws the player sprite, choosing a pushing, moving or idle image and mirroring it horizontally
 * when facing west. While the player is unsupported, or moving in any direction but south, it
 * emits orange spark particles into the map's foreground. The sparks are rate-limited per block
 * through the JETPACK_TIME parameter. Other renderers call drawPlayer directly with their own
 * support, facing and movement values. Images load from a base name plus the _idle, _push and
 * _move suffixes.
 */
package blocks.renderer;

import blocks.BlockParameter;
import blocks.GameBlock;

import editor.ui.EditorMapComponent;

import java.awt.Color;
import java.awt.Graphics2D;

import main.Main;
import main.Statics;

import map.Direction;

import particle.Particle;

import ui.image.DisplayImage;
import ui.image.ImageLibrary;

public class PlayerRenderer extends BlockRenderer{
	
	/**
	 * Minimum gap between sparks in nanoseconds, 25 ms, giving about 40 sparks per second at most.
	 */
	private static final int SPARK_FREQUENCY = 25000000;
	
	private DisplayImage imgNormal;
	private DisplayImage imgPushing;
	private DisplayImage imgMoving;
	
	public PlayerRenderer(){}
	
	public PlayerRenderer(String image){
		setParameterString(image);
	}

	@Override
	public void drawBlock(GameBlock block, Graphics2D g, int x, int y) {
		// The player counts as supported when the neighbour drawn to the south is not EMPTY.
		drawPlayer(g, x, y, 
				block,
				block.getDrawNeighbor(Direction.SOUTH) != GameBlock.EMPTY,
				(Direction)block.getParameter(BlockParameter.FACE_DIRECTION),
				block.getMovementDirection(),
				(Direction)block.getParameter(BlockParameter.PUSHING));
	}
	
	public void drawPlayer(Graphics2D g, int x, int y, GameBlock block, boolean hasSupport, Direction facing, Direction moveDirection, Direction pushDirection){
		DisplayImage toRender;
		// Only horizontal pushing or moving changes the sprite; vertical motion keeps the idle
		// image.
		if(pushDirection != null && pushDirection.getX() != 0){
			toRender = imgPushing;
		}
		else if(moveDirection != null && moveDirection.getX() != 0){
			toRender = imgMoving;
		}
		else{
			toRender = imgNormal;
		}
		//Spark particles when unsupported or moving in any direction but south
		if((!hasSupport && moveDirection != Direction.SOUTH) || (moveDirection != null && moveDirection != Direction.SOUTH)){
			long time = System.nanoTime();
			Long lastParticle = (Long)block.getParameter(BlockParameter.JETPACK_TIME);
			if(lastParticle == null){
				lastParticle = 0l;
			}
			//Particles happen if the cooldown has passed
			if(!(mapComponent instanceof EditorMapComponent) && (lastParticle == 0 || lastParticle+SPARK_FREQUENCY < time)){
				block.setParameter(BlockParameter.JETPACK_TIME, time);
				// Sparks drift downward at speed 1, slowed to 0.25 when moving north and to 0.75
				// when moving sideways.
				float speed = 1;
				if(moveDirection == Direction.NORTH){
					speed = .25f;
				}
				else if(moveDirection != null && moveDirection.getX() != 0){
					speed = .75f;
				}
				// Spawn x is 9*SSF in when facing west and 6*SSF otherwise, following the mirrored
				// sprite, with a random sideways drift of up to ±0.025*SSF.
				Particle p = new Particle(x+(facing == Direction.WEST ? 9*SSF : 6*SSF), y+9*SSF, 0,
						Main.random.nextFloat()*.025f*(Main.random.nextBoolean() ? 1 : -1)*SSF, speed*SSF, 0,
						1, 0.5f, 250, false);
				// Red is 220 to 255, green is 120 to 144 and blue is 0, giving orange shades.
				p.setParticleColor(new Color(Main.random.nextInt(36)+220, Main.random.nextInt(25)+120, 0), Statics.SPRITE_SCALE_FACTOR*2);
				mapComponent.addForegroundParticle(p);
			}
		}
		if(facing == Direction.WEST){
			// Swapping the left and right destination corners flips the sprite horizontally.
			g.drawImage(toRender.getImage(Statics.SPRITE_KEY), x+STS, y, x, y+STS, 0, 0, STS, STS, null);
		}
		else{
			g.drawImage(toRender.getImage(Statics.SPRITE_KEY), x, y, null);
		}
	}

	@Override
	public void drawEditorBlock(GameBlock block, Graphics2D g, int x, int y) {
		g.drawImage(imgNormal.getImage(Statics.SPRITE_KEY), x, y, null);
	}

	@Override
	public void setParameterString(String base) {
		imgNormal = ImageLibrary.getImage(base+"_idle");
		imgPushing = ImageLibrary.getImage(base+"_push");
		imgMoving = ImageLibrary.getImage(base+"_move");
	}

	@Override
	public DisplayImage getPickupImage() {
		return imgNormal;
	}
	
}
