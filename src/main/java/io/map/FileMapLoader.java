/*
 * Reads and writes level metadata files and deflate-compressed replay files, and turns map names
 * into file names, all through one lazily created shared instance. Level files are written from
 * only the LEVEL_FILE subset of the level info. Replays may be stored with or without their map
 * data.
 */
package io.map;

import file.FileSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import main.Statics;

import map.DataSet;
import map.LevelInfo;
import map.MapMetaData;
import map.Replay;

import ui.controller.TextInputController;

public class FileMapLoader {
	private static FileMapLoader instance;
	
	private FileMapLoader(){}
	
	public MapMetaData loadMap(InputStream in){
		try{
			return new MapMetaData(LevelInfo.fromStream(in));
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
	}
	
	public MapMetaData loadMap(File f){
		// When the path is not on disk, the stream comes from FileSystem, which serves loaded data
		// directories or archives. The source file is then kept on the metadata.
		try(InputStream in = new BufferedInputStream(f.exists() ? new FileInputStream(f) : FileSystem.getInputStream(f.getPath()))){
			MapMetaData metadata = new MapMetaData(LevelInfo.fromStream(in));
			metadata.setMapFile(f);
			return metadata;
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns null on any read failure without printing it, unlike the map loaders.
	 */
	public Replay loadReplay(File f){
		try(InputStream in = new InflaterInputStream(new FileInputStream(f))){
			return Replay.fromStream(in);
		}catch(IOException e){
			return null;
		}
	}
	
	public void storeMap(MapMetaData toSave, File f){
		try{ 
			OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
			toSave.getInfo().filter(DataSet.LEVEL_FILE).toStream(out);
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public void storeReplay(Replay r, File f){
		storeReplay(r, f, true);
	}
	
	public void storeReplay(Replay r, File f, boolean includeMapData){
		try{ 
			// The output is deflate-compressed to match the InflaterInputStream in loadReplay.
			// Closing the stream finishes the compressed data.
			OutputStream out = new DeflaterOutputStream(new FileOutputStream(f));
			r.toStream(out, includeMapData);
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Keeps only characters the file-name filter allows, drops spaces, lowercases the rest and
	 * appends the map extension. A name with no allowed characters yields just the extension.
	 */
	public String createFileName(String mapName){
		StringBuilder name = new StringBuilder();
		for(int i=0; i<mapName.length(); i++){
			char c = mapName.charAt(i);
			if(TextInputController.CharacterFilter.FILE_NAME.isCharacterAllowed(c) && c != ' '){
				name.append(Character.toLowerCase(c));
			}
		}
		name.append(Statics.MAP_EXTENSION);
		return name.toString();
	}
	
	public static FileMapLoader getInstance(){
		return instance == null ? (instance = new FileMapLoader()) : instance;
	}
}
