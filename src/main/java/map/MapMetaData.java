/*
 * Wraps a LevelInfo with per-map state that is not part of it: the file it lives in, its campaign
 * entry, a published flag and a cached GameMap. Getters and setters for name, description, ID and
 * ratings read and write LevelInfo slots directly. getCleanMap builds the cached map from the
 * DEV_DATA or PUB_DATA bytes, and mapUpdated writes the cached map back into the matching slot.
 * The cache is rebuilt when the other variant is asked for or the map is no longer clean.
 */
package map;

import campaign.Campaign;

import io.map.FileMapLoader;
import io.map.MapLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import main.Main;
import main.Statics;

import net.PlayerInfo;

import ui.image.ImageFactory;

public class MapMetaData
{
	private LevelInfo info;
	private GameMap cleanMap;
	/**
	 * Records whether cleanMap came from DEV_DATA (true) or PUB_DATA (false).
	 */
	private boolean cleanMapDev;
	private File mapFile;
	private Campaign.CampaignEntry campaignEntry;
	/**
	 * Set only from PUB_DATA presence at construction or through setPublished; storing new
	 * PUB_DATA later does not change it.
	 */
	private boolean published;

	public MapMetaData(LevelInfo info)
	{
		this.info = info;
		published = info.getElement(DataElement.PUB_DATA) != null;
	}

	public void setLevelID(int levelID)
	{
		info.setElement(DataElement.LEVEL_ID, levelID);
	}

	public void setMapName(String mapName)
	{
		info.setElement(DataElement.NAME, mapName);
	}

	public void setDescription(String mapDesc)
	{
		info.setElement(DataElement.DESCRIPTION, mapDesc);
	}

	public void setMapFile(File mapFile)
	{
		this.mapFile = mapFile;
	}

	public int getLevelID()
	{
		return info.getInt(DataElement.LEVEL_ID);
	}

	public String getDescription()
	{
		return info.getString(DataElement.DESCRIPTION);
	}

	public String getMapName()
	{
		return info.getString(DataElement.NAME);
	}

	public String getAuthor()
	{
		String returned = info.getString(DataElement.AUTHOR);
		// An unset AUTHOR falls back to the current player's name.
		return returned == null ? PlayerInfo.getPlayerName() : returned;
	}

	public int getFunRating()
	{
		return info.getInt(DataElement.FUN_RATING);
	}

	public int getDiffRating()
	{
		return info.getInt(DataElement.DIFF_RATING);
	}

	public int getTimesPlayed()
	{
		return info.getInt(DataElement.TIMES_PLAYED);
	}

	public File getMapFile()
	{
		// With no explicit file, a path under the custom level directory is built from the map
		// name on each call.
		if (mapFile == null)
			return new File(Statics.CUSTOM_LEVEL_DIR, FileMapLoader.getInstance().createFileName(getMapName()));
		return mapFile;
	}

	public GameMap getCleanMap(boolean devMap)
	{
		// Rebuilds when nothing is cached, the cached map reports it is not clean, or the
		// dev/published variant differs from the one asked for.
		if (cleanMap == null || !cleanMap.isClean() || cleanMapDev != devMap)
			try
			{
				byte[] data = (byte[]) info.getElement(devMap ? DataElement.DEV_DATA : DataElement.PUB_DATA);
				if (data == null)
					cleanMap = GameMap.createNewMap(60, 45, Main.random.nextLong(), this);
				else
					cleanMap = MapLoader.getInstance().read(this, data);
				cleanMapDev = devMap;
			}
			catch (IOException e)
			{
				// On a read failure cleanMap and cleanMapDev keep their earlier values, so the old
				// cached map, or null, is returned.
				e.printStackTrace();
			}
		return cleanMap;
	}

	public void setCleanMap(GameMap cleanMap)
	{
		this.cleanMap = cleanMap;
	}

	public BufferedImage getPreviewImage(int scale, boolean dev)
	{
		return ImageFactory.generatePreviewImage(getCleanMap(dev), scale);
	}

	public BufferedImage getPreviewImage(int scale)
	{
		// Unlike the overload above, this never loads a map: it returns null until one is cached.
		if (cleanMap != null)
			return ImageFactory.generatePreviewImage(cleanMap, scale);
		return null;
	}

	// converts the current game map in this class to a byte array
	public void mapUpdated(boolean dev)
	{
		// Stores the cached map's bytes in DEV_DATA when dev is true, otherwise in PUB_DATA; with
		// nothing cached it does nothing.
		if (cleanMap != null)
		{
			byte[] data = MapLoader.getInstance().getBytes(cleanMap);
			info.setElement(dev ? DataElement.DEV_DATA : DataElement.PUB_DATA, data);
		}
	}

	public void updateMapRef(GameMap map)
	{
		cleanMap = map;
	}

	public void incrementTimesPlayed()
	{
		// TIMES_PLAYED must already hold an Integer, since unboxing an unset slot throws.
		info.setElement(DataElement.TIMES_PLAYED, info.getInt(DataElement.TIMES_PLAYED) + 1);
	}

	public LevelInfo getInfo()
	{
		return info;
	}

	public boolean isCampaignMap()
	{
		if (campaignEntry != null)
			return true;
		return false;
	}

	public Campaign.CampaignEntry getCampaignEntry()
	{
		return campaignEntry;
	}

	public void updateCampaignData(Campaign.CampaignEntry c)
	{
		campaignEntry = c;
	}

	public boolean isPublished()
	{
		return published;
	}

	public void setPublished(boolean published)
	{
		this.published = published;
	}

	public boolean isOnFile()
	{
		// True only after setMapFile, even though getMapFile can still return a default path.
		if (mapFile != null)
			return true;
		return false;
	}
}
