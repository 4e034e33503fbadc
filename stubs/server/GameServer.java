/*
 * Stand-in for the game's online server, which is not part of this project. It speaks the protocol as
 * net.Client and net.ClientProtocol speak it and keeps users, sessions, levels, favourites, history,
 * solutions with best scores and ratings in memory. It answers on 127.0.0.1 only, on one port for both
 * the game's commands and the client's server lookup (an HTTP GET of the lookup URL, sent here as a proxy
 * request), whose answer is "mwtserver <port>". Any login seed is accepted; it never asks for an update.
 *
 * Start: java -cp mwtgame.jar server.GameServer <port> <email> <password> <name> [<email> <password> <name> ...]
 */
package server;

import engine.GameMath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import main.SharedStatics;

import map.DataElement;
import map.DataSet;
import map.LevelInfo;

import net.LevelContentType;
import net.ProtocolCommand;

import player.HighScore;

public class GameServer implements Runnable {
	public static final String SERVER_NAME = "mwtserver";

	private static class User {
		int id;
		String email, name;
		byte[] hash;
		List<Integer> favourites = new ArrayList<>();
		LinkedList<Integer> history = new LinkedList<>();
	}

	private static class Level {
		LevelInfo info = new LevelInfo();
		User owner;
		Map<User, HighScore> scores = new LinkedHashMap<>();
		Map<User, byte[]> solutions = new HashMap<>();
		Map<User, int[]> ratings = new HashMap<>();
	}

	private ServerSocket serverSocket;
	private List<User> users = new ArrayList<>();
	private Map<Long, User> sessions = new HashMap<>();
	private Map<Integer, Level> levels = new LinkedHashMap<>();
	private int nextLevelID = 1;
	private Random random = new Random();

	public GameServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void addUser(String email, String password, String name) throws Exception {
		User user = new User();
		user.id = users.size() + 1;
		user.email = email;
		user.name = name;
		user.hash = MessageDigest.getInstance("SHA").digest(password.getBytes(SharedStatics.CHARSET));
		users.add(user);
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(Integer.parseInt(args[0]));
		for (int i = 1; i + 2 < args.length; i += 3) {
			server.addUser(args[i], args[i + 1], args[i + 2]);
		}
		System.out.println("Game server stand-in on 127.0.0.1:" + server.getPort());
		server.run();
	}

	// One command a connection, as the client opens a socket for each send; handled in order
	@Override
	public void run() {
		while (true) {
			try (Socket socket = serverSocket.accept()) {
				socket.setSoTimeout(5000);
				handle(socket.getInputStream(), socket.getOutputStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handle(InputStream in, OutputStream out) throws IOException {
		int command = in.read();
		if (command == 'G') {
			// The server lookup: "GET http://.../access/server.php HTTP/1.1" and headers up to an empty line
			StringBuilder request = new StringBuilder();
			while (request.indexOf("\r\n\r\n") < 0) {
				int read = in.read();
				if (read < 0) {
					break;
				}
				request.append((char) read);
			}
			byte[] body = (SERVER_NAME + " " + getPort()).getBytes(SharedStatics.CHARSET);
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(SharedStatics.CHARSET));
			out.write(body);
			out.flush();
			return;
		}
		if (command < 0 || command >= ProtocolCommand.values().length) {
			return;
		}
		ProtocolCommand cmd = ProtocolCommand.values()[command];
		int length = GameMath.readInt(in);
		long session = cmd == ProtocolCommand.HELLO ? 0 : GameMath.readLong(in);
		InputStream data = new ByteArrayInputStream(in.readNBytes(length));
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		System.out.println(cmd + (sessions.containsKey(session) ? " from " + sessions.get(session).name : ""));

		if (cmd == ProtocolCommand.HELLO) {
			hello(data, reply);
		} else if (sessions.containsKey(session)) {
			process(cmd, sessions.get(session), session, data, reply);
		}

		if (reply.size() > 0) {
			out.write(cmd.ordinal());
			GameMath.writeInt(reply.size(), out);
			reply.writeTo(out);
			out.flush();
		}
	}

	private void hello(InputStream data, ByteArrayOutputStream reply) throws IOException {
		GameMath.readLong(data); // the seed: any is accepted
		String email = new String(data.readNBytes(data.read()), SharedStatics.CHARSET);
		byte[] hash = data.readNBytes(20);
		for (User user : users) {
			if (user.email.equalsIgnoreCase(email) && Arrays.equals(user.hash, hash)) {
				long session = 0;
				while (session == 0 || sessions.containsKey(session)) {
					session = random.nextLong();
				}
				sessions.put(session, user);

				reply.write(1);
				GameMath.writeLong(session, reply);
				GameMath.writeInt(user.id, reply);
				writeString(user.name, reply);
				featured(DataElement.TIMES_PLAYED, 4, reply);
				featured(DataElement.FUN_RATING, 4, reply);
				featured(DataElement.DIFF_RATING, 4, reply);
				featured(DataElement.RELEASE_TIME, 6, reply);
				featured(DataElement.UPDATE_TIME, 6, reply);
				return;
			}
		}
		reply.write(0);
		reply.write(0); // bad credentials
	}

	private void featured(DataElement sortingBy, int count, ByteArrayOutputStream reply) {
		List<Level> list = published(sortingBy, false);
		reply.write(Math.min(count, list.size()));
		for (int i = 0; i < count && i < list.size(); i++) {
			GameMath.writeInt(list.get(i).info.getInt(DataElement.LEVEL_ID), reply);
			writeString(list.get(i).info.getString(DataElement.NAME), reply);
		}
	}

	private void process(ProtocolCommand cmd, User user, long session, InputStream data,
			ByteArrayOutputStream reply) throws IOException {
		Level level;
		switch (cmd) {
		case BYE:
			sessions.remove(session);
			break;
		case SEARCH_LEVELS:
			List<Level> found = new ArrayList<>();
			int total;
			LevelContentType type = LevelContentType.values()[data.read()];
			if (type == LevelContentType.BROWSER) {
				DataElement sortingBy = DataElement.values()[data.read()];
				boolean ascending = data.read() == 1;
				int page = GameMath.readInt(data);
				List<Level> all = published(sortingBy, ascending);
				total = all.size();
				found = all.subList(Math.min(page * 15, total), Math.min(page * 15 + 15, total));
			} else {
				List<Integer> ids = type == LevelContentType.HISTORY ? user.history : user.favourites;
				String author = type == LevelContentType.AUTHOR
						? new String(data.readNBytes(data.read()), SharedStatics.CHARSET) : null;
				for (Level l : published(DataElement.RELEASE_TIME, false)) {
					if (author != null ? author.equals(l.info.getString(DataElement.AUTHOR))
							: ids.contains(l.info.getInt(DataElement.LEVEL_ID))) {
						found.add(l);
					}
				}
				if (author == null) {
					found.sort(Comparator.comparingInt(l -> ids.indexOf(l.info.getInt(DataElement.LEVEL_ID))));
				}
				total = found.size();
			}
			GameMath.writeInt(total, reply);
			reply.write(found.size());
			for (Level l : found) {
				view(l, DataSet.LEVEL_BROWSER, user).toStream(reply);
			}
			break;
		case GET_LEVEL:
			level = levels.get(GameMath.readInt(data));
			DataSet set = DataSet.values()[data.read()];
			if (level == null) {
				reply.write(0);
			} else {
				reply.write(1);
				view(level, set, user).toStream(reply);
			}
			break;
		case PUT_SOLUTION:
			level = levels.get(GameMath.readInt(data));
			boolean authorCheck = data.read() == 1;
			byte[] solution = data.readNBytes(GameMath.readInt(data));
			if (level == null) {
				break;
			}
			if (authorCheck) {
				if (level.owner == user) {
					level.info.setElement(DataElement.DEV_SOLUTION, solution);
				}
			} else {
				int steps = GameMath.readInt(data);
				HighScore best = level.scores.get(user);
				if (best == null || steps < best.getScore()) {
					level.scores.put(user, new HighScore(user.name, steps));
					level.solutions.put(user, solution);
				}
			}
			break;
		case PUT_SCORE:
			level = levels.get(GameMath.readInt(data));
			int fun = data.read(), difficulty = data.read();
			if (level == null || level.owner == user) {
				break;
			}
			int[] rating = level.ratings.computeIfAbsent(user, u -> new int[2]);
			rating[0] = fun > 0 ? fun : rating[0];
			rating[1] = difficulty > 0 ? difficulty : rating[1];
			level.info.setElement(DataElement.FUN_RATING, averageRating(level, 0));
			level.info.setElement(DataElement.DIFF_RATING, averageRating(level, 1));
			break;
		case PUT_LEVEL:
			level = levels.get(GameMath.readInt(data));
			if (level == null || level.owner != user) {
				break;
			}
			int part = data.read();
			if (part == 0) {
				level.info.setElement(DataElement.DEV_DATA, data.readNBytes(GameMath.readInt(data)));
			} else if (part == 1) {
				level.info.setElement(DataElement.NAME, new String(data.readNBytes(data.read()), SharedStatics.CHARSET));
			} else if (part == 2) {
				level.info.setElement(DataElement.DESCRIPTION,
						new String(data.readNBytes(GameMath.readShort(data)), SharedStatics.CHARSET));
			}
			break;
		case CREATE_LEVEL:
			level = new Level();
			level.owner = user;
			level.info.setElement(DataElement.LEVEL_ID, nextLevelID++);
			level.info.setElement(DataElement.NAME, "");
			level.info.setElement(DataElement.AUTHOR, user.name);
			level.info.setElement(DataElement.DESCRIPTION, "");
			level.info.setElement(DataElement.TIMES_PLAYED, 0);
			level.info.setElement(DataElement.FUN_RATING, 0);
			level.info.setElement(DataElement.DIFF_RATING, 0);
			levels.put(level.info.getInt(DataElement.LEVEL_ID), level);
			LevelInfo created = new LevelInfo();
			for (DataElement e : new DataElement[] {DataElement.LEVEL_ID, DataElement.NAME, DataElement.DESCRIPTION}) {
				created.setElement(e, level.info.getElement(e));
			}
			created.toStream(reply);
			break;
		case PLAYING_LEVEL:
			level = levels.get(GameMath.readInt(data));
			if (level != null) {
				level.info.setElement(DataElement.TIMES_PLAYED, level.info.getInt(DataElement.TIMES_PLAYED) + 1);
				user.history.remove(level.info.getElement(DataElement.LEVEL_ID));
				user.history.addFirst(level.info.getInt(DataElement.LEVEL_ID));
			}
			break;
		case PUT_FAVOURITE:
			Integer id = GameMath.readInt(data);
			if (user.favourites.contains(id)) {
				reply.write(0); // a duplicate
			} else {
				user.favourites.add(0, id);
				reply.write(1);
			}
			break;
		case DELETE_FAVOURITE:
			user.favourites.remove((Integer) GameMath.readInt(data));
			break;
		case GET_OWN_LEVELS:
			List<Level> own = new ArrayList<>();
			for (Level l : levels.values()) {
				if (l.owner == user) {
					own.add(l);
				}
			}
			reply.write(own.size());
			for (Level l : own) {
				view(l, DataSet.LEVEL_CREATOR, user).toStream(reply);
			}
			break;
		case PUBLISH_LEVEL:
			level = levels.get(GameMath.readInt(data));
			boolean clearScores = data.read() == 1;
			if (level == null || level.owner != user || level.info.getElement(DataElement.DEV_DATA) == null) {
				break;
			}
			long now = System.currentTimeMillis();
			if (level.info.getElement(DataElement.RELEASE_TIME) == null) {
				level.info.setElement(DataElement.RELEASE_TIME, now);
			}
			level.info.setElement(DataElement.UPDATE_TIME, now);
			level.info.setElement(DataElement.PUB_DATA, level.info.getElement(DataElement.DEV_DATA));
			level.info.setElement(DataElement.PUB_SOLUTION, level.info.getElement(DataElement.DEV_SOLUTION));
			if (clearScores) {
				level.scores.clear();
				level.solutions.clear();
			}
			break;
		case DELETE_LEVEL:
			level = levels.get(GameMath.readInt(data));
			if (level != null && level.owner == user) {
				levels.remove(level.info.getInt(DataElement.LEVEL_ID));
			}
			break;
		default:
			// GET_HISTORY and GET_FAVOURITES: the client asks for these lists with SEARCH_LEVELS
			break;
		}
	}

	// The level's elements in the asked set, with the scores as the asking user sees them
	private LevelInfo view(Level level, DataSet set, User user) {
		LevelInfo returned = new LevelInfo();
		returned.setElement(DataElement.LEVEL_ID, level.info.getElement(DataElement.LEVEL_ID));
		for (DataElement e : set.getData()) {
			returned.setElement(e, level.info.getElement(e));
		}
		if (Arrays.asList(set.getData()).contains(DataElement.HIGH_SCORES)) {
			List<HighScore> scores = new ArrayList<>();
			for (Map.Entry<User, HighScore> entry : level.scores.entrySet()) {
				if (entry.getKey() != user) {
					scores.add(entry.getValue());
				}
			}
			scores.sort(Comparator.comparingInt(HighScore::getScore));
			returned.setElement(DataElement.HIGH_SCORES, scores.subList(0, Math.min(15, scores.size())).toArray(new HighScore[0]));
		}
		if (Arrays.asList(set.getData()).contains(DataElement.OWN_SCORE)) {
			returned.setElement(DataElement.OWN_SCORE, level.scores.get(user));
		}
		return returned;
	}

	// Published levels sorted by one element
	private List<Level> published(DataElement sortingBy, boolean ascending) {
		List<Level> returned = new ArrayList<>();
		for (Level level : levels.values()) {
			if (level.info.getElement(DataElement.PUB_DATA) != null) {
				returned.add(level);
			}
		}
		Comparator<Level> order = Comparator.comparing(l -> sortKey(l, sortingBy));
		returned.sort(ascending ? order : order.reversed());
		return returned;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Comparable sortKey(Level level, DataElement sortingBy) {
		Object value = level.info.getElement(sortingBy);
		if (value instanceof String) {
			return ((String) value).toLowerCase();
		}
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	// The mean of the given ratings (1-5) in half stars (0-10)
	private static int averageRating(Level level, int index) {
		int sum = 0, count = 0;
		for (int[] rating : level.ratings.values()) {
			if (rating[index] > 0) {
				sum += rating[index];
				count++;
			}
		}
		return count == 0 ? 0 : Math.round(sum * 2f / count);
	}

	private static void writeString(String text, OutputStream out) {
		byte[] data = text.getBytes(SharedStatics.CHARSET);
		try {
			out.write(data.length);
			out.write(data);
		} catch (IOException e) {}
	}
}
