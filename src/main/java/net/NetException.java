package net;

/**
 * A basic exception thrown for networking errors.
 */
public class NetException extends Exception {

	private static final long serialVersionUID = -8700987400031473836L;

	/**
	 * The reason is not passed to Exception, so getMessage returns null; use getReason.
	 */
	private String reason;

	/**
	 * Creates a new {@link NetException}.
	 * @param reason The reason its thrown.
	 */
	public NetException(String reason) {
		this.reason = reason;
	}

	/**
	 * Gets the error message.
	 * @return The error message.
	 */
	public String getReason() {
		return reason;
	}
}
