/*
 * Builds a campaign named by the module's single parameter. Each Level sub-module adds a level,
 * each Cutscene sub-module adds a cutscene, and the finished campaign is registered; sub-modules
 * with other names are ignored.
 */
package parser.subparsers;

import campaign.Campaign;

import cutscene.CutsceneScript;

import map.Coordinate;

import parser.ParserAssertion;
import parser.ParserException;
import parser.ParserModule;
import parser.SubParser;

public class CampaignParser extends SubParser {

	@Override
	public boolean validate(ParserModule m) throws ParserException {
		ParserAssertion
				.assertion(m.getParameters().length == 1,
						"[Campaign] module requires 1 parameter.");
		return true;
	}

	@Override
	public void parseModule(ParserModule m) throws ParserException {
		Campaign campaign = new Campaign(m.getParameters()[0]);
		for(ParserModule sub : m.getSubModules()){
			if(sub.getName().equals("Level")){
				campaign.addLevel(sub.getAttribute("map"));
			}else if(sub.getName().equals("Cutscene")){
				CutsceneScript cameraScript = CutsceneScript.getScript(sub.getAttribute("cameraScript"));
				// cameraStart holds two space-separated integers, so "3 7" becomes the coordinate
				// (3, 7).
				String[] parts = sub.getAttribute("cameraStart").split(" ", 2);
				campaign.addCutscene(sub.getAttribute("map"), cameraScript, new Coordinate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
			}
		}
	
		Campaign.addCampaign(campaign);
	}
}
