package parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import log.LogWriter;

public class ParserModule {
	// The name of the module (the text before the { character)
	private String name;

	// The parameters behind the name
	private String[] parameters;

	// Mapping between names and values of all individual attributes.
	private Map<String, String> attributes = new HashMap<>();

	// A list of raw data lines read
	private List<String> dataLines = new ArrayList<>();

	// Nested module's of this module
	private List<ParserModule> subModules = new ArrayList<>();

	/**
	 * COMMENT_SUSPICIOUS means a '/' was just read and already appended to the buffer;
	 * BLOCK_ENDCOMMENT means a '*' was read inside a block comment, so a following '/' closes it.
	 */
	private enum CommentState {
		NO_COMMENT, COMMENT_SUSPICIOUS, LINE_COMMENT, BLOCK_COMMENT, BLOCK_ENDCOMMENT
	}

	public ParserModule(String name) {
		this();
		this.name = name;
	}

	public ParserModule() {
	}

	/**
	 * Reads until available() reports no more bytes; I/O errors are logged, not thrown, so the
	 * caller keeps whatever tree was built up to that point.
	 */
	public void parseData(InputStream in) {
		try {
			// Scope used when parsing, we make sure items can only be
			// added to the current scope.
			LinkedList<ParserModule> openModules = new LinkedList<>();
			openModules.add(this);

			// Buffer containing the current line that is being read
			StringBuilder buf = new StringBuilder();

			CommentState commentState = CommentState.NO_COMMENT;
			while (in.available() > 0) {
				// Each byte is cast directly to a char, so a multi-byte character arrives as
				// several chars.
				char read = (char) in.read();

				// Check for comments and ignore them.
				if (commentState == CommentState.LINE_COMMENT) {
					// The newline that ends a line comment falls through instead of being skipped,
					// so text before the comment on that line is still stored.
					if (read == '\n') {
						commentState = CommentState.NO_COMMENT;
					} else {
						continue;
					}
				}
				if (commentState == CommentState.BLOCK_COMMENT) {
					if (read == '*')
						commentState = CommentState.BLOCK_ENDCOMMENT;
					continue;
				} else if (commentState == CommentState.BLOCK_ENDCOMMENT) {
					if (read == '/') {
						commentState = CommentState.NO_COMMENT;
					} else if (read != '*') {
						commentState = CommentState.BLOCK_COMMENT;
					}
					continue;
				}

				// Check if the comment character is read, and go in
				// the 'comment suspicious' state until we know for sure
				if (read == '/') {
					if (commentState == CommentState.COMMENT_SUSPICIOUS) {
						commentState = CommentState.LINE_COMMENT;
						// Removes the '/' that was appended when the first slash was read.
						buf.setLength(buf.length() - 1);
						continue;
					}
					commentState = CommentState.COMMENT_SUSPICIOUS;
				} else if (read == '*') {
					if (commentState == CommentState.COMMENT_SUSPICIOUS) {
						commentState = CommentState.BLOCK_COMMENT;
						buf.setLength(buf.length() - 1);
						continue;
					}
				} else if (commentState == CommentState.COMMENT_SUSPICIOUS) {
					commentState = CommentState.NO_COMMENT;
				}

				if (read == '\n') {
					// Check if this line contains a data line or a key = value
					// pair.
					String str = buf.toString();

					// Only an " = " after the first character makes an attribute, and the limit of
					// 2 keeps later separators in the value: "a = b = c" gives key a and value "b
					// = c". Other non-blank lines become data lines.
					if (str.indexOf(" = ") > 0) {
						String[] parts = str.split(" = ", 2);
						openModules.getLast().attributes.put(trim(parts[0]),
								trim(parts[1]));
					} else {
						String line = trim(str);
						if (line.length() > 0)
							openModules.getLast().dataLines.add(line);
					}

					buf.setLength(0);
				} else if (read == '{') {
					// The text before the brace gives the name and parameters: "Level 3 x {" gives
					// name Level and parameters 3 and x.
					String[] parts = trim(buf.toString()).split("[ \t]+");
					ParserModule newModule = new ParserModule();

					newModule.name = parts[0];
					newModule.setParameters(Arrays.copyOfRange(parts, 1,
							parts.length));
					openModules.getLast().subModules.add(newModule);
					openModules.add(newModule);

					buf.setLength(0);
				} else if (read == '}') {
					openModules.removeLast();
				} else {
					buf.append(read);
				}
			}
		} catch (IOException e) {
			LogWriter.error(e);
		} catch (ParserException pe) {
			LogWriter.message(pe.getReason());
			LogWriter.error(pe);
		}
		in = null;
	}

	/**
	 * Unlike String.trim, this strips only spaces and tabs at the front and spaces, tabs and
	 * carriage returns at the end, so "\t key \r" becomes "key".
	 */
	public static String trim(String str) {
		int start = 0;
		int end = str.length();
		while (start < str.length()
				&& (str.charAt(start) == ' ' || str.charAt(start) == '\t'))
			start++;
		while (end > start
				&& (str.charAt(end - 1) == ' ' || str.charAt(end - 1) == '\t' || str
						.charAt(end - 1) == '\r'))
			end--;
		return str.substring(start, end);
	}

	protected void setParameters(String[] params) {
		parameters = params;
	}

	public List<ParserModule> getSubModules() {
		return subModules;
	}

	public String[] getParameters() {
		return parameters;
	}

	public List<String> getDataLines() {
		return dataLines;
	}

	public String getName() {
		return name;
	}

	public boolean hasAttribute(String name) {
		return attributes.containsKey(name);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public String getAttribute(String name, String defaultValue) {
		if (attributes.get(name) == null) {
			return defaultValue;
		}
		return attributes.get(name);
	}

	public int getIntegerAttribute(String name) {
		return getIntegerAttribute(name, 0);
	}

	public int getIntegerAttribute(String name, int defaultValue) {
		// If the value is present but not numeric, parseInt throws NumberFormatException instead
		// of returning the default.
		if (attributes.get(name) == null) {
			return defaultValue;
		}
		return Integer.parseInt(attributes.get(name));
	}

	public float getFloatAttribute(String name) {
		return getFloatAttribute(name, 0.0f);
	}

	public float getFloatAttribute(String name, float defaultValue) {
		if (attributes.get(name) == null) {
			return defaultValue;
		}
		return Float.parseFloat(attributes.get(name));
	}

	public boolean getBooleanAttribute(String name) {
		return getBooleanAttribute(name, false);
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		if (attributes.get(name) == null) {
			return defaultValue;
		}
		// Any present value other than "true", in any letter case, gives false rather than the
		// default.
		return Boolean.parseBoolean(attributes.get(name));
	}

	/**
	 * Returns the first direct child with that name, or null; deeper levels are not searched.
	 */
	public ParserModule getSubModule(String name) {
		for (ParserModule pm : subModules)
			if (pm.getName().equals(name))
				return pm;
		return null;
	}
}
