/*
 * Stand-in for the SoundSystem class of Paul Lamb's SoundSystem library, which no package registry
 * serves. Only the members that sound.SoundLibrary calls are here, written from those callers.
 * Sources are decoded with Java Sound (WAV, and OGG Vorbis through the vorbisspi package) and played
 * on a Java Sound clip where the machine has a sound device. Without one, each source still keeps its
 * state (loaded, playing for the sound's length or until stopped when looping, volume, pitch).
 */
package paulscode.sound;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

public class SoundSystem {
	private Map<String, Source> sources = new HashMap<String, Source>();
	
	public SoundSystem() {
	}
	
	/**
	 * The priority flag, position, attenuation model and distance or rolloff are ignored here,
	 * while the library uses them to place and fade the sound in 3D; the call also runs at once
	 * instead of through the library's queued command thread.
	 */
	public void newSource(boolean priority, String sourcename, URL url, String identifier, boolean loop,
			float x, float y, float z, int attModel, float distOrRoll) {
		loadSource(sourcename, url, identifier, loop);
	}
	
	/**
	 * Unlike the library, which streams the file in chunks, this decodes the whole sound into
	 * memory on first play, as newSource does.
	 */
	public void newStreamingSource(boolean priority, String sourcename, URL url, String identifier, boolean loop,
			float x, float y, float z, int attModel, float distOrRoll) {
		loadSource(sourcename, url, identifier, loop);
	}
	
	private synchronized void loadSource(String sourcename, URL url, String identifier, boolean loop) {
		if (SoundSystemConfig.getCodec(identifier) == null) {
			System.err.println("SoundSystem: no codec for " + identifier);
			return;
		}
		Source old = sources.put(sourcename, new Source(url, loop));
		if (old != null) {
			old.stop();
		}
	}
	
	/**
	 * @return true if any source is playing
	 */
	public synchronized boolean playing() {
		for (Source s : sources.values()) {
			if (s.isPlaying()) {
				return true;
			}
		}
		return false;
	}
	
	public synchronized boolean playing(String sourcename) {
		Source s = sources.get(sourcename);
		return s != null && s.isPlaying();
	}
	
	public synchronized void setVolume(String sourcename, float volume) {
		Source s = sources.get(sourcename);
		if (s != null) {
			s.volume = Math.max(0, Math.min(1, volume));
			s.applyControls();
		}
	}
	
	public synchronized void setPitch(String sourcename, float pitch) {
		Source s = sources.get(sourcename);
		if (s != null) {
			s.pitch = pitch;
			s.applyControls();
		}
	}
	
	public synchronized void play(String sourcename) {
		Source s = sources.get(sourcename);
		if (s != null) {
			s.play();
		}
	}
	
	public synchronized void stop(String sourcename) {
		Source s = sources.get(sourcename);
		if (s != null) {
			s.stop();
		}
	}
	
	/**
	 * Only stops and drops the sources; the library's cleanup also shuts down its command thread
	 * and sound library.
	 */
	public synchronized void cleanup() {
		for (Source s : sources.values()) {
			s.stop();
		}
		sources.clear();
	}
	
	private static class Source {
		private URL url;
		private boolean loop;
		private float volume = 1, pitch = 1;
		private AudioFormat format;
		private byte[] pcm;
		private Clip clip;
		private boolean playing;
		private long startTime;
		
		private Source(URL url, boolean loop) {
			this.url = url;
			this.loop = loop;
		}
		
		private boolean decode() {
			if (pcm != null) {
				return true;
			}
			try {
				AudioInputStream in = AudioSystem.getAudioInputStream(url);
				AudioFormat base = in.getFormat();
				if (base.getEncoding() != AudioFormat.Encoding.PCM_SIGNED && base.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED) {
					AudioFormat decoded = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, base.getSampleRate(), 16,
							base.getChannels(), base.getChannels() * 2, base.getSampleRate(), false);
					in = AudioSystem.getAudioInputStream(decoded, in);
				}
				format = in.getFormat();
				pcm = in.readAllBytes();
				in.close();
				return true;
			} catch (Exception e) {
				System.err.println("SoundSystem: cannot read " + url + ": " + e);
				return false;
			}
		}
		
		private long getLengthMillis() {
			return (long) (pcm.length / format.getFrameSize() * 1000L / format.getFrameRate() / pitch);
		}
		
		private void play() {
			stop();
			if (!decode()) {
				return;
			}
			playing = true;
			startTime = System.currentTimeMillis();
			try {
				clip = AudioSystem.getClip();
				clip.open(format, pcm, 0, pcm.length);
				applyControls();
				if (loop) {
					clip.loop(Clip.LOOP_CONTINUOUSLY);
				} else {
					clip.start();
				}
			} catch (Exception e) {
				//no sound device: the source only keeps its state
				clip = null;
			}
		}
		
		private boolean isPlaying() {
			if (!playing) {
				return false;
			}
			if (clip != null) {
				return clip.isRunning() || clip.getFramePosition() < clip.getFrameLength();
			}
			return loop || System.currentTimeMillis() - startTime < getLengthMillis();
		}
		
		private void applyControls() {
			if (clip == null) {
				return;
			}
			if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
				FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
				float dB = volume <= 0 ? gain.getMinimum() : (float) (20 * Math.log10(volume));
				gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), dB)));
			}
			if (clip.isControlSupported(FloatControl.Type.SAMPLE_RATE)) {
				FloatControl rate = (FloatControl) clip.getControl(FloatControl.Type.SAMPLE_RATE);
				rate.setValue(Math.max(rate.getMinimum(), Math.min(rate.getMaximum(), format.getSampleRate() * pitch)));
			}
		}
		
		private void stop() {
			playing = false;
			if (clip != null) {
				clip.stop();
				clip.close();
				clip = null;
			}
		}
	}
}
