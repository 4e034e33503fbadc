/*
 * Unchecked exception that keeps its own reason text and an optional offending object, read back
 * through getReason and getVictim.
 */
package parser;

public class ParserException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String reason;
	private Object victim;

	public ParserException(String reason, Object victim) {
		this.reason = reason;
		this.victim = victim;
	}

	public String getReason() {
		return reason;
	}

	public Object getVictim() {
		return victim;
	}
}
