/*
 * Names eight anchor points as fractions of a component's width and height, turning one into a
 * pixel offset from its top-left corner.
 */
package ui.helpers;

import map.Coordinate;

import ui.DisplayComponent;

public enum AnchorLocation {

	TOP_LEFT(0, 0),
	TOP_MIDDLE(0.5f, 0),
	TOP_RIGHT(1, 0),
	MIDDLE_LEFT(0, 0.5f),
	MIDDLE_RIGHT(1, 0.5f),
	BOTTOM_LEFT(0, 1),
	BOTTOM_MIDDLE(0.5f, 1),
	BOTTOM_RIGHT(1, 1);

	private float x;
	private float y;

	private AnchorLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Rounds each product: BOTTOM_MIDDLE on a 101 by 40 component gives (51, 40).
	 */
	public Coordinate getAnchorOffset(DisplayComponent dc) {
		return new Coordinate(Math.round(dc.getWidth() * x), Math.round(dc.getHeight() * y));
	}
}
