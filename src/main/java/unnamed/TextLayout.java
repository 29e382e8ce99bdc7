/*
 * Breaks a string into lines no wider than a pixel limit and draws them with a PixelFont.
 * layoutText stores each line as a start and length pair in lineSpans, breaking at line ends, at
 * width overflow, or preferably at the last space, '@' or '-' before the overflow. paint then
 * draws only the lines that fall inside the clip, each on its own row of lineHeight pixels. reset,
 * run by the constructor, clears the layout so paint does nothing until text is laid out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextLayout
{
    private GameContext context;
    private PixelFont font;
    private String text;

    /**
     * Pairs of shorts: the even entry is a line's start index in text, the odd one its length.
     */
    private short[] lineSpans;
    private int lineHeight;
    private int maxWidth;
    private int cursor;
    private char[] breakChars;
    private int alpha = 255;

    private static final char[] defaultBreakChars = {
        ' ', '@', '-'
    };

    public TextLayout(GameContext context)
    {
        this.context = context;
        reset();
    }

    public void paint(Graphics g, int x, int y, int align)
    {
        if (text == null)
        {
            return;
        }

        if (font.hasGlyphs() && alpha != 255)
        {
            applyAlpha(font.getGlyphs(), alpha);
        }

        int drawY = y;

        int drawX;
        // The x anchor moves with the alignment so centred or right-aligned lines sit within
        // maxWidth; x 10 and maxWidth 100 give 60 for HCENTER.
        if ((align & Graphics.HCENTER) == Graphics.HCENTER)
        {
            drawX = x + (maxWidth >> 1);
        }
        else if ((align & Graphics.RIGHT) == Graphics.RIGHT)
        {
            drawX = x + maxWidth;
        }
        else
        {
            drawX = x;
        }

        int clipY = g.getClipY();
        int clipHeight = g.getClipHeight();
        int stepY = getLineHeight();
        int clipBottom = clipY + clipHeight;
        int startLine = 0;

        // Skip the lines that lie above the clip area
        if (y < clipY)
        {
            // With y 0, clipY 45 and 20-pixel lines, two lines are skipped and drawing starts at
            // 40, so the partly visible line is still drawn.
            startLine = (clipY - y) / stepY;
            drawY = y + startLine * stepY;
        }

        int i = startLine << 1;
        int limit = lineSpans.length;

        while (i < limit && drawY <= clipBottom)
        {
            short spanStart = lineSpans[i];
            short spanLength = lineSpans[i + 1];

            // Empty lines, such as a blank line between two newlines, draw nothing but still take
            // a row.
            if (spanLength > 0)
            {
                font.drawAlignedString(g, text, spanStart, spanLength, drawX, drawY, align);
            }

            drawY += stepY;
            i += 2;
        }
    }

    public int wrap(String text, int maxWidth)
    {
        // Builds a new PixelFont from the context's font data on each call.
        PixelFont pixelFont = new PixelFont(context.getFontData());
        return layoutText(pixelFont, text, maxWidth);
    }

    public int layoutText(PixelFont font, String text, int maxWidth)
    {
        this.text = text;
        this.maxWidth = maxWidth;

        int textLength = text.length();
        this.font = font;
        this.lineHeight = this.font.getHeight();

        short[] spans = null;

        // First pass counts the lines, second pass fills in the spans
        for (int pass = 0; pass < 2; pass++)
        {
            int writeIndex = 0;
            int lineStart = 0;

            while (lineStart < textLength)
            {
                int breakIndex = lineStart;
                int breakLength = 1;
                int measuredWidth = 0;
                boolean hasBreak = false;

                while (measuredWidth <= maxWidth && breakIndex < textLength)
                {
                    char c = text.charAt(breakIndex);

                    // One space at the start of a line is skipped and not counted in the line's
                    // width.
                    if (lineStart == breakIndex && c == ' ')
                    {
                        lineStart++;
                        breakIndex++;

                        if (breakIndex >= textLength)
                        {
                            break;
                        }

                        c = text.charAt(breakIndex);
                    }

                    if (c == '\n' || c == '\r')
                    {
                        breakLength = 1;

                        if (c == '\r' &&
                                breakIndex + 1 < textLength &&
                                text.charAt(breakIndex + 1) == '\n')
                        {
                            // A \r\n pair counts as one break two characters long, so the next
                            // line starts after both.
                            breakLength = 2;
                        }

                        hasBreak = true;
                        break;
                    }

                    int charWidth = this.font.charWidth(c);
                    measuredWidth += charWidth;

                    // breakIndex stays on the character that overflowed, so it starts the next
                    // line; the first character stays even when it alone is too wide.
                    if (measuredWidth > maxWidth && breakIndex > lineStart)
                    {
                        break;
                    }

                    breakIndex++;
                }

                // An overflowing line backs up to the latest break character after its first
                // character: with 5-pixel glyphs, maxWidth 20 and the text abc def, d overflows at
                // index 4, the space at 3 becomes the end, so the line is abc and the next starts
                // at 4.
                if (!hasBreak && breakIndex < textLength)
                {
                    int bestBreak = -1;

                    for (int i = 0; i < breakChars.length; i++)
                    {
                        char delim = breakChars[i];
                        int pos = StringUtil.findChar(text, delim, lineStart + 1, breakIndex);

                        // A '-' directly before a digit is a minus sign, not a break point
                        if (bestBreak < pos &&
                                (delim != '-' || pos + 1 >= textLength || !Character.isDigit(text.charAt(pos + 1))))
                        {
                            bestBreak = pos;
                        }
                    }

                    if (bestBreak != -1 && bestBreak > lineStart && bestBreak < breakIndex)
                    {
                        breakIndex = bestBreak;

                        // A space ends the line and is consumed; an '@' or '-' stays at the end of
                        // the line it breaks.
                        if (text.charAt(bestBreak) == ' ')
                        {
                            hasBreak = true;
                        }
                        else
                        {
                            breakIndex++;
                            hasBreak = false;
                        }
                    }
                }

                if (spans != null)
                {
                    // Written only in the second pass, which finds the same breaks as the first
                    // because nothing the loop reads changes between passes.
                    spans[writeIndex] = (short) lineStart;
                    spans[writeIndex + 1] = (short) (breakIndex - lineStart);
                }

                writeIndex += 2;
                // Without a break character to consume, the next line begins at the character that
                // overflowed, or just after an '@' or '-'.
                lineStart = breakIndex + (hasBreak ? breakLength : 0);
            }

            if (spans == null)
            {
                spans = new short[writeIndex];
            }
        }

        lineSpans = spans;
        return getLineCount();
    }

    public int getLineCount()
    {
        // Each line takes two entries, so 6 entries mean 3 lines; after reset this is 0.
        return lineSpans.length >> 1;
    }

    public int getLineHeight()
    {
        return this.lineHeight + 0;
    }

    public void setBreakChars(char[] delimiters)
    {
        breakChars = delimiters;
    }

    public void reset()
    {
        text = null;
        cursor = 0;
        lineHeight = 0;
        maxWidth = 0;
        font = null;
        lineSpans = new short[0];
        // Restores the default break characters, replacing any set through setBreakChars.
        breakChars = defaultBreakChars;
    }

    private static void applyAlpha(ImageSprite[] glyphs, int alpha)
    {
        ImageSprite.makeUnique(glyphs);

        for (int i = 0; i < glyphs.length; i++)
        {
            ImageSprite glyph = glyphs[i];
            glyph.setAlpha(alpha);
        }
    }
}
