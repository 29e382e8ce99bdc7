/*
 * Holds a sprite sheet that load reads from a resource: frame entries grouped into parts, and
 * groups of image parts. Each entry is packed into one int holding an image index, a signed x
 * offset, a signed y offset and, for groups, two flip bits. The images themselves come from
 * setParts, which must run before paint, getSprite or either bounds method. getSprite and
 * getMirrored each build a SheetSprite from computed bounds once per index and cache it. paint
 * draws a group by shifting each image's offsets for the entry, drawing it, and shifting them
 * back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class SpriteSheet {
    int resourceId;
    ImageSprite[] parts;
    int[] partOffsets;
    int[] partSizes;
    byte[] frameBytes;
    int[] frameValues;
    char[] groupStarts;
    int[] groupRanges;
    int[] groupPacked;
    int[] pointValues;
    char[] pointChars;
    char[] extraChars;
    private SheetSprite[] spriteCache;
    private SheetSprite[] mirroredCache;
    /**
     * Shared scratch array for bounds; computeBounds writes ret only after its loop, so the nested
     * getSprite calls that reuse this array do not spoil its result.
     */
    private static int[] scratchBounds = new int[4];
    private static DataInputStream reader;

    SpriteSheet() {
    }

    /**
     * Cached per part index; the SheetSprite is given -seq as its index.
     */
    SheetSprite getMirrored(int seq) {
        if (this.mirroredCache == null) {
            this.mirroredCache = new SheetSprite[this.partCount()];
        }

        SheetSprite s = this.mirroredCache[seq];
        if (s == null) {
            this.computeBounds(seq, 0, scratchBounds);
            s = new SheetSprite(this, -seq, scratchBounds);
            this.mirroredCache[seq] = s;
        }

        return s;
    }

    public SheetSprite getSprite(int seq) {
        if (this.spriteCache == null) {
            this.spriteCache = new SheetSprite[this.spriteCount()];
        }

        SheetSprite s = this.spriteCache[seq];
        if (s == null) {
            this.computeBoundsFlipped(seq, 0, scratchBounds);
            s = new SheetSprite(this, seq, scratchBounds);
            this.spriteCache[seq] = s;
        }

        return s;
    }

    /**
     * Computes the bounding box of a part into ret as x, y, width and height. Each entry is offset
     * by its sprite's offset and, when flags are set, moved by flippedX and flippedY. A part with
     * no entries gives a width and height of 0.
     */
    public void computeBounds(int seq, int flags, int[] ret) {
        int entryCount = this.partSize(seq);
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int offset = this.partOffsets[seq] >>> 16;

        for(int i = 0; i < entryCount; ++i) {
            // packed entry: sprite index in the top 10 bits, then signed 10-bit x and y
            int data = this.frameValues[offset + i];
            int sprite = data >> 22;
            int x = data << 10 >> 22;
            int y = data << 20 >> 22;
            SheetSprite s = this.getSprite(sprite);
            int left = s.getOffsetX(flags);
            int top = s.getOffsetY(flags);
            int posX;
            int posY;
            if (flags != 0) {
                posX = left + flippedX(x, y, 0, 0, flags);
                posY = top + flippedY(x, y, 0, 0, flags);
            } else {
                posX = left + x;
                posY = top + y;
            }

            minX = Math.min(minX, posX);
            minY = Math.min(minY, posY);
            maxX = Math.max(maxX, posX + s.getWidth(flags));
            maxY = Math.max(maxY, posY + s.getHeight(flags));
        }

        ret[0] = minX;
        ret[1] = minY;
        ret[2] = minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
        ret[3] = minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
    }

    /**
     * Computes the bounding box of a group. Each entry's own flip bits are XORed with inFlags;
     * flag 2 mirrors x and flag 1 mirrors y, so an image at x 3 with width 10 ends up spanning -13
     * to -3.
     */
    public void computeBoundsFlipped(int seq, int inFlags, int[] ret) {
        int groupData = this.groupRanges[seq];
        int min = groupData >>> 16;
        int max = min + (groupData & 255);
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        while(min < max) {
            int p = this.groupPacked[min++];
            int flags = (p & 3) ^ inFlags;
            ImageSprite s = this.parts[p >>> 22];
            int x = (p << 10) >> 22;
            int y = (p << 20) >> 22;
            x += s.offsetX;
            y += s.offsetY;
            if ((flags & 2) != 0) {
                x = -(x + s.width);
            }

            if ((flags & 1) != 0) {
                y = -(y + s.height);
            }

            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x + s.width);
            maxY = Math.max(maxY, y + s.height);
        }

        ret[0] = minX;
        ret[1] = minY;
        ret[2] = minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
        ret[3] = minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
    }

    public int partCount() {
        return this.partOffsets.length;
    }

    public int spriteCount() {
        return this.groupRanges.length;
    }

    public int partSize(int part) {
        return this.partOffsets[part] & 1023;
    }

    /**
     * Draws group seq at (x, y) in stored entry order. Each image's offsets are restored after its
     * draw, because an image can be used by several entries.
     */
    public void paint(Graphics g, int seq, int x, int y, int inFlags) {
        int groupData = this.groupRanges[seq];
        int min = groupData >>> 16;
        int max = min + (groupData & 255);

        while(min < max) {
            int p = this.groupPacked[min++];
            int pointX = (p << 10) >> 22;
            int pointY = (p << 20) >> 22;
            ImageSprite s = this.parts[p >>> 22];
            s.offsetX += pointX;
            s.offsetY += pointY;
            s.draw(g, x, y, p & 3 ^ inFlags);
            s.offsetX -= pointX;
            s.offsetY -= pointY;
        }
    }

    public ImageSprite[] getParts() {
        return this.parts;
    }

    public void setParts(ImageSprite[] value) {
        this.parts = value;
    }

    /**
     * Reads the sections in a fixed order: parts, frame entries, groups, flip bits with packed
     * group entries, point data, then extra values. Any exception ends reading silently, and the
     * partly filled sheet is still returned.
     */
    static SpriteSheet load(int resourceId) {
        SpriteSheet s = new SpriteSheet();

        try {
            reader = ResourceLoader.openStream(resourceId);
            s.resourceId = resourceId;
            // The first byte is read and skipped.
            reader.read();
            int n = reader.readChar();
            s.partOffsets = new int[n];
            s.partSizes = new int[n];
            int partTotal = readOffsets(s.partOffsets);

            for(int i = 0; i < n; ++i) {
                // Six bits of a signed value go into bits 10 to 15, above the 10-bit count that
                // partSize reads.
                s.partOffsets[i] |= (63 & readVarSigned()) << 10;
            }

            s.frameBytes = new byte[partTotal];
            s.frameValues = new int[partTotal];

            int r;
            for(int i = 0; i < partTotal; ++i) {
                r = readVarUnsigned();
                s.frameBytes[i] = (byte)r;
                s.frameValues[i] = r >> 8;
            }

            readPacked(s.frameValues);
            n = reader.readChar();
            s.groupStarts = new char[n];
            s.groupRanges = new int[n];
            partTotal = readOffsets(s.groupRanges);
            s.groupPacked = new int[partTotal];
            r = 0;

            // flip flags are packed four 2-bit values per byte
            int val = 0;
            for(int i = 0; i < partTotal; ++i) {
                if (r == 0) {
                    val = readVarUnsigned();
                    r = 8;
                }

                // Flip bits are taken high pair first, so a byte of 0xE4 gives 3, 2, 1, 0.
                r -= 2;
                s.groupPacked[i] = 3 & val >> r;
            }

            readPacked(s.groupPacked);
            partTotal = 0;

            for(int i = 0; i < n; ++i) {
                val = readVarUnsigned();
                // The group's point count is ORed in above its 8-bit entry count, and groupStarts
                // gets the running total as the group's first point index.
                s.groupRanges[i] |= val << 8;
                s.groupStarts[i] = (char)partTotal;
                partTotal += val;
            }

            s.pointValues = new int[partTotal];
            s.pointChars = new char[partTotal];

            int i;
            // Point values are built in passes: a signed value from bit 21 up, then an 11-bit
            // signed value in bits 10 to 20, then an unsigned value ORed into the low bits.
            for(i = 0; i < partTotal; s.pointValues[i++] = readVarSigned() << 21) {
            }

            for(i = 0; i < partTotal; s.pointValues[i++] |= readVarSigned() << 21 >>> 11) {
            }

            for(i = 0; i < partTotal; s.pointValues[i++] |= readVarUnsigned()) {
            }

            // Each point char is a first value shifted up 6 bits, with a second value ORed in
            // below.
            for(i = 0; i < partTotal; s.pointChars[i++] = (char)(readVarUnsigned() << 6)) {
            }

            for(i = 0; i < partTotal; s.pointChars[i++] |= (char)readVarUnsigned()) {
            }

            n = reader.readChar();
            s.extraChars = new char[n];

            for(i = 0; i < n; ++i) {
                s.extraChars[i] = (char)readVarUnsigned();
            }
        } catch (Exception e) {
        }

        reader = null;
        return s;
    }

    /**
     * A byte of 255 means the value follows as a 16-bit char, so 200 reads as one byte while 300
     * reads as 255 followed by two bytes.
     */
    private static int readVarUnsigned() throws IOException {
        int b = reader.read();
        return b == 255 ? reader.readChar() : b;
    }

    /**
     * A byte of -128 means the value follows as a 16-bit short.
     */
    private static int readVarSigned() throws IOException {
        byte b = reader.readByte();
        return b == -128 ? reader.readShort() : b;
    }

    // each entry: running start index in the high 16 bits, count in the low bits
    private static int readOffsets(int[] dst) throws IOException {
        int index = 0;

        for(int i = 0; i < dst.length; ++i) {
            int val = readVarUnsigned();
            dst[i] = index << 16 | val;
            index += val;
        }

        // Returns the sum of the counts, which load uses to size the entry arrays.
        return index;
    }

    /**
     * Three passes over the whole array OR in the image index at bits 22 to 31, a signed 10-bit x
     * at bits 12 to 21 and a signed 10-bit y at bits 2 to 11, the layout the decoders undo with
     * shifts.
     */
    private static void readPacked(int[] ints) throws IOException {
        int n = ints.length;

        int i;
        for(i = 0; i < n; ints[i++] |= readVarUnsigned() << 22) {
        }

        for(i = 0; i < n; ints[i++] |= readVarSigned() << 22 >>> 10) {
        }

        for(i = 0; i < n; ints[i++] |= readVarSigned() << 22 >>> 20) {
        }

    }

    /**
     * Flag 4 swaps axes, so the x result comes from y. Flag 2 mirrors x and flag 1 mirrors y as
     * -(v + size); for example x 5 and w 8 with flags 2 give -13.
     */
    public static int flippedX(int x, int y, int w, int h, int flags) {
        int r = 0;
        if ((flags & 4) != 0) {
            r = (flags & 1) == 0 ? y : -(y + h);
        } else {
            r = (flags & 2) == 0 ? x : -(x + w);
        }

        return r;
    }

    public static int flippedY(int x, int y, int w, int h, int flags) {
        int r = 0;
        if ((flags & 4) != 0) {
            r = (flags & 2) == 0 ? x : -(x + w);
        } else {
            r = (flags & 1) == 0 ? y : -(y + h);
        }

        return r;
    }
}
