/*
 * Plays a frame animation from a SpriteSheet's packed tables. setAnimation() decodes one sequence
 * entry and setFrame() loads a frame. advance() spends elapsed time across frame durations,
 * honours repeat counts and draw priorities, and moves the position by the change in per-frame
 * offset, mirrored or swapped by flags. paint() draws the chosen frame and resets priority, so
 * priority only holds frames between paints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimPlayer extends SpriteBase {
    private SpriteSheet tileset;
    private SheetSprite frameData;
    /**
     * Stays -1 until setAnimation() runs.
     */
    private short frameIndex = -1;
    private char frameCount;
    private char dataOffset;
    /**
     * Time already spent in the current frame, carried between advance() calls.
     */
    private char subPos;
    private short curFrame;
    /**
     * Frame actually drawn; it can lag curFrame when frames are skipped for priority.
     */
    private short drawFrame;
    /**
     * Offset of the current frame last applied, so each advance() moves the position only by the
     * difference.
     */
    private short deltaX;
    private short deltaY;
    private byte repeatCount;
    private byte priority;
    /**
     * As applied in advance(): bit 2 swaps the axes, bit 1 negates x and bit 0 negates y.
     */
    public byte flags;
    public byte layer = -1;
    public short posX;
    public short posY;
    public short prevX;
    public short prevY;
    public boolean visible;

    public void applyOffset(int[] offset) {
        if (frameCount > 0) {
            tileset.computeBoundsFlipped(getCurrentFrame(), flags, offset);
            offset[0] += posX;
            offset[1] += posY;
        }
    }

    public void setAnimation(int index) {
        frameIndex = (short) index;
        frameData = null;

        int item = tileset.partOffsets[index];
        // Entry layout: low 10 bits are the frame count, the top 16 bits are the start index into
        // frameValues and frameBytes, and bits 10 to 15 form a signed repeat count.
        frameCount = (char) (item & 0x03ff);

        dataOffset = (char) (item >>> 16);

        repeatCount = (byte) ((item << 16) >> 26);

        setFrame(0);
        deltaX = 0;
        deltaY = 0;

    }

    public void setFrame(int offset) {
        // Word layout: bits 22 to 31 are the image frame, bits 12 to 21 the signed x offset, bits
        // 2 to 11 the signed y offset, and bits 0 to 1 the interpolation flag.
        int word = tileset.frameValues[dataOffset + offset];
        int dx = (word << 10) >> 22;
        int dy = (word << 20) >> 22;
        subPos = 0;
        deltaX = (short) dx;
        deltaY = (short) dy;
        curFrame = (short) offset;
        drawFrame = curFrame;

        // Bits 6 to 7 of each frame byte give its priority; the low 6 bits index its duration in
        // extraChars.
        priority = (byte) (tileset.frameBytes[dataOffset + drawFrame] >> 6 & 3);
    }

    public int getCurFrame() {
        return curFrame;
    }

    public int getLength() {
        return frameCount;
    }

    public int getRepeat() {
        // A negative count means loop forever.
        if (repeatCount < 0) {
            return -1;
        } else {
            return repeatCount;
        }

    }

    /**
     * Returns false once the repeats are used up or there are no frames. Otherwise it consumes
     * whole frame durations from subPos + timeInc and returns whether the animation is still
     * running.
     */
    public boolean advance(int timeInc) {

        if (repeatCount == 0) {
            prevX = posX;
            prevY = posY;
            return false;
        }

        if (frameCount == 0) {
            return false;
        }

        int time = subPos + timeInc;
        short sequence = curFrame;
        char duration;

        while (time >= (duration = tileset.extraChars[tileset.frameBytes[dataOffset + curFrame] & 0x3f])) {
            time -= duration;

            if (++curFrame == frameCount) {
                // On the last repeat it holds the final frame with time equal to its duration
                // instead of wrapping.
                if (repeatCount > 0 && --repeatCount == 0) {
                    curFrame--;
                    time = duration;
                    break;
                }

                curFrame = 0;
                // wrap around: subtract the offset of the last frame
                int offset = tileset.frameValues[dataOffset + (frameCount - 1)];

                // Offsets accumulate over a cycle, so removing the last frame's offset makes frame
                // 0's movement relative to the new cycle.
                deltaX -= offset << 10 >> 22;
                deltaY -= offset << 20 >> 22;
            }

            int framePriority = tileset.frameBytes[dataOffset + curFrame] >> 6 & 3;

            // A lower-priority frame still advances timing but is not drawn; a priority 3 frame
            // ends the loop at once.
            if (priority > framePriority) {
                continue;
            }
            // can we change the frame?

            priority = (byte) framePriority;
            sequence = curFrame;
            if (framePriority == 3) {
                break;
            }
        }

        int word = tileset.frameValues[dataOffset + curFrame];
        int dx = word << 10 >> 22;
        int dy = word << 20 >> 22;

        // interpolate toward the offset of the following frame
        if ((word & 3) > 0 && repeatCount != 0 && (curFrame + 1 != frameCount || repeatCount != 1)) {
            int ptsX, ptsY;
            int frame;
            if (curFrame + 1 == frameCount) {
                ptsX = dx;
                ptsY = dy;
                frame = 0;
            } else {
                ptsX = 0;
                ptsY = 0;
                frame = curFrame + 1;
            }
            int data = tileset.frameValues[dataOffset + frame];
            ptsX += data << 10 >> 22;
            ptsY += data << 20 >> 22;
            // The ratio uses 12 fractional bits: dx 0, target 8, time 30 and duration 60 give
            // ratio 2048, so dx becomes 4.
            int ratio = (time << 12) / duration;
            dx += (ptsX - dx) * ratio >> 12;
            dy += (ptsY - dy) * ratio >> 12;
        }

        // calculate the velocity
        int velX = dx - deltaX;
        int velY = dy - deltaY;
        // save var's for next time
        subPos = (char) time;
        deltaX = (short) dx;
        deltaY = (short) dy;
        drawFrame = sequence;
        prevX = posX;
        prevY = posY;
        if (flags == 0) {
            // apply the velocity to the position
            posX += velX;
            posY += velY;
        } else if ((flags & 0x04) == 0) {
            // transform the velocity vector
            posX += (flags & 0x02) == 0 ? velX : -velX;
            posY += (flags & 0x01) == 0 ? velY : -velY;
        } else {
            posX += (flags & 0x01) == 0 ? velY : -velY;
            posY += (flags & 0x02) == 0 ? velX : -velX;
        }
        // A finite sequence reports false once its count reaches zero.
        return repeatCount != 0;
    }

    public void paint(Graphics g) {
        if (tileset != null) {
            if (frameCount != 0) {
                int frame = tileset.frameValues[dataOffset + drawFrame] >>> 22;
                tileset.paint(g, frame, posX, posY, flags);
                // Reset after drawing so any frame may replace the drawn one on the next
                // advance().
                priority = 0;
            }
        }
    }

    /**
     * Shifts the position and XORs the flags only for this paint; the second XOR with the same
     * mask restores the flags exactly.
     */
    public void draw(Graphics g, int registerX, int registerY, int mask) {
        posX += registerX;
        posY += registerY;
        flags ^= mask;
        paint(g);
        posX -= registerX;
        posY -= registerY;
        flags ^= mask;
    }

    public SheetSprite getFrameData() {
        // Cached until setAnimation() clears it.
        if (frameData == null) {
            frameData = tileset.getSprite(frameIndex);
        }
        return frameData;
    }

    public int getOffsetX(int transform) {
        return getFrameData().getOffsetX(transform);
    }
    public int getOffsetY(int transform) {
        return getFrameData().getOffsetY(transform);
    }

    public int getWidth(int transform) {
        return getFrameData().getWidth(transform);
    }

    public int getHeight(int transform) {
        return getFrameData().getHeight(transform);
    }

    public int getCurrentFrame() {
        return tileset.frameValues[dataOffset + drawFrame] >>> 22;

    }

    public int getX() {
        return posX;
    }

    public void setX(int x) {
        posX = (short) x;
    }

    public int getY() {
        return posY;
    }

    public void setY(int y) {
        posY = (short) y;
    }

    public void setFlags(int p) {
        flags = (byte) p;
    }

    public SpriteSheet getTileset() {
        return tileset;
    }

    public void setTileset(SpriteSheet spriteSheet) {
        tileset = spriteSheet;
    }

    public ImageSprite[] getRects() {
        ImageSprite[] rects = null;
        if (tileset != null) {
            rects = tileset.getParts();
        }
        return rects;
    }
}
