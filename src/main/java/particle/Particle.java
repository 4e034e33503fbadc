/*
 * Simulates and draws one short-lived particle: either a square of solid colour or a tile cut from
 * a texture sheet. The constructor draws one random factor, and that factor scales the particle's
 * motion, spin, lifetime and colour. On each step, upkeep damps the velocity, adds gravity, moves
 * and spins the particle, and reports when its time has run out. The draw method then rotates the
 * particle about its centre and fades it out during its last 100 time units.
 */
package particle;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import main.Main;
import main.Statics;

import map.Direction;
import map.GameMap;

public class Particle
{
	/**
	 * Nine shared SRC_OVER composites with alpha from 0.1 to 0.9, indexed by getComposite as a
	 * particle fades.
	 */
	private static Composite[] alphaSteps;

	private float x;
	private float y;
	private float speedX;
	private float speedY;
	private float weight;
	private float angle;
	private float angularImpulse;
	private float randomness;
	private Direction gravity = Statics.DEFAULT_GRAVITY;

	private int size;
	private Color particleColor;
	private BufferedImage texture;
	private int texX;
	private int texY;
	private float axis;

	private float timeLeft;
	private boolean background;
	private boolean drawBorder;
	static
	{
		alphaSteps = new Composite[]
		{
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1F),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2F),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3F),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4F),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6F),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9F)
		};
	}

	public Particle(int x, int y, float weight, float speedX, float speedY, float angle, float angularImpulse, float randomness, float duration, boolean isBackground)
	{
		this.x = x;
		this.y = y;
		// The factor falls in (1 - r/2, 1 + r/2]. For example, randomness 0.2 gives a factor
		// between 0.9 and 1.1, so particles from the same emitter differ slightly.
		this.randomness = 1.0F - (Main.random.nextFloat() * randomness - randomness / 2.0F);
		this.weight = (weight * this.randomness);
		this.speedX = (speedX * this.randomness);
		this.speedY = (speedY * this.randomness);
		this.angle = (angle * this.randomness);
		this.angularImpulse = (angularImpulse * this.randomness);

		this.timeLeft = (duration * this.randomness);
		this.background = isBackground;
	}

	/**
	 * The x and y arguments here are tile indices, not pixels: draw reads the size×size cell at
	 * (x*size, y*size). The axis is half the size, so rotation pivots on the particle's centre.
	 */
	public void setTexture(BufferedImage img, int size, int x, int y)
	{
		this.texture = img;
		this.size = size;
		this.texX = x;
		this.texY = y;
		this.axis = (size * 0.5F);
	}

	public void setParticleColor(Color particleColor, int size)
	{		
		// Each channel is scaled by the same random factor and capped at 255. A non-null colour
		// makes draw fill a square and ignore any texture.
		this.particleColor = new Color(Math.min(255, Math.round(particleColor.getRed() * this.randomness)), Math.min(255, Math.round(particleColor.getGreen() * this.randomness)), Math.min(255, Math.round(particleColor.getBlue() * this.randomness)));
		this.size = size;
		this.axis = (size * 0.5F);
	}

	public void setGravity(Direction gravity)
	{
		if (gravity != null)
			this.gravity = gravity;
		else
			this.gravity = Statics.DEFAULT_GRAVITY;
	}

	public void setDrawBorder(boolean drawBorder)
	{
		this.drawBorder = drawBorder;
	}

	/**
	 * Returns true once the lifetime is used up, so the caller can drop the particle.
	 */
	public boolean upkeep(GameMap onMap, float csecspan)
	{
		// Example: csecspan 10 with factor 1 gives 0.91, so the speeds and spin lose 9% in that
		// step.
		float slowness = 1.0F - csecspan * 0.009F * this.randomness;
		this.speedX *= slowness;
		this.speedY *= slowness;
		this.angularImpulse *= slowness;

		this.speedX += this.gravity.getX() * this.weight * csecspan / 10.0F;
		this.speedY += this.gravity.getY() * this.weight * csecspan / 10.0F;

		// The random factor is applied a second time here, on top of the speeds already scaled in
		// the constructor.
		this.x += this.speedX * csecspan * this.randomness;
		this.y += this.speedY * csecspan * this.randomness;
		this.angle += this.angularImpulse * csecspan;
		// Keeps the angle within [-π, π] by one full-turn wrap per step.
		if (this.angle > Math.PI)
			this.angle = (float)(-2 * Math.PI + this.angle);
		else if (this.angle < -Math.PI) {
			this.angle = (float)(2 * Math.PI + this.angle);
		}
		this.timeLeft -= csecspan;
		if (this.timeLeft <= 0.0F) {
			return true;
		}
		return false;
	}

	public void draw(Graphics2D g, int xOff, int yOff)
	{
		// The transform and composite are saved and restored at the end, so rotation and fading
		// don't leak into later drawing on g.
		AffineTransform trans = g.getTransform();
		g.rotate(this.angle, this.x + this.axis, this.y + this.axis);

		Composite c = g.getComposite();
		g.setComposite(getComposite(this.timeLeft, c));
		if (this.particleColor != null)
		{
			g.setColor(this.particleColor);
			g.fillRect((int)this.x, (int)this.y, this.size, this.size);
		}
		else {
			g.drawImage(this.texture, (int)this.x, (int)this.y, (int)this.x + this.size, (int)this.y + this.size, this.texX * this.size, this.texY * this.size, 
					(this.texX + 1) * this.size, (this.texY + 1) * this.size, null);
		}

		if (this.drawBorder)
		{
			g.setColor(Color.BLACK);
			// Draws a black outline one pixel outside the square on every side.
			g.drawRect((int)this.x - 1, (int)this.y - 1, this.size + 1, this.size + 1);
		}
		g.setTransform(trans);
		g.setComposite(c);
	}

	private static Composite getComposite(float timeLeft, Composite standard)
	{
		if (timeLeft >= 100.0F) {
			return standard;
		}
		// Example: timeLeft 55 gives (int)(0.55 * 9) = 4, which is alpha 0.5. Any value in (0,
		// 100) maps to an index from 0 to 8.
		return alphaSteps[((int)(timeLeft / 100.0F * alphaSteps.length))];
	}

	public boolean isBackground()
	{
		return this.background;
	}
}
