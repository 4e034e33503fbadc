package net;

/**
 * An object containing raw data.
 *
 */
public class RawData {

	private long dataID;
	/**
	 * The array is stored and returned as given, so changes through either reference are shared.
	 */
	private byte[] data;

	/**
	 * Creates a new {@link RawData}.
	 * @param dataID The data's ID.
	 * @param data The data.
	 */
	public RawData(long dataID, byte[] data) {
		this.dataID = dataID;
		this.data = data;
	}

	/**
	 * Gets the ID of the data.
	 * @return The data ID.
	 */
	public long getDataID() {
		return dataID;
	}

	/**
	 * Gets the data stored in the data.
	 * @return The data.
	 */
	public byte[] getData() {
		return data;
	}
}
