/*
 * Registers each attribute of the module as an image, keyed by attribute name with the attribute
 * value; any module passes validation.
 */
package parser.subparsers;

import java.util.Map;

import parser.ParserException;
import parser.ParserModule;
import parser.SubParser;

import ui.image.ImageLibrary;

public class ImagesParser extends SubParser {

	@Override
	public boolean validate(ParserModule m) throws ParserException {
		return true;
	}

	@Override
	public void parseModule(ParserModule m) throws ParserException {
		for (Map.Entry<String, String> e : m.getAttributes().entrySet())
			ImageLibrary.addImage(e.getKey(), e.getValue());
		ImageLibrary.clearCache(); // clear the cache as the list of files has
									// changed
	}
}
