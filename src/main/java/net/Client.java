package net;

import engine.GameMath;
import engine.Language;
import engine.SeedGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import log.LogWriter;

import main.Main;
import main.Statics;

import menu.MenuUI;

import settings.GameSettings;

import ui.helpers.AlertWindow;
import ui.text.TextPart;

/**
 * The main class for the multiplayer client. This class is responsible for logging in users and requesting information.
 */
public class Client {

	private static final char[] HEX_DIGITS = new char[] {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	/**
	 * Volatile because the reply thread sets it while the UI thread reads it. Zero means not
	 * logged in.
	 */
	private static volatile long sessionID;
	private static Socket activeSocket;
	/**
	 * Copy-on-write lets the polling thread remove entries while iterating, and lets send add
	 * entries at the same time.
	 */
	private static final List<Socket> replySockets = new CopyOnWriteArrayList<>(); // the sockets whose reply is still to be read
	private static String serverURL;
	private static int serverPort;

	static {
		// Check for incoming data
		new Thread() {
			@Override
			public void run() {
				// Polls every 25 ms forever. A socket is removed before its reply is read, so it
				// is resolved once, and the try-with-resources closes it afterwards. Errors are
				// logged and polling continues.
				while (true) {
					try {
						for (Socket socket : replySockets) {
							if (socket.getInputStream().available() > 0) {
								replySockets.remove(socket);
								try (socket) {
									ClientProtocol.getProtocol().resolve(socket.getInputStream());
								}
							}
						}
						sleep(25);
					} catch (Exception e) {
						LogWriter.error(e);
					}
				}
			}
		}.start();	
	}

	/**
	 * Returns whether the client is logged in.
	 * @return Whether logged in.
	 */
	public static boolean isLoggedIn() {
		if (sessionID != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Attempts to log in the user.
	 * @param email The email address to use.
	 * @param hash The hashed password.
	 */
	public static void attemptLogin(String email, String hash) {
		// The hash must be even-length hex as produced by getHex, such as the stored LOGIN_HASH.
		attemptLogin(email, getBin(hash));
	}

	private static void attemptLogin(String email, byte[] passData) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Dev mode sends 0 where the seed derived from the three files would go.
			if (Main.devMode) {
				GameMath.writeLong(0, out);
			} else {
				SeedGenerator sGen = new SeedGenerator();
				sGen.addFile(new File("mwtgame.jar"));
				sGen.addFile(new File("data.bin"));
				sGen.addFile(new File("images.bin"));
				GameMath.writeLong(sGen.getSeed(), out);
			}

			byte[] emailBytes = email.getBytes(Statics.CHARSET);
			// The length goes out as a single byte, since write keeps only the low 8 bits.
			out.write(emailBytes.length);
			out.write(emailBytes);
			// The password data has no length prefix; it is the last field.
			out.write(passData);
			send(ProtocolCommand.HELLO, out);
		} catch (Exception e) {
			LogWriter.error(e);
		}
	}

	/**
	 * Attempts to log in the user.
	 * @param email The email address to use.
	 * @param pass The user-input password.
	 * @param remember Whether to remember the user.
	 */
	public static void attemptLogin(String email, String pass, boolean remember) {
		try {
			// "SHA" gives a 20-byte digest, which is stored as 40 hex characters.
			byte[] passData = MessageDigest.getInstance("SHA").digest(pass.getBytes(Statics.CHARSET));
			attemptLogin(email, passData);

			// Not remembering clears any stored name and hash.
			if (remember) {
				GameSettings.updateSetting(GameSettings.SettingKey.LOGIN_NAME, email);
				GameSettings.updateSetting(GameSettings.SettingKey.LOGIN_HASH, getHex(passData));
			} else {
				GameSettings.updateSetting(GameSettings.SettingKey.LOGIN_NAME, "");
				GameSettings.updateSetting(GameSettings.SettingKey.LOGIN_HASH, "");
			}
			GameSettings.store();
		} catch (Exception e) {
			LogWriter.error(e);
		}
	}

	/**
	 * Sends a message to the server.
	 * @param cmd The command to send.
	 * @param msg The message data to send.
	 */
	public static synchronized void send(ProtocolCommand cmd, byte[]... msg) {
		try {
			createSocket();
			OutputStream out = activeSocket.getOutputStream();
			out.write(cmd.ordinal());

			// The length covers only the payload, not the session ID written below.
			int length = 0;
			for (int i = 0; i < msg.length; i++) {
				length += msg[i].length;
			}

			GameMath.writeInt(length, out);
			if (cmd != ProtocolCommand.HELLO) { // HELLO is the only command without a session ID
				GameMath.writeLong(sessionID, out);
			}
			for (int i = 0; i < msg.length; i++) {
				out.write(msg[i]);
			}

			out.flush();
			// Every send opens a fresh socket. It stays open only when a handler is registered for
			// the same command, meaning a reply is expected.
			if (ClientProtocol.getProtocol().getCommand(cmd.ordinal()) != null) { // a reply comes
				replySockets.add(activeSocket);
			} else {
				activeSocket.close();
			}
		} catch (IOException e) {
			// Any I/O failure resets the session and logs the UI out.
			connectionFailed(cmd);
		}
	}

	private static void connectionFailed(ProtocolCommand cmd) {
		// Connection failed
		sessionID = 0;
		MenuUI.getUI().setLoginStatus(false);
		String text;
		if (cmd == ProtocolCommand.HELLO) {
			text = ":UIConnectionErrorLogin";
		} else if (cmd == ProtocolCommand.PUT_LEVEL) {
			text = ":UIConnectionErrorLevel";
		} else {
			text = ":UIConnectionErrorLost";
		}

		AlertWindow.showDialog(Language.getString(":UIConnectionError"), TextPart.getText(Language.getString(text)));
	}

	/**
	 * Sends a message to the server.
	 * @param cmd The command to send.
	 * @param msg The message data to send.
	 */
	public static synchronized void send(ProtocolCommand cmd, ByteArrayOutputStream msg) {
		try {
			createSocket();
			OutputStream out = activeSocket.getOutputStream();
			out.write(cmd.ordinal());
			GameMath.writeInt(msg.size(), out);
			if (cmd != ProtocolCommand.HELLO) { // HELLO is the only command without a session ID
				GameMath.writeLong(sessionID, out);
			}
			msg.writeTo(out);
			out.flush();
			if (ClientProtocol.getProtocol().getCommand(cmd.ordinal()) != null) { // a reply comes
				replySockets.add(activeSocket);
			} else {
				activeSocket.close();
			}
		} catch (IOException e) {
			connectionFailed(cmd);
		}
	}

	// Opens a new socket to the server
	private static void createSocket() throws IOException {
		// Cleared first so that a failed connect leaves no earlier socket behind.
		activeSocket = null;
		// The server address is looked up lazily. If the lookup fails serverURL stays null, and it
		// is tried again on the next send.
		if (serverURL == null) {
			requestServerInformation();
		}

		activeSocket = new Socket(serverURL, serverPort);
	}

	// Requests server information from the server
	private static void requestServerInformation() {
		try {
			URL url = new URL("http://www.server-lookup.example/access/server.php");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			InputStream in = conn.getInputStream();
			StringBuilder content = new StringBuilder();
			byte[] data = new byte[64];
			// The loop ends only when read returns 0 or -1.
			while (in.available() >= 0) {
				int read = in.read(data);
				if (read <= 0) {
					break;
				}

				content.append(new String(data, 0, read, Statics.CHARSET));
			}
			in.close();
			conn.disconnect();

			// The response is expected as host and port separated by a space.
			String[] response = content.toString().split(" ");
			serverURL = ServerList.getAlias(response[0]);
			serverPort = Integer.parseInt(response[1]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Returns the data in this array represented as hex
	private static String getHex(byte[] raw) {
		final StringBuilder buf = new StringBuilder();
		for (byte b: raw) {
			// Masking avoids sign extension, so byte -1 becomes "ff".
			buf.append(HEX_DIGITS[(b & 0xF0) >> 4]);
			buf.append(HEX_DIGITS[b & 0x0F]);
		}
		return buf.toString();
	}

	// Converts the hex representation back into a binary array
	private static byte[] getBin(String hex) {
		// An odd trailing character is ignored; "0aff" gives {10, -1}.
		byte[] returned = new byte[hex.length() / 2];
		for (int i = 0; i < returned.length; i++) {
			returned[i] = (byte) Integer.parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
		}
		return returned;
	}

	/**
	 * Sets the current session ID.
	 * @param sessionID The current session ID
	 */
	public static void setSessionID(long sessionID) {
		Client.sessionID = sessionID;
	}
}
