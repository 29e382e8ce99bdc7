/*
 * Measures and draws text in one of two modes: a bitmap glyph table of ImageSprite entries or,
 * when no table is set, a MIDP system Font picked by face index with an optional RGB colour. The
 * glyph path finds each character by binary search over codes that setGlyphs unpacks in place. It
 * reads its metrics from the flags of fixed header entries: 0 height, 1 baseline, 2 advance for
 * missing characters, 6 kerning. String-based calls copy into one static char buffer and then use
 * the char-array methods, and drawChars turns the anchor into a top-left position before either
 * path draws.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PixelFont {

	private Font font;
	/**
	 * Built on first use; each byte packs the face, style and size that the masks 96, 7 and 24
	 * pass to Font.getFont.
	 */
	private static byte[] styleMap;
	private int fontFace;
	private int color;
	private boolean hasColor;
	/**
	 * While non-null, the glyph table takes priority over font in every metric and drawing method.
	 */
	private ImageSprite[] glyphs;
	/**
	 * Static, so the string methods of all instances write into the same array; it only grows, and
	 * its contents are not kept when it grows.
	 */
	private static char[] charBuffer;

	public PixelFont() {
		this.font = Font.getFont(0, 0, 0);
		this.fontFace = 1;
	}

	/**
	 * The other font's glyph array is shared, not copied; without glyphs the system font is
	 * rebuilt from the face index, and the colour is copied only if one was set.
	 */
	public PixelFont(PixelFont other) {
		this.font = Font.getFont(0, 0, 0);
		this.fontFace = 1;
		if (other.hasGlyphs()) {
			this.setGlyphs(other.getGlyphs());
			this.setLeading(other.getExtraSpace());
		} else {
			this.setFontFace(other.fontFace);
			if (other.hasColor) {
				this.setColor(other.color);
			}
		}

	}

	void setColor(int rgb) {
		this.color = rgb & 0xFFFFFF;
		this.hasColor = true;
	}

	public void setFontFace(int fontFace) {
		// Selecting a face always switches to system-font mode, even when the face is unchanged
		// and no lookup runs.
		this.glyphs = null;
		// fontFace starts at 1, so asking a new instance for face 1 keeps the constructor's
		// default font rather than the styleMap entry.
		if (this.fontFace != fontFace) {
			this.fontFace = fontFace;
			if (styleMap == null) {
				byte[] styles = new byte[] { 8, 0, 16, 9, 1, 17 };
				styleMap = styles;
			}

			byte style = styleMap[fontFace];
			this.font = Font.getFont(style & 96, style & 7, style & 24);
			if (this.font == null) {
				// fall back to another face with the same style and size
				int face = style & 96;

				// Tries faces 0, 32 and 64, skipping the one that failed, and stops at the first
				// non-null font; if all fail, font stays null and the metrics return 0.
				for (int altFace = 0; altFace <= 64; altFace += 32) {
					if (altFace != face) {
						this.font = Font.getFont(altFace, style & 7, style & 24);
						if (this.font != null) {
							break;
						}
					}
				}
			}
		}

	}

	public boolean hasGlyphs() {
		return this.glyphs != null;
	}

	public ImageSprite[] getGlyphs() {
		return this.glyphs;
	}

	public void setGlyphs(ImageSprite[] glyphs) {
		this.glyphs = glyphs;
		// unpack the table once: packed deltas become cumulative character codes in u
		if (this.glyphs != null && glyphs[3].flags == 255) {
			glyphs[3].flags = 0;
			short code = 0;

			for (int i = 0; i < glyphs.length; ++i) {
				ImageSprite glyph = glyphs[i];
				// offsetX holds the high byte and offsetY the low byte of the gap from the
				// previous code, so deltas 65 then 1 give codes 65 and 66; the old u and v then
				// move into offsetX and offsetY.
				code += (glyph.offsetX << 8) + (glyph.offsetY & 255);
				glyph.offsetX = glyph.u;
				glyph.offsetY = glyph.v;
				glyph.u = code;
			}

		}
	}

	/**
	 * Relies on the unpacked codes being in ascending order; returns null with no table or an
	 * absent character.
	 */
	public ImageSprite findGlyph(char c) {
		ImageSprite result = null;
		if (this.glyphs != null) {
			int low = 0;
			int high = this.glyphs.length - 1;

			while (low <= high) {
				int mid = low + high >> 1;
				char code = (char) this.glyphs[mid].u;
				if (code < c) {
					low = mid + 1;
				} else {
					if (code <= c) {
						return this.glyphs[mid];
					}

					high = mid - 1;
				}
			}
		}

		return result;
	}

	public void setLeading(int leading) {
	}

	public int getExtraSpace() {
		return 0;
	}

	public int getBaselinePosition() {
		int baseline = 0;
		if (this.glyphs != null) {
			baseline = this.glyphs[1].flags;
		} else if (this.font != null) {
			baseline = this.font.getBaselinePosition();
		}

		return baseline;
	}

	public boolean hasKerning() {
		return this.getKerning() != 0;
	}

	private int getKerning() {
		short value = 0;
		if (this.glyphs != null) {
			value = this.glyphs[6].flags;
		}

		return value;
	}

	public int getHeight() {
		int height = 0;
		if (this.glyphs != null) {
			height = this.glyphs[0].flags;
		} else if (this.font != null) {
			height = this.font.getHeight();
		}

		return height;
	}

	public int charWidth(char c) {
		this.ensureCharBuffer(1);
		charBuffer[0] = c;
		return this.charsWidth(charBuffer, 0, 1);
	}

	public int stringWidth(String s, int offset, int length) {
		this.copyToBuffer(s, offset, length);
		return this.charsWidth(charBuffer, 0, length);
	}

	public int charsWidth(char[] chars, int offset, int length) {
		int width = 0;
		int end;
		if (this.glyphs != null) {
			end = length + offset;

			for (; offset < end; ++offset) {
				ImageSprite glyph = this.findGlyph(chars[offset]);
				// A character with no glyph advances by the default width in entry 2's flags.
				width += glyph != null ? glyph.frame : this.glyphs[2].flags;
			}

			return width;
		} else {
			if (length != 0 && this.font != null) {
				width = this.font.charsWidth(chars, offset, length);
			}

			return width;
		}
	}

	/**
	 * Only drawChars uses this, for the first character; an out-of-range index or a missing glyph
	 * gives 0.
	 */
	private int charKerning(char[] chars, int index) {
		short kerning = 0;
		if (this.glyphs != null && index < chars.length) {
			ImageSprite glyph = this.findGlyph(chars[index]);
			if (glyph != null) {
				kerning = glyph.offsetX;
			}
		}

		return kerning;
	}

	/**
	 * Measures to the right edge of the last found glyph's image rather than summing advances: two
	 * glyphs with advance 6, offsetX 0 and width 5 give 11, where charsWidth gives 12. A negative
	 * first-character offset widens the result by its size.
	 */
	private int charsWidthAligned(char[] chars, int offset, int length, int kerning) {
		if (this.glyphs != null) {
			int end = length + offset;
			int extent = 0;
			int advance = 0;

			for (int i = offset; i < end; ++i) {
				ImageSprite glyph = this.findGlyph(chars[i]);
				if (glyph != null) {
					extent = advance + (glyph.offsetX + glyph.width);
					advance += glyph.frame;
				} else {
					advance += this.glyphs[2].flags;
				}
			}

			if (kerning < 0) {
				extent -= kerning;
			}

			return extent;
		} else {
			return this.charsWidth(chars, offset, length);
		}
	}

	public void drawAlignedString(Graphics g, String s, int offset, int length, int x, int y, int anchor) {
		this.copyToBuffer(s, offset, length);
		this.drawChars(g, charBuffer, 0, length, x, y, anchor);
	}

	public void drawText(Graphics g, String s, int x, int y, int anchor) {
		int length = s.length();
		this.copyToBuffer(s, 0, length);
		this.drawChars(g, charBuffer, 0, length, x, y, anchor);
	}

	public void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y, int anchor) {
		int scratch;
		if ((anchor & Graphics.BASELINE) != 0) {
			y -= this.getBaselinePosition();
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= this.getHeight();
		}

		// HCENTER shifts by half the width, RIGHT by the full width
		if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
			int kerning = this.charKerning(chars, offset);
			// HCENTER is bit 1, so the shift halves the width, while RIGHT shifts by 0: a 40-pixel
			// string at x 100 starts at 80 when centred and at 60 when right-aligned.
			x -= (this.hasKerning() ? this.charsWidth(chars, offset, length) : this.charsWidthAligned(chars, offset, length, kerning)) >> (anchor & 1);
		}

		if (this.glyphs != null) {
			// scratch is reused: here it is the end index, later the saved Graphics colour.
			scratch = length + offset;

			for (; offset < scratch; ++offset) {
				ImageSprite glyph = this.findGlyph(chars[offset]);
				if (glyph != null) {
					glyph.draw(g, x, y, 0);
					x += glyph.frame;
				} else {
					x += this.glyphs[2].flags;
				}
			}
		} else if (length != 0 && this.font != null) {
			if (g.getFont() != this.font) {
				g.setFont(this.font);
			}

			// The caller's colour is saved only when this font has its own, and it is restored
			// after drawing.
			scratch = 0;
			if (this.hasColor) {
				scratch = g.getColor() & 0xFFFFFF;
				if (scratch != this.color) {
					g.setColor(this.color);
				}
			}

			g.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
			if (this.hasColor && scratch != this.color) {
				g.setColor(scratch);
			}
		}

	}

	private void ensureCharBuffer(int size) {
		if (charBuffer == null || charBuffer.length < size) {
			charBuffer = new char[size];
		}

	}

	private void copyToBuffer(String s, int offset, int length) {
		this.ensureCharBuffer(length);
		s.getChars(offset, offset + length, charBuffer, 0);
	}

}
