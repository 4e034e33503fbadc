/*
 * Maps each way a level can be opened to what happens when a game starts, when its result is in,
 * and when it ends. Each constant overrides the three abstract hooks; several leave them empty or
 * just return true. Campaign results go to the stored story progress and the campaign file. Online
 * results are sent to the server through Client as a PUT_SOLUTION packet and also written into the
 * map's metadata.
 */
package game;

import engine.GameMath;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import main.Statics;

import map.DataElement;
import map.DataSet;
import map.GameMap;
import map.Replay;

import menu.MenuUI;
import menu.content.LevelProfileContents;
import menu.content.MainMenuContents;

import net.Client;
import net.PlayerInfo;
import net.ProtocolCommand;

import player.HighScore;

import settings.GameSettings;

/**
 * Determines if a GameMap is loaded as a local or an online level and decides where to upload the result of the player's solution.
 */
public enum GameSource {

	CAMPAIGN(false) {

		@Override
		public void handleGameResult(GameMap map) {
			if (map.isCompleted()) {
				Replay r = map.getController().getReplay();
				// The next entry is one past the replay's campaign entry index; the max keeps
				// stored progress from going down, so finishing entry 2 with progress 5 stores
				// max(3, 5) = 5.
				int newEntry = r.getCampaignEntry().getEntryIndex() + 1;
				GameSettings.storeSetting(GameSettings.SettingKey.STORY_PROGRESS, Integer.toString(Math.max(newEntry, GameSettings.getInt(GameSettings.SettingKey.STORY_PROGRESS))));
				try {
					OutputStream out = new FileOutputStream(Statics.CAMPAIGN_FILE);
					// OutputStream.write(int) writes one byte holding the low eight bits of
					// newEntry.
					out.write(newEntry);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean handleGameEnd(GameMap map) {
			if (map.isCompleted()) {
				Replay r = map.getController().getReplay();
				// Returns the negation of runNextEntry(); an uncompleted map skips this and
				// returns true.
				return !r.getCampaignEntry().runNextEntry();
			}
			return true;
		}

		@Override
		public void handleGameStart(GameMap map) {

		}
	},

	LOCAL_PLAYTEST(true) {

		@Override
		public void handleGameResult(GameMap map) {

		}

		@Override
		public boolean handleGameEnd(GameMap map) {
			return true;
		}

		@Override
		public void handleGameStart(GameMap map) {

		}
	},

	LOCAL_PLAY(false) {

		@Override
		public void handleGameResult(GameMap map) {

		}

		@Override
		public boolean handleGameEnd(GameMap map) {
			return true;
		}

		@Override
		public void handleGameStart(GameMap map) {

		}
	},

	ONLINE_PLAYTEST(true) {

		@Override
		public void handleGameResult(GameMap map) {
			if (map.isCompleted()) {
				try {
					Replay r = map.getController().getReplay();
					ByteArrayOutputStream out = new ByteArrayOutputStream();

					// Packet layout: level ID int, flag byte, solution length int, then the
					// solution bytes.
					GameMath.writeInt(map.getMetaData().getLevelID(), out);
					// 1 marks the author's verification solution
					out.write(1);
					byte[] solutionData = r.getData(false);
					GameMath.writeInt(solutionData.length, out);
					out.write(solutionData);
					Client.send(ProtocolCommand.PUT_SOLUTION, out);
					// Keeps the sent solution in the map's metadata as DEV_SOLUTION.
					map.getMetaData().getInfo().setElement(DataElement.DEV_SOLUTION, solutionData);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean handleGameEnd(GameMap map) {
			return true;
		}

		@Override
		public void handleGameStart(GameMap map) {

		}
	},

	ONLINE_PLAY(false) {

		@Override
		public void handleGameResult(GameMap map) {
			// Nothing is sent when the author finishes their own level.
			if (map.isCompleted() && !PlayerInfo.getPlayerName().equals(map.getMetaData().getAuthor())) {
				try {
					Replay r = map.getController().getReplay();
					ByteArrayOutputStream out = new ByteArrayOutputStream();

					GameMath.writeInt(map.getMetaData().getLevelID(), out);
					// 0 marks a regular player solution
					out.write(0);
					byte[] solutionData = r.getData(false);
					GameMath.writeInt(solutionData.length, out);
					out.write(solutionData);
					// Unlike the playtest packet, a player's step count int follows the solution
					// bytes.
					GameMath.writeInt(r.getPlayerSteps(), out);
					Client.send(ProtocolCommand.PUT_SOLUTION, out);
					// Stores the player's own score under the current player name and step count.
					map.getMetaData().getInfo().setElement(DataElement.OWN_SCORE, new HighScore(PlayerInfo.getPlayerName(), r.getPlayerSteps()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean handleGameEnd(GameMap map) {
			// Built up front but used only by the second branch below.
			LevelProfileContents contents = new LevelProfileContents(map.getMetaData(), MenuUI.getLoadedMenu(), DataSet.BROWSER_DETAILS);
			// A logged-out client returns to the main menu; otherwise a new level profile is
			// opened, or the one already loaded reloads its contents.
			if (!Client.isLoggedIn())
				MenuUI.loadMenu(MainMenuContents.getContents());
			else if (!(MenuUI.getLoadedMenu() instanceof LevelProfileContents))
				MenuUI.loadMenu(contents);
			else
				((LevelProfileContents) MenuUI.getLoadedMenu()).loadContents();
			return true;
		}

		@Override
		public void handleGameStart(GameMap map) {
			// Only the first play of a level sends PLAYING_LEVEL with the ID as 4 bytes and raises
			// the local play count.
			if (!PlayerInfo.hasPlayedLevel(map.getMetaData().getLevelID())){
				Client.send(ProtocolCommand.PLAYING_LEVEL, new byte[][]{GameMath.getBytes(map.getMetaData().getLevelID(), 4)});
				map.getMetaData().incrementTimesPlayed();
			}
		}
	};

	/**
	 * Set once per constant; true for the two playtest sources, read through isPlayTest().
	 */
	private boolean playtest;

	GameSource(boolean playtest) {
		this.playtest = playtest;
	}

	public abstract void handleGameResult(GameMap map);
	public abstract boolean handleGameEnd(GameMap map);
	public abstract void handleGameStart(GameMap map);
	public boolean isPlayTest() {
		return playtest;
	}
}
