package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite frame drawn from a region of a shared image.
 */
public class ImageSprite extends SpriteBase
{
    /**
     * Transformation flags for the four flip modes.
     */
    static final short[] transformFlags =
    {
        0x0,
        0x4000,
        0x2000,
        0x4000 + 0x2000
    };
    
    /**
     * The horizontal offset.
     */
    public short offsetX;
    
    /**
     * The vertical offset.
     */
    public short offsetY;
    
    /**
     * The width of the sprite frame.
     */
    public short width;
    
    /**
     * The height of the sprite frame.
     */
    public short height;
    
    public short u;
    
    public short v;
    
    public short frame;
    
    public short flags;
    
    /**
     * The flip mode, read from the top bit of the frame value.
     */
    public byte flip;
    
    /**
     * Horizontal position of the frame in the source image.
     */
    short srcX;
    
    /**
     * Vertical position of the frame in the source image.
     */
    short srcY;
    
    private static int seed = 0xd8e4;

    /**
     * The image which contains the pixel data of the frame.
     */
    Image image;
    
    /**
     * Copies everything but srcX, srcY and image; the target keeps its own source region and
     * picture.
     */
    void copyTo(ImageSprite sprite)
    {
    	sprite.offsetX = offsetX;
    	sprite.offsetY = offsetY;
    	sprite.width = width;
    	sprite.height = height;
    	sprite.u = u;
    	sprite.v = v;
    	sprite.frame = frame;
    	sprite.flags = flags;
    	sprite.flip = flip;
    }
	
	public int getOffsetX(int flip)
	{
		if ((flip & 2) == 0)
		{
			return this.offsetX;
		}
		
		// With horizontal flip bit 2 set, the frame mirrors about the anchor: offset 3 and width
		// 10 give -13.
		return -(this.offsetX + this.width);
	}
	
	public int getOffsetY(int flip)
	{
		if ((flip & 1) == 0)
		{
			return this.offsetY;
		}
		
		return -(this.offsetY + this.height);
	}
	
	public int getWidth(int flip)
	{
		return this.width;
	}
	
	public int getHeight(int flip)
	{
		return this.height;
	}

    /**
     * Transforms the pixels with the specified method.
     * 
     * @param pixels
     * @param w
     * @param h
     * @param method
     */
    static void transformInts(int[] pixels, int w, int h, int method)
    {
		// Method 3 sets both flip bits; mirroring rows and columns together equals reversing the
		// whole array, done in one pass.
		if (method == 3)
		{
			reverseInts(pixels, w, h);
		}
		else
		{
			if ((method & 2) != 0)
			{
				flipRowsInts(pixels, w, h);
			}
			if ((method & 1) != 0)
			{
				flipColumnsInts(pixels, w, h);
			}
		}
	}
    
    /**
     * Reverses the order of the pixels.
     * 
     * @param pixels
     * @param w
     * @param h
     */
    static void reverseInts(int[] pixels, int w, int h)
    {
		int i = 0, j = pixels.length - 1;
		while (i < j)
		{
			int t = pixels[i];
		    pixels[i] = pixels[j];
		    pixels[j] = t;
		    i++;
		    j--;
		}
	}
    
    /**
     * Reverses the order of the pixels of each row.
     * 
     * @param pixels
     * @param w
     * @param h
     */
    static void flipRowsInts(int[] pixels, int w, int h)
    {
		// Pixels are row-major with stride w; pixels must hold at least w * h entries.
		int row = 0;
		for (int y = 0; y < h; y++)
		{
			int i = row;
		    int j = row + w - 1;
		    // For odd widths the middle pixel stays put.
		    for (int x = w >>> 1; --x >= 0;)
		    {
		    	int t = pixels[i];
		    	pixels[i++] = pixels[j];
		    	pixels[j--] = t;
		    }
		    row += w;
		}
	}
    
    /**
     * Reverses the order of the pixels of each column.
     * 
     * @param pixels
     * @param w
     * @param h
     */
    static void flipColumnsInts(int[] pixels, int w, int h)
    {
    	for (int x = 0; x < w; x++) //For each visible column.
    	{	//Calculate row indexes for the left and right side of the column.
    		int i = x;
    		int j = x + w * (h - 1);
    		for (int y = h >>> 1; --y >= 0;)
    		{	//Switch the values from each end of the column.
    			int t = pixels[i];
    			pixels[i] = pixels[j];
    			pixels[j] = t;
    			i += w;		//Move towards the center.
    			j -= w;		//Move towards the center.
    		}
    	}
	}
    
    /**
     * Transforms the pixels with the specified method.
     * 
     * @param pixels
     * @param w
     * @param h
     * @param method
     */
    static void transformBytes(byte[] pixels, int w, int h, int method)
    {
    	if (method == 3)
		{
			reverseBytes(pixels, w, h);
		}
		else
		{
			if ((method & 2) != 0)
			{
				flipRowsBytes(pixels, w, h);
			}
			if ((method & 1) != 0)
			{
				flipColumnsBytes(pixels, w, h);
			}
		}
	}
    
    /**
     * Reverses the order of the pixels.
     * 
     * @param pixels
     * @param w
     * @param h
     */
    static void reverseBytes(byte[] pixels, int w, int h)
    {
		int i = 0, j = pixels.length - 1;
		while (i < j)
		{
		    byte t = pixels[i];
		    pixels[i] = pixels[j];
		    pixels[j] = t;
		    i++;
		    j--;
		}
	}
    
    /**
     * Reverses the order of the pixels of each row.
     * 
     * @param pixels
     * @param w
     * @param h
     */
    static void flipRowsBytes(byte[] pixels, int w, int h)
    {
		//Start at the first row, move down the rows until the last.
    	int row = 0;
		for (int y = 0; y < h; y++)
		{	//Swap pixels from one end of the row to the other.
			int i = row;
		    int j = row + w - 1;
		    for (int x = w >>> 1; --x >= 0;)
		    {
		    	byte t = pixels[i];
		    	pixels[i++] = pixels[j];
		    	pixels[j--] = t;
		    }
		    row += w;
		}
	}
    
    /**
     * Reverses the order of the pixels of each column.
     * 
     * @param pixels
     * @param w
     * @param h
     */
    static void flipColumnsBytes(byte[] pixels, int w, int h)
    {
    	for (int x = 0; x < w; x++) //For each visible column.
    	{	//Calculate row indexes for the left and right side of the column.
    		int i = x;
    		int j = x + w * (h - 1);
    		for (int y = h >>> 1; --y >= 0;)
    		{	//Switch the values from each end of the column.
    			byte t = pixels[i];
    			pixels[i] = pixels[j];
    			pixels[j] = t;
    			i += w;		//Move towards the center.
    			j -= w;		//Move towards the center.
    		}
    	}
	}

    /**
     * Draws the frame using the specified gc, position and transform.
     * 
     * @param g
     * @param x
     * @param y
     * @param transform
     */
    public void draw(Graphics g, int x, int y, int transform)
    {
    	//Add the offset based on the requested transform.
    	x += (transform & 2) == 0 ? offsetX : -(offsetX + width);
    	// Flip bit 1 mirrors vertically: offset 2 and height 8 give -10.
    	y += (transform & 1) == 0 ? offsetY : -(offsetY + height);
    	int w = width;
    	int h = height;
    	int X = srcX, Y = srcY;
		//Ensure the case that the dimensions are positive.
		if (w > 0 && h > 0) g.drawRegion(image, X, Y, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Loads an image and assigns it to every sprite of the collection.
     * 
     * @param sprites
     * @param index
     * @param data
     * @param in
     */
	static void loadImages(ImageSprite[] sprites, int index, byte[] data, DataInputStream in)
	{
		// All sprites of the collection share one image; in is not read.
		Image image = ResourceLoader.loadImage(index, data);
		for (int i = 0; i < sprites.length; ++i)
		{
			sprites[i].image = image;
		}
	}
	
	void readFrom(short[] s)
	{
		this.offsetX = s[0];
		this.offsetY = s[1];
		this.srcX = s[2];
		this.srcY = s[3];
		this.width = s[4];
		this.height = s[5];
		this.u = s[6];
		this.v = s[7];
		// Bit 15 of s[8] holds the flip flag and the low 15 bits the frame.
		this.frame = (short)(s[8] & 32767);
		this.flags = s[9];
		// >>> on a short promotes to int with sign extension first, so the bit is masked to 0 or 1.
		this.flip = (byte)(s[8] >>> 15 & 1);
	}
	
    /**
     * Returns this sprite wrapped in a new OverlayRaster.
     * 
     * @return
     */
    public ImageSprite toOverlay()
    {
		ResourceLoader.collectGarbage();
		return new OverlayRaster(this);
    }

	public boolean isShared()
	{
		return false;
	}

	public void setAlpha(int alpha)
	{
	}

	/**
	 * Replaces every sprite with its wrapper only when the first one is not already shared; the
	 * first entry stands for the whole array.
	 */
	public static void makeUnique(ImageSprite[] sprites)
	{
		if (sprites.length > 0 && !sprites[0].isShared())
		{
	    	for (int i = 0; i < sprites.length; ++i)
	    		sprites[i] = sprites[i].toOverlay();
		}
	}

	ImageSprite()
	{
	}
}
