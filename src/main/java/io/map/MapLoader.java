/*
 * Encodes a GameMap into a binary layout and decodes it back, with deflate compression when byte
 * arrays are used. The layout is: version int, width and height bytes, seed long, and a
 * bytes-per-block byte. Then comes one block definition per playfield cell, with 0 for empty. Next
 * is a short count of blocks with parameters, the bytes-per-parameter byte, and each such block's
 * x, y and parameters. Objectives and each player's inventory follow. store and read must keep
 * this order in step.
 */
package io.map;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.item.BlockItem;

import engine.GameMath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import main.SharedStatics;

import map.GameMap;
import map.MapMetaData;
import map.Objective;

import player.Player;

public class MapLoader {
	private static MapLoader instance;

	protected MapLoader(){}
	
	public GameMap read(MapMetaData metadata, InputStream in) throws IOException {
		int version = GameMath.readInt(in);
		// Width and height are single bytes, so each side is at most 255 cells. The map seed
		// follows them.
		GameMap returned = new GameMap(in.read(), in.read(), GameMath.readLong(in), metadata);
		returned.setVersion(version);
		int bytesPerBlock = in.read();
		int blockCount = returned.getWidth() * returned.getHeight();
		for(int i=0; i<blockCount; i++){
			// Cells stored as 0 are left without a block.
			int definition = bytesPerBlock == 1 ? in.read() : (int)GameMath.readNumber(in, bytesPerBlock);
			if(definition != 0){
				returned.addBlock(new GameBlock(definition), i, true);
			}
		}
		int numSpecials = GameMath.readShort(in);
		int bytesPerParam = in.read();
		for(int i=0; i<numSpecials; i++){
			GameBlock block = returned.getBlockAt(in.read(), in.read(), false);
			int numParams = in.read();
			for(int j=0; j<numParams; j++){
				// Any exception while decoding one parameter is swallowed, so the rest of the map
				// still loads.
				try{
					int paramID = (int)GameMath.readNumber(in, bytesPerParam);
					// An ID of 255 is what store writes for a parameter that is not storable. It
					// carries no value, so it is skipped.
					if(paramID<255){
						BlockParameter param = BlockParameter.values()[paramID];
						block.setParameter(param, param.getType().fromStream(in));
					}
				}catch(Exception e){}
			}
		}
		int numObjectives = in.read();
		for(int j=0; j<numObjectives; j++){
			returned.addObjective(Objective.fromStream(in));
		}
		int numPlayers = in.read();
		for(int i=0; i<numPlayers; i++){
			Player ply = Player.createPlayer(i, returned);
			int numInventory = in.read();
			for(int j=0; j<numInventory; j++){
				ply.addToInventory(BlockItem.fromStream(in));
			}
			returned.addPlayer(ply);
		}
		return returned;
	}
	
	public void store(GameMap map, OutputStream out) throws IOException {
		int specialCount = 0;
		ByteArrayOutputStream specialOut = new ByteArrayOutputStream();
		// Parameter data is buffered apart because its block count must be written before it, yet
		// is only known after the playfield pass. The bytes-per-parameter byte leads this buffer,
		// so it lands right after the count, as read expects.
		specialOut.write(SharedStatics.BYTES_PER_PARAM); //bytes per parameter id
		// The version is stored one higher than the map's, so every save bumps it.
		GameMath.writeInt(map.getVersion()+1, out);
		out.write(map.getWidth());
		out.write(map.getHeight());
		GameMath.writeLong(map.getMapSeed(), out);
		out.write(SharedStatics.BYTES_PER_BLOCK); //bytes per block
		for(int i=0; i<map.getPlayfield().length; i++){
			GameBlock block = map.getPlayfield()[i];
			if(block == null){
				out.write(0);
			}else{				
				out.write(block.getDefinition().getDefinitionID());
				if(block.getParameters() != null){ //block has parameters
					specialCount++;
					specialOut.write(block.getX());
					specialOut.write(block.getY());
					specialOut.write(block.getParameters().size());
					for(Map.Entry<BlockParameter, Object> e : block.getParameters().entrySet()){			
						if(e.getKey().isStorable()){
							specialOut.write(e.getKey().ordinal());
							e.getKey().getType().toStream(specialOut, e.getValue());
						}else{
							specialOut.write(255);
						}
					}
				}
			}
		}
		GameMath.writeShort((short)specialCount, out);
		specialOut.writeTo(out);
		out.write(map.getObjectives().size());
		for(Objective o : map.getObjectives()){
			Objective.toStream(o, out);
		}
		int players = map.getPlayerCount();
		out.write(players);
		for(int i=0; i<players; i++){
			Player ply = map.getPlayer(i);
			out.write(ply.getInventory().size());
			for(BlockItem item : ply.getInventory()){
				item.toStream(out);
			}
		}
	}
	
	/**
	 * Returns the deflate-compressed encoding, or null if writing fails. Closing the deflater
	 * flushes the last compressed block before the bytes are taken.
	 */
	public byte[] getBytes(GameMap map){
		try{
			ByteArrayOutputStream mapBytes = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(mapBytes);
			store(map, deflater);
			deflater.close();
			return mapBytes.toByteArray();
		}catch(IOException e){
			e.printStackTrace();
		}
		return null;
	}
	
	public GameMap read(MapMetaData metadata, byte[] data) throws IOException {
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(data));	
		GameMap returned = read(metadata, in);
		in.close();
		return returned;
	}	
	
	public static MapLoader getInstance(){
		return instance == null ? (instance = new MapLoader()) : instance;
	}
}
