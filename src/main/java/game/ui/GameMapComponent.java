package game.ui;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.renderer.ColoredBlockRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import main.Main;
import main.Statics;

import map.BlockSet;
import map.Coordinate;
import map.Direction;
import map.GameMap;

import particle.Particle;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.helpers.TooltipComponent;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;
import ui.text.TextPart;

/**
 * Displays a game map.
 */
public class GameMapComponent extends DisplayComponent {

	protected static final int STS = Statics.SCREEN_TILE_SIZE;
	protected static final int SBS = 16;

	private static final Composite PARTICLE_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);

	/** The currently active game map component. */
	public static GameMapComponent active;

	private static BufferedImage[] border;
	private static BufferedImage background;
	private static int backgroundSize;

	/** The gamemap being displayed by this component. */
	private GameMap map;
	/** Contains the foreground particles currently displayed. */
	private List<Particle> fgParticles;
	/** Contains the background particles currently displayed. */
	private List<Particle> bgParticles;
	/** Contains the last time this map was drawn, to calculate fps independent movement. */
	private long lastDraw;

	/** Set to true if the game is paused so particles will not be updated or removed. */
	private boolean paused;
	/** True if help tooltips should be drawn. */
	private boolean helpActive;

	/** Stores the current block the mouse is over for the help popup. */
	private Coordinate currentHelpBlock; 

	/** 
	 * Contains an offset used to draw the map if it is non-null. Used to smoothly move the
	 * user around the map.
	 */
	private Coordinate currentViewOffset;
	/** If the currentViewOffset != null and this value > 0, snap back to the camera. */
	private float currentViewSnapback;

	private long startTime;
	private boolean drawStartAnimation;

	/**
	 * Creates a new game map component for displaying the given map.
	 * 
	 * @param toShow The map to make visible.
	 */
	public GameMapComponent(GameMap toShow) {
		this.map = toShow;
		this.fgParticles = new ArrayList<>();
		this.bgParticles = new ArrayList<>();
		// The border and background images are static, so they are loaded once by the first
		// instance and shared by all later ones.
		if (border == null) {
			border = new BufferedImage[]{
					ImageLibrary.getImage("border_corner_NW").getImage(null),
					ImageLibrary.getImage("border_segment_N").getImage(null),
					ImageLibrary.getImage("border_corner_NE").getImage(null),
					ImageLibrary.getImage("border_segment_E").getImage(null),
					ImageLibrary.getImage("border_corner_SE").getImage(null),
					ImageLibrary.getImage("border_segment_S").getImage(null),
					ImageLibrary.getImage("border_corner_SW").getImage(null),
					ImageLibrary.getImage("border_segment_W").getImage(null),
			};
			background = ImageLibrary.getImage("background").getImage(null);
			backgroundSize = background.getWidth();
		}
		ColoredBlockRenderer.clean();
		setClipping(true);
	}

	@Override
	public void loadContents() {
		//Animation counter starts to count when map is loaded
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public ComponentController createController() {
		return null;
	}

	private int blockStartX, blockStartY, blockEndX, blockEndY;

	private static final int PAN_BORDER = 16;

	@Override
	public void drawFull(Graphics2D g) {
		// Whichever instance last drew becomes the active one.
		active = this;
		long currentTime = System.nanoTime();

		//Calculate scroll movement and offset
		Coordinate bgTrans = getTranslateOffset();
		// The background offset is relative to the component, while the foreground offset also
		// includes the component's top-left position.
		Coordinate fgTrans = bgTrans.add(getXTop(), getYTop());

		int drawWidth = (int) Math.ceil(getWidth() / (double)STS);
		int drawHeight = (int) Math.ceil(getHeight() / (double)STS);

		//Calculate the range we need to draw
		blockStartX = Math.max((int) Math.ceil(-bgTrans.getX() / STS) - 1, 0);
		blockStartY = Math.max((int) Math.ceil(-bgTrans.getY() / STS) - 1, 0);
		blockEndX = Math.min(drawWidth + blockStartX + 2, map.getWidth());
		blockEndY = Math.min(drawHeight + blockStartY + 2, map.getHeight());

		//Clip to prevent anything from being outside of the border
		g.clipRect(-PAN_BORDER+fgTrans.getX(), -PAN_BORDER+fgTrans.getY(), map.getWidth()*STS+PAN_BORDER*2, map.getHeight()*STS+PAN_BORDER*2);

		// Tile in the background.
		int offX = (bgTrans.getX() / 2) % backgroundSize;
		int offY = (bgTrans.getY() / 2) % backgroundSize;
		// getWidth()-offX counts the extra tile needed when the first tile starts left of the
		// edge.
		int xCount = (int) Math.ceil((float) (getWidth()-offX) / (float) backgroundSize);
		int yCount = (int) Math.ceil((float) (getHeight()-offY) / (float) backgroundSize);
		for (int x = 0; x < xCount; x++) {
			for (int y = 0; y < yCount; y++) {
				g.drawImage(background, backgroundSize * x + offX + getXTop(), backgroundSize * y + offY + getYTop(), null);
			}
		}

		//Draw background particles
		Composite oldComposite = g.getComposite();
		g.setComposite(PARTICLE_COMPOSITE);
		if (drawParticles()) {
			drawBackgroundParticles(g, bgTrans);
		}
		g.setComposite(oldComposite);

		//Translate
		g.translate(fgTrans.getX(), fgTrans.getY());
		
		//Render the beams first
		synchronized (map.getBeams()) {
			for (GameBlock beam: map.getBeams()) {
				if (beam.isPowered()) {
					float frac = getBeamMoveFraction(beam);
					// The raw fraction is negative when nanoTime is negative; adding 1 keeps the
					// animation phase continuous.
					if (frac < 0) {
						frac += 1;
					}
					if (beam.hasParameter(BlockParameter.EFFECT_NORTH)) {
						drawBeam(g, beam, Direction.NORTH, frac);
					}
					if (beam.hasParameter(BlockParameter.EFFECT_SOUTH)) {
						drawBeam(g, beam, Direction.SOUTH, frac);
					}
					if (beam.hasParameter(BlockParameter.EFFECT_EAST)) {
						drawBeam(g, beam, Direction.EAST, frac);
					}
					if (beam.hasParameter(BlockParameter.EFFECT_WEST)) {
						drawBeam(g, beam, Direction.WEST, frac);
					}
				}
			}
		}

		//Render the blocks
		Composite baseComposite = g.getComposite();
		BlockSet list = map.getBlockList();
		list.reset();
		GameBlock block;
		while ((block = list.getNext()) != null) {
			int x = block.getX();
			int y = block.getY();
			if (x >= blockStartX && x < blockEndX && y >= blockStartY && y < blockEndY) {
				if (block.hasParameter(BlockParameter.FADE_IN)) {
					int fadeTime = (int)block.getParameter(BlockParameter.FADE_IN);
					// The fade-in lasts 400,000,000 ns (0.4 s), counted from the frame time stored
					// in FADE_IN. The value is clamped to 1 so the alpha never exceeds opaque.
					float frac = (float) Math.min(1, (System.nanoTime() - map.getController().getFrameTime(fadeTime)) / 400000000.0);
					if (frac == 1) {
						// Once the block is fully visible, the parameter is dropped so later
						// frames skip the fade.
						block.removeParameter(BlockParameter.FADE_IN);
					}
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, frac));
				}
				if (block != null && block != GameBlock.EMPTY && block.getRenderer() != null) {
					block.getRenderer().setMapComponent(this);
					if (block.isMoving()) {
						//A moving block
						float frac = Math.max(0, Math.min(1, block.getVisualMoveFraction()));
						int dX = block.getMovementX();
						int dY = block.getMovementY();
						// Straight moves of one tile slide smoothly. Straight moves of two tiles
						// are split across two clipped draws. Any other movement is cross-faded
						// between the start tile and the end tile.
						if (dX == 0 && (dY == 1 || dY == -1) || dY == 0 && (dX == 1 || dX == -1)) {
							//Normal
							block.getRenderer().drawBlock(block, g, x * STS + Math.round(STS * frac * dX),
									y * STS + Math.round(STS * frac * dY));
						} else if (dX == 0 && (dY == 2 || dY == -2) || dY == 0 && (dX == 2 || dX == -2)) {
							//Two spaces
							Shape clip = g.getClip();
							//Draw the first half
							g.clipRect(x*STS, y*STS, STS, STS);
							// The first half slides out of the origin tile and is clipped to it.
							// The intermediate tile is never painted.
							block.getRenderer().drawBlock(block, g, x*STS+Math.round(STS*frac*dX/2f),y*STS+Math.round(STS*frac*dY/2f));
							// clipRect intersects with the current clip, so the saved clip must be
							// restored before clipping to the second tile.
							g.setClip(clip);
							//Draw the second half
							g.clipRect((x+dX)*STS, (y+dY)*STS, STS, STS);
							// The second draw starts one tile ahead and is clipped to the
							// destination tile. The two halves together cover the full two-tile
							// travel.
							block.getRenderer().drawBlock(block, g, (x+dX/2)*STS+Math.round(STS*frac*dX/2f),(y+dY/2)*STS+Math.round(STS*frac*dY/2f));
							g.setClip(clip);
						} else {
							//Any other movement: fade between the two positions
							Composite old = g.getComposite();
							//Draw old
							g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - frac));
							block.getDefinition().getRenderer().drawBlock(block, g, x*STS, y*STS);
							//Draw new
							g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, frac));
							block.getDefinition().getRenderer().drawBlock(block, g, (x+dX)*STS, (y+dY)*STS);
							g.setComposite(old);
						}
					} else {
						block.getDefinition().getRenderer().drawBlock(block, g, x*STS, y*STS);
					}
					// Restores the composite so a fade-in or cross-fade does not leak into the
					// next block.
					g.setComposite(baseComposite);
				}
			}
		}

		//Draw foreground particles
		g.setComposite(PARTICLE_COMPOSITE);
		if (drawParticles()) {
			drawForegroundParticles(g, fgTrans);
		}
		// Restores the composite captured before any particle or block drawing.
		g.setComposite(oldComposite);

		//Update the time
		lastDraw = currentTime;

		//Draw border
		g.drawImage(border[0], -PAN_BORDER, -PAN_BORDER, PAN_BORDER, PAN_BORDER, null); //NW
		g.drawImage(border[1], 0, -PAN_BORDER, map.getWidth()*STS, PAN_BORDER, null); //N
		g.drawImage(border[2], map.getWidth()*STS, -PAN_BORDER, PAN_BORDER, PAN_BORDER, null); //NE
		g.drawImage(border[3], map.getWidth()*STS, 0, PAN_BORDER, map.getHeight()*STS, null); //E
		g.drawImage(border[4], map.getWidth()*STS, map.getHeight()*STS, PAN_BORDER, PAN_BORDER, null); //SE
		g.drawImage(border[5], 0, map.getHeight()*STS, map.getWidth()*STS, PAN_BORDER, null); //S
		g.drawImage(border[6], -PAN_BORDER, map.getHeight()*STS, PAN_BORDER, PAN_BORDER, null); //SW
		g.drawImage(border[7], -PAN_BORDER, 0, PAN_BORDER, map.getHeight()*STS, null); //W

		//Revert translation
		g.translate(-fgTrans.getX(), -fgTrans.getY());

		if (drawStartAnimation) {
			final int time = 1000;
			long timePast = System.currentTimeMillis() - startTime;
			if (timePast < time) {
				//A spinning square shrinking onto the camera block
				//Position of the animation, local adjust to center of player
				int cameraX = map.getCamera().getX()*STS + fgTrans.getX() + STS / 2;
				int cameraY = map.getCamera().getY()*STS + fgTrans.getY() + STS / 2;
				float progress = timePast / ((float)time);

				AffineTransform old = g.getTransform();
				//Interpolated from a square of 1000 pixels down to a square of player size
				int width = Math.round((time-STS)*(1-progress)+STS);
				int height = Math.round((time-STS)*(1-progress)+STS);
				int xStart = cameraX-width/2;
				int yStart = cameraY-height/2;
				// This makes one full turn over the animation, pivoting on the centre of the
				// camera tile.
				g.rotate(progress*2*Math.PI, cameraX, cameraY);
				g.setColor(Color.WHITE);
				g.drawRect(xStart, yStart, width, height);
				g.setColor(Color.BLACK);
				g.drawRect(xStart-1, yStart-1, width+2, height+2);
				g.setTransform(old);
			} else {
				// Once the second has passed, the animation is switched off for good, until
				// setDrawStartAnimation is called again.
				drawStartAnimation = false;
			}
		}
	}

	/**
	 * Draws the foreground particles.
	 * 
	 * @param g The graphics to draw with.
	 * @param trans The translation to shift the particles because of camera movement.
	 */
	private void drawForegroundParticles(Graphics2D g, Coordinate trans) {
		// Elapsed time is measured in 10 ms units, so a 16 ms frame gives 1.6. lastDraw is still 0
		// on the first frame, and that frame is skipped.
		float timespan = (System.nanoTime() - lastDraw) / 10000000F;

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AffineTransform tx = g.getTransform();
		if (lastDraw > 0) {
			int offX = trans.getX()+Main.window.getLeftInset();
			int offY = trans.getY()+Main.window.getTopInset();
			synchronized (fgParticles) {
				Iterator<Particle> it = fgParticles.iterator();
				while (it.hasNext()) {
					Particle p = it.next();
					p.draw(g, offX, offY);
					if (!paused && p.upkeep(map, timespan)) {
						it.remove();
					}
				}
			}
		}

		g.setTransform(tx);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Spawns and draws the background particles (moved at half speed to simulate parallax motion).
	 * 
	 * @param g The graphics to draw with.
	 * @param trans The translation to shift the particles because of camera movement.
	 */
	private void drawBackgroundParticles(Graphics2D g, Coordinate trans) {
		float timespan = (System.nanoTime() - lastDraw) / 10000000F;

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AffineTransform tx = g.getTransform();
		if (lastDraw > 0) {
			// The spawn chance per frame is timespan/400, for example 1.6/400 = 0.4%. Each burst
			// adds a 4x4 ring of particles with velocities of ±1/4 and ±3/4, plus one slow centre
			// particle: 17 in all.
			if (!paused && timespan > Main.random.nextFloat()*400) {
				// The spawn point is in background coordinates, which scroll at half speed, so it
				// lands somewhere in the visible area.
				int x = -trans.getX() / 2 + Main.random.nextInt(getWidth());
				int y = -trans.getY() / 2 + Main.random.nextInt(getHeight());
				for (int dx = -3; dx <= 3; dx += 2) {
					for (int dy = -3; dy <= 3; dy += 2) {
						Particle part = new Particle(x, y, 0.5f, dx / 4f, dy / 4f, 0.5f, 0.1f, 1.5f, 125, true);
						part.setParticleColor(Color.CYAN, Statics.SPRITE_SCALE_FACTOR);
						addBackgroundParticle(part);
					}
				}
				Particle part = new Particle(x, y, 0.1f, 0f, 0f, 0.5f, 0.1f, 1.5f, 15, true);
				part.setParticleColor(Color.CYAN, 5);
				addBackgroundParticle(part);
			}
			int offX = trans.getX()/2+Main.window.getLeftInset();
			int offY = trans.getY()/2+Main.window.getTopInset();
			synchronized (bgParticles) {
				Iterator<Particle> it = bgParticles.iterator();
				while (it.hasNext()) {
					Particle p = it.next();
					p.draw(g, offX, offY);
					if (!paused && p.upkeep(map, timespan)) {
						it.remove();
					}
				}
			}
		}

		g.setTransform(tx);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Draws a beam from a given block in a given direction.
	 * 
	 * @param g The graphics to draw with.
	 * @param beamDir The direction to draw the beam in from the source.
	 * @param beam The block the beam came from.
	 * @param moveFrac The fraction of the beam animation at the current time.
	 */
	private void drawBeam(Graphics2D g, GameBlock beam, Direction beamDir, float moveFrac) {
		//Get the beam image
		BufferedImage beamImage = ((DisplayImage)beam.getParameter(BlockParameter.BEAM_TEXTURE))
				.getImage(Statics.SPRITE_KEY);
		//See how far to draw the beam
		final Integer beamLengthObj = (Integer) beam.getParameter(BlockParameter.EFFECT_STRENGTH);
		final int beamLength = beamLengthObj == null ? 0 : beamLengthObj;
		g.setColor(Color.WHITE);
		int x = beam.getX();
		int y = beam.getY();
		// A zero or missing strength starts the counter at Integer.MIN_VALUE, so the `++i <
		// beamLength` test stays true for about two billion steps. In practice the beam then runs
		// until it reaches a block with a renderer, or until getDrawBlockAt returns null.
		int i = beamLength == 0 ? Integer.MIN_VALUE : 0;
		GameBlock current;
		do {
			if (x >= blockStartX && y >= blockStartY && x < blockEndX && y < blockEndY) {
				int xPos = x * STS + Math.round(STS * moveFrac * beamDir.getX());
				int yPos = y * STS + Math.round(STS * moveFrac * beamDir.getY());
				// The texture is shifted along the beam direction by moveFrac of a tile, then
				// rotated in quarter turns about the tile centre.
				AffineTransform transform = AffineTransform.getQuadrantRotateInstance(beamDir.getRotation(),
						xPos + Statics.SCREEN_TILE_SIZE/2, yPos + Statics.SCREEN_TILE_SIZE/2);
				transform.translate(xPos, yPos);
				g.drawImage(beamImage, transform, null);
			}
			x += beamDir.getX();
			y += beamDir.getY();
			current = beam.getMap().getDrawBlockAt(x, y);
		} while (++i < beamLength && (current == GameBlock.EMPTY || (current != null && current.getRenderer() == null)));
		//Draw at the proper position, fading out
		if (current == GameBlock.EMPTY || (current != null && (current.getRenderer() == null
				|| current.getRenderer().isTransparent()))) {
			Composite old = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1-moveFrac));
			int xPos = x * STS + Math.round(STS * moveFrac * beamDir.getX());
			int yPos = y * STS + Math.round(STS * moveFrac * beamDir.getY());
			AffineTransform transform = AffineTransform.getQuadrantRotateInstance(beamDir.getRotation(),
					xPos + Statics.SCREEN_TILE_SIZE/2, yPos + Statics.SCREEN_TILE_SIZE/2);
			transform.translate(xPos, yPos);
			g.drawImage(beamImage, transform, null);
			g.setComposite(old);
		}
	}

	/**
	 * Gets the fraction of the beam animation cycle for the current time, based on the
	 * beam speed of the given block.
	 *
	 * @param beam The beam block to get the animation fraction for.
	 * @return The fraction of the current beam animation cycle.
	 */
	protected float getBeamMoveFraction(GameBlock beam) {
		// One BEAM_SPEED unit is 50,000,000 ns (50 ms), so speed 4 gives a 200 ms cycle. The value
		// must be a positive Integer, because `%` by zero throws ArithmeticException.
		long beamTime = ((int) beam.getParameter(BlockParameter.BEAM_SPEED)) * 50000000L;
		// System.nanoTime has an arbitrary origin and may be negative, so this can return a value
		// in (-1, 0]. The caller shifts that back into [0, 1).
		return (float) (System.nanoTime() % beamTime) / beamTime;
	}

	/**
	 * Gets the translation used to draw the map. Uses the user's view offset if one is set,
	 * moving back to the camera once the camera moves.
	 *
	 * @return The translation of the map on the screen.
	 */
	protected Coordinate getTranslateOffset() {
		if (currentViewOffset != null) {
			float frac = map.getCamera().getVisualMoveFraction();
			// While the user's view offset is set, a camera move that starts (frac rising above
			// the last recorded value) eases the view back toward the camera. Each frame records
			// the highest fraction seen.
			if (frac > 0 && frac > currentViewSnapback) {
				//Snap back to normal
				Main.checkMouseBorder(); //Reset
				currentViewSnapback = frac;
				Coordinate dest = getCameraTranslateOffset();
				return new Coordinate(
						currentViewOffset.getX()+(int)((dest.getX()-currentViewOffset.getX())*frac),
						currentViewOffset.getY()+(int)((dest.getY()-currentViewOffset.getY())*frac)
				);
			}
			// When the move fraction falls back below the recorded maximum, the move has finished.
			// The manual offset is then discarded and normal camera tracking resumes.
			if (currentViewSnapback > 0 && currentViewSnapback > frac) {
				currentViewOffset = null;
				currentViewSnapback = 0;
				return getCameraTranslateOffset();
			}
			return currentViewOffset;
		} else {
			return getCameraTranslateOffset();
		}
	}

	/**
	 * Gets the translation of the camera from 0,0. This is what is needed to draw blocks
	 * at the correct location on the screen. The range of this is:
	 * 
	 * PAN_BORDER to -(STS*map.getWidth()-getWidth()+PAN_BORDER)
	 * 
	 * @return The translation that keeps the camera in view.
	 */
	private Coordinate getCameraTranslateOffset() {
		GameBlock camera = map.getCamera();
		float frac = camera.getVisualMoveFraction();
		//Find how far we need to translate the map to show the correct square.
		int translateX;
		// A map narrower than the component plus both borders is centred, and the camera position
		// is ignored.
		if (map.getWidth()*STS+PAN_BORDER*2 < getWidth()) {
			//Centered on the x axis if the map is too small
			translateX = getWidth()/2-(map.getWidth()*STS+PAN_BORDER*2)/2;
		} else {
			int screenOffX = -getWidth()/2+STS/2;
			if (frac > 0) {
				screenOffX += Math.round(STS*frac*camera.getMovementX());
			}
			//Bound camera to the map
			translateX = Math.max(Math.min(PAN_BORDER,-camera.getX()*STS-screenOffX),-(map.getWidth()*STS-getWidth()+PAN_BORDER));
		}
		//Do the same for the Y axis
		int translateY;
		if (map.getHeight()*STS+PAN_BORDER*2<getHeight()) {
			translateY = getHeight()/2-(map.getHeight()*STS+PAN_BORDER*2)/2;
		} else {
			int screenOffY = -getHeight()/2+STS/2;
			if (frac > 0) {
				screenOffY += Math.round(STS*frac*camera.getMovementY());
			}
			translateY = Math.max(Math.min(PAN_BORDER,-camera.getY()*STS-screenOffY),-(map.getHeight()*STS-getHeight()+PAN_BORDER));
		}
		return new Coordinate(translateX,translateY);
	}

	/**
	 * Moves the map a certain number of pixels from the current location.
	 * 
	 * @param dX The number of pixels to horizontally move the map.
	 * @param dY The number of pixels to vertically move the map.
	 */
	public void moveMap(int dX, int dY) {
		if (currentViewOffset == null) {
			currentViewOffset = getCameraTranslateOffset();
		}
		// The offset uses the same bounds as the camera clamp. Subtracting dX moves the map
		// opposite to the given amount.
		currentViewOffset.setX(Math.min(PAN_BORDER, Math.max(-(getMap().getWidth()*STS + PAN_BORDER - getWidth()), currentViewOffset.getX()-dX)));
		currentViewOffset.setY(Math.min(PAN_BORDER, Math.max(-(getMap().getHeight()*STS + PAN_BORDER - getHeight()), currentViewOffset.getY()-dY)));
	}

	/**
	 * Decides if the particles should be drawn or not.
	 * 
	 * @return True if particles should be drawn.
	 */
	protected boolean drawParticles() {
		return true;
	}

	/**
	 * Gets the gamemap for this component.
	 * 
	 * @return The gamemap showed in this component.
	 */
	public GameMap getMap() {
		return map;
	}

	/**
	 * Sets the map to show for this component.
	 * 
	 * @param map The new map to show.
	 */
	public void setMap(GameMap map) {
		this.map = map;
	}

	/**
	 * Gets where the mouse is on the map.
	 * 
	 * @return The mouse on the map.
	 */
	public Coordinate getMouseOnBlock() {
		Coordinate mouse = getMousePosition();
		Coordinate offset = getTranslateOffset();
		return new Coordinate((mouse.getX() - offset.getX()) / STS, (mouse.getY() - offset.getY()) / STS);
	}

	/**
	 * Adds a foreground particle to this map component. If there are too many particles,
	 * a random one is removed.
	 * 
	 * @param p The foreground particle to add.
	 */
	public void addForegroundParticle(Particle p) {
		synchronized (fgParticles) {
			fgParticles.add(p);
			// The list is capped at 128. A random entry is evicted, and that entry may be the one
			// just added.
			if (fgParticles.size() > 128) {
				fgParticles.remove(Main.random.nextInt(fgParticles.size()));
			}
		}
	}

	/**
	 * Adds a background particle for this map component. If there are too many particles,
	 * a random one is removed.
	 * 
	 * @param p The background particle to add.
	 */
	public void addBackgroundParticle(Particle p) {
		synchronized (bgParticles) {
			bgParticles.add(p);
			// This uses the same 128 cap and random eviction as the foreground list.
			if (bgParticles.size() > 128) {
				bgParticles.remove(Main.random.nextInt(bgParticles.size()));
			}
		}
	}

	/**
	 * Pauses the game.
	 */
	public void pause() {
		if (!paused) {
			paused = true;
			map.stop();
		}
	}

	/**
	 * Unpauses the game.
	 */
	public void unpause() {
		if (paused) {
			paused = false;
			map.start();
		}
	}

	/**
	 * Toggles the display of the help popups.
	 * 
	 * @param helpActive True if help popups should be rendered.
	 */
	public void setHelpMode(boolean helpActive) {
		this.helpActive = helpActive;
	}

	/**
	 * Checks if the help popups are being rendered.
	 * 
	 * @return True if help popups are being rendered.
	 */
	public boolean isHelpActive() {
		return helpActive;
	}

	@Override
	public TooltipComponent getTooltip() {
		//Get help for the cursor
		if (helpActive) {
			Coordinate mouseBlock = getMouseOnBlock();
			// The tooltip is rebuilt only when the hovered tile changes. The first call always
			// rebuilds, because currentHelpBlock starts as null.
			if (!mouseBlock.equals(currentHelpBlock)) {
				currentHelpBlock = mouseBlock;
				GameBlock block = map.getBlockAt(mouseBlock);
				if (block == null) {
					tooltip = null;
					return null;
				}
				String name = block.getDefinition().getEditorName();
				if (name != null) {
					tooltip = new TooltipComponent(TextPart.getText(name),
							TooltipComponent.buildTooltipString(block.getDefinition().getDescriptionText()), true);
				} else {
					tooltip = null;
				}
			}
			return tooltip;
		}
		return null;
	}

	public boolean isBlockOnScreen(int x, int y) {
		int blockX1 = x * STS;
		int blockX2 = blockX1 + STS;
		int blockY1 = y * STS;
		int blockY2 = blockY1 + STS;
		Coordinate trans = getTranslateOffset();
		int screenX1 = -trans.getX();
		int screenX2 = screenX1 + getWidth();
		int screenY1 = -trans.getY();
		int screenY2 = screenY1 + getHeight();
		// Edges count as touching, so a tile exactly adjacent to the visible area is reported as
		// on screen.
		return blockX2 >= screenX1
				&& blockX1 <= screenX2
				&& blockY2 >= screenY1
				&& blockY1 <= screenY2;
	}

	public void setDrawStartAnimation(boolean drawStartAnimation){
		this.drawStartAnimation = drawStartAnimation;
	}
}
