/*
 * Sends level edits to the server as PUT_LEVEL messages. Each payload starts with the level ID as
 * an int, then one byte naming the field: 0 for the map, 1 for the name, 2 for the description.
 * The name and description updates also change the local metadata before anything is sent.
 */
package io;

import engine.GameMath;

import io.map.MapLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import main.Statics;

import map.GameMap;
import map.MapMetaData;

import net.Client;
import net.ProtocolCommand;

public class EditorIO {
	public static void updateLevelData(GameMap map){
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GameMath.writeInt(map.getMetaData().getLevelID(), out);
			out.write(0);
			// The map goes out in the deflate-compressed form from MapLoader.getBytes, prefixed by
			// its length as an int.
			byte[] mapBytes = MapLoader.getInstance().getBytes(map);
			GameMath.writeInt(mapBytes.length, out);
			out.write(mapBytes);
			Client.send(ProtocolCommand.PUT_LEVEL, out);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public static void updateLevelName(MapMetaData map, String newName){
		map.setMapName(newName);
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GameMath.writeInt(map.getLevelID(), out);
			out.write(1);
			byte[] nameBytes = newName.getBytes(Statics.CHARSET);
			// The name length is written as a single byte, while the description below gets a
			// two-byte short.
			out.write(nameBytes.length);
			out.write(nameBytes);
			Client.send(ProtocolCommand.PUT_LEVEL, out);
		}catch(IOException e){
			e.printStackTrace();
		}	
	}
	
	public static void updateLevelDesc(MapMetaData map, String newDesc){
		map.setDescription(newDesc);
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GameMath.writeInt(map.getLevelID(), out);
			out.write(2);
			byte[] descBytes = newDesc.getBytes(Statics.CHARSET);
			GameMath.writeShort((short)descBytes.length, out);
			out.write(descBytes);
			Client.send(ProtocolCommand.PUT_LEVEL, out);
		}catch(IOException e){
			e.printStackTrace();
		}	
	}
}
