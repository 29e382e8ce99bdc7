package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An abstract definition of a Sprite.
 * 
 */
public abstract class SpriteBase
{
	/**
	 * Constructs an abstract generic sprite.
	 */
	protected SpriteBase()
	{
		
	}
	
	/**
	 * Draws the sprite at the origin without transformation.
	 */
	public void paint(Graphics g)
	{		
		// Transform 0 applies no flip, so the unflipped offsets are used.
		draw(g, 0, 0, 0);
	}
	
	public abstract void draw(Graphics g, int x, int y, int transform);

	public abstract int getOffsetX(int transform);
	
	public abstract int getOffsetY(int transform);
	
	public abstract int getWidth(int transform);
	
	public abstract int getHeight(int transform);
}
