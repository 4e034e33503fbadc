/*
 * Drives a GameMap one tick at a time, either on its own thread through start and run or by direct
 * handleTick calls when a solution is flushed. Each tick records player input when recording, lets
 * an actor camera think and drains the map's dynamics queue so each pending block thinks. It then
 * fires explosions whose turn has come, removes consumed cleanup blocks and advances the turn.
 * Starting a controller stops the previously started one. The run loop paces ticks against
 * SharedStatics.MAP_NANO_DELAY using a ring buffer of tick start times.
 */
package map;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.DynamicBehavior;
import blocks.behavior.Trait;
import blocks.definition.BlockDefinition;

import game.GameUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.SharedStatics;

import player.Player;

/**
 * Handles the game logic for the {@link GameMap} provided.
 *
 * The <code>GameMapController</code> implements {@link Runnable}; {@link #start()} runs it on a new {@link Thread}.
 */
public class GameMapController implements Runnable {
    /**
     * Ring-buffer length for tick start times; getFrameTime answers only for the last 256 ticks.
     */
    private static final int TIME_REGISTER_SIZE = 256;
    /**
     * Last controller started, shared across all instances so start can stop it.
     */
    private static GameMapController activeController;

    private int turn;

    private GameMap containedMap;

    /**
     * Pending explosions kept sorted by their turn, so handleTick only needs to inspect the head.
     */
    private List<ExplosionSchedule> explosions;
    /**
     * Blocks queued by addCleanup, removed from the map in first-in order once consumed.
     */
    private List<GameBlock> cleanup;

    /**
     * An explosion centre and the turn it fires on; ordering compares only the turn.
     */
    private static class ExplosionSchedule implements Comparable<ExplosionSchedule> {
        private int onTurn, x, y;

        public ExplosionSchedule(int onTurn, int x, int y) {
            this.onTurn = onTurn;
            this.x = x;
            this.y = y;
        }

        public int compareTo(ExplosionSchedule o) {
            return onTurn > o.onTurn ? 1 : onTurn < o.onTurn ? -1 : 0;
        }
    }

    private boolean isCreatingReplay=true;
    private Replay replay;

    /**
     * Tick start times in nanoseconds, indexed by turn modulo TIME_REGISTER_SIZE.
     */
    private long[] timeRegister;

    /**
     * isActive keeps the run loop going and is cleared by stop from any thread; finished is
     * recomputed each tick and is true only when every player has finished.
     */
    private boolean isActive, finished;

    /**
     * Creates a new instance of <code>GameMapController</code> that will handle the logic for the provided {@link GameMap}.
     * @param containedMap the {@link GameMap} that it holds the logic of.
     */
    public GameMapController(GameMap containedMap) {
        this.containedMap = containedMap;
        this.explosions = new ArrayList<>();
        this.cleanup = new ArrayList<>(4);
        this.replay = new Replay(containedMap);
        timeRegister = new long[TIME_REGISTER_SIZE];
    }

    /**
     * The method which will be executed on a background thread. This will handle the game logic.
     */
    public void run() {
        initialize();
        while(isActive) {
            try {
                // Stored before handleTick increments turn, so the read below at turn - 1 finds
                // this same tick's start.
                timeRegister[turn % TIME_REGISTER_SIZE] = System.nanoTime();
                handleTick();

                // Wait until it is time again for the next frame
                long timeTaken = System.nanoTime() - timeRegister[(turn - 1) % TIME_REGISTER_SIZE];
                long sleepNanos = SharedStatics.MAP_NANO_DELAY - timeTaken;
                if(sleepNanos > 0) {
                    synchronized(this) {
                        // The remaining delay is split into milliseconds and leftover nanoseconds
                        // for wait, so 3,500,000 ns becomes wait(3, 500000); the notify in stop
                        // cuts the wait short.
                        wait((int)(sleepNanos / 1000000L),
                             (int)(sleepNanos % 1000000L));
                    }
                }
            } catch(Throwable t) {
                // Any error ends the loop after it is printed.
                t.printStackTrace();
                stop();
            }
        }
    }

    /**
     * Beam blocks think once before the first tick. Powered blocks of definition 34 that also
     * carry POWER_SOURCE are registered as active transferrers, which requires an allocated
     * playfield.
     */
    public synchronized void initialize() {
        for(GameBlock beam : containedMap.getBeams())
            think(beam, true);
        for(GameBlock block : containedMap.getBlocks()) {
            if(block != null && block.getDefinitionID() == 34 &&
               block.isPowered() && block.hasParameter(BlockParameter.POWER_SOURCE)) {
                containedMap.activateTransferrer(block);
            }
        }
    }

    /**
     * Handles the execution of all movement logic for every {@link GameBlock} on the given {@link GameMap}.
     * <b> Cannot be run multiple times on different threads for the same map </b>
     */
    public synchronized void handleTick() {
        // Handle player movement
        boolean finished = true;
        // Computed before this tick's input is recorded.
        for(int i = 0; i < containedMap.getPlayerCount(); i++) {
            Player ply = containedMap.getPlayer(i);
            if(!ply.isFinished())
                finished = false;
        }
        this.finished = finished;

        for(int i = 0; i < containedMap.getPlayerCount(); i++) {
            Player ply = containedMap.getPlayer(i);
            if(!ply.isFinished()) {
                if(isCreatingReplay) replay.write(ply, turn);
                ply.updateItemSelection(turn);
            }
        }

        if(containedMap.isCompleted() && isCreatingReplay) replay.setCompleted(true);

        // Check for camera update
        if(containedMap.getCamera().getDefinitionID() == SharedStatics.BLOCK_ID_ACTOR) {
            think(containedMap.getCamera(), true);
        }

        // Handle dynamic events
        DynamicQueue queue = containedMap.createDynamicQueue();
        GameBlock block;
        while((block = queue.removeFirst()) != null) {
            think(block, true);
        }

        // Do explosions
        while(explosions.size() > 0 && explosions.get(0).onTurn <= turn) {
            explode(explosions.remove(0));
        }

        // Remove blocks
        while(cleanup.size() > 0 && cleanup.get(0).isConsumed()) {
            GameBlock rem = cleanup.remove(0);
            containedMap.removeBlock(rem, true);
        }

        turn++;
    }

    /**
     * Destroyed blocks are ignored. A block whose move completes this turn is moved first, and its
     * behaviours run only if it is no longer moving, so a block that just arrived can act in the
     * same call. scheduled is true for queued runs and false for early runs triggered by lookups
     * or moves.
     */
    public void think(GameBlock block, boolean scheduled) {
        if(block.isDestroyed()) return;

        if(block.isMoveFinished(turn)) {
            // Movement goes through remove and add
            // so it is allowed to add new dynamic blocks while handling movement
            containedMap.moveBlock(block, block.getMovementX(), block.getMovementY());
        }
        if(!block.isMoving()) {
            for(DynamicBehavior db : block.getDefinition().getDynamicBehavior()) {
                db.execute(block, turn, scheduled);
            }
        }
    }

    /**
     * Covers the 3x3 square around the centre: each destructible block is destroyed and replaced
     * by a new explosion block, and off-map cells return null and are skipped. The sound plays
     * once even when nothing was hit.
     */
    private void explode(ExplosionSchedule sched) {
        BlockDefinition def = BlockDefinition.getBlockDefinition(SharedStatics.BLOCK_ID_EXPLOSION);
        for(int x = sched.x - 1; x < sched.x + 2; x++) {
            for(int y = sched.y - 1; y < sched.y + 2; y++) {
                GameBlock victim = containedMap.getBlockAt(x, y);
                if(victim != null && victim.hasTrait(Trait.DESTRUCTIBLE)) {
                    GameBlock explo = new GameBlock(def);

                    victim.destroy(false, true, sched.x, sched.y);

                    containedMap.addBlock(explo, x, y, true, true);
                }
            }
        }
        GameUI.triggerExplosionSound(sched.x, sched.y);
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Stops any previously started controller and gives it 100 ms before this one becomes active
     * on a new thread.
     */
    public void start() {
        if(activeController != null) {
            activeController.stop();
            try {
                Thread.sleep(100);
            } catch(Exception e) {}
        }
        isActive = true;
        activeController = this;
        (new Thread(this)).start();
    }

    public void stop() {
        isActive = false;
        synchronized(this) {
            notify();
        }
    }

    public void setReplay(Replay replay) {
        this.replay = replay;
    }

    public void setCreatingReplay(boolean isCreatingReplay) {
        this.isCreatingReplay = isCreatingReplay;
    }

    public int getCurrentTick() {
        return turn;
    }

    /**
     * Returns the start time of the given tick, or -1 once it is 256 or more ticks old and its
     * slot may have been reused.
     */
    public long getFrameTime(int frame) {
        if(turn - frame >= TIME_REGISTER_SIZE)
            return -1;
        return timeRegister[frame % TIME_REGISTER_SIZE];
    }

    public void addCleanup(GameBlock block) {
        cleanup.add(block);
    }

    public void scheduleExplosion(GameBlock center, boolean instant) {
        scheduleExplosion(center.getX(), center.getY(), instant);
    }

    /**
     * The due turn is the current turn plus EXPLOSION_DELAY, and an instant explosion ignores it
     * and fires now. Otherwise the schedule is inserted at the binarySearch position to keep the
     * list sorted; for example, a result of -3 becomes index 2.
     */
    public void scheduleExplosion(int x, int y, boolean instant) {
        ExplosionSchedule schedule = new ExplosionSchedule(turn + SharedStatics.EXPLOSION_DELAY, x, y);
        if(instant) explode(schedule);
        else {
            int idx = Collections.binarySearch(explosions, schedule);
            if(idx < 0) idx = -idx - 1;
            explosions.add(idx, schedule);
        }
    }

    public Replay getReplay() {
        return replay;
    }

    /**
     * Used when a solution is loaded without playback.
     */
    public void setTurn(int i) {
        turn = i;
    }
}
