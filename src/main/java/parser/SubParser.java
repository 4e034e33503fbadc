package parser;

/**
 * Implementations are created by reflection through a public no-argument constructor; validate
 * runs first, and parseModule only when it returns true.
 */
public abstract class SubParser {
	/**
	 * Parse a ParserModule and its sub-modules. Use the specified values to
	 * update the appropriate data and libraries in the game.
	 * 
	 * @param m
	 *            The module to parse
	 * @throws ParserException
	 *             A parser exception is issued when it occurs.
	 */
	public abstract void parseModule(ParserModule m) throws ParserException;

	/**
	 * Validate a ParserModule. This ensures certain properties.
	 * 
	 * @param m
	 *            The module to validate.
	 * @return true if the module is valid, false if not.
	 * @throws ParserException A parser exception when an invalid value is found.
	 */
	public abstract boolean validate(ParserModule m) throws ParserException;
}
