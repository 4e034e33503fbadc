/*
 * Names six numeric comparisons, each with a text sign, and evaluates them on two doubles; get
 * finds which comparison a text contains.
 */
package engine;

public enum Equality {
	GREATER_OR_EQUAL(">="),
	LESS_OR_EQUAL("<="),
	GREATER_THAN(">"),
	LESS_THAN("<"),
	EQUAL_TO("=="),
	NOT_EQUAL_TO("!=");
	
	private String sign;
	
	private Equality(String sign) {
		this.sign = sign;
	}
	
	public String getSign() {
		return this.sign;
	}
	
	public boolean resolve(double x, double y) {
		switch (this) {
			case GREATER_OR_EQUAL:
				return x >= y;
			case LESS_OR_EQUAL:
				return x <= y;
			case GREATER_THAN:
				return x > y;
			case LESS_THAN:
				return x < y;
			case EQUAL_TO:
				return x == y;
			case NOT_EQUAL_TO:
				return x != y;
			default:
				return false;
		}
	}
	
	/**
	 * Returns the first constant in declaration order whose sign occurs in text, or null; two-char
	 * signs are checked first, so "a >= b" gives GREATER_OR_EQUAL, not GREATER_THAN.
	 */
	public static Equality get(String text) {
		for (Equality e : values()) {
			if (text.contains(e.getSign())) {
				return e;
			}
		}
		return null;
	}
}
