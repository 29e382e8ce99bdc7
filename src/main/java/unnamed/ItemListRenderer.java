/*
 * Lays out and draws a vertically centred, horizontally centred text menu. computeRowPositions()
 * gives each item's y inside listBox. scrollTo() places the selection sprite on a 1-based selected
 * row. The two draw methods paint that sprite and the hudLayer sprite, then the item texts, one of
 * them adding on/off labels for three settings.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ItemListRenderer {
    Rect listBox;
    GolfCanvas engine = GolfCanvas.getInstance();

    public ItemListRenderer() {
        if (listBox == null) {
            // Full screen width, with 1.5 * dataIdB taken off the height.
            listBox = new Rect(GolfCanvas.screenWidth, GolfCanvas.screenHeight - (GolfCanvas.dataIdB + (GolfCanvas.dataIdB >> 1)));
            listBox.set(0, 0);
        }
    }

    /**
     * Row height is height / (items + 1), clamped between height / 6 and height / 4; an empty list
     * is laid out as 2 rows. For height 300 and 5 items the row is 50; with dataIdB 8 the block is
     * 202 high, giving rows 49, 99, 149, 199 and 249.
     */
    public int[] computeRowPositions(int itemCount) {
        if (itemCount == 0) {
            itemCount = 2;
        }
        int[] rows = new int[itemCount];
        int rowCount = itemCount + 1;
        final int MINROWHEIGHT = listBox.height / 6;
        final int MAXROWHEIGHT = listBox.height / 4;
        int rowH = listBox.height / rowCount;
        if (rowH > MAXROWHEIGHT) {
            rowH = MAXROWHEIGHT;
        } else if (rowH < MINROWHEIGHT) {
            rowH = MINROWHEIGHT;
        }
        // Height of the block being centred: the gaps between rows plus a quarter of dataIdB.
        final int visualHeight = rowH * (rowCount - 2) + (GolfCanvas.dataIdB >> 2);
        // Centres the block; for height 240 and 3 items, rows 60 and dataIdB 8 give y 58.
        int y = (listBox.height - visualHeight) >> 1; // the gap between the top and the first item's row
        for (int i = 0; i < itemCount; i++) {
            rows[i] = y + i * rowH;
        }
        return rows;
    }

    /**
     * Paints the selection sprite first so the text lands on top. rows must hold at least
     * list.size() entries.
     */
    public void drawItems(Graphics g, ItemList list, int[] rows, int selIdx) {
        GameContext game = engine;
        engine.setFont(engine.pageRefs);
        int anchor = Graphics.TOP | Graphics.LEFT;
        int count = 0;
        int textId = 0;
        if (GolfScreen.spriteRenderer != null) {
            GolfScreen.spriteRenderer.paint(g);
        }
        if (GolfScreen.hudLayer != null) {
            if (GolfScreen.spriteRenderer != null) {
                // selIdx is 1-based, so its hudLayer entry is at selIdx - 1.
                int cnt = selIdx - 1;
                if (cnt < GolfScreen.hudLayer.size()) {
                    int[] array = (int[]) GolfScreen.hudLayer.get(cnt);
                    // Each entry holds a sprite index, an x, and a lift above a point 5 units over
                    // the selection sprite.
                    GolfScreen.sprites[array[0]].draw(g, array[1], GolfScreen.spriteRenderer.getY() - 5 - array[2], 0);
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            textId = list.get(i);
            // Centred horizontally by its measured width.
            game.drawString(g, game.getText(textId), (listBox.width - game.stringWidth(game.getText(textId))) >> 1, rows[i], anchor);
            ++count;
        }
    }

    /**
     * Like drawItems(), but paints the selection sprite only for a non-empty list. Items whose
     * text matches text 16, 52 or 51 get text 17 or 18 appended, chosen by SoundManager.enabled,
     * GolfCanvas.loadingEnabled and GolfCanvas.sfxEnabled.
     */
    public void drawItemsWithLabels(Graphics g, ItemList list, int[] rows, int selIdx) {
        GameContext game = engine;
        engine.setFont(engine.pageRefs);
        int anchor = Graphics.TOP | Graphics.LEFT;
        int count = 0;
        int textId = 0;
        if (list.size() > 0) {
            if (GolfScreen.spriteRenderer != null) {
                GolfScreen.spriteRenderer.paint(g);
            }
        }
        if (GolfScreen.hudLayer != null) {
            if (GolfScreen.spriteRenderer != null) {
                int cnt = selIdx - 1;
                if (cnt < GolfScreen.hudLayer.size()) {
                    int[] array = (int[]) GolfScreen.hudLayer.get(cnt);
                    GolfScreen.sprites[array[0]].draw(g, array[1], GolfScreen.spriteRenderer.getY() - 5 - array[2], 0);
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            textId = list.get(i);
            // Compares the text content, so any item whose text equals text 16 gets the label.
            if (game.getText(textId).compareTo(game.getText(16)) == 0) {
                if (SoundManager.enabled) {
                    game.drawString(g, game.getText(textId) + " " + game.getText(17), (listBox.width - game.stringWidth(game.getText(textId) + game.getText(17))) >> 1, rows[i], anchor);
                } else {
                    game.drawString(g, game.getText(textId) + " " + game.getText(18), (listBox.width - game.stringWidth(game.getText(textId) + game.getText(18))) >> 1, rows[i], anchor);
                }
            } else if (game.getText(textId).compareTo(game.getText(52)) == 0) {
                if (GolfCanvas.loadingEnabled) {
                    game.drawString(g, game.getText(textId) + " " + game.getText(17), (listBox.width - game.stringWidth(game.getText(textId) + game.getText(17))) >> 1, rows[i], anchor);
                } else {
                    game.drawString(g, game.getText(textId) + " " + game.getText(18), (listBox.width - game.stringWidth(game.getText(textId) + game.getText(18))) >> 1, rows[i], anchor);
                }
            } else if (game.getText(textId).compareTo(game.getText(51)) == 0) {
                if (GolfCanvas.sfxEnabled) {
                    game.drawString(g, game.getText(textId) + " " + game.getText(17), (listBox.width - game.stringWidth(game.getText(textId) + game.getText(17))) >> 1, rows[i], anchor);
                } else {
                    game.drawString(g, game.getText(textId) + " " + game.getText(18), (listBox.width - game.stringWidth(game.getText(textId) + game.getText(18))) >> 1, rows[i], anchor);
                }
            } else {
                game.drawString(g, game.getText(textId), (listBox.width - game.stringWidth(game.getText(textId))) >> 1, rows[i], anchor);
            }
            ++count;
        }
    }

    /**
     * lastSel is 1-based and falls back to row 1 when it lies beyond the rows. The sprite is
     * centred horizontally on the screen; vertically it is row - ((h - dataIdB) >> 1) + 1 + (h >>
     * 1), so row 49, height 20 and dataIdB 8 give 54.
     */
    public void scrollTo(int[] rows, int lastSel) {
        if (rows.length < lastSel) {
            lastSel = 1;
        }
        final int SPACING = GolfCanvas.dataIdB;
        if (GolfScreen.spriteRenderer != null) {
            int scroll = rows[lastSel - 1] - ((GolfScreen.spriteRenderer.getHeight(0) - SPACING) >> 1) + 1;
            GolfScreen.spriteRenderer.setX(GolfCanvas.screenWidth >> 1);

            scroll += GolfScreen.spriteRenderer.getHeight(0) >> 1;

            GolfScreen.spriteRenderer.setY(scroll);
        }
    }
}
