/*
 * Mutable integer rectangle with top-left x, y, width w and height h, which can be split in place
 * along a line or cut into pieces around another rectangle. Slicing shrinks this object and
 * returns the rest as a new one, so anything holding it sees the change.
 */
package ui.helpers;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class Bounds {

	public int x;
	public int y;
	public int w;
	public int h;

	public Bounds(int x, int y, int w, int h) {

		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/**
	 * Only an axis strictly inside splits: with x 0 and w 10, axis 4 leaves this covering 0 to 4
	 * and returns 4 to 10; an axis on or past an edge returns null and changes nothing.
	 */
	public Bounds sliceVertical(int axis) {
		if (axis > x && axis < x + w) {
			// Slice here.
			Bounds newBounds = new Bounds(axis, y, w - (axis - x), h);
			w = axis - x;
			return newBounds;
		}

		return null;
	}
	
	public Bounds sliceHorizontal(int axis) {
		if (axis > y && axis < y + h) {
			// Slice here
			Bounds newBounds = new Bounds(x, axis, w, h - (axis - y));
			h = axis - y;
			return newBounds;
		}
		
		return null;
	}

	public boolean contains(Bounds subsection) {
		if (x <= subsection.x
				&& y <= subsection.y
				&& x + w >= subsection.x + subsection.w
				&& y + h >= subsection.y + subsection.h) {
			return true;
		}

		return false;
	}

	/**
	 * Compares only width and height; position is ignored.
	 */
	public boolean contains(Rectangle2D subsection) {

		if (w >= subsection.getWidth() && h >= subsection.getHeight()) {
			return true;
		}

		return false;
	}

	/**
	 * Strict comparisons, so rectangles that only share an edge do not overlap.
	 */
	public boolean overlaps(Bounds subsection) {

		if (subsection.x < x + w
				&& subsection.x + subsection.w > x
				&& subsection.y < y + h
				&& subsection.y + subsection.h > y) {
			return true;
		} else {
			return false;
		}
	}

	public List<Bounds> remove(Bounds toRemove) {
		return slice(toRemove, true);
	}

	public List<Bounds> slice(Bounds toSlice) {
		return slice(toSlice, false);
	}

	/**
	 * Repeatedly cuts the first piece that straddles toSlice, along the first toSlice edge inside
	 * it, until every piece lies inside toSlice or apart from it; pieces inside are dropped when
	 * shouldDelete. Removing 0,0,5,10 from 0,0,10,10 shrinks this to 0,0,5,10, adds 5,0,5,10, then
	 * drops this, leaving 5,0,5,10.
	 */
	public List<Bounds> slice(Bounds toSlice, boolean shouldDelete) {

		List<Bounds> returned = new ArrayList<Bounds>();

		returned.add(this);

		if (overlaps(toSlice)) {

			Bounds toCut = null;
			Bounds toDelete = null;

			Bounds cutOff;

			// Repeat cutting until no cut is found
			do {

				if (toDelete != null) {
					if (shouldDelete) {
						returned.remove(toDelete);
					}
					toDelete = null;
				} else if (toCut != null) {
					// Slice the shape
					cutOff = toCut.sliceVertical(toSlice.x);

					if (cutOff == null) {
						cutOff = toCut.sliceHorizontal(toSlice.y);
					}
					if (cutOff == null) {
						cutOff = toCut.sliceVertical(toSlice.x + toSlice.w);
					}
					if (cutOff == null) {
						cutOff = toCut.sliceHorizontal(toSlice.y + toSlice.h);
					}
					if (cutOff != null) {
						returned.add(cutOff);
					}

					toCut = null;
				}

				// The scan breaks as soon as it picks a piece, so the list is only changed at the
				// top of the next pass.
				for (Bounds piece : returned) {
					if (toSlice.contains(piece)) {
						// a piece inside the cut is kept when not deleting
						if (shouldDelete) {
							toDelete = piece;
							break;
						}
					} else if (piece.overlaps(toSlice)) {
						toCut = piece;
						break;
					}
				}
			} while (toDelete != null || toCut != null);
		}

		return returned;
	}

}
