/*
 * Holds named campaigns. Each campaign is an ordered list of entries that are either playable
 * levels or cutscenes, and it starts an entry by loading a CutsceneUI or a GameUI into the main
 * window. Campaigns are kept in a static map by name. Entries are built only through addLevel and
 * addCutscene, which lets each entry record its own position in the list. An entry loads its map
 * metadata from the file system on first use and keeps it, and it can ask its parent campaign to
 * run itself or the entry after it.
 */
package campaign;

import cutscene.CutsceneScript;
import cutscene.ui.CutsceneUI;

import file.FileSystem;

import game.GameUI;

import io.map.FileMapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.Main;

import map.Coordinate;
import map.GameMap;
import map.MapMetaData;

public class Campaign
{
  /**
   * Registry keyed by campaign name; adding a second campaign with the same name replaces the
   * first.
   */
  private static Map<String, Campaign> allCampaigns = new HashMap<String, Campaign>();
  
  private String name;
  private List<CampaignEntry> entries;

  public Campaign(String name)
  {
    this.name = name;
    entries = new ArrayList<CampaignEntry>();
  }
  
  public String getName()
  {
    return name;
  }
  
  public List<CampaignEntry> getEntries()
  {
    return entries;
  }
  
  public void addLevel(String mapFile)
  {
    entries.add(new CampaignEntry(mapFile));
  }
  
  public void addCutscene(String mapFile, CutsceneScript cameraScript, Coordinate cameraStart)
  {
    entries.add(new CampaignEntry(mapFile, cameraScript, cameraStart));
  }
  
  /**
   * Returns false and leaves the UI unchanged when i is past the last entry; otherwise the entry's
   * cutscene flag picks which UI takes over the window.
   */
  public boolean runEntry(int i)
  {
    if (entries.size() <= i)
    {
      System.out.println("AAAAA!!!");
      return false;
    }
    
    CampaignEntry upNext = entries.get(i);
    if (upNext.isCutscene())
    {
      Main.window.loadUI(new CutsceneUI(upNext));
    }
    else
    {
      Main.window.loadUI(new GameUI(upNext));
    }
    return true;
  }
  
  public static void addCampaign(Campaign c)
  {
    allCampaigns.put(c.name, c);
  }
  
  public static Campaign getCampaign(String name)
  {
    return allCampaigns.get(name);
  }
  
  public class CampaignEntry
  {
    private String mapFile;
    private CutsceneScript cameraScript;
    private Coordinate cameraStart;
    
    private boolean cutscene;
    
    private int entryIndex;
    
    private MapMetaData mmd;
    
    /**
     * entryIndex is read before the new entry is added to the list, so it equals the position the
     * entry will hold; this holds because both constructors are private and are only called from
     * addLevel and addCutscene.
     */
    private CampaignEntry(String mapFile)
    {
      this.mapFile = mapFile;
      this.cutscene = false;
      this.entryIndex = entries.size();
    }
    
    private CampaignEntry(String mapFile, CutsceneScript cameraScript, Coordinate cameraStart)
    {
      this.mapFile = mapFile;
      this.cameraScript = cameraScript;
      this.cameraStart = cameraStart;
      
      this.cutscene = true;
      this.entryIndex = entries.size();
    }
    
    public String getMapFile()
    {
      return mapFile;
    }
    
    public CutsceneScript getCameraScript()
    {
      return cameraScript;
    }
    
    public Coordinate getCameraStart()
    {
      return cameraStart;
    }
    
    public boolean isCutscene()
    {
      return cutscene;
    }
    
    public GameMap getMap()
    {
      return getMapMetaData().getCleanMap(false);
    }
    
    public int getEntryIndex()
    {
      return entryIndex;
    }
    
    public Campaign getParent()
    {
      return Campaign.this;
    }
    
    /**
     * Loads and parses the map file only on the first call and caches the result, then records the
     * file and this entry on the metadata.
     */
    public MapMetaData getMapMetaData()
    {
      if (mmd == null)
      {
        mmd = FileMapLoader.getInstance().loadMap(FileSystem.getInputStream(mapFile));
        mmd.setMapFile(new File(mapFile));
        mmd.updateCampaignData(this);
      }
      
      return mmd;
    }
    
    /**
     * Returns false at the last entry, because runEntry rejects an index past the end.
     */
    public boolean runNextEntry()
    {
      return runEntry(entryIndex + 1);
    }
    
    public void run()
    {
      runEntry(entryIndex);
    }
    
    /**
     * Counts levels from 1 and skips cutscenes. For entries [cutscene, level, cutscene, level],
     * the last one gives 2, and each cutscene gets the number of the level after it, so the first
     * cutscene gives 1. Returns -1 if this entry is not in the list.
     */
    public int getLevelID()
    {
      int levelID = 1;
      for (CampaignEntry entry : entries)
      {
        if (entry == this) return levelID;
        if (!entry.cutscene) levelID++;
      }
      
      return -1;
    }
  }
}
