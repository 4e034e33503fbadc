/*
 * Models the eight grid directions as unit x/y offsets, with y growing downward since NORTH is
 * (0,-1). The four straight directions also carry a rotation value and an arrow key code, while
 * diagonals use the two-argument constructor and leave both at 0. The turning methods map
 * constants to one another through fixed tables, and getDirection maps an offset back to its
 * constant.
 */
package map;

import engine.Language;

import java.awt.event.KeyEvent;

public enum Direction {
	NORTH(0, -1, 2, KeyEvent.VK_UP),
	WEST(-1, 0, 1, KeyEvent.VK_LEFT),
	SOUTH(0, 1, 0, KeyEvent.VK_DOWN),
	EAST(1, 0, 3, KeyEvent.VK_RIGHT),
	NW(-1, -1), NE(1, -1), SW(-1, 1), SE(1, 1);
	
	public static final Direction[] STRAIGHT_VALUES;
	public static final Direction[] DIAGONAL_VALUES;
	public static final Direction[] LOOKUP_VALUES;
	
	private int x, y;
	private int rotation, key;
	
	static {
		STRAIGHT_VALUES = new Direction[] {
			NORTH, SOUTH, EAST, WEST
		};
		DIAGONAL_VALUES = new Direction[] {
			NW, NE, SW, SE
		};
		LOOKUP_VALUES = new Direction[] {
			NORTH, WEST, EAST, SOUTH
		};
	}
	
	private Direction(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	private Direction(int x, int y, int rotation, int key) {
		this(x, y);
		this.rotation = rotation;
		this.key = key;
	}
	
	public Coordinate translate(Coordinate c) {
		return new Coordinate(c.getX() + x, c.getY() + y);
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	/**
	 * Quarter turn clockwise on screen: NORTH (0,-1) becomes EAST (1,0) and NW becomes NE. getLeft
	 * is its inverse.
	 */
	public Direction getRight() {
		switch (this) {
		case NORTH:
			return EAST;
		case WEST:
			return NORTH;
		case SOUTH:
			return WEST;
		case EAST:
			return SOUTH;
		case NW:
			return NE;
		case NE:
			return SE;
		case SW:
			return NW;
		case SE:
			return SW;
		default:
			return null;
		}
	}
	
	public Direction getLeft() {
		switch (this) {
		case NORTH:
			return WEST;
		case WEST:
			return SOUTH;
		case SOUTH:
			return EAST;
		case EAST:
			return NORTH;
		case NW:
			return SW;
		case NE:
			return NW;
		case SW:
			return SE;
		case SE:
			return NE;
		default:
			return null;
		}
	}
	
	public Direction getOpposite() {
		switch (this) {
		case NORTH:
			return SOUTH;
		case WEST:
			return EAST;
		case SOUTH:
			return NORTH;
		case EAST:
			return WEST;
		case NW:
			return SE;
		case NE:
			return SW;
		case SW:
			return NE;
		case SE:
			return NW;
		default:
			return null;
		}
	}
	
	/**
	 * Eighth turn counterclockwise. Straight directions go to the diagonal on their left and
	 * diagonals to the straight one, so two calls equal getLeft, for example NORTH to NW to WEST.
	 */
	public Direction getHalfLeft() {
		switch (this) {
		case NORTH:
			return NW;
		case WEST:
			return SW;
		case SOUTH:
			return SE;
		case EAST:
			return NE;
		case NW:
			return WEST;
		case NE:
			return NORTH;
		case SW:
			return SOUTH;
		case SE:
			return EAST;
		default:
			return null;
		}
	}
	
	public Direction getHalfRight() {
		switch (this) {
		case NORTH:
			return NE;
		case WEST:
			return NW;
		case SOUTH:
			return SW;
		case EAST:
			return SE;
		case NW:
			return NORTH;
		case NE:
			return EAST;
		case SW:
			return WEST;
		case SE:
			return SOUTH;
		default:
			return null;
		}
	}
	
	/**
	 * Only straight directions count, so a diagonal receiver or argument gives false.
	 */
	public boolean isPerpendicular(Direction dir) {
		switch (this) {
		case NORTH:
		case SOUTH:
			return dir == EAST || dir == WEST;
		case WEST:
		case EAST:
			return dir == NORTH || dir == SOUTH;
		default:
			return false;
		}
	}
	
	public int getRotation() {
		return rotation;
	}
	
	@Override
	public String toString() {
		// Returns the localized label for the key ":UIDirection" plus the constant name; use
		// name() wherever the identifier itself is needed.
		return Language.getString(":UIDirection" + name());
	}
	
	public int getCorrespondingKey() {
		return key;
	}
	
	/**
	 * Linear scan over all eight constants. Offsets outside -1..1, or (0,0), give null; for
	 * example, (1,-1) returns NE.
	 */
	public static Direction getDirection(int x, int y) {
		for (Direction d : values()) {
			if (d.x == x && d.y == y) {
				return d;
			}
		}
		return null;
	}
	
}
