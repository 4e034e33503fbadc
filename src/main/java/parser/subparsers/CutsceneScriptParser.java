/*
 * Turns a module whose single parameter names the script into a cutscene script. Each data line,
 * in order, becomes one action. The script is then registered so that campaign cutscenes can look
 * it up by name.
 */
package parser.subparsers;

import cutscene.CutsceneAction;
import cutscene.CutsceneScript;

import parser.ParserAssertion;
import parser.ParserException;
import parser.ParserModule;
import parser.SubParser;

public class CutsceneScriptParser extends SubParser {

	@Override
	public boolean validate(ParserModule m) throws ParserException {
		ParserAssertion.assertion(m.getParameters().length == 1,
				"[CutsceneScript] module requires 1 parameter.");
		return true;
	}

	@Override
	public void parseModule(ParserModule m) throws ParserException {
		CutsceneScript script = new CutsceneScript(m.getParameters()[0]);
		CutsceneAction[] actions = new CutsceneAction[m.getDataLines().size()];
		for(int i = 0; i < actions.length; i++){
			actions[i] = CutsceneAction.createAction(m.getDataLines().get(i));
		}
		script.setActions(actions);
		CutsceneScript.addScript(script);
	}
}
