package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Displays a message box with text.
 */
public class MessageBox {

    /**
     * The messagebox size and the number of text lines visible at a time.
     */
    private int boxWidth = GolfCanvas.screenWidth * 75 / 100, boxHeight = GolfCanvas.screenHeight * 72 / 100, visibleLines = 10;

    /**
     * The top left coordinate of the messagebox relative to the beginning of the screen.
     */
    int boxX, boxY;

    /**
     * The height of one line of text, as reported by the font.
     */
    int lineHeight = 0;

    /**
     * The vertical scroll offset of the messagebox text.
     */
    int scrollOffset = 0;

    /**
     * The y offset of the messagebox text area.
     */
    int captionOffset;

    /**
     * The padding between the messagebox text and the edges of the messagebox.
     */
    int padding = 6, bottomGap = 16;

    /**
     * The reference to the GolfCanvas instance.
     */
    private GolfCanvas host;

    /**
     * The text layout that wraps and draws the message.
     */
    private TextLayout textView;

    /**
     * The messagebox heading/title. If this is null, no title will be drawn.
     */
    private String caption;

    /**
     * The bounds of the messagebox.
     */
    private Rect boxRect;

    /**
     * The sprite sheet used to render the text in the box.
     */
    public ImageSprite[] fontRefs;

    /**
     * The scroll icon sprite sheet.
     */
    private ImageSprite[] iconSheets;

    /**
     * If true, the message in the messagebox is larger than the messagebox and can be scrolled.
     */
    private boolean scrollable = false;

    public MessageBox(GolfCanvas host) {
        this.host = host;
        reload();
    }

    public void reload() {
        /* Load the messagebox sprite sheet if needed. */
        if (fontRefs == null) {
            fontRefs = ResourceLoader.loadSprites(1028);
        }
        // The font measurement is stored in the shared GolfCanvas.fontHeight, so every message box
        // shares it.
        GolfCanvas.fontHeight = host.measureSprites(fontRefs);
        scrollOffset = 0;
        scrollable = false;
    }

    /**
     * Draw the frame that contains the border and the inner coloured square.
     *
     * @param g the graphics object to use to draw the frame with. @param r the rectangle of the inner coloured square. @param borderWidth the width of the frame.
     */
    private void drawFrame(Graphics g, Rect r, int borderWidth) {
        int borderWidth2 = borderWidth >> 2;
        /* Draw the white border. */
        g.setColor(0xffffff);
        // The three border rings shrink inward from a quarter of borderWidth each: for 16 the
        // outer ring is 8 pixels, then 6, then 4 around the body.
        GameContext.fillRoundRect(g, r.x - (borderWidth2 << 1), r.y - (borderWidth2 << 1), r.width + (borderWidth2 << 2), r.height + (borderWidth2 << 2), 10, 10);
        /* Draw the blue border. */
        g.setColor(0x1b9ff);
        GameContext.fillRoundRect(g, r.x - borderWidth2 - (borderWidth2 >> 1), r.y - borderWidth2 - (borderWidth2 >> 1), r.width + (borderWidth2 << 1) + borderWidth2, r.height + (borderWidth2 << 1) + borderWidth2, 10, 10);
        /* Draw the yellow border. */
        g.setColor(0xfcff00);
        GameContext.fillRoundRect(g, r.x - borderWidth2, r.y - borderWidth2, r.width + (borderWidth2 << 1), r.height + (borderWidth2 << 1), 10, 10);
        /* Fill the body of the messagebox. */
        g.setColor(0xffd800);
        GameContext.fillRoundRect(g, r.x, r.y, r.width, r.height, 10, 10);
    }

    public void paint(Graphics g) {

        /* Draw the box with its border. */
        drawFrame(g, boxRect, 16);
        /* Draw the title at the top of the messagebox. */
        host.setFont(host.pageRefs);
        if (caption != null) {
            host.drawString(g, caption, GolfCanvas.screenWidth >> 1, boxRect.y + padding, Graphics.TOP | Graphics.HCENTER);
            //Draw the page number of text only when showing help and hot keys.            		
            host.setFont(fontRefs);
            // Captions are compared without regard to case; the page counter shows "/ 2" for text
            // 14 and "/ 4" for text 13.
            if (caption.toUpperCase().compareTo( host.getText(14).toUpperCase()) == 0) {
                host.drawString(g, GolfCanvas.textIndex + " / " + 2, boxRect.x + boxRect.width - (padding >> 1),
                        boxRect.y + padding, Graphics.TOP | Graphics.RIGHT);
            } else if (caption.toUpperCase().compareTo( host.getText(13).toUpperCase()) == 0) {
                host.drawString(g, GolfCanvas.textIndex + " / " + 4, boxRect.x + boxRect.width - (padding >> 1),
                        boxRect.y + padding, Graphics.TOP | Graphics.RIGHT);
            }
        }

        host.setFont(fontRefs);
        /* Clip the messagebox so that the line of text being drawn doesn't overlap the border. */
        g.setClip(boxRect.x + padding, boxRect.y + captionOffset, boxRect.width - (padding << 1),
                lineHeight * visibleLines);

        /* Draw the text at its scroll offset. */
        textView.paint(g, boxRect.x + padding, boxRect.y + captionOffset + scrollOffset,
                4);

        /* Draw scroll icons. */
        if (GolfCanvas.hasLeftArrow) {
            // The icons are drawn while the text clip is still active, so they show only where
            // they fall inside it.
            drawIcon(g, 0, (GolfCanvas.screenWidth >> 1) - (iconSheets[0].width >> 1), boxRect.y + boxRect.height - bottomGap, 0, false);
        }
        if (GolfCanvas.hasRightArrow) {
            drawIcon(g, 1, (GolfCanvas.screenWidth >> 1) + (iconSheets[0].width >> 1), boxRect.y + boxRect.height - bottomGap, 0, false);
        } 

        /* Reset the clipping. */
        g.setClip(0, 0, GolfCanvas.screenWidth, GolfCanvas.screenHeight);
    }

    /**
     * Centres the messagebox on the screen and creates its bounds on first use.
     */
    private void layoutBox() {
        /* Reposition the box to be centred vertically and horizontally. */
        boxX = ( GolfCanvas.screenWidth - boxWidth ) >> 1;
        // The rectangle is built only once, so a later change to the screen size moves boxX and
        // boxY but not boxRect.
        boxY = ( GolfCanvas.screenHeight - boxHeight ) >> 1;
        /* Create the bounds rectangle if it hasn't been created. */
        if (boxRect == null) {
            boxRect = new Rect();
            boxRect.setBounds(boxX, boxY, boxWidth, boxHeight);
        }
    }

    /**
     * Show the messagebox with the requested message.
     */
    public void show(int textID, String title) {

        /* Calculate the space required above the text. */
        if (title != null) {
            // With a caption, the text starts two page-font heights below the top of the box.
            captionOffset = host.measureSprites(host.pageRefs) << 1;
        } else {
            /* Space between top of box and text, if no caption. */
            captionOffset = 12;
        }
        caption = title;
        /* Get a TextBox object that we will use to format and draw the message text. */
        textView = host.getTextBox(textView);
        /* Ensure that messagebox sprite sheets are loaded. */
        ensureSheets();

        host.setFont(fontRefs);
        lineHeight = host.getFontHeight();

        /* Calculate how many lines can be shown at a time. */
        visibleLines = (boxHeight - (captionOffset + bottomGap)) / lineHeight;

        // reload() resets the scroll state, so each show starts at the top of the text.
        reload();

        StringBuffer message;
        // Text 68 gets a fixed prefix, and text 64 has texts 181 and 182 substituted into it in
        // turn.
        if (textID == 68) {
            message = new StringBuffer("PuttPuttGolf " + host.getText(68));
        }
        else if (textID == 64) {
            message = new StringBuffer(GolfCanvas.formatText( GolfCanvas.formatText(host.getText(textID),
                    host.getText(181 )),
            		host.getText(182 )));
        }
        else {
            message = new StringBuffer(host.getText(textID));
        }
        /* The paragraph seperator "<br>" denotes a new paragraph. These are replaced with new lines "\n". */
        StringUtil.replaceAll(message, "<br>", "\n");

        /* The TextBox only stores a single layout at a time, so this must be called every time the messagebox is shown. */
        textView.wrap(message.toString(), boxWidth - (padding << 1));
        /* The text is scrollable when it has more lines than fit into the box. */
        if (lineHeight * textView.getLineCount() > lineHeight * visibleLines) {
            scrollable = true;
            GolfCanvas.hasLeftArrow = false;
            GolfCanvas.hasRightArrow = true;
        } else {
            scrollable = false;
            GolfCanvas.hasLeftArrow = false;
            GolfCanvas.hasRightArrow = false;
        }
        /* Update the messagebox position and size. */
        layoutBox();
    }

    /**
     * Show the messagebox with the requested message.
     */
    public void showText(String message, String title) {

        /* Calculate the space required above the text. */
        if (title != null) {
            captionOffset = host.measureSprites(host.pageRefs) << 1;
        } else {
            /* Space between top of box and text, if no caption. */
            captionOffset = 12;
        }
        caption = title;

        /* Get a TextBox object that we will use to format and draw the message text. */
        textView = host.getTextBox(textView);
        ensureSheets();

        host.setFont(fontRefs);

        lineHeight = host.getFontHeight();

        /* Calculate how many lines can be shown at a time. */
        visibleLines = (boxHeight - (captionOffset + bottomGap)) / lineHeight;

        reload();

        /* The paragraph seperator "<br>" denotes a new paragraph. These are replaced with new lines "\n". */
        StringBuffer sb = new StringBuffer(message);
        StringUtil.replaceAll(sb, "<br>", "\n");

        /* The TextBox only stores a single layout at a time, so this must be called every time the messagebox is shown. */
        textView.wrap(sb.toString(), boxWidth - (padding << 1));

        /* The text is scrollable when it has more lines than fit into the box; otherwise it is centred vertically. */
        if (lineHeight * textView.getLineCount() > lineHeight * visibleLines) {
            scrollable = true;
            GolfCanvas.hasLeftArrow = false;
            GolfCanvas.hasRightArrow = true;
        } else {
            // Short text is centred vertically by replacing the caption offset with half of the
            // spare height.
            captionOffset = ( boxHeight - lineHeight * textView.getLineCount() ) >> 1;
            scrollable = false;
            GolfCanvas.hasLeftArrow = false;
            GolfCanvas.hasRightArrow = false;
        }
        /* Update the messagebox position and size. */
        layoutBox();
    }

    public void scroll(boolean up) {
        /* If we aren't scrollable, both arrows stay as they are. */
        if (!scrollable) {
            // When the text is not scrollable, the arrows are left as they are.
            return;
        }
        /* Move the text back towards its start. */
        if (up) {
            /* Increase the scroll offset. */
            scrollOffset += lineHeight;
            /* Check if the start of the text has been reached. */
            if (scrollOffset >= 0) {
                /* Stop scrolling at start of text. */
                scrollOffset = 0;
                GolfCanvas.hasRightArrow = true;
                GolfCanvas.hasLeftArrow = false;
            } else {
                GolfCanvas.hasLeftArrow = true;
                GolfCanvas.hasRightArrow = true;
            }
        }
        /* Move the text towards its end. */
        else {
            /* Decrease the scroll offset. */
            scrollOffset -= lineHeight;
            /* Check if the end of the text has been reached. */
            if (scrollOffset <= -(lineHeight * (textView.getLineCount() - visibleLines))) {
                GolfCanvas.hasRightArrow = false;                
                GolfCanvas.hasLeftArrow = true;
                /* Stop scrolling at end of text. */
                scrollOffset = -(lineHeight * (textView.getLineCount() - visibleLines));
            }              
            else {
                GolfCanvas.hasLeftArrow = true;
                GolfCanvas.hasRightArrow = true;
            }                        
        }                 
    }

    /**
     * Render an icon from the icon sprite sheet, horizontally centred on the given x.
     *
     * @param spriteIndex the index of the icon sheet to draw.
     * @param x the x coordinate the icon is centred on.
     * @param y the reference y coordinate.
     * @param type the flip transform to draw with.
     * @param aboveText true to draw the icon above y, false to draw it below.
     */
    public void drawIcon(Graphics g, int spriteIndex, int x, int y, int type, boolean aboveText) {
        if (aboveText) {
            // Above the text, the icon is placed two icon heights above y; below the text, it
            // starts one icon height below y.
            g.setClip(x - (iconSheets[spriteIndex].getWidth(type) >> 1),
                    y - (iconSheets[spriteIndex].getHeight(type) << 1),
                    iconSheets[spriteIndex].getWidth(type),
                    iconSheets[spriteIndex].getHeight(type));
            iconSheets[spriteIndex].draw(g, x - (iconSheets[spriteIndex].getWidth(type) >> 1),
                    y - (iconSheets[spriteIndex].getHeight(type) << 1), type );
        } else {
            g.setClip(x - (iconSheets[spriteIndex].getWidth(type) >> 1),
                    y + iconSheets[spriteIndex].getHeight(type),
                    iconSheets[spriteIndex].getWidth(type),
                    iconSheets[spriteIndex].getHeight(type));
            iconSheets[spriteIndex].draw(g, x - (iconSheets[spriteIndex].getWidth(type) >> 1),
                    y + iconSheets[spriteIndex].getHeight(type), type);
        }
    }

    /**
     * Load sprite sheets for the messagebox if they aren't already loaded.
     */
    private void ensureSheets() {
        if (iconSheets == null) {
            // The icon sheets are loaded only once, and the scroll icons need them to be loaded
            // first.
            iconSheets = ResourceLoader.loadSprites(4096);
        }
    }
}
