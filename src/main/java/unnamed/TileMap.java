package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders a two-dimensional array of tiles and a list of sprites into a scrolling buffer.
 */
public final class TileMap {

    private final boolean buffered;
    private final int tileWidth;
    private final int tileHeight;
    private final boolean cached;
    private final boolean sharedImage;
    private int scrollX;
    private int scrollY;
    private Image buffer;
    private Graphics bufferGraphics;
    private int lastX;
    private int lastY;
    private boolean dirty;
    private int columns;
    private int rows;
    private short cells[];
    private char img2[];
    private Image tileImage;
    private char srcX[];
    private char srcY[];
    private int cellWidth;
    private int cellHeight;
    private boolean flags[];
    private int spriteCount;
    private SpriteBase sprites[];
    private short spriteX[];
    private short spriteY[];
    private short spriteW[];
    private short spriteH[];
    private short spriteLeft[];
    private short spriteTop[];
    private byte spriteFlip[];
    private int sortKeys[];
    private int maxExtent;
    private boolean sortDirty;
    private boolean sortVertical;
    private int visibleIndex[];

    /**
     * Creates and returns a new <code>TileMap</code> with a double buffer of the given size.
     */
    public static TileMap create(int width, int height) {
        return new TileMap(true, false, false, width, height);
    }

    private TileMap(boolean isDoubleBuffered, boolean sharedImage, boolean alpha, int width, int height) {
        this.buffered = isDoubleBuffered;
        tileWidth = width;
        tileHeight = height;
        /* Make or obtain a tile buffer, if needed. */
        if (buffered) {
            if (buffer == null) {
                // The buffer is created only when double buffering is on, and create() always
                // turns it on.
                buffer = GameContext.imageFactory.createImage(width, height, alpha, 0);
                bufferGraphics = buffer.getGraphics();
            }
        }
        /* Only a double buffered map can be cached. */
        cached = buffered && alpha;
        this.sharedImage = sharedImage;
    }

    /**
     * Scrolls the bounded map paint area to the specified scene coordinates.
     */
    public void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    /**
     * Refreshes the area of this <code>TileMap</code> with the given graphics context.
     */
    public void paint(Graphics g) {
        if (buffered) {
            paintTiled(g);
        }
    }

    /* Perform scroll control-driven tile map painting. */
    private void paintTiled(Graphics g) {
        /* Update the scrolled bounds. */
        updateScroll();
        drawTiles(g);
    }

    private void drawTiles(Graphics g) {
        // The buffer wraps around in both directions, so the scroll position modulo the buffer
        // size marks the seam; for example, scrollX 250 on a width of 240 puts the seam at 10.
        int x = scrollX % tileWidth;
        int y = scrollY % tileHeight;
        if (x == 0) {
            if (y == 0) {
                GameContext.drawImageRegion(buffer, 0, 0, tileWidth, tileHeight, g, 0, 0);
                return;
            }
            int mh = tileHeight - y;
            GameContext.drawImageRegion(buffer, 0, y, tileWidth, mh, g, 0, 0);
            GameContext.drawImageRegion(buffer, 0, 0, tileWidth, y, g, 0, mh);
            return;
        }
        if (y == 0) {
            int mw = tileWidth - x;
            GameContext.drawImageRegion(buffer, x, 0, mw, tileHeight, g, 0, 0);
            GameContext.drawImageRegion(buffer, 0, 0, x, tileHeight, g, mw, 0);
            return;
        }
        // When both offsets are non-zero, the four quadrants are swapped diagonally so that the
        // buffer's wrapped content appears in scene order on the screen.
        int mh = tileHeight - y;
        int mw = tileWidth - x;
        GameContext.drawImageRegion(buffer, x, y, mw, mh, g, 0, 0);
        GameContext.drawImageRegion(buffer, 0, y, x, mh, g, mw, 0);
        GameContext.drawImageRegion(buffer, x, 0, mw, y, g, 0, mh);
        GameContext.drawImageRegion(buffer, 0, 0, x, y, g, mw, mh);
    }

    private void updateScroll() {
        /* Is this a fresh tile canvas? Set the last scroll coordinates to one full buffer away from the new coordinates so that the entire canvas is painted. */
        if (dirty) {
            /* Clear the dirty flag. */
            dirty = false;
            // Setting the last position one full buffer back makes both deltas equal the full
            // buffer size, which forces a complete repaint.
            lastX = scrollX - tileWidth;
            lastY = scrollY - tileHeight;
        }
        /* If there are no movement, then return because the double buffer is still in tact. */
        if (lastX == scrollX && lastY == scrollY) {
            return;

        }
        /* Determine how much of the buffer is to be repainted: a vertical bar for the horizontal movement and a horizontal bar for the vertical movement. */
        int x = scrollX;
        // A movement larger than the buffer is capped at the buffer size, because only that much
        // can change.
        int mw = Math.min(tileWidth, Math.abs(lastX - scrollX));
        /* If the scroll position grew, the new area lies at the far edge. */
        if (lastX < scrollX) {
            // When scrolling forward, the exposed strip lies at the far edge; for example, width
            // 240 and a move of 8 repaint from scrollX + 232.
            x = x + tileWidth - mw;
        }
        /* Update the new scrolling coordinate. */
        lastX = scrollX;
        int y = scrollY;
        int mh = Math.min(tileHeight, Math.abs(lastY - scrollY));
        /* If the scroll position grew, the new area lies at the far edge. */
        if (lastY < scrollY) {
            y = y + tileHeight - mh;
        }
        /* Update the new scrolling coordinate. */
        lastY = scrollY;
        /* Check here if it is a complete screen refresh. */
        if (mw == tileWidth && mh == tileHeight) {
            // With mw and mh both at full size, the two strips would cover the whole buffer, so it
            // is drawn once instead.
            repaintRegion(scrollX, scrollY, mw, mh);
            return;
        }
        /* Render the vertical bar. */
        if (mw > 0) {
            repaintRegion(x, scrollY, mw, tileHeight);
        }
        /* Render the horizontal bar. */
        if (mh > 0) {
            repaintRegion(scrollX, y, tileWidth, mh);
        }
    }

    private void repaintRegion(int x, int y, int w, int h) {
        /* Find the position of the region inside the wrapping buffer. */
        int sx = x % tileWidth;
        int sy = y % tileHeight;
        /* Find how far the region runs past the buffer edges. */
        int tw = sx + w - tileWidth;
        int th = sy + h - tileHeight;
        /* A region that runs past an edge is split and the remainder wraps around to the opposite side. */
        if (tw <= 0) {
            if (th <= 0) {
                clipAndDraw(bufferGraphics, x, y, sx, sy, w, h);
            } else {
                int lh = h - th;
                clipAndDraw(bufferGraphics, x, y, sx, sy, w, lh);
                clipAndDraw(bufferGraphics, x, y + lh, sx, 0, w, th);
            }
            return;
        } else {
            int lw = w - tw;
            if (th <= 0) {
                clipAndDraw(bufferGraphics, x, y, sx, sy, lw, h);
                clipAndDraw(bufferGraphics, x + lw, y, 0, sy, tw, h);
            } else {
                int lh = h - th;
                int ny = y + lh;
                int nx = x + lw;
                clipAndDraw(bufferGraphics, x, y, sx, sy, lw, lh);
                clipAndDraw(bufferGraphics, x, ny, sx, 0, lw, th);
                clipAndDraw(bufferGraphics, nx, ny, 0, 0, tw, th);
                // The fourth piece is the top-right one: its scene position is nx, y, and its
                // buffer position is 0, sy.
                clipAndDraw(bufferGraphics, nx, ny - lh, 0, sy, tw, lh);
            }
        }
    }

    private void drawEmpty(Graphics gr, int sx, int sy, int w, int h) {
    }

    private void drawCellsInRegion(Graphics gr, int x, int y, int sx, int sy, int w, int h) {
        int cw = cellWidth;
        int ch = cellHeight;
        // fin_pos begins at the index of the bottom-right cell, and the loops walk backwards
        // through the cells from there.
        int fin_pos = (x + w - 1) / cw;    // x + w -1 because x, y, width and height are 'real' coordinates, not array indices
        int ncw = fin_pos - x / cw;
        fin_pos += ((y + h - 1) / ch) * columns;   // last 'actual' index of cell to draw
        int ich = (y + h - 1) / ch - y / ch;
        int xmod = x % cw;
        int ymod = y % ch;
        // xmod2 is the number of pixels clipped from the right side of the last column; it is 0
        // when the region ends on a cell boundary.
        int xmod2 = -(xmod + w) % cw;
        if (xmod2 < 0) {
            xmod2 += cw;
        }
        int ymod2 = -(ymod + h) % ch;
        if (ymod2 < 0) {
            ymod2 += ch;
        }
        int setX = sx - xmod + cw * ncw;
        int setY = sy - ymod + ch * ich;
        int trans_tmp = 0;
        int cw_tmp = 0;
        int ch_tmp = 0;
        int tmp_cell_x = 0;
        int tmp_cell_y = 0;
        int ncwN = ncw + 1;
        // After each row, fin_pos is moved back to the end of the row above, and setX is returned
        // to the rightmost column.
        for (int row = ich; row >= 0; row--, fin_pos += ncwN - columns, setX += cw * ncwN, setY -= ch) {
            for (int col = ncw; col >= 0; col--, fin_pos--, setX -= cw) {
                int source = cells[fin_pos];
                // The bits above 12 hold the drawRegion transform, and the low 12 bits hold the
                // tile number; 0 means an empty cell, so tile numbers start at 1.
                int trans = source >> 12;
                int img = source & 4095;
                if (img > 0) {
                    img--;
                    tmp_cell_x = 0;
                    tmp_cell_y = 0;
                    cw_tmp = 0;
                    ch_tmp = 0;
                    if (col == 0) {
                        tmp_cell_x = xmod;
                    }
                    if (col == ncw) {
                        cw_tmp = xmod2;
                    }
                    if (row == 0) {
                        tmp_cell_y = ymod;
                    }
                    if (row == ich) {
                        ch_tmp = ymod2;
                    }
                    /* Mirrored cells take their source cut-off from the opposite side. */
                    trans_tmp = tmp_cell_x;
                    if ((trans & 2) != 0) {
                        trans_tmp = cw_tmp;
                        cw_tmp = tmp_cell_x;
                    }
                    int trans_tmp_y = tmp_cell_y;
                    if ((trans & 1) != 0) {
                        trans_tmp_y = ch_tmp;
                        ch_tmp = tmp_cell_y;
                    }
                    if (!sharedImage) {
                        // The anchor value 20 is TOP | LEFT.
                        gr.drawRegion(tileImage, srcX[img] + trans_tmp, srcY[img] + trans_tmp_y, cw - trans_tmp - cw_tmp, ch - trans_tmp_y - ch_tmp, trans, setX + tmp_cell_x, setY + tmp_cell_y, 20);//20 = g.TOP | g.LEFT
                    }
                }
            }

        }
    }

    private void clipAndDraw(Graphics gr, int x, int y, int sx, int sy, int w, int h) {
        // Every drawing pass is clipped to the one buffer piece being refreshed.
        gr.setClip(sx, sy, w, h);
        if (cached) {
            drawEmpty(gr, sx, sy, w, h);
        }
        if (cells != null) {
            drawCellsInRegion(gr, x, y, sx, sy, w, h);
        }
        if (spriteCount > 0) {
            drawSprites(x, y, sx, sy, w, h, gr);
        }
    }

    public void init(int columns, int rows, Image tile_img, int tile_width, int tile_height) {
        int originY = 0;
        int originX = 0;
        int sheetWidth = tile_img.getWidth();
        int sheetHeight = tile_img.getHeight();
        clearBuffers();
        this.columns = columns;
        this.rows = rows;
        cells = new short[columns * rows];
        img2 = new char[0];
        cellWidth = tile_width;
        cellHeight = tile_height;
        int count = 0;
        count = (sheetWidth / cellWidth) * (sheetHeight / cellHeight);
        int w = sheetWidth - cellWidth;
        int h = sheetHeight - cellHeight;
        if (!sharedImage) {
            tileImage = tile_img;
            srcX = new char[count];
            srcY = new char[count];
            // Tiles are numbered row by row across the sheet, and any partial tile at the right or
            // bottom edge is skipped.
            for (int y = 0, i = 0; y <= h; y += cellHeight) {
                for (int x = 0; x <= w; x += cellWidth, i++) {
                    srcX[i] = (char) (x + originX);
                    srcY[i] = (char) (y + originY);
                }
            }
        }
        flags = new boolean[0];
    }

    public void clearBuffers() {
        cells = null;
        if (!sharedImage) {
            tileImage = null;
            srcX = null;
            srcY = null;
        }
        flags = null;
    }

    public void setCell(int col, int row, int index) {
        // Changing any cell marks the map dirty, so the next paint redraws the whole buffer.
        cells[row * columns + col] = (short) index;
        dirty = true;
    }

    public void setSpriteCapacity(int size, boolean isYParam) {
        spriteCount = 0;
        sprites = null;
        spriteX = null;
        spriteY = null;
        spriteW = null;
        spriteH = null;
        spriteLeft = null;
        spriteTop = null;
        spriteFlip = null;
        sortKeys = null;
        maxExtent = 0;
        sortDirty = true;
        visibleIndex = null;
        dirty = true;
        // A size of 0 or less leaves the sprite arrays null, and spriteCount stays 0, so sprite
        // drawing is skipped.
        if (size > 0) {
            sortVertical = isYParam;
            sprites = new SpriteBase[size];
            spriteX = new short[size];
            spriteY = new short[size];
            spriteW = new short[size];
            spriteH = new short[size];
            spriteLeft = new short[size];
            spriteTop = new short[size];
            spriteFlip = new byte[size];
            sortKeys = new int[size];
            visibleIndex = new int[size];
        }
    }

    public void addSprite(SpriteBase sprite, int x, int y, int frame) {
        int fx = sprite.getOffsetX(frame);
        int fy = sprite.getOffsetY(frame);
        int fw = sprite.getWidth(frame);
        int fh = sprite.getHeight(frame);
        int left = x + fx;
        int top = y + fy;
        // The sprite is stored without a bounds check; adding more sprites than the capacity set
        // in setSpriteCapacity throws an exception.
        sprites[spriteCount] = sprite;
        spriteX[spriteCount] = (short) fx;
        spriteY[spriteCount] = (short) fy;
        spriteW[spriteCount] = (short) fw;
        spriteH[spriteCount] = (short) fh;
        spriteLeft[spriteCount] = (short) left;
        spriteTop[spriteCount] = (short) top;
        spriteFlip[spriteCount] = (byte) (frame & 3);
        // The key puts the position in the high 16 bits and the slot in the low 16 bits, so
        // sorting orders sprites by position and then by the order they were added.
        sortKeys[spriteCount] = (sortVertical ? top : left) << 16 | spriteCount;
        maxExtent = Math.max(maxExtent, sortVertical ? fh : fw);
        spriteCount++;
        sortDirty = dirty = true;
    }

    private void drawSprites(int x, int y, int sx, int sy, int w, int h, Graphics g) {
        /* If the sprite data changed then reorder it so it can be culled easily. */
        if (sortDirty) {
            GameContext.sort(sortKeys, spriteCount);
            sortDirty = false;
        }
        int sxw = x + w;
        int syh = y + h;
        int culled = 0;
        int clip = sortVertical ? syh : sxw;
        // The search starts at the position minus the widest sprite, so a sprite that begins
        // before the region but reaches into it is still found.
        int clipw = 0x10000 * ((sortVertical ? y : x) - maxExtent);
        int i;
        for (i = GameContext.binarySearch(sortKeys, spriteCount - 1, clipw); i < spriteCount; i++) {
            int key = sortKeys[i];
            // The keys are sorted, so the first key at or past the far edge ends the scan.
            if (key >> 16 >= clip) {
                break;
            }
            int spriteIndex = key & 0xffff;
            int dx = spriteLeft[spriteIndex];
            int dy = spriteTop[spriteIndex];
            if (dx < sxw && dy < syh && x < dx + spriteW[spriteIndex] && y < dy + spriteH[spriteIndex]) {
                visibleIndex[culled++] = spriteIndex;
            }
        }
        // Sorting the slot indices brings the visible sprites back to the order they were added,
        // which sets the draw order.
        GameContext.sort(visibleIndex, culled);
        // sx and sy become the offset from scene space to buffer space.
        sx = x - sx;
        sy = y - sy;
        for (i = 0; i < culled; i++) {
            int index = visibleIndex[i];
            sprites[index].draw(g, spriteLeft[index] - spriteX[index] - sx, spriteTop[index] - spriteY[index] - sy, spriteFlip[index]);
        }
    }
}
