/*
 * Stand-in for the Java Sound library class of Paul Lamb's SoundSystem library. Only used as a
 * class literal; the stand-in SoundSystem always plays through Java Sound.
 */
package paulscode.sound.libraries;

public class LibraryJavaSound {
}
