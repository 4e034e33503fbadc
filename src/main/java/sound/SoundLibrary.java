/*
 * Wraps one shared SoundSystem. init configures codecs and creates the single instance,
 * preloadMusic registers streaming sources for the music files, and initMusic starts run on its
 * own thread to keep music playing. Effects get up to eight sources per file so overlapping plays
 * sound at once, and each source name is recorded so it is created only once. Volumes are
 * GameSettings percentages divided by 100. The static methods all use the instance made by init,
 * so init must run first.
 */
package sound;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import main.Main;

import paulscode.sound.SoundSystem;
import paulscode.sound.SoundSystemConfig;
import paulscode.sound.codecs.CodecJOgg;
import paulscode.sound.codecs.CodecWav;
import paulscode.sound.libraries.LibraryJavaSound;

import settings.GameSettings;

public class SoundLibrary implements Runnable {
	private static SoundLibrary lib;
	private static final String[] MUSIC = {
		"music02.ogg", "music03.ogg", "music01.ogg"};
	
	private SoundSystem soundSystem;
	private int music = -1;
	private Set<String> loadedSources = new HashSet<String>();
	
	private SoundLibrary()
	{
		soundSystem = new SoundSystem();
	}

	public void run() {
		while(true)
		{
			// The first pass starts track 0; afterwards, once nothing plays, the loop waits 30
			// seconds and picks a random different track.
			if(music == -1)
			{
				playMusic(0);
			}
			else if(!soundSystem.playing())
			{										
				try {
					Thread.sleep(30 * 1000);
				} catch (Exception e) {}
				
				int next;
				// Draws again until the index differs from the current track, so one track never
				// plays twice in a row.
				do
				{
					next = Main.random.nextInt(MUSIC.length);
				} while(next == music);
				
				playMusic(next);
			}
			
			try
			{
				Thread.sleep(5 * 1000);
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	public void play(String name)
	{
		play(name, false);
	}

	public void play(String name, boolean pitchShift)
	{
		//up to 8 instances of the same sound can play at once, each in its own source
		for(int i = 0; i < 8; i++)
		{
			// Source names are the file name plus a slot digit, from name+"0" to name+"7". The
			// first slot not playing is used, and if all eight are busy the sound is skipped.
			String identifier = name + i;
			if(soundSystem.playing(identifier))
			{
				continue;
			}
			else
			{
				if(loadedSources.add(identifier))
				{
					try {
						soundSystem.newSource(false, identifier,
								new File(name).toURI().toURL(), name, false, 0, 0, 0, 0, 0);
					} catch (Exception e) {}
				}
				// A VOLUME_EFFECTS of 80 gives 0.8.
				float volume = GameSettings.getInt(GameSettings.SettingKey.VOLUME_EFFECTS) / 100f;
				soundSystem.setVolume(identifier, volume);
				if(pitchShift)
				{
					// nextFloat()/5 lies in [0, 0.2), so the pitch ranges from 0.9 up to just
					// under 1.1.
					soundSystem.setPitch(identifier, (Main.random.nextFloat() / 5f) + .9f);
				}
				soundSystem.play(identifier);
				return;
			}
		}
	}

	public void loop(String name)
	{
		// The file name itself is the source name, created once as a looping source.
		if(loadedSources.add(name))
		{
			try {
				soundSystem.newSource(false, name, new File(name).toURI().toURL(),
						name, true, 0, 0, 0, 0, 0);
			} catch (Exception e) {}
		}		
		soundSystem.play(name);
	}
	
	public void stop(String name)
	{
		soundSystem.stop(name);
	}

	private void playMusic(int id)
	{
		music = id;
		updateMusicVolume();
		soundSystem.play(MUSIC[id]);
	}
	
	public void updateMusicVolume()
	{
		updateMusicVolume(GameSettings.getInt(GameSettings.SettingKey.VOLUME_MUSIC));
	}

	public static void init() throws Exception
	{
		SoundSystemConfig.addLibrary(LibraryJavaSound.class);
		SoundSystemConfig.setCodec("ogg", CodecJOgg.class);
		SoundSystemConfig.setCodec("wav", CodecWav.class);
		
		lib = new SoundLibrary();
		
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			@Override
			public void run()
			{
				lib.soundSystem.cleanup();
			}
		});
	}

	public static void initMusic()
	{
		new Thread(lib).start();
	}
	
	public static void preloadMusic()
	{
		for(String name : MUSIC)
		{
			if(lib.loadedSources.add(name))
			{
				try
				{
					lib.soundSystem.newStreamingSource(false, name,
							new File("sounds/" + name).toURI().toURL(),
							name, false, 0, 0, 0, 0, 0);
				}
				catch (Exception e) {}
			}
		}
	}

	public static void playSound(String name)
	{
		lib.play(name, false);
	}
	
	public static void loopSound(String name)
	{
		lib.loop(name);
	}
	
	public static void stopSound(String name)
	{
		lib.stop(name);
	}

	public static void updateMusicVolume(int volume)
	{
		if(lib.music != -1)
		{
			lib.soundSystem.setVolume(MUSIC[lib.music], volume / 100f);
		}
	}
}
