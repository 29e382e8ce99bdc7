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
	
	public abstract void draw(Graphics g, int x, int y, int a);

	public abstract int getOffsetX(int z);
	
	public abstract int getOffsetY(int z);
	
	public abstract int getWidth(int z);
	
	public abstract int getHeight(int z);
}
