package parser;

import file.FileSystem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootParser {
	/**
	 * One shared instance keeps the loaded files and pending requires across all parsed files.
	 */
	public static RootParser rootParser = new RootParser();

	// The files which have been loaded, for bookkeeping and checking if
	// requires are satisfied
	private List<String> loadedFiles = new ArrayList<>();

	// We also keep the files which required a file to be parsed before
	// being able to parse any further.
	private Map<String, List<String>> requires = new HashMap<>();

	// The sub parser instances which are used to parse the data. Its
	// can be any class which inherits SubParser.
	private Map<String, SubParser> parsers = new HashMap<>();

	/**
	 * Parses the specified stream by parsing it into a ParserModule tree.
	 * 
	 * @param name
	 *            The name of the file (only used for registration)
	 * @param in
	 *            The stream of data that will be parsed.
	 */
	public void parseStream(String name, InputStream in) {
		try {
			StringBuilder line = new StringBuilder();
			while (true) {
				// Only one byte is read before reset, so the 64-byte limit is enough; the stream
				// must support mark.
				in.mark(64);
				if (in.read() == '#') {
					// We read the first character? read until the end
					// of line character (or the end of the stream)
					line.setLength(0);
					int read;
					while ((read = in.read()) != -1 && read != '\n')
						line.append((char) read);
					String hint = line.toString();
					// All whitespace is stripped: "# require data/x.tdl" gives the requirement
					// "data/x.tdl". Other hint lines are read and ignored.
					hint = hint.replaceAll("[ \r\t]", "");
					if (hint.startsWith("require")) {
						// We found a require
						String req = hint.substring("require".length());

						// This require was not satisfied earlier, add
						// it to the list.
						if (!loadedFiles.contains(req)) {
							if (!requires.containsKey(name))
								requires.put(name, new ArrayList<String>());
							requires.get(name).add(req);
						}
					}
				} else {
					// Reset the stream back 1 byte, the data does not belong
					// to the hint text
					in.reset();
					break;
				}
			}

			// If this file is in need of a requirement, don't parse
			// the rest of the file.
			if (requires.containsKey(name))
				return;

			ParserModule module = new ParserModule("ROOT_" + name);
			module.parseData(in);
			for (ParserModule mod : module.getSubModules())
				parseModule(mod);
			// Only a fully parsed file counts as loaded; files waiting on a deferred or failed
			// file keep waiting.
			fileLoaded(name);
		} catch (ParserException e) {
			System.err.println("Error while parsing loaded data: "
					+ e.getReason());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse various files which were also in need of this file for parsing, Do
	 * note that this function is called recursively when hints are found.
	 * 
	 * @param name
	 *            The file that has been loaded to the system
	 */
	private void fileLoaded(String name) {
		loadedFiles.add(name);
		// Names are collected first because parseFilesystem changes the requires map, which must
		// not happen while it is being iterated.
		List<String> toRemove = new ArrayList<>();

		// Scan the requires map for entries which are satisfied now
		for (Map.Entry<String, List<String>> e : requires.entrySet()) {
			e.getValue().remove(name);
			if (e.getValue().size() == 0)
				toRemove.add(e.getKey());
		}

		// Parse those files for which all dependencies have been
		// satisfied now
		for (String s : toRemove)
			if (requires.remove(s) != null)
				parseFilesystem(s);
	}

	/**
	 * A ParserException is logged and the module is skipped; any other exception becomes a
	 * ParserException that aborts the rest of the file. If validate returns false, the module is
	 * skipped silently.
	 */
	public void parseModule(ParserModule pm) throws ParserException {
		try {
			SubParser subParser = getSubParser(pm.getName());
			if (subParser != null && subParser.validate(pm))
				subParser.parseModule(pm);
		} catch (ParserException e) {
			System.err.println("[RootParser] Parser error: " + e.getReason());
		} catch (Exception e) {
			e.printStackTrace();
			throw new ParserException("[RootParser] Error while parsing module "
					+ pm.getName() + ", java reported "
					+ e.getClass().getSimpleName(), this);
		}
	}

	/**
	 * Module "GameBlock" maps to class parser.subparsers.GameBlockParser. One instance serves each
	 * name; failed lookups are not cached, so the warning repeats.
	 */
	private SubParser getSubParser(String name) {
		try {
			if (!parsers.containsKey(name)) {
				parsers.put(
						name,
						(SubParser) Class.forName(
								"parser.subparsers." + name + "Parser")
								.getConstructor().newInstance());
			}
		} catch (Exception e) {
			System.err.println("[RootParser] Warning: " + name
					+ " module found, yet no suitable parser is available.");
		}
		return parsers.get(name);
	}

	/**
	 * Parse the file from the filesystem with the specified name.
	 * 
	 * @param name
	 *            The name of the file to load
	 */
	public void parseFilesystem(String name) {
		parseStream(name, FileSystem.getInputStream(name));
	}

	/**
	 * Fetches all data files from the 'data/' directory and parses them.
	 */
	public void parseData() {
		// Only ".tdl" files are parsed, in the order FileSystem returns them.
		List<String> dataFiles = FileSystem.getFiles("data/");
		for (String s : dataFiles)
			if (s.endsWith(".tdl"))
				parseFilesystem(s);
	}
}
