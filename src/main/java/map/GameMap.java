/*
 * Holds a width-by-height grid of blocks in a flat row-major array, together with registries for
 * every placed block, dynamic blocks, beam blocks and proxy blocks that reserve the cells moving
 * blocks are heading into. Placing and removing blocks both go through addBlock, which keeps those
 * registries in step. For serious removals it also destroys the replaced block and fires destroy
 * objectives. Lookups fall back from the grid to proxies and then to the shared EMPTY block. The
 * map also owns the single local player, the objectives, the seeded random source and a
 * GameMapController that drives ticks.
 */
package map;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.ProxyBlock;
import blocks.behavior.Trait;
import blocks.behavior.dynamic.TeleporterBehavior;
import blocks.item.BlockItem;

import engine.SeedGenerator;

import game.GameSource;
import game.helpers.ObjectivesListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import main.Main;
import main.SharedStatics;

import map.objectives.CollectObjective;
import map.objectives.DestroyObjective;

import player.Player;

import ui.components.ProgressBarComponent;

/**
 * Represents the game board.
 * The players in the game will try to arrange the {@link GameBlock}s present on this GameMap
 * in order to progress through the level.
 */
public class GameMap {
    private int width, height;

    /**
     * Row-major cells: the block at (x, y) sits at index y * width + x, and a free cell holds null
     * rather than GameBlock.EMPTY. Stays null when the five-argument constructor is called with
     * allocatePlayfield false.
     */
    private GameBlock[] playfield;

    private GameMapController controller;

    /**
     * Proxies keyed by the coordinate a moving block is heading to, so a lookup of that still-free
     * cell sees the incoming block.
     */
    private Map<Coordinate, ProxyBlock> movements;
    private BlockSet allBlocks;
    /**
     * Blocks whose behaviour runs every tick; createDynamicQueue hands this set to
     * dynamicsQueue.init at the start of each tick.
     */
    private Set<GameBlock> dynamics;
    /**
     * Changed only inside a block synchronized on the set itself, in addBlock and deregisterBlock.
     */
    private Set<GameBlock> beams;
    private DynamicQueue dynamicsQueue;

    /**
     * The first block placed with the CAMERA trait; getCamera builds a fallback when none was
     * placed.
     */
    private GameBlock camera;

    private SeedGenerator.SeededRandom random;

    private Player localPlayer;

    private List<Objective> objectives;
    private ObjectivesListener objListener;

    /**
     * Transferrer blocks registered through activateTransferrer; isTransferrerActive prunes
     * entries that are no longer powered.
     */
    private List<GameBlock> activeTransferrers;

    private MapMetaData metadata;
    private long mapSeed;
    private int version;
    private boolean clean;

    public GameMap(int width, int height, long mapSeed, MapMetaData metadata) {
        this(width, height, mapSeed, metadata, true);
    }

    /**
     * With allocatePlayfield false the grid stays null, so grid lookups and getBlocks cannot be
     * used until a playfield exists. The controller is given this map, and a default player 0 is
     * created for it.
     */
    public GameMap(int width, int height, long mapSeed, MapMetaData metadata, boolean allocatePlayfield) {
        if(allocatePlayfield) this.playfield = new GameBlock[width * height];

        this.width = width;
        this.height = height;
        this.mapSeed = mapSeed;
        this.metadata = metadata;

        this.allBlocks = new BlockSet();
        this.dynamics = new TreeSet<>();
        this.beams = new TreeSet<>();
        this.movements = new TreeMap<>();
        this.activeTransferrers = new ArrayList<>();
        this.dynamicsQueue = new DynamicQueue();
        this.controller = new GameMapController(this);
        this.objectives = new ArrayList<>();
        localPlayer = Player.createPlayer(0, this);
    }

    /**
     * Each copied block goes through addBlock so it is registered as new on this map; players and
     * objectives are cloned, while the metadata reference is shared with the source.
     */
    public GameMap(GameMap toClone) {
        this(toClone.getWidth(), toClone.getHeight(), toClone.getMapSeed(), toClone.getMetaData());
        for(int i = 0; i < playfield.length; i++) {
            if(toClone.playfield[i] != null)
                addBlock(new GameBlock(toClone.playfield[i]), i, true);
        }
        for(int i = 0; i < toClone.getPlayerCount(); i++) {
            addPlayer(toClone.getPlayer(i).clonePlayer());
        }

        this.objectives = toClone.cloneObjectives(this);
    }

    public GameBlock[] getBlocks() {
        return playfield;
    }

    /**
     * Rendering lookup that reads only the grid, ignoring proxies and pending dynamics; it returns
     * null outside the map and EMPTY for a free cell.
     */
    public GameBlock getDrawBlockAt(int x, int y) {
        if(x < 0 || y < 0 || x >= width || y >= height)
            return null;
        GameBlock returned = playfield[y * width + x];
        return returned == null ? GameBlock.EMPTY : returned;
    }

    public GameBlock getBlockAt(int x, int y) {
        return getBlockAt(x, y, false);
    }

    /**
     * Resolution order is grid, then the proxy of a block moving into the cell, then the shared
     * EMPTY block placed at (x, y); out-of-bounds coordinates give null.
     */
    public GameBlock getBlockAt(int x, int y, boolean exact) {
        if(x < 0 || y < 0 || x >= width || y >= height)
            return null;

        GameBlock contained = playfield[y * width + x];
        // With exact set, a block still waiting in this tick's dynamics queue is taken out and
        // thought first, then the cell is read again, since thinking may have moved that block
        // away.
        if(exact && contained != null && dynamicsQueue.remove(contained)) {
            controller.think(contained, false);
            return getBlockAt(x, y, true);
        }

        if(contained == null) {
            contained = movements.get(new Coordinate(x, y));
        }
        return contained == null ? getEmptyBlock(x, y) : contained;
    }

    public GameBlock getBlockAt(GameBlock center, Direction offset) {
        return getBlockAt(center.getX() + offset.getX(), center.getY() + offset.getY());
    }

    public GameBlock getBlockAt(GameBlock center, Direction offset, boolean exact) {
        return getBlockAt(center.getX() + offset.getX(), center.getY() + offset.getY(), exact);
    }

    public GameBlock getBlockAt(GameBlock center, int offX, int offY) {
        return getBlockAt(center.getX() + offX, center.getY() + offY);
    }

    public void addProxyBlock(ProxyBlock block, int x, int y) {
        // Do not add it if the block we are currently moving is (or already was) destroyed
        if(!block.getProxied().isDestroyed()) {
            block.setMap(this);
            block.updatePosition(x, y);
            // A later proxy for the same coordinate replaces the earlier one.
            movements.put(new Coordinate(x, y), block);
        }
    }

    public void removeProxyBlock(int x, int y) {
        movements.remove(new Coordinate(x, y));
    }

    /**
     * Linear scan over all proxies, removing through the iterator so the map is not modified
     * behind the loop.
     */
    public void removeProxiesFor(GameBlock removed) {
        for(Iterator<Map.Entry<Coordinate, ProxyBlock>> it = movements.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Coordinate, ProxyBlock> e = it.next();
            if(e.getValue().getProxied() == removed) it.remove();
        }
    }

    /**
     * Placement routine used for adding, moving and removing, where removal places EMPTY. isNew
     * registers the block with this map and its registries. isSerious treats the replaced block as
     * gone for good: it is destroyed, unregistered and counted for DestroyObjective. Without
     * isSerious the replaced block keeps its registrations, which moveBlock relies on. Returns the
     * replaced block, or EMPTY positioned at (x, y) when the cell was free; out-of-bounds input
     * changes nothing and returns null.
     */
    public GameBlock addBlock(GameBlock block, int x, int y, boolean isNew, boolean isSerious) {
        if(x < 0 || y < 0 || x >= width || y >= height)
            return null;

        // Remove the item as a dynamic block (if it already was one)
        boolean removed = dynamics.remove(block);

        block.updatePosition(x, y);

        if(isNew) block.setMap(this);
        if(removed || (isNew && block.isDynamic())) dynamics.add(block);
        if(isNew && block != GameBlock.EMPTY) allBlocks.add(block);
        if(block.hasParameter(BlockParameter.BEAM_TEXTURE) && isNew)
            synchronized(beams) { beams.add(block); }

        int index = y * width + x;
        GameBlock old = playfield[index];
        // EMPTY is stored as null, so the grid never holds the shared singleton.
        playfield[index] = block == GameBlock.EMPTY ? null : block;

        // Only the first camera block is kept; later CAMERA blocks do not replace it.
        if(camera == null && block.hasTrait(Trait.CAMERA)) {
            camera = block;
        }

        if(old != null && isSerious) {
            deregisterBlock(old);

            allBlocks.remove(old);
            triggerObjective(DestroyObjective.class, old.getDefinition().getDefinitionID());
        }

        return old != null ? old : getEmptyBlock(x, y);
    }

    /**
     * EMPTY is one shared instance, so each call repositions it; a returned EMPTY only describes
     * its cell until the next lookup.
     */
    private GameBlock getEmptyBlock(int x, int y) {
        GameBlock.EMPTY.updatePosition(x, y);
        GameBlock.EMPTY.setMap(this);
        return GameBlock.EMPTY;
    }

    public BlockSet getBlockList() {
        return allBlocks;
    }

    /**
     * Converts a flat index back into coordinates; for example, index 23 on a width-10 map is (3,
     * 2). This is always a serious placement.
     */
    public GameBlock addBlock(GameBlock block, int index, boolean isNew) {
        return addBlock(block, index % this.width, index / this.width, isNew, true);
    }

    public GameBlock removeBlock(int x, int y, boolean isSerious) {
        return addBlock(GameBlock.EMPTY, x, y, false, isSerious);
    }

    /**
     * Marks the block destroyed and detaches it from dynamics, beams and proxies; the caller
     * removes it from allBlocks.
     */
    private void deregisterBlock(GameBlock removed) {
        removed.setDestroyed(true);
        if(removed.isDynamic()) dynamics.remove(removed);
        if(removed.hasParameter(BlockParameter.BEAM_TEXTURE))
            synchronized(beams) { beams.remove(removed); }
        removeProxiesFor(removed);
    }

    /**
     * Only removes when the lookup at the block's own position returns an equal block, so a block
     * whose cell now holds something else is left alone; isPermanent is passed on as isSerious.
     */
    public boolean removeBlock(GameBlock toRemove, boolean isPermanent) {
        // Check if toRemove is on that location
        if(getBlockAt(toRemove.getX(), toRemove.getY()).equals(toRemove)) {
            removeBlock(toRemove.getX(), toRemove.getY(), isPermanent);
            return true;
        }
        return false;
    }

    /**
     * If the destination block is still queued for this tick it thinks first, so it can move out
     * before being overwritten. An actor camera only changes its coordinates and is not written
     * into the grid here. Any other block is lifted with a non-serious removal that keeps its
     * registrations. The proxy reserving the destination is dropped, and the block is re-added
     * there with isNew false. Because that add is serious, a block still occupying the destination
     * is destroyed.
     */
    public void moveBlock(GameBlock movable, int dX, int dY) {
        GameBlock movingTo = getBlockAt(movable, dX, dY);
        if(dynamicsQueue.remove(movingTo)) {
            controller.think(movingTo, false);
        }
        // The camera only updates its position instead of being removed and re-added
        if(movable == camera && movable.getDefinitionID() == SharedStatics.BLOCK_ID_ACTOR) {
            movable.updatePosition(movable.getX() + dX, movable.getY() + dY);
        } else {
            removeBlock(movable, false);
            removeProxyBlock(movable.getX() + dX, movable.getY() + dY);
            // Add it at the new position
            addBlock(movable, movable.getX() + dX, movable.getY() + dY, false /* It is not a new block */, true);
        }
    }

    /**
     * Called once at the start of each tick by the controller; exact lookups and moveBlock take
     * pending blocks out of this same queue.
     */
    public DynamicQueue createDynamicQueue() {
        dynamicsQueue.init(dynamics);
        return dynamicsQueue;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isClean() {
        return clean;
    }

    /**
     * Starts up the controller.
     * @see GameMapController#start()
     */
    public void start() {
        localPlayer.getControls().flushInitial();
        clean = false;
        controller.start();
    }

    /**
     * Stops the controller.
     * @see GameMapController#stop()
     */
    public void stop() {
        controller.stop();
    }

    /**
     * Registers a proxy at the position the given block is moving to.
     * @param block the block that moved.
     */
    public void registerMove(GameBlock block) {
        // Earlier proxies for this block are dropped first, so it reserves at most one cell: its
        // position plus its movement vector.
        removeProxiesFor(block);
        addProxyBlock(
                new ProxyBlock(block, true),
                block.getX() + block.getMovementX(), block.getY() + block.getMovementY());
    }

    public GameMapController getController() {
        return controller;
    }

    public GameBlock[] getPlayfield() {
        return playfield;
    }

    /**
     * Lazily builds a player block at the map centre when no camera was set, for example (5, 4) on
     * a 10x8 map; that block is attached to the map but not placed in the grid.
     */
    public GameBlock getCamera() {
        if(camera == null) {
            camera = new GameBlock(SharedStatics.BLOCK_ID_PLAYER);
            camera.setMap(this);
            camera.updatePosition(width / 2, height / 2);
        }
        return camera;
    }

    public boolean isInBounds(Coordinate pos) {
        if(pos.getX() < 0 || pos.getX() >= width ||
           pos.getY() < 0 || pos.getY() >= height)
            return false;
        return true;
    }

    public GameBlock getBlockAt(Coordinate pos) {
        return getBlockAt(pos.getX(), pos.getY());
    }

    public Set<GameBlock> getBeams() {
        return beams;
    }

    /**
     * Created once from mapSeed on first use; calling setMapSeed afterwards does not reseed it.
     */
    public SeedGenerator.SeededRandom getRandom() {
        if(random == null) {
            random = new SeedGenerator().addLong(mapSeed).createRandom();
        }
        return random;
    }

    /**
     * The map supports a single player: only player-definition blocks map to the local player,
     * every id returns it and the count is fixed at one.
     */
    public Player getPlayerFor(GameBlock block) {
        return block.getDefinitionID() == SharedStatics.BLOCK_ID_PLAYER ? localPlayer : null;
    }

    public GameBlock getBlockFor(Player player) {
        return camera;
    }

    public Player getPlayer(int id) {
        return localPlayer;
    }

    public int getPlayerCount() {
        return 1;
    }

    public void setMapSeed(long mapSeed) {
        this.mapSeed = mapSeed;
    }

    public long getMapSeed() {
        return mapSeed;
    }

    public void addObjective(Objective toAdd) {
        this.objectives.add(toAdd);
    }

    public List<Objective> getObjectives() {
        return this.objectives;
    }

    public void setObjectives(List<Objective> objectives) {
        this.objectives = objectives;
    }

    /**
     * True for an empty objective list.
     */
    public boolean objectivesCompleted() {
        for(Objective o : objectives) {
            if(!o.isCompleted(this))
                return false;
        }
        return true;
    }

    /**
     * Matches the exact runtime class, so subclasses of the given class are not triggered; the
     * listener is notified once for each objective whose trigger returns true.
     */
    public void triggerObjective(Class<?> objective, Object... data) {
        for(Objective o : getObjectives()) {
            if(o.getClass() == objective) {
                if(o.trigger(data)) {
                    objectivesUpdated();
                }
            }
        }
    }

    private List<Objective> cloneObjectives(GameMap forMap) {
        List<Objective> returned = new ArrayList<>();
        for(Objective o : objectives)
            returned.add(o.cloneObjective());
        return returned;
    }

    public void preparePlayable(GameSource source) {
        preparePlayable(source, null);
    }

    /**
     * Replaces every objective with its playable form for this map. A given replay becomes the
     * controller's replay, with recording switched off so it is played back rather than written
     * to. The source is then set on whichever replay the controller holds.
     */
    public void preparePlayable(GameSource source, Replay replay) {
        for(int i = 0; i < objectives.size(); i++) {
            objectives.set(i, objectives.get(i).createPlayable(this));
        }
        if(replay != null) {
            controller.setReplay(replay);
            controller.setCreatingReplay(false);
        }
        controller.getReplay().setSource(source);
    }

    /**
     * Replaces the single local player rather than adding another.
     */
    public void addPlayer(Player ply) {
        this.localPlayer = ply;
        ply.setMap(this);
    }

    /**
     * Builds a new map of the given size and copies blocks into it. An anchor X or Y of -1 pins
     * that axis to the top-left, and any other value pins it to the bottom-right. For example,
     * shrinking width 10 to 6 with anchor X 1 gives srcXstart 4 and dstXstart 0, copying columns
     * 4..9 to 0..5. Growing 10 to 14 gives srcXstart 0 and dstXstart 4. Only the overlapping
     * region is copied; players and objectives are cloned, and the shared metadata is pointed at
     * the new map.
     */
    public GameMap resize(int width, int height, Direction anchor) {
        GameMap returned = new GameMap(width, height, mapSeed, metadata);
        // Readd any old players
        for(int i = 0; i < getPlayerCount(); i++) {
            Player ply = getPlayer(i).clonePlayer();
            returned.addPlayer(ply);
        }

        int srcXstart = anchor.getX() == -1 ? 0 : width < this.width ?
            this.width - width : 0;

        int srcYstart = anchor.getY() == -1 ? 0 : height < this.height ?
            this.height - height : 0;

        int dstXstart = anchor.getX() == -1 ? 0 : width > this.width ?
            width - this.width : 0;

        int dstYstart = anchor.getY() == -1 ? 0 : height > this.height ?
            height - this.height : 0;

        int dstWidth = Math.min(width, this.width);
        int dstHeight = Math.min(height, this.height);

        // Copy over the blocks at their position + maybe an offset
        for(int x = 0; x < dstWidth; x++) {
            for(int y = 0; y < dstHeight; y++) {
                // A free source cell yields EMPTY from this lookup and is skipped.
                GameBlock current = getBlockAt(srcXstart + x, srcYstart + y);
                if(current != GameBlock.EMPTY)
                    returned.addBlock(new GameBlock(current), dstXstart + x, dstYstart + y, true, true);
            }
        }

        returned.objectives = cloneObjectives(returned);
        returned.metadata.updateMapRef(returned);
        return returned;
    }

    /**
     * Rebuilds a map from a saved grid; the given block objects are placed as they are, not
     * copied, each at its flat index against the new width.
     */
    public GameMap undoResize(int width, int height, GameBlock[] blocks) {
        GameMap returned = new GameMap(width, height, mapSeed, metadata);
        // Readd any old players
        for(int i = 0; i < getPlayerCount(); i++) {
            Player ply = getPlayer(i).clonePlayer();
            returned.addPlayer(ply);
        }

        returned.objectives = cloneObjectives(returned);
        for(int i = 0; i < blocks.length; i++)
            if(blocks[i] != null) returned.addBlock(blocks[i], i, true);
        returned.metadata.updateMapRef(returned);
        return returned;
    }

    /**
     * A seed of -1 asks for a random seed. A new map gives player 0 every default item, starts
     * with a CollectObjective for BLOCK_ID_ENERGY and is registered as the metadata's clean map.
     */
    public static GameMap createNewMap(int width, int height, long mapSeed, MapMetaData metadata) {
        if(mapSeed == -1)
            mapSeed = Main.random.nextLong();

        GameMap map = new GameMap(width, height, mapSeed, metadata);
        for(BlockItem i : BlockItem.getAllItems())
            if(i.isDefaultAdded())
                map.getPlayer(0).addToInventory(i.cloneItem());
        map.addObjective(new CollectObjective(SharedStatics.BLOCK_ID_ENERGY, 0));
        metadata.setCleanMap(map);

        return map;
    }

    private void objectivesUpdated() {
        if(objListener != null)
            objListener.objectivesUpdated();
    }

    public void setObjectivesListener(ObjectivesListener listener) {
        this.objListener = listener;
    }

    public void activateTransferrer(GameBlock block) {
        activeTransferrers.add(block);
    }

    /**
     * Scans the active transferrers in order, pruning each one without POWERED, until the first
     * powered entry with the same COLOR_RGB as block; entries after a match are neither checked
     * nor pruned.
     */
    public boolean isTransferrerActive(GameBlock block) {
        Color c = (Color)block.getParameter(BlockParameter.COLOR_RGB);
        for(Iterator<GameBlock> it = activeTransferrers.iterator(); it.hasNext();) {
            GameBlock gb = it.next();
            if(!gb.hasParameter(BlockParameter.POWERED)) {
                it.remove();
            } else {
                if(c.equals(gb.getParameter(BlockParameter.COLOR_RGB)))
                    return true;
            }
        }
        return false;
    }

    /**
     * Linear scan in grid order that returns the first other teleport destination with the same
     * COLOR_RGB, or null if none exists.
     */
    public GameBlock getOppositeTeleporter(GameBlock block) {
        for(int i = 0; i < playfield.length; i++) {
            GameBlock current = playfield[i];
            if(current != null && current != block &&
                    TeleporterBehavior.isTeleportDestination(current.getDefinitionID())
                    && current.getParameter(BlockParameter.COLOR_RGB).equals(block.getParameter(BlockParameter.COLOR_RGB)))
                return current;
        }
        return null;
    }

    public MapMetaData getMetaData() {
        return metadata;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * True once every player has exited, which in this single-player setup means the local player.
     */
    public boolean isCompleted() {
        // Check if all players have exited
        for(int i = 0; i < getPlayerCount(); i++)
            if(!getPlayer(i).hasExited())
                return false;
        return true;
    }

    /**
     * Plays back the given solution on this map, or only advances the turn counter
     * if no replay is needed.
     */
    public void flushSolution(Replay r, boolean needsReplay,
                              ProgressBarComponent loadProgress) {
        // Does nothing for a missing or empty replay. Otherwise recording is turned off while the
        // replay is installed. With needsReplay, every action is played back tick by tick after
        // initialize; without it, the turn counter simply jumps to the action count. Progress
        // grows by 25 every 25 ticks after the first, so 100 actions add 75. Recording is switched
        // back on at the end.
        if(r != null && r.getActionCount() > 0) {
            if(loadProgress != null) {
                loadProgress.clear();
                loadProgress.setTotalAmount(r.getActionCount());
            }
            this.clean = false;
            controller.setCreatingReplay(false);
            controller.setReplay(r);
            if(needsReplay) {
                controller.initialize();
                for(int i = 0; i < r.getActionCount(); i++) {
                    controller.handleTick();
                    if(loadProgress != null &&
                            i != 0 && (i % 25) == 0)
                        loadProgress.addProgress("Green", 25);
                }
            } else
                controller.setTurn(r.getActionCount());
            controller.setCreatingReplay(true);
        }
    }

    /**
     * Installs the replay without playing it back and without turning recording back on.
     */
    public void setSolution(Replay r) {
        if(r != null && r.getActionCount() > 0) {
            this.clean = false;
            controller.setCreatingReplay(false);
            controller.setReplay(r);
        }
    }

    public void setCamera(GameBlock camera) {
        this.camera = camera;
    }

    public void setMetaData(MapMetaData metadata) {
        this.metadata = metadata;
    }
}
