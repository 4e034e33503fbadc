/*
 * Records each player's controls per game tick as one bit-flag byte and replays them by testing
 * those bits. A replay names its level by an ID or a file path, can refer to a campaign entry, and
 * can carry a full map snapshot with its random seed. toStream and fromStream use one field order,
 * and getData and createReplay wrap that order in deflate compression.
 */
package map;

import campaign.Campaign;

import engine.GameMath;

import game.GameSource;

import io.map.FileMapLoader;
import io.map.MapLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import log.LogWriter;

import main.Statics;

import player.ControlSet;
import player.Player;

/**
 * Replay class used for solutions to levels by serialization
 *
 */
public class Replay {
	/**
	 * Only one of levelID and levelFile is set by the map constructor; isOnline treats a null
	 * levelFile as online.
	 */
	private int levelID;
	private File levelFile;
	private int levelVersion;
	// recording or completed replay
	private boolean completed;
	// array may need to be resized dynamically at a later point
	private byte[][] playerData;
	// the number of actions recorded
	private int actionCount;
	// the total player steps
	private int playerSteps;
	// the source of the replay
	private GameSource source;
	// the campaign info pertaining to this replay
	private Campaign.CampaignEntry campaignEntry;

	private GameMap map;

	/**
	 * Used only by fromStream, which fills the fields itself.
	 */
	private Replay() {

	}

	public Replay(GameMap map) {

		this.map = map;
		// An assigned LEVEL_ID names the level; without one the map's file, or its default path,
		// names it.
		if (map.getMetaData().getInfo().getElement(DataElement.LEVEL_ID) != null)
			levelID = map.getMetaData().getLevelID();
		else
			levelFile = map.getMetaData().getMapFile();
		int players = map.getPlayerCount();
		playerData = new byte[players][];
		// Each player starts with 64 ticks of space, grown by ensureCapacity.
		for (int i = 0; i < map.getPlayerCount(); i++)
			playerData[i] = new byte[64];

	}

	// match to game tick, to which player the action belonged
	/*
	 * each bit of the stored byte flags one active control: up, down, left,
	 * right, inventory decrement, inventory increment, use item
	 */
	public void write(Player ply, final int tick) {
		// A completed replay is frozen and ignores further writes.
		if (completed)
			return;

		ensureCapacity(tick);
		// determine which directions the player is going
		ControlSet cs = ply.getControls();
		cs.refreshInput();
		// For example up plus right gives 1 + 8 = 9; the shouldMove and related methods test the
		// same bits.
		byte written = 0;
		written += cs.isKeyActive(ControlSet.KEY_UP) ? 1 : 0;
		written += cs.isKeyActive(ControlSet.KEY_DOWN) ? 2 : 0;
		written += cs.isKeyActive(ControlSet.KEY_LEFT) ? 4 : 0;
		written += cs.isKeyActive(ControlSet.KEY_RIGHT) ? 8 : 0;
		written += cs.isKeyActive(ControlSet.KEY_INV_PREV) ? 16 : 0;
		written += cs.isKeyActive(ControlSet.KEY_INV_NEXT) ? 32 : 0;
		written += cs.isKeyActive(ControlSet.KEY_MODIFIER) ? 64 : 0;
		// The player ID indexes the row directly, so IDs must run from 0 to one less than the
		// player count.
		playerData[ply.getPlayerID()][tick] = written;
		actionCount++;
	}

	private void ensureCapacity(final int cap) {
		// All rows grow together, so the first row's length stands for all; with one doubling per
		// call, tick must be below twice the current length, for example 64 grows to 128.
		if (playerData[0].length > cap)
			return;
		else
			for (int i = 0; i < playerData.length; i++)
				playerData[i] = Arrays.copyOf(playerData[i],
						playerData[i].length * 2);

	}

	public void updateCampaign(Campaign.CampaignEntry campaignEntry) {
		this.campaignEntry = campaignEntry;

	}

	public boolean shouldMoveUp(final int player, final int tick) {
		if ((playerData[player][tick] & 1) > 0)
			return true;
		return false;
	}

	public boolean shouldMoveDown(final int player, final int tick) {
		if ((playerData[player][tick] & 2) > 0)
			return true;
		return false;
	}

	public boolean shouldMoveLeft(final int player, final int tick) {
		if ((playerData[player][tick] & 4) > 0)
			return true;
		return false;
	}

	public boolean shouldMoveRight(final int player, final int tick) {
		if ((playerData[player][tick] & 8) > 0)
			return true;
		return false;
	}

	public boolean shouldDecrementInv(final int player, final int tick) {
		if ((playerData[player][tick] & 16) > 0)
			return true;
		return false;
	}

	public boolean shouldIncrementInv(final int player, final int tick) {
		if ((playerData[player][tick] & 32) > 0)
			return true;
		return false;
	}

	public boolean shouldUseItem(final int player, final int tick) {
		if ((playerData[player][tick] & 64) > 0)
			return true;
		return false;
	}

	public int getActionCount() {
		return actionCount;
	}

	public boolean isCompleted() {
		return completed;
	}

	public File getLevelFile() {
		return levelFile;
	}

	public int getLevelID() {
		return levelID;
	}

	public int getLevelVersion() {
		return levelVersion;
	}

	public void setPlayerData(byte[][] playerData) {
		this.playerData = playerData;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setLevelFile(File levelFile) {
		this.levelFile = levelFile;
	}

	public void setLevelID(int levelID) {
		this.levelID = levelID;
	}

	public void setLevelVersion(int levelVersion) {
		this.levelVersion = levelVersion;
	}

	public void addStep() {
		playerSteps++;
	}

	public int getPlayerSteps() {
		return playerSteps;
	}

	/**
	 * Returns deflate-compressed toStream output; an I/O error is swallowed and gives whatever
	 * bytes were produced.
	 */
	public byte[] getData(boolean includeMapData) {
		ByteArrayOutputStream realOut = new ByteArrayOutputStream();
		try {
			OutputStream out = new DeflaterOutputStream(realOut);
			toStream(out, includeMapData);
			// Closing finishes the deflate stream; without it the last compressed block would be
			// missing.
			out.close();
		}
		catch (IOException e) {
			// do nothing
		}
		return realOut.toByteArray();
	}

	public GameSource getSource() {
		return source;
	}

	public Campaign.CampaignEntry getCampaignEntry() {
		return campaignEntry;
	}

	/**
	 * Field order: source byte, level ID or path, campaign record, version, completed flag, action
	 * count, player rows, then an optional map block; fromStream must read in the same order.
	 */
	public void toStream(OutputStream out, boolean includeMapData) {
		try {
			out.write(source.ordinal());
			if (source == GameSource.ONLINE_PLAY
					|| source == GameSource.ONLINE_PLAYTEST)
				GameMath.writeInt(levelID, out);
			else {
				byte[] nameBytes = levelFile.getPath().
						getBytes(Statics.CHARSET);
				// The path length is a single byte.
				out.write(nameBytes.length);
				out.write(nameBytes);
			}

			// A zero byte means no campaign; otherwise the campaign name's length and bytes, then
			// the entry index.
			if (campaignEntry == null)
				out.write(0);
			else {
				byte[] campaignBytes = campaignEntry.getParent().getName()
						.
						getBytes(Statics.CHARSET);
				out.write(campaignBytes.length);
				out.write(campaignBytes);
				out.write(campaignEntry.getEntryIndex());
			}
			// A live map's version takes precedence over the stored levelVersion.
			if (map != null)
				GameMath.writeInt(map.getVersion(), out);
			else
				GameMath.writeInt(levelVersion, out);
			out.write(completed ? 1 : 0);
			GameMath.writeInt(actionCount, out);
			out.write(playerData.length);
			for (int i = 0; i < playerData.length; i++)
				out.write(playerData[i], 0, actionCount);
			// Flag 1 is followed by step count, the map and its random seed; flag 0 means no map.
			if (map != null && includeMapData) {
				out.write(1);
				GameMath.writeInt(playerSteps, out);
				MapLoader.getInstance().store(map, out);
				GameMath.writeLong(map.getRandom().getSeed(), out);
			}
			else
				out.write(0);
		}
		catch (IOException e) {
			LogWriter.error(e);
		}
	}

	public static Replay createReplay(byte[] solutionData) {
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(
				solutionData));
		Replay r = Replay.fromStream(in);
		try {
			in.close();
		}
		catch (IOException e) {
			// do nothing
		}
		return r;

	}

	/**
	 * Any I/O failure, including a short player row, is logged and gives null.
	 */
	public static Replay fromStream(InputStream in) {
		try {
			Replay returned = new Replay();
			returned.source = GameSource.
					values()[in.read()];
			if (returned.source == GameSource.ONLINE_PLAY
					|| returned.source == GameSource.ONLINE_PLAYTEST)
				returned.levelID = GameMath.readInt(in);
			else {
				byte[] nameBytes = new byte[in.read()];
				in.readNBytes(nameBytes, 0, nameBytes.length);
				returned.levelFile = new File(new String(nameBytes,
						Statics.CHARSET));
			}

			int campaign = in.read();
			if (campaign > 0) {
				byte[] campaignBytes = new byte[campaign];
				in.readNBytes(campaignBytes, 0, campaign);
				// The campaign is found by name and the entry by the following index byte.
				returned.campaignEntry = Campaign.getCampaign(
						new String(campaignBytes,
								Statics.CHARSET)).getEntries().
						get(in.read());
			}

			returned.levelVersion = GameMath.readInt(in);
			returned.completed = in.read() == 1;
			int frames = GameMath.readInt(in);
			int players = in.read();
			returned.playerData = new byte[players][];
			returned.actionCount = frames;
			for (int i = 0; i < players; i++) {
				returned.playerData[i] = new byte[frames];
				if (in.readNBytes(returned.playerData[i], 0, frames) < frames)
					throw new EOFException();
			}
			if (in.read() > 0) {
				returned.playerSteps = GameMath.readInt(in);
				MapMetaData mmd;
				// Metadata comes from the campaign entry first, then a fresh LevelInfo carrying a
				// positive level ID, and otherwise the level file.
				if (returned.campaignEntry != null)
					mmd = returned.campaignEntry.getMapMetaData();
				else if (returned.levelID > 0) {
					mmd = new MapMetaData(new LevelInfo());
					mmd.setLevelID(returned.levelID);
				}
				else
					mmd = FileMapLoader.getInstance().loadMap(
							returned.levelFile);
				returned.map = MapLoader.getInstance().read(mmd, in);
				// The seed is set after the map is read so the random state matches the recording.
				returned.map.getRandom().setSeed(GameMath.readLong(in));
			}
			return returned;
		}
		catch (IOException e) {
			LogWriter.error(e);
		}
		return null;
	}

	public void setSource(GameSource source) {
		this.source = source;
	}

	public boolean isOnline() {
		if (levelFile == null)
			return true;
		return false;
	}

	public GameMap getMap() {
		return map;
	}
}
