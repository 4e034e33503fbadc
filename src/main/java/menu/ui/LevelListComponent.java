/*
 * Builds one row of the level search table for a MapMetaData, placing one text cell per
 * LevelSearchContents.TableHeading from left to right and keeping the metadata for getData.
 */
package menu.ui;

import map.MapMetaData;

import menu.content.LevelSearchContents;

import ui.components.DisplayPanel;
import ui.components.TextComponent;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;

public class LevelListComponent extends DisplayPanel
{
	private MapMetaData data;
	
	public LevelListComponent(MapMetaData mapMetaData)
	{
		int start = 10;
		
		// Each cell starts where the previous column ended and is 10 px narrower than its column;
		// widths 200 and 100 put cells at x = 10 (190 wide) and x = 210 (90 wide).
		for(LevelSearchContents.TableHeading th : LevelSearchContents.TableHeading.values())
		{
			add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, StringLayout.NONE, th.getText(mapMetaData))), 
					start, 0, th.getWidth() - 10, 20);
			start += th.getWidth();
		}
		
		this.data = mapMetaData;
	}
	
	public MapMetaData getData()
	{
		return data;
	}
}
