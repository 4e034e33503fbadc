/*
 * Stand-in for the WAV codec class of Paul Lamb's SoundSystem library. Only used as a class literal
 * to register the "wav" extension; Java Sound reads WAV files itself.
 */
package paulscode.sound.codecs;

public class CodecWav {
}
