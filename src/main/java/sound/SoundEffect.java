/*
 * Lists sound effects, each naming a default file under "sounds/"; DESTROY has none, so
 * getDefaultSound returns null for it.
 */
package sound;

public enum SoundEffect {
	DESTROY,
	CONSUME("consume.wav"),
	PUSHED("sphere_scrape.wav"),
	END_FALL("sphere_thud.wav"),
	ACTIVATE("beep.wav");

	private String defaultSound;

	private SoundEffect()
	{

	}

	private SoundEffect(String defaultSound)
	{
		this.defaultSound = "sounds/" + defaultSound;
	}

	public String getDefaultSound()
	{
		return defaultSound;
	}
}
