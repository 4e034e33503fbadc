/*
 * Stand-in for the OGG Vorbis codec class of Paul Lamb's SoundSystem library. Only used as a class
 * literal to register the "ogg" extension; the vorbisspi package adds OGG Vorbis to Java Sound.
 */
package paulscode.sound.codecs;

public class CodecJOgg {
}
