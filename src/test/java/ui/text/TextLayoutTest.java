/*
 * Lays out text in the game's font, loaded from the working directory, and checks wrapping,
 * shrink-to-fit and caret position against widths measured the same way.
 */
package ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import map.Coordinate;

import ui.text.parts.SimpleTextPart;

public class TextLayoutTest {

	/** The game's font, read from the folder the game runs in. */
	private static ManagedFont gameFont() {
		return new ManagedFont(new File("data/px10.ttf"), Font.PLAIN, 16);
	}

	private static int width(ManagedFont font, String text) {
		// Uses the layout's own render context so the expected widths match its measurements; the
		// cast drops fractions.
		return (int) font.getFont().getStringBounds(text, MarkupTextString.frc).getWidth();
	}

	@Test
	public void wrapKeepsARemainderAsWideAsTheLineBeforeIt() {
		ManagedFont font = gameFont();
		MarkupTextString<Object> text = new MarkupTextString<Object>(font, 0, StringLayout.WRAP,
				new SimpleTextPart("Blue "), new SimpleTextPart("or Blue "));
		// This is one pixel short of "Blue or Blue", so "or" joins the first line and "Blue "
		// wraps to the second.
		text.setBounds(width(font, "Blue ") + width(font, "or Blue") - 1, 100);

		List<String> lines = new ArrayList<String>();
		for (List<TextPart> line : text.getVisuals()) {
			lines.add(TextPart.toString(line));
		}
		assertEquals(List.of("Blue or", "Blue "), lines);
	}

	@Test
	public void fitStopsAtTheSmallestFontSize() {
		ManagedFont font = gameFont();
		MarkupTextString<Object> text = new MarkupTextString<Object>(font, 0, StringLayout.FIT,
				new SimpleTextPart("Many Worlds Theory"));
		text.setBounds(1, 100);

		// A 1-pixel width never fits the text, so fitting shrinks the font object itself and stops
		// at size 1.
		assertEquals(1, font.getSize());
	}

	@Test
	public void caretOfAOneLineString() {
		ManagedFont font = gameFont();
		MarkupTextString<Object> text = new MarkupTextString<Object>(font, 0, new SimpleTextPart("Blue"));

		// The caret at index 2 sits after "Bl" on line one, so x is that prefix's width.
		Coordinate caret = text.getMultilineCaretInfo(2);
		assertEquals(width(font, "Bl"), caret.getX());
		assertEquals(0, caret.getY());
	}
}
