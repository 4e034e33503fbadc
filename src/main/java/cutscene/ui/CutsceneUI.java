package cutscene.ui;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.dynamic.CutsceneActorBehavior;

import campaign.Campaign;

import cutscene.CutsceneAction;
import cutscene.ScriptInstance;
import cutscene.actions.SayAction;

import engine.Language;

import game.ui.GameMapComponent;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import main.Main;
import main.Statics;

import map.GameMap;

import menu.MenuUI;

import settings.GameSettings;

import ui.DisplayUI;
import ui.DisplayWindow;
import ui.components.DisplayPanel;
import ui.components.ImageComponent;
import ui.components.TextComponent;
import ui.controller.ComponentController;
import ui.image.DisplayImage;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.TextPart;

/**
 * {@link DisplayUI} to render {@link CutsceneAction}s.  Cutscenes include
 * speech and camera movement.  Cutscenes are composed of fields
 * ({@link Campaign.CampaignEntry}) which describe the map, camera, etc. of a cutscene.
 * These fields are then used to create sandboxed components here.
 *
 */
public class CutsceneUI extends DisplayUI
{
	/**
	 * The map view is drawn at a fixed 800x600 size, centered in the window.
	 */
	private static final int SCENE_WIDTH = 800;
	private static final int SCENE_HEIGHT = 600;

	//store the open UI for {@link CutsceneAction}s to use
	private static CutsceneUI openUI;
	
	private GameMap cutsceneMap;
	private GameBlock camera;
	
	private GameMapComponent mapComp;
	private DisplayPanel speechitatePanel;
	private ComponentController speechitateController;
	
	private Campaign.CampaignEntry entry;
	
	private Set<String> triggers;
	
	/**
	 * 
	 * @param entry to create components in the {@link CutsceneUI} based on
	 */
	public CutsceneUI(Campaign.CampaignEntry entry)
	{
		//get map and create camera
		cutsceneMap = entry.getMap();
		// Starts empty for each cutscene, so hasTriggered is false for every name until trigger()
		// is called on this instance.
		triggers = new HashSet<String>();
		//51 is the block index of the cutscene camera
		camera = new GameBlock(Statics.BLOCK_ID_ACTOR);
		camera.setMap(cutsceneMap);
		camera.updatePosition(entry.getCameraStart().getX(), entry.getCameraStart().getY());
		// The camera carries its own script instance; despeechitate reads it back through
		// CutsceneActorBehavior to step the script.
		camera.setParameter(BlockParameter.CUTSCENE_SCRIPT_INSTANCE,
							new ScriptInstance(camera, entry.getCameraScript()));
		cutsceneMap.setCamera(camera);

		speechitateController = new ComponentController()
		{
			@Override
			public void onMouseReleased(int button)
			{
				despeechitate();
			}
			
			@Override
			public boolean onKeyPressed(int key)
			{
				if (key == KeyEvent.VK_SPACE)
				{
					despeechitate();
				}
				return false;
			}
		};
		this.entry = entry;
		// The most recently constructed cutscene UI becomes the one returned by getOpenUI;
		// constructing another replaces it.
		openUI = this;
	}
	
	/**
	 * Builds sandboxed components for cutscene:
	 *   - {@link GameMapComponent}
	 */
	@Override
	public void loadComponents(DisplayWindow window)
	{
		mapComp = new GameMapComponent(cutsceneMap);
		mapComp.setBorder(MenuUI.MENU_BORDER);
		mapComp.setController(speechitateController);
		// Centers the scene. For example, a 1024x768 window gives an offset of (112, 84). A window
		// smaller than the scene gives negative offsets.
		window.add((window.getWidth() - SCENE_WIDTH) / 2,
				   (window.getHeight() - SCENE_HEIGHT) / 2,
				   SCENE_WIDTH, SCENE_HEIGHT, mapComp, 1);
		// The map starts only after its component has been added to the window.
		cutsceneMap.start();
	}
	
	/**
	 * Stops the map when this UI is removed
	 */
	@Override
	public void onUnload(DisplayWindow window)
	{
		cutsceneMap.stop();
	}
	
	/**
	 * Called when the cutscene ends, either by playing or skipping.  Triggers
	 * the next script in the {@link Campaign} (or end of the campaign)
	 */
	public void cutsceneFinished()
	{
		// Story progress never goes backwards. Replaying entry 2 with stored progress 5 stores
		// max(3, 5) = 5. Skipping with Escape also records progress.
		GameSettings.storeSetting(GameSettings.SettingKey.STORY_PROGRESS,
				Integer.toString(Math.max(entry.getEntryIndex() + 1,
				GameSettings.getInt(GameSettings.SettingKey.STORY_PROGRESS))));
		
		entry.runNextEntry();
	}
	
	/**
	 * Shows the speech text box...pauses the cutscene until the user hits space
	 * 	 
	 * @param speechActor image of the speaking actor
	 * @param speechString language key of the spoken text
	 */
	public void speechitate(DisplayImage speechActor, String speechString)
	{
		// Only the first speech pauses the map and takes focus. Later speeches reuse the open
		// panel and only replace its contents.
		if (speechitatePanel == null)
		{
			mapComp.pause();
			speechitatePanel = new DisplayPanel();
			speechitatePanel.setController(speechitateController);
			Main.window.setFocus(speechitatePanel);
		} else
		{
			speechitatePanel.clear();
		}
		ImageComponent ic = new ImageComponent(speechActor);
		ic.setBorder(MenuUI.MENU_BORDER);
		speechitatePanel.add(ic, 5, 5, 128, 128);
		speechitatePanel.add(new TextComponent(new MarkupTextString(
				ManagedFont.DEFAULT_LARGE, 10, StringLayout.WRAP,
				TextPart.getText(Language.getString(speechString)))), 143, 0, 637, 138);
		speechitatePanel.setBorder(MenuUI.MENU_BORDER);
		speechitatePanel.setFillStyle(MenuUI.DARK_FILL_STYLE);
		// Places the panel 10px below the map, clamped so its 138px height plus a 10px margin
		// stays inside the parent. For example, a map at top 84 with height 600 in a 768-high
		// parent gives min(694, 620) = 620.
		int yStart = Math.min(mapComp.getYTop() + mapComp.getHeight() + 10,
				getParent().getHeight() - 148);
		// A reused panel is already attached, so it is added only once.
		if (speechitatePanel.getParent() == null)
			getParent().add(mapComp.getXTop() + 10, yStart, 780, 138, speechitatePanel,
				2);
	}
	
	/**
	 * Removes the speechitate panel, unpauses the cutscene
	 */
	public void despeechitate()
	{
		if (speechitatePanel != null)
		{
			ScriptInstance script = ((CutsceneActorBehavior)
									 camera.getDynamicBehavior()[0]).
									 	getScriptInstance(camera);
			CutsceneAction action = script.getCurrentAction();
			// While the current action is a speech, input advances the script and the panel stays
			// open with the map paused. The panel closes only when the current action is no longer
			// a SayAction.
			if (action instanceof SayAction)
			{
				//advance the script past the current speech
				script.doThink(0);
			} else
			{
				mapComp.unpause();
				Main.window.setFocus(null);
				speechitatePanel.remove();
				speechitatePanel = null;
			}
		}
	}
	
	/**
	 * Advances or closes the speech panel
	 */
	@Override
	public void processEnter()
	{
		despeechitate();
	}
	
	/**
	 * Skips the cutscene
	 */
	@Override
	public boolean processEscape()
	{
		cutsceneFinished();
		return true;
	}
	
	/**
	 * Returns the {@link CutsceneUI} that is currently up
	 * @return the open cutscene UI
	 */
	public static CutsceneUI getOpenUI()
	{
		return openUI;
	}
	
	/**
	 * 
	 * @param trigger to be queried
	 * @return whether `trigger` has been triggered
	 */
	public boolean hasTriggered(String trigger)
	{
		return triggers.contains(trigger);
	}
	
	/**
	 * Sets `trigger` as triggered
	 * @param trigger to set
	 */
	public void trigger(String trigger)
	{
		triggers.add(trigger);
	}
}
