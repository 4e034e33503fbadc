package ui.text;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Defines a way to lay out text parts into lines.
 */
public enum StringLayout {
	
	/**
	 * Performs a word-wrap with special semantics located in the splitBySize
	 * method of various TextParts. Also NEWLINEs will cause a new row to be created
	 */
	WRAP {

		@Override
		public List<List<TextPart>> fit(List<TextPart> str, ManagedFont font, int width,
				int height) {
			// The result starts with an empty first line. Empty input therefore gives one empty
			// line, and a leading NEWLINE gives an empty first line.
			List<List<TextPart>> returned = new LinkedList<List<TextPart>>();
			int lineWidth = 0;
			
			List<TextPart> line = new ArrayList<TextPart>();
			returned.add(line);
			for (TextPart tp : str) {
				if (tp == TextPart.NEWLINE) {
					line = new ArrayList<TextPart>();
					returned.add(line);
					lineWidth = 0;
				} else if (tp.getWidth(null) + lineWidth <= width) {
					line.add(tp);
					lineWidth += tp.getWidth(null);
				} else {
					// Splits a duplicate, so the part in the caller's list keeps its full data.
					TextPart root = tp.dupe();
					line.add(root);
					TextPart remainder = root.splitBySize(width - lineWidth);
					lineWidth = 0; // each remainder starts a line of its own
					
					while (remainder != null) {
						line = new ArrayList<TextPart>();
						returned.add(line);
						line.add(remainder);
						// A remainder as wide as the previous line means the split made no
						// progress, for example a remainder of width 0 on the first pass. Blanking
						// it ends the loop.
						if (lineWidth == remainder.getWidth(null)) {
							// As to not overload with empty lines, keep the break, but make it non-existant
							remainder.setData("");
							break;
						}
						lineWidth = remainder.getWidth(null);
						remainder = remainder.splitBySize(width);
					}
				}
			}

			return returned;
		}

	},
	
	NONE {

		@Override
		public List<List<TextPart>> fit(List<TextPart> str, ManagedFont font, int width,
				int height) {
			// Returns the caller's list itself as the only line.
			List<List<TextPart>> returned = new ArrayList<List<TextPart>>(1);
			returned.add(str);
			return returned;
		}
		
	},
	
	/**
	 * Scales the string to fit the bounds provided. It does not apply
	 * a word-wrap.
	 */
	FIT {

		@Override
		public List<List<TextPart>> fit(List<TextPart> str, ManagedFont font, int width,
				int height) {
			int strWidth = MarkupTextString.getDataWidth(str);
			int strHeight = MarkupTextString.getDataHeight(str);
			
			// Shrinks the shared font in place, one point at a time, until the text is strictly
			// smaller than both bounds or the size reaches 1. The smaller size stays for every
			// user of that ManagedFont.
			while ((strWidth >= width || strHeight >= height) && font.getSize() > 1) {
				font.setSize(font.getSize() - 1);
				strWidth = MarkupTextString.getDataWidth(str);
				strHeight = MarkupTextString.getDataHeight(str);
			}

			List<List<TextPart>> returned = new ArrayList<List<TextPart>>(1);
			returned.add(str);
			return returned;
		}
		
	};

	/**
	 * Fits a string into sub-strings based on the provided width
	 */
	public abstract List<List<TextPart>> fit(List<TextPart> str, ManagedFont font,
                                             int width, int height);
	
}
