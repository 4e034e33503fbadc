/*
 * Feeds in-memory text to the shared root parser under a file name. It then checks, through the
 * registered cutscene scripts, that modules after an unknown module or a starred comment are still
 * parsed.
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import cutscene.CutsceneScript;

import org.junit.jupiter.api.Test;

public class RootParserTest {

	private static void parse(String name, String text) {
		RootParser.rootParser.parseStream(name, new ByteArrayInputStream(text.getBytes()));
	}

	@Test
	public void modulesAfterAnUnknownModuleOrAStarredCommentAreParsed() {
		parse("data/test_unknown.tdl", "Unknown {\n}\nCutsceneScript afterUnknown {\n\tWait 1\n\tFinish\n}\n");
		// The "Wait 1" and "Finish" lines give the two actions counted here.
		assertEquals(2, CutsceneScript.getScript("afterUnknown").getActions().length);

		parse("data/test_comment.tdl", "/** scripts for the test **/\nCutsceneScript afterComment {\n\tFinish\n}\n");
		assertEquals(1, CutsceneScript.getScript("afterComment").getActions().length);
	}
}
