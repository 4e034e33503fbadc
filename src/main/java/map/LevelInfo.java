/*
 * Holds a level's data elements in one array slot per DataElement, indexed by ordinal, and moves
 * them through byte streams. Each set element is written as its ordinal byte followed by that
 * element's own encoding, and the list ends with 255. Reading merges these records into the
 * instance until it meets that terminator.
 */
package map;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LevelInfo {

	/**
	 * Sized to the number of DataElement constants; a null slot means the element is unset and is
	 * left out of the stream.
	 */
	private Object[] elementInfo;

	public LevelInfo() {
		elementInfo = new Object[DataElement.values().length];

	}

	public void setElement(DataElement element, Object value) {
		elementInfo[element.ordinal()] = value;
	}

	public Object getElement(DataElement element) {
		return elementInfo[element.ordinal()];
	}

	public int getInt(DataElement element) {
		// Unboxing throws if the slot is unset or holds another type, so the caller must know the
		// stored type.
		return (Integer) elementInfo[element.ordinal()];
	}

	public long getLong(DataElement element) {
		return (Long) elementInfo[element.ordinal()];
	}

	public double getDouble(DataElement element) {
		return (Double) elementInfo[element.ordinal()];
	}

	public String getString(DataElement element) {
		return (String) elementInfo[element.ordinal()];
	}

	public void toStream(OutputStream out) throws IOException {
		for (int i = 0; i < elementInfo.length; i++)
			if (elementInfo[i] != null) {
				out.write(i);
				DataElement.values()[i].toStream(this, out);
			}
		// End marker that combineStream stops on.
		out.write(255);
	}

	/**
	 * Merges into the current contents: elements absent from the stream keep their values, and
	 * present ones overwrite them.
	 */
	public void combineStream(InputStream in) throws IOException {
		while (true) {
			int read = in.read();
			if (read == 255)
				break;
			if (read == -1)
				throw new EOFException();
			DataElement.values()[read].fromStream(this, in);
		}
	}

	public static LevelInfo fromStream(InputStream in) throws IOException {
		LevelInfo returned = new LevelInfo();
		returned.combineStream(in);
		return returned;
	}

	public LevelInfo filter(DataSet requiredSet) {
		LevelInfo returned = new LevelInfo();
		for (DataElement ele : requiredSet.getData())
			returned.setElement(ele, getElement(ele));
		// The result's PUB_DATA slot takes this instance's DEV_DATA whenever that exists,
		// replacing any PUB_DATA the required set copied.
		if (getElement(DataElement.DEV_DATA) != null)
			returned.setElement(DataElement.PUB_DATA, getElement(DataElement.DEV_DATA));

		return returned;
	}

}
