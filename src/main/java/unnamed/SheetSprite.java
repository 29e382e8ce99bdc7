package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite that holds only its metrics and delegates drawing to its sheet by frame index.
 */
public class SheetSprite extends SpriteBase
{
	private final SpriteSheet sheet; // the sheet that draws this sprite
	private final short index; // frame index within the sheet
	public final short offsetX;
	public final short offsetY;
	public final short width;
	public final short height;

	/**
	 * Constructs a sprite drawn by a sprite sheet.
	 * 
	 * @param sheet
	 * @param index
	 * @param metrics
	 */
	SheetSprite(SpriteSheet sheet, int index, int[] metrics)
	{
		this.sheet = sheet;
		// Index and metrics are narrowed to short; values beyond ±32767 wrap.
		this.index = (short)index;
		this.offsetX = (short)metrics[0];
		this.offsetY = (short)metrics[1];
		this.width = (short)metrics[2];
		this.height = (short)metrics[3];
	}

	public int getOffsetX(int transform)
	{
		// Flip bit 2 mirrors horizontally about the anchor, matching ImageSprite.
		if ((transform & 2) == 0)
		{
			return offsetX;
		}
		
		return -(offsetX + width);
	}

	public int getOffsetY(int transform)
	{
		if ((transform & 1) == 0)
		{
			return offsetY;
		}
		
		return -(offsetY + height);
	}
	
	public int getWidth(int transform)
	{
		return width;
	}
	
	public int getHeight(int transform)
	{
		return height;
	}

	/**
	 * The last argument is passed straight to the sheet as its flip flags.
	 */
	public void draw(Graphics g, int x, int y, int transform)
	{
		sheet.paint(g, index, x, y, transform);
	}
}
