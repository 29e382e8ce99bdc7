package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Static access to the one resource archive, plus the sprite list reader and the helpers the
 * archive calls back.
 */
public class ResourceLoader
{
    /**
     * One archive serves every static call here, so clearCache affects all callers.
     */
    private static final ResourceArchive archive = new ResourceArchive();

    public static Image getImage(int resourceId)
    {
        return archive.getImage(resourceId, null);
    }

    public static DataInputStream openStream(int resourceId)
    {
        return archive.openStream(resourceId);
    }

    public static byte[] readBytes(int resourceId)
    {
        return archive.readBytes(resourceId);
    }

    /**
     * The entry's flag byte; for sounds it gives the type.
     */
    public static byte getByte(int resourceId)
    {
        return archive.flagOf(resourceId);
    }

    /**
     * Drops the loaded chunk; streams already opened keep their own reference to its data.
     */
    public static void clearCache()
    {
        archive.clear();
    }

    public static SpriteSheet getResource(int resourceId)
    {
        return SpriteSheet.load(resourceId);
    }

    public static SpriteSheet loadSpriteSheet(int resourceId)
    {
        return SpriteSheet.load(resourceId);
    }

    /**
     * Reads a sprite list: u16 n, then n records of 10 shorts (see ImageSprite.readFrom), then the
     * PNG shared by all n sprites. An empty entry gives null.
     */
    public static ImageSprite[] loadSprites(int resourceId)
    {
        byte[] data = readBytes(resourceId);

        if (data.length == 0)
        {
            return null;
        }

        DataInputStream in = newDataStream(data, 0, data.length);

        try
        {
            ImageSprite[] sprites = new ImageSprite[in.readUnsignedShort()];
            short[] record = new short[10];

            for (int i = 0; i < sprites.length; i++)
            {
                for (int j = 0; j < record.length; j++)
                {
                    record[j] = in.readShort();
                }

                sprites[i] = new ImageSprite();
                sprites[i].readFrom(record);
            }

            // The PNG starts after the header: 2 bytes for n and 20 per record, so 3 sprites give
            // offset 62.
            ImageSprite.loadImages(sprites, 2 + 20 * sprites.length, data, in);
            return sprites;
        }
        catch (IOException e)
        {
            // Read errors become unchecked, keeping only the message text.
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * The image stored from index to the end of data, or null when nothing follows index.
     */
    public static Image loadImage(int index, byte[] data)
    {
        // An index at or past the end gives null instead of an image of length zero or less.
        if (index >= data.length)
        {
            return null;
        }

        return createImage(data, index, data.length - index);
    }

    public static Image createImage(byte[] data, int offset, int length)
    {
        return Image.createImage(data, offset, length);
    }

    public static DataInputStream newDataStream(byte[] data, int offset, int length)
    {
        return new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }

    /**
     * A hint to collect garbage, given around large allocations.
     */
    public static void collectGarbage()
    {
        System.gc();
    }

    /**
     * Leaves the bytes as they are stored; the game passes no scratch buffer.
     */
    public static void swapData(byte[] data, int offset, byte[] scratch)
    {
    }
}
