package map;

/**
 * A mutable pair of integer coordinates: a pixel position, a grid cell or a screen size.
 * Coordinates are ordered by x, then by y.
 */
public class Coordinate implements Comparable<Coordinate> {
	private int x;
	private int y;
	
	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * @return a new coordinate moved by the given offset; this one stays as it is
	 */
	public Coordinate add(int dx, int dy) {
		return new Coordinate(x + dx, y + dy);
	}
	
	@Override
	public int compareTo(Coordinate o) {
		if (x != o.x) {
			return Integer.compare(x, o.x);
		}
		return Integer.compare(y, o.y);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Coordinate)) {
			return false;
		}
		Coordinate c = (Coordinate) o;
		return x == c.x && y == c.y;
	}
	
	@Override
	public int hashCode() {
		return 31 * x + y;
	}
	
	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
