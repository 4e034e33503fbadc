/*
 * Represents one block placed on a game map. Each block pairs a shared BlockDefinition with its
 * own sparse parameter map, and reads fall back from the block's own values to the definition's
 * defaults. A move is stored as three parameters (start tick, dx, dy): move sets them and
 * registers the block with the map, and updatePosition or cancelMove clears them. Gravity is
 * computed lazily and cached until the GRAVITY parameter changes or a recalculation is forced.
 * setMap must be given a map before anything that reaches the map or its controller, such as
 * neighbor lookups, move timing or destroy.
 */
package blocks;

import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;
import blocks.definition.BlockDefinition;
import blocks.renderer.BlockRenderer;

import engine.SeedGenerator;

import game.ui.GameMapComponent;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import main.Statics;

import map.Direction;
import map.GameMap;
import map.GameMapController;

import particle.Particle;

import player.Player;

public class GameBlock implements Comparable<GameBlock> {
	/**
	 * Shared instance for definition 0: getBlock returns it instead of constructing a block, and
	 * setMap skips seeding its visual detail.
	 */
	public static GameBlock EMPTY;
	private BlockDefinition definition;
	private Map<BlockParameter, Object> parameters;
	protected GameMap onMap;
	protected int x, y;
	private boolean destroyed;
	private boolean calculatedGravity;
	/**
	 * Cached result of calculateGravity; it is only meaningful once calculatedGravity is true.
	 */
	private Direction gravity;
	/**
	 * Per-position cosmetic value in 0..127, seeded in setMap.
	 */
	private byte visualDetail;
	
	public GameBlock(BlockDefinition def) {
		this(def,false);
	}
	
	public GameBlock(int defID) {
		this(BlockDefinition.getBlockDefinition(defID));
	}
	
	/**
	 * Definition 0 can only be built with force set, so ordinary construction rejects it while
	 * EMPTY can still exist.
	 */
	public GameBlock(BlockDefinition def, boolean force) {
		if (def.getDefinitionID() == 0 && !force)
			throw new IllegalArgumentException("GameBlock 0 (\"EMPTY\") cannot be instantiated!");
		definition = def;
	}
	
	public GameBlock(GameBlock toClone) {
		this(toClone.getDefinition());
		if (toClone.getParameters() != null) {
			// Copies the map so later parameter changes on either block stay separate; position,
			// map and the gravity cache are not carried over.
			parameters = new HashMap<BlockParameter, Object>(toClone.parameters);
		}
	}
	
	public void move(int tick, Direction moveTo) {
		move(tick,moveTo.getX(),moveTo.getY());
	}
	
	public void move(int tick, int dX, int dY) {
		// All three move parameters are written before registerMove so the map sees a complete
		// move, and the getters treat a start tick below zero as no move.
		setParameter(BlockParameter.MOVE_START_TICK, tick);
		setParameter(BlockParameter.MOVE_DX, dX);
		setParameter(BlockParameter.MOVE_DY, dY);
		if (onMap != null)
			onMap.registerMove(this);
		// Any new move drops the teleported marker.
		removeParameter(BlockParameter.TELEPORTED);
	}
	
	public Direction getMovementDirection() {
		return Direction.getDirection(getMovementX(),getMovementY());
	}
	
	public int getMovementX() {
		return getInt(BlockParameter.MOVE_DX);
	}
	
	public int getMovementY() {
		return getInt(BlockParameter.MOVE_DY);
	}
	
	public int getMovementStart() {
		return getInt(BlockParameter.MOVE_START_TICK);
	}
	
	public float getVisualMoveFraction() {
		int movementStart = getMovementStart();
		if (movementStart < 0)
			return -1;
	
		// Wall-clock progress for smooth drawing, treating each tick as 50 ms: with a move
		// duration of 4 ticks the divisor is 200,000,000 ns, so 100 ms after the start frame gives
		// 0.5, capped at 1.
		return (float) Math.min(1,((double) (System.nanoTime() - getController().getFrameTime(movementStart))) / (definition.getMoveDuration() * 50000000L));
	}
	
	// NOTE: this should only be used for gameplay decisions!
	// Its resolution is tick rate.
	public float getMoveFraction() {
		int movementStart = getMovementStart();
		if (movementStart < 0)
			return -1;
		// Whole-tick progress: a start at tick 10, current tick 12 and duration 4 give 0.5; it
		// returns -1 while no move is recorded.
		return Math.min(1, ((float) (getController().getCurrentTick() - movementStart)) / definition.getMoveDuration());
	}
	
	public GameMap getMap() {
		return onMap;
	}
	
	public GameMapController getController() {
		// Throws NullPointerException until setMap has set a map.
		return onMap.getController();
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}

	public BlockDefinition getDefinition() {
		return definition;
	}
	
	public int getDefinitionID() {
		return definition.getDefinitionID();
	}

	public void setMap(GameMap onMap) {
		this.onMap = onMap;
		if (this != EMPTY) {
			// Seeding from x and y gives the same detail value for the same cell; it uses the
			// coordinates held when setMap runs, and updatePosition does not recompute it.
			SeedGenerator.SeededRandom random = new SeedGenerator().addInt(x).addInt(y).createRandom();
			visualDetail = (byte) (random.next(8) & 127);
		}
	}
	
	public void updatePosition(int x, int y) {
		this.x = x;
		this.y = y;
		// Once the map has committed the block to its new cell, the move parameters are dropped so
		// the definition defaults apply again.
		removeParameter(BlockParameter.MOVE_START_TICK);
		removeParameter(BlockParameter.MOVE_DX);
		removeParameter(BlockParameter.MOVE_DY);
	}
	
	public boolean isDynamic() {
		if (definition.getDynamicBehavior() != null)
			return true;
		return false;
	}

	public boolean isMoving() {
		if (getInt(BlockParameter.MOVE_START_TICK) >= 0)
			return true;
		return false;
	}
	
	public boolean isMoveFinished(int tick) {
		int movementStart = getMovementStart();
		// A move started at tick 10 with duration 4 counts as finished from tick 14 onward.
		if (movementStart >= 0 && movementStart+definition.getMoveDuration() <= tick)
			return true;
		return false;
	}

	/** Retrieves the block in the specified direction, using exact lookup. **/
	public GameBlock getNeighbor(Direction dir) {
		return getNeighbor(dir,true);
	}
	
	/** Retrieves the block that the passed direction points to, as resolved by the map. **/
	public GameBlock getNeighbor(Direction dir, boolean exact) {
		// The map resolves the lookup, and the exact flag is passed through unchanged.
		return onMap.getBlockAt(this, dir, exact);
	}

	@Override
	public int compareTo(GameBlock o) {
		// Always draw first
		if ((definition.getDefinitionID() == 1) != (o.definition.getDefinitionID() == 1)) {
			return definition.getDefinitionID() == 1 ? -1 : 1;
		}
		if (y != o.y) {
			return (y > o.y) ? 1 : -1;
		}
		if (x != o.x) {
			return (x > o.x) ? 1 : -1;
		}
		if (definition.getDefinitionID() != o.getDefinition().getDefinitionID()) {
			return (definition.getDefinitionID() > o.definition.getDefinitionID()) ? 1 : -1;
		}
		int hash = hashCode();
		int otherHash = o.hashCode();
		return (hash > otherHash) ? 1 : (hash < otherHash) ? -1 : 0;
	}
	
	public void setParameter(BlockParameter key, Object value) {
		if (parameters == null)
			parameters = new HashMap<BlockParameter, Object>();
		parameters.put(key, value);
		// Only a GRAVITY change refreshes the cached direction right away; other keys leave it
		// stale until getGravity(true).
		if (key == BlockParameter.GRAVITY)
			updateGravity();
	}
	
	/** Returns the parameter's value (set or default)**/
	public Object getParameter(BlockParameter param) {
		if (parameters == null)
			return definition.getParameter(param);
		Object ours = parameters.get(param);
		// A stored null also falls through to the definition default.
		return ours == null ? definition.getParameter(param) : ours;
	}
	
	public int getInt(BlockParameter param) {
		// Unboxing throws NullPointerException when neither the block nor its definition holds a
		// value.
		return (int) getParameter(param);
	}
	
	/** Removes this parameter. Does NOT change its value to the default!! **/
	public Object removeParameter(BlockParameter param) {
		if (parameters != null)
			return parameters.remove(param);
		return null;
	}
	
	/** Returns true if the parameter is set (and not toggled OFF by default) **/
	public boolean hasParameter(BlockParameter param) {
		Object returned = getParameter(param);
		// A Boolean false counts as absent, so a block can switch off a flag that its definition
		// turns on.
		if (returned == null || (returned instanceof Boolean && !((Boolean) returned)))
			return false;
		return true;
	}
	
	public boolean hasBehavior(String name) {
		return definition.hasBehavior(name);
	}
	
	public boolean hasAnyBehavior() {
		return definition.hasAnyBehavior();
	}
	
	public boolean hasTrait(Trait t) {
		return definition.hasTrait(t);
	}

	public BlockRenderer getRenderer() {
		return definition.getRenderer();
	}
	
	public DynamicBehavior[] getDynamicBehavior() {
		return definition.getDynamicBehavior();
	}
	
	public byte getVisualDetail() {
		return visualDetail;
	}
	
	public void updateGravity() {
		gravity = calculateGravity();
		calculatedGravity = true;
	}
	
	/**
	 * Gravity is only computed for blocks whose definition has the "Gravity" behavior.
	 */
	public Direction calculateGravity() {
		// Gravity only acts on blocks with the "Gravity" behavior.
		if (!hasBehavior("Gravity"))
			return null;
		
		// The permanent suspension is checked first, so while it holds, the one-shot TEMP_SUSPEND
		// and TEMP_GRAVITY parameters stay stored.
		if (hasParameter(BlockParameter.SUSPEND_GRAVITY))
			return null;
		// TEMP_SUSPEND and TEMP_GRAVITY are consumed by this call, so each affects a single
		// calculation; TEMP_GRAVITY overrides the stored GRAVITY, which overrides the global
		// default.
		if (removeParameter(BlockParameter.TEMP_SUSPEND) != null)
			return null;
		
		Direction gravity = (Direction) removeParameter(BlockParameter.TEMP_GRAVITY);
		if (gravity == null)
			gravity = (Direction) getParameter(BlockParameter.GRAVITY);
		if (gravity == null)
			gravity = Statics.DEFAULT_GRAVITY;
		return gravity;
	}
	
	/** Gets this block's gravity, calculating it if not done yet. **/
	public Direction getGravity() {
		return getGravity(false);
	}
	
	/** Gets this block's gravity, calculating it if not done yet.
	 * Optional parameter forces a recalculation. **/
	public Direction getGravity(boolean recalculate) {
		// After the first call the cached value is returned, so the one-shot parameters are only
		// consumed when a recalculation happens.
		if (!calculatedGravity || recalculate)
			updateGravity();
		return gravity;
	}
	
	public void destroy(boolean instant, boolean showParticles, int sourceX, int sourceY) {
		// The flag is set and the block is removed from the map before the explosion and player
		// handling run.
		destroyed = true;
		onMap.removeBlock(this, true);
		if (hasTrait(Trait.EXPLOSIVE))
			onMap.getController().scheduleExplosion(this, instant);
		// A player on this block is finished along with it.
		Player player = getMap().getPlayerFor(this);
		if (player != null) {
			player.finish(false);
		}
		
		if (showParticles && getRenderer() != null && getRenderer().getPickupImage() != null) {
			GameMapComponent activeMap = GameMapComponent.active;
			// Particles are spawned only when the active map component is showing this block's
			// map.
			if (activeMap == null || activeMap.getMap() != getMap())
				return;
			BufferedImage img = getRenderer().getPickupImage().getImage(Statics.SPRITE_KEY);
			// Builds a 4 by 4 grid of particles from dx and dy in 0, 2, 4, 6: each particle sits
			// dx*4 pixels into the tile, and its velocity runs from -1.5 at dx=0 to 1.5 at dx=6,
			// spreading the pickup image outward.
			for (int dx = 0; dx < 8; dx+=2) {
				for (int dy = 0; dy < 8; dy+=2) {
					Particle part = new Particle(
							x*Statics.SCREEN_TILE_SIZE+dx*4,
							y*Statics.SCREEN_TILE_SIZE+dy*4, 0.6f, -1.5f+dx/2f, -1.5f+dy/2f,
							0.5f, 0.1f, 1.5f, 125, false);
					part.setTexture(img, 2*Statics.SPRITE_SCALE_FACTOR, dx, dy);
					// Particles fall along the block's current gravity, which may trigger a
					// calculation here.
					part.setGravity(getGravity());
					activeMap.addForegroundParticle(part);
				}
			}
		}
	}

	public void destroy(boolean instant, boolean showParticles, GameBlock destroyedBy) {
		// Without a destroyer the source position is passed as -1, -1.
		if (destroyedBy != null)
			destroy(instant,showParticles,destroyedBy.getX(),destroyedBy.getY());
		else
			destroy(instant,showParticles,-1,-1);
	}
	
	public boolean isDestroyed() {
		return destroyed;
	}
	
	public Map<BlockParameter,Object> getParameters() {
		return parameters;
	}
	
	public boolean isPowered() {
		// POWERED_INVERT flips the result: only POWERED gives true, both set give false, and only
		// POWERED_INVERT gives true.
		return (hasParameter(BlockParameter.POWERED)) ^ hasParameter(BlockParameter.POWERED_INVERT);
	}

	public void cancelMove() {
		// Unlike updatePosition, the position is kept, and the map's proxies for this block are
		// removed as well.
		removeParameter(BlockParameter.MOVE_START_TICK);
		removeParameter(BlockParameter.MOVE_DX);
		removeParameter(BlockParameter.MOVE_DY);
		onMap.removeProxiesFor(this);
	}

	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}

	public boolean isBeingConsumed() {
		return hasParameter(BlockParameter.EDIBLE_TICK);
	}
	
	public boolean isConsumed() {
		int tick = getController().getCurrentTick();
		Integer start = (Integer) getParameter(BlockParameter.EDIBLE_TICK);
		// A block counts as consumed four ticks after its edible tick: a start at 20 is consumed
		// from tick 24.
		return start == null ? false : start + 4 <= tick;
	}
	
	public static GameBlock getBlock(int defID) {
		return getBlock(BlockDefinition.getBlockDefinition(defID));
	}
	
	public static GameBlock getBlock(BlockDefinition def) {
		// Definition 0 is the shared EMPTY block.
		if (def.getDefinitionID() == 0)
			return EMPTY;
		return new GameBlock(def);
	}

	/** Gets the block that our animation points to - which may be a moving block on an empty space. **/
	public GameBlock getDrawNeighbor(Direction dir) {
		return onMap.getDrawBlockAt(getX() + dir.getX(), getY() + dir.getY());
	}
}
