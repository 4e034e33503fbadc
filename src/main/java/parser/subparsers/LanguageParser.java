/*
 * Builds a language registered under the module's single parameter. Each attribute becomes a
 * string with underscores turned into spaces. Each sub-module becomes a string named after it,
 * formed by joining its data lines with newlines; those lines come in already trimmed, so
 * indentation is lost.
 */
package parser.subparsers;

import engine.Language;

import java.util.Map;

import parser.ParserAssertion;
import parser.ParserException;
import parser.ParserModule;
import parser.SubParser;

public class LanguageParser extends SubParser {
	@Override
	public boolean validate(ParserModule m) throws ParserException {
		ParserAssertion.assertion(m.getParameters().length == 1,
				"[Language] module requires 1 parameter.");
		return true;
	}

	@Override
	public void parseModule(ParserModule m) throws ParserException {
		Language language = new Language();
		for (Map.Entry<String, String> e : m.getAttributes().entrySet())
			language.addString(e.getKey(), e.getValue().replace('_', ' '));
		for (ParserModule pm : m.getSubModules()) {
			StringBuilder builder = new StringBuilder();
			for (String str : pm.getDataLines()) {
				builder.append(str);
				builder.append('\n');
			}
			if (builder.length() > 0)
				builder.setLength(builder.length() - 1); // remove the last newline
			language.addString(pm.getName(), builder.toString());
		}
		Language.addLanguage(m.getParameters()[0], language);
	}
}
