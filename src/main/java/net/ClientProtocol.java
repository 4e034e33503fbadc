/*
 * Turns server replies into client state and UI changes. One shared instance, created on first use
 * by getProtocol, holds one handler per ProtocolCommand, indexed by ordinal; Client.send checks
 * that table to decide whether to keep a socket open for a reply. resolve reads framed messages (a
 * one-byte command ordinal, an int length read by GameMath.readInt, then the payload) and gives
 * each payload to its handler as its own in-memory stream. A handler that reads too few or too
 * many bytes therefore cannot shift the next frame. Handlers update Client, PlayerInfo and the
 * menu views.
 */
package net;

import engine.GameMath;
import engine.Language;

import game.LoadUI;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import log.LogWriter;

import main.Main;
import main.Statics;

import map.DataElement;
import map.LevelInfo;
import map.MapMetaData;

import menu.MenuUI;
import menu.content.LevelCreatorContents;
import menu.content.LevelGalleryContents;
import menu.content.LevelProfileContents;
import menu.content.LevelSearchContents;
import menu.content.MainMenuContents;

import ui.helpers.AlertWindow;
import ui.text.TextPart;

/**
 * A protocol reader for the server-client connection.
 */
public class ClientProtocol {

	private static ClientProtocol protocol;

	/**
	 * Sized to the enum so any ordinal is a valid index; commands with no handler stay null here,
	 * which Client.send takes to mean no reply is expected.
	 */
	private CommandInstance[] commands = new CommandInstance[ProtocolCommand.values().length];

	/**
	 * Creates a new protocol and prepares all of the actions for the commands.
	 */
	public ClientProtocol() {
		addCommand(new CommandInstance(ProtocolCommand.HELLO) {
			@Override
			public void process(InputStream data) {
				try {
					// A first byte of 1 means success. The payload then holds the session ID, the
					// player ID, a length-prefixed name and five level lists, in the order
					// showLevelLists takes them. Any other first byte is followed by an error
					// code; codes other than 0, 1 and 2 produce no message.
					if (data.read() == 1) {
						// Login successful
						Client.setSessionID(GameMath.readLong(data));

						int playerID = GameMath.readInt(data);
						// The name length is one unsigned byte, so names are at most 255 bytes; at
						// the end of the stream read returns -1 and creating the array throws,
						// which the catch below logs.
						byte[] nameBytes = new byte[data.read()];
						data.read(nameBytes);
						PlayerInfo.playerLoggedIn(playerID, new String(nameBytes, Statics.CHARSET));
						MenuUI.getUI().setLoginStatus(true);

						// Set the content
						MainMenuContents.getContents().showLevelLists(parseLevels(data),
								parseLevels(data), parseLevels(data), parseLevels(data), parseLevels(data));
					} else {
						// Login failed
						int errorCode = data.read();
						if (errorCode == 0) {
							// Invalid credentials
							AlertWindow.showDialog(Language.getString(":UILoginFailed"),
									Language.getString(":UILoginFailedCredentials"));
							MainMenuContents.getContents().loginFailed();
						} else if (errorCode == 1) {
							// Need to download the updater
							byte[] updateData = new byte[data.read()];
							data.read(updateData);
							final String updateLoc = new String(updateData, Statics.CHARSET);

							MenuUI.getUI().setLoginStatus(false);
							AlertWindow.showYesNoDialog(Language.getString(":UILoginUpdate"),
									Language.getString(":UILoginUpdateDesc"), new AlertWindow.ResponseHandler() {
								@Override
								public void handleResponse(int index) {
									// Only the first choice, index 0, downloads. It writes
									// updater.jar to the working directory, starts it as a
									// separate Java process and then exits the game.
									if (index == 0) {
										try {
											// Perform the download
											URL updater = new URL(updateLoc);

											InputStream in = updater.openStream();
											OutputStream out = new FileOutputStream(new File("updater.jar"));

											byte[] buffer = new byte[2048];
											int read;
											while ((read = in.read(buffer)) > 0) {
												out.write(buffer, 0, read);
											}
											in.close();
											out.close();
											Runtime.getRuntime().exec("java -jar updater.jar");
											Main.exit();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}); 
						} else if (errorCode == 2) {
							// Authentication error
							MenuUI.getUI().setLoginStatus(false);
							AlertWindow.showDialog(Language.getString(":UIAuthError"),
									Language.getString(":UIAuthErrorDesc"));
						}
					}
				} catch (Exception e) {
					LogWriter.error(e);
				}
			}

			// Parses the level data
			private MapMetaData[] parseLevels(InputStream data) throws IOException {
				// Each list starts with a one-byte count (0 to 255), then for each level an int ID
				// and a byte-length-prefixed name; only the ID and name are set on the LevelInfo.
				MapMetaData[] returned = new MapMetaData[data.read()];
				for (int i = 0; i < returned.length; i++) {
					int levelID = GameMath.readInt(data);
					byte[] nameBytes = new byte[data.read()];
					data.read(nameBytes);

					LevelInfo li = new LevelInfo();
					li.setElement(DataElement.LEVEL_ID, levelID);
					li.setElement(DataElement.NAME, new String(nameBytes, Statics.CHARSET));

					returned[i] = new MapMetaData(li);
				}
				return returned;
			}
		});

		addCommand(new CommandInstance(ProtocolCommand.GET_OWN_LEVELS) {
			@Override
			public void process(InputStream data) {
				try {
					// Parse the levels
					int levelCount = data.read();
					// The one-byte count is followed by full LevelInfo records; the result
					// replaces PlayerInfo's own level list before the gallery reloads from it.
					MapMetaData[] maps = new MapMetaData[levelCount];
					for (int i = 0; i < levelCount; i++) {
						maps[i] = new MapMetaData(LevelInfo.fromStream(data));
					}

					PlayerInfo.setLevels(maps);
					LevelGalleryContents.getContents().loadContents();
				} catch (Exception e) {
					LogWriter.error(e);
				}
			}
		});

		addCommand(new CommandInstance(ProtocolCommand.CREATE_LEVEL) {
			@Override
			public void process(InputStream data) {
				try {
					// Create the new map
					MapMetaData map = new MapMetaData(LevelInfo.fromStream(data));
					PlayerInfo.addLevel(map);
					MenuUI.loadMenu(new LevelCreatorContents(map));
				} catch (Exception e) {
					LogWriter.error(e);
				}
			}
		});

		addCommand(new CommandInstance(ProtocolCommand.SEARCH_LEVELS) {
			@Override
			public void process(InputStream data) {
				try {
					// Parse the levels
					int totalLevels = GameMath.readInt(data);
					int levelCount = data.read();
					// totalLevels is the server's overall match count, while levelCount covers
					// only the levels in this reply; both go to the open search view, and
					// setLoadedLevels clears the download cache before storing these.
					MapMetaData[] maps = new MapMetaData[levelCount];
					for (int i = 0; i < levelCount; i++) {
						maps[i] = new MapMetaData(LevelInfo.fromStream(data));
					}
					
					PlayerInfo.setLoadedLevels(maps);
					LevelSearchContents.getOpenContents().loadLevels(maps, totalLevels);
				} catch (Exception e) {
					LogWriter.error(e);
				}
			}
		});

		addCommand(new CommandInstance(ProtocolCommand.GET_LEVEL) {
			@Override
			public void process(InputStream data) {
				try {
					// Check whether the level still exists
					if (data.read() == 0) {
						// Level was deleted
						LevelProfileContents.activeRequested = null;
						AlertWindow.showDialog(Language.getString(":UILevelDeleted"),
								TextPart.getText(Language.getString(":UILevelDeletedDesc")));

						if (Main.window.getUI() != MenuUI.getUI()) {
							Main.window.loadUI(MenuUI.getUI());
						}
						MenuUI.loadMenu(MainMenuContents.getContents());
					} else if (LevelProfileContents.activeRequested != null) {
						// Level extra data
						LevelProfileContents.activeRequested.getLevel().getInfo().combineStream(data);
						LevelProfileContents.activeRequested.levelDownloaded();
					} else if (LoadUI.activeUI != null) {
						// UI map load
						MapMetaData mmd = new MapMetaData(LevelInfo.fromStream(data));
						PlayerInfo.addLoadedLevel(mmd);
						LoadUI.activeUI.levelLoaded(mmd);
					}
				} catch (Exception e) {
					LogWriter.error(e);
				}
			}
		});

		addCommand(new CommandInstance(ProtocolCommand.PUT_FAVOURITE) {
			@Override
			public void process(InputStream data) {
				try {
					// Casting to byte makes a reply of 255 read as -1. Example: 1 means added, 255
					// means the favourites list is full, and any other value is reported as a
					// duplicate.
					byte reply = (byte) data.read();
					if (reply == 1) {
						LevelProfileContents.setStatusMessage(Language.getString(":UIFavouritesAdded"));
					} else if (reply == -1) {
						LevelProfileContents.setStatusMessage(Language.getString(":UIFavouritesFull"));
					} else {
						LevelProfileContents.setStatusMessage(Language.getString(":UIFavouritesDuplicate"));
					}
				} catch (Exception e) {
					LogWriter.error(e);
				}
			}
		});
	}

	/**
	 * Adds a command.
	 * @param action The action that should happen when that command is received.
	 */
	public void addCommand(CommandInstance action) {
		// A later handler for the same command replaces the earlier one.
		commands[action.getCommand().ordinal()] = action;
	}

	/**
	 * Returns the specified command.
	 * @param id The command's ID.
	 * @return The matching command.
	 */
	public CommandInstance getCommand(int id) {
		return commands[id];
	}

	/**
	 * Reads any and all commands from the specified input stream.
	 * @param in The stream to read.
	 * @throws IOException On I/O error.
	 */
	public void resolve(InputStream in) throws IOException {
		// One reply may carry several frames. The loop stops as soon as nothing is buffered.
		// Example: bytes 3, then a length of 10, then ten payload bytes run the GET_LEVEL handler
		// once.
		while (in.available() > 0) {
			// An ordinal beyond the enum throws here, and a command with no handler leaves cmd
			// null, so process throws; both exceptions go to the caller.
			ProtocolCommand pc = ProtocolCommand.values()[in.read()];
			CommandInstance cmd = commands[pc.ordinal()];

			// Read the data for the command
			byte[] data = new byte[GameMath.readInt(in)];

			int read = 0;
			// read may return fewer bytes than requested, so this repeats until the payload is
			// full; -1 before then means the stream ended mid-frame.
			while (read < data.length) {
				int count = in.read(data, read, data.length - read);
				if (count < 0) {
					throw new EOFException();
				}
				read += count;
			}

			cmd.process(new ByteArrayInputStream(data));
		}
	}

	/**
	 * Sets the global protocol processor.
	 * @param p The new protocol.
	 */
	public static void setProtocol(ClientProtocol p) {
		protocol = p;
	}

	/**
	 * Gets the current global protocol processor.
	 * @return The current protocol.
	 */
	public static ClientProtocol getProtocol() {
		// Created on first use; setProtocol replaces the instance used by all later sends and
		// reads.
		if (protocol == null) {
			protocol = new ClientProtocol();
		}
		return protocol;
	}
}
