package parser;

/**
 * When asserting a statement is correct/incorrect fails, throw a
 * ParserException with an optional error message.
 *
 */
public class ParserAssertion {
	public static void assertion(boolean test) throws ParserException {
		assertion(test, null);
	}

	/**
	 * The thrown exception always carries no victim, only the given message.
	 */
	public static void assertion(boolean test, String errMsg)
			throws ParserException {
		if (!test)
			throw new ParserException(errMsg, null);
	}
}
