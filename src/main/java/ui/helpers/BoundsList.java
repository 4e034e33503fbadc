/*
 * List of rectangles that can be cut, or have an area punched out, as a whole by one rectangle,
 * each member replaced by its pieces.
 */
package ui.helpers;

import java.util.ArrayList;
import java.util.List;

public class BoundsList extends ArrayList<Bounds> {

	private static final long serialVersionUID = 1L;

	/**
	 * A null argument changes nothing; the original Bounds objects are shrunk in place by the
	 * cuts.
	 */
	public void remove(Bounds toRemove) {
		if (toRemove != null) {
			List<Bounds> tempBounds = new ArrayList<Bounds>();

			for (Bounds b : this) {
				tempBounds.addAll(b.remove(toRemove));
			}

			this.clear();
			this.addAll(tempBounds);
		}
	}

	public void slice(Bounds toSlice) {
		if (toSlice != null) {
			List<Bounds> tempBounds = new ArrayList<Bounds>();

			for (Bounds b : this) {
				tempBounds.addAll(b.slice(toSlice));
			}

			this.clear();
			this.addAll(tempBounds);
		}
	}

	public boolean overlaps(Bounds other) {
		for (Bounds b : this) {
			if (b.overlaps(other)) {
				return true;
			}
		}

		return false;
	}

	public void add(int x, int y, int w, int h) {
		this.add(new Bounds(x, y, w, h));
	}
}
