package net;

import java.io.InputStream;

/**
 * An instance of a protocol command and how it should be processed.
 */
public abstract class CommandInstance {

	private ProtocolCommand cmd;

	/**
	 * Creates a new {@link CommandInstance}.
	 * @param cmd The associated command.
	 */
	public CommandInstance(ProtocolCommand cmd) {
		this.cmd = cmd;
	}

	/**
	 * Processes the data from this command.
	 * @param data The data to read.
	 */
	public abstract void process(InputStream data);

	/**
	 * Gets the associated command instance.
	 * @return The associated command.
	 */
	public ProtocolCommand getCommand() {
		return cmd;
	}
}
