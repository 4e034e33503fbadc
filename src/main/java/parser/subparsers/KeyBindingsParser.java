/*
 * Adds one key binding per data line: the first word and, if present, the rest of the line after
 * one or more spaces go to key-input creation.
 */
package parser.subparsers;

import parser.ParserException;
import parser.ParserModule;
import parser.SubParser;

import settings.BindingSettings;

import ui.helpers.KeyInput;

public class KeyBindingsParser extends SubParser {
	@Override
	public void parseModule(ParserModule m) throws ParserException {
		for (String line : m.getDataLines()) {
			String[] parts = line.split(" +", 2);
			BindingSettings.addBinding(KeyInput.createKeyInput(parts[0], parts.length > 1 ? parts[1] : null));
		}
	}

	@Override
	public boolean validate(ParserModule m) throws ParserException {
		return true;
	}
}
