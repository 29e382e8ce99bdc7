/*
 * Serves resources packed in chunk files, addressed by ids whose low 10 bits index an entry and
 * whose higher bits pick a chunk. Each public accessor first calls loadChunk, which reads that
 * chunk's header of entry sizes and flags and, for chunk files, its data block, replacing whatever
 * chunk was held before. When the data block is in memory, an entry's bytes start at the sum of
 * the earlier entries' sizes; otherwise readInto reads a separate per-entry file. clear drops all
 * header state and calls the onClear hook.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceArchive
{
    protected int[] sizes;
    protected byte[] flags;
    protected byte[] data;
    /**
     * Shared by every instance; each buildPath call overwrites it, so callers keep only the
     * returned String.
     */
    private static StringBuffer pathBuilder = new StringBuffer(8);
    /** The chunk whose header sizes and flags hold. */
    protected int loadedChunk = -1;
    /**
     * Set by openChunk; when false, dataOf reads the entry from its own file and offsetOf returns
     * 0.
     */
    protected boolean inMemory;
    protected boolean dataPresent;

    public Image getImage(int resourceId, byte[] scratch)
    {
        loadChunk(resourceId);
        // Drops the chunk bits, leaving the entry index used for the sizes and flags arrays.
        resourceId &= 1023;
        byte[] bytes = dataOf(resourceId);
        int offset = offsetOf(resourceId);
        ResourceLoader.swapData(bytes, offset, scratch);
        Image image = ResourceLoader.createImage(bytes, offset, sizes[resourceId]);
        ResourceLoader.swapData(bytes, offset, scratch);
        return image;
    }

    public byte[] readBytes(int resourceId)
    {
        loadChunk(resourceId);
        resourceId &= 1023;
        // Collects garbage before allocating the buffer, whose length is the entry's size from the
        // header.
        ResourceLoader.collectGarbage();
        byte[] buffer = new byte[sizes[resourceId]];

        if (inMemory)
        {
            System.arraycopy(data, offsetOf(resourceId), buffer, 0, buffer.length);
        }
        else
        {
            readInto(resourceId, buffer);
        }

        return buffer;
    }

    protected void readInto(int resourceId, byte[] buffer)
    {
        // The path names this entry inside the loaded chunk; the stream must supply buffer.length
        // bytes or readFully fails and a RuntimeException carries the cause's text.
        DataInputStream stream = openResource(getPath(loadedChunk, resourceId));

        try
        {
            try
            {
                stream.readFully(buffer, 0, buffer.length);
            }
            catch (Exception exception)
            {
                throw new RuntimeException(exception.toString());
            }
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (Exception exception)
            {
            }
        }
    }

    public DataInputStream openStream(int resourceId)
    {
        loadChunk(resourceId);
        resourceId &= 1023;
        return ResourceLoader.newDataStream(dataOf(resourceId), offsetOf(resourceId), sizes[resourceId]);
    }

    public int offsetOf(int resourceId)
    {
        loadChunk(resourceId);
        resourceId &= 1023;
        int offset = 0;

        if (inMemory)
        {
            // Sums the sizes of all earlier entries: with sizes 10, 20 and 5, entry 2 starts at
            // 30.
            while (--resourceId >= 0)
            {
                offset += sizes[resourceId];
            }

            return offset;
        }

        return offset;
    }

    public byte flagOf(int resourceId)
    {
        loadChunk(resourceId);
        return flags[resourceId & 1023];
    }

    public int sizeOf(int resourceId)
    {
        loadChunk(resourceId);
        return sizes[resourceId & 1023];
    }

    public byte[] dataOf(int resourceId)
    {
        loadChunk(resourceId);

        if (inMemory)
        {
            return data;
        }

        // Outside memory the returned array holds only this entry, which is why offsetOf gives 0
        // in that case.
        return readBytes(resourceId);
    }

    public void loadChunk(int resourceId)
    {
        // The chunk number is stored above the low 10 bits of the id
        int chunkId = resourceId >> 10;

        // Chunk 0 means the header came from a direct readHeader call, so it is kept as is; asking
        // again for the chunk already held is also skipped.
        if (chunkId == 0 || chunkId == loadedChunk)
        {
            return;
        }

        clear();

        if (chunkId > 0)
        {
            try
            {
                ResourceLoader.collectGarbage();
                DataInputStream stream = openChunk(chunkId);

                if (stream != null)
                {
                    readHeader(stream);
                    stream.close();
                }

                stream = null;
                ResourceLoader.collectGarbage();
                ResourceLoader.collectGarbage();
            }
            catch (Exception e)
            {
            }

            // Recorded after the try, so it is set whether or not the header was read; readHeader
            // itself leaves 0 here.
            loadedChunk = chunkId;
        }
    }

    void onClear()
    {
    }

    public boolean readHeader(DataInputStream stream)
    {
        boolean isValid;
        clear();
        loadedChunk = 0;

        try
        {
            // Each entry size takes 2 or 4 bytes, big-endian
            int sizeFieldWidth = 1 + (stream.read() & 1);
            int numEntries = stream.readChar();
            byte[] sizeData = new byte[numEntries * sizeFieldWidth * 2];
            stream.readFully(sizeData);
            sizes = new int[numEntries];
            int totalSize = 0;
            int pos = 0;

            for (int i = 0; i < numEntries; i++)
            {
                for (int j = sizeFieldWidth * 2 - 1; j >= 0; j--)
                {
                    // Bytes are taken most significant first: with 2-byte sizes, bytes 1 and 44
                    // give 1 << 8 | 44 = 300.
                    sizes[i] |= (255 & sizeData[pos++]) << (j << 3);
                }

                totalSize += sizes[i];
            }

            flags = new byte[numEntries];
            stream.readFully(flags);

            // When dataPresent is set, as openChunk does, a data block follows, preceded by its
            // length as an int.
            if (dataPresent)
            {
                int dataSize = stream.readInt();
                data = new byte[dataSize];
                stream.readFully(data);
            }

            isValid = true;
        }
        catch (Exception e)
        {
            // A read failure discards what was read and returns false, leaving loadedChunk at -1.
            clear();
            isValid = false;
        }

        return isValid;
    }

    public void clear()
    {
        sizes = null;
        flags = null;
        data = null;
        loadedChunk = -1;
        onClear();
        ResourceLoader.collectGarbage();
    }

    public DataInputStream openResource(String path)
    {
        DataInputStream stream = null;
        InputStream inputStream = getClass().getResourceAsStream(path);

        if (inputStream != null)
        {
            stream = new DataInputStream(inputStream);
        }

        return stream;
    }

    public DataInputStream openChunk(int chunkId)
    {
        inMemory = true;
        dataPresent = true;
        return openResource(getPath(chunkId, -1));
    }

    protected String getPath(int chunkId, int resourceIndex)
    {
        return buildPath(chunkId, resourceIndex, null);
    }

    protected String buildPath(int chunkId, int resourceIndex, String extension)
    {
        // Paths start with /RP and the chunk number; an entry index other than -1 adds part and
        // the index, and the extension defaults to rp.
        pathBuilder.setLength(0);
        pathBuilder.append('/');
        pathBuilder.append("RP");
        GameContext.appendNumber(pathBuilder, chunkId);

        if (resourceIndex != -1)
        {
            pathBuilder.append("part");
            GameContext.appendNumber(pathBuilder, resourceIndex);
        }

        pathBuilder.append('.');

        if (extension == null)
        {
            extension = "rp";
        }

        pathBuilder.append(extension);
        return pathBuilder.toString();
    }
}
