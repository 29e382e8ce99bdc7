package unnamed;

import javax.microedition.lcdui.Graphics;

class OverlayRaster extends ImageSprite {

	// Constructor: copies the parent's state, then extracts ARGB pixel data.
	OverlayRaster(ImageSprite source) {
		source.copyTo(this);
		this.initPixels(source);
	}

	private OverlayRaster() {
	}

	// Copy the source's ARGB pixels into an array.
	private void initPixels(ImageSprite source) {
		ResourceLoader.collectGarbage();
		this.pixels = new int[this.width * this.height];
		GameContext.copyPixels(source.image, this.pixels, 0, this.width, source.srcX, source.srcY, this.width, this.height);
	}

	// Bring the pixels' alpha to the current level: either scale the saved
	// alpha mask, or XOR the alpha byte of every non-transparent pixel.
	private void applyAlpha() {
		if (this.alpha == 0) {
			return;
		}

		if (this.prevAlpha == 0) {
			if ((this.alpha & 255) == 255) {
				return;
			}

			this.extractAlpha();
			this.prevAlpha = -1;
		}

		if (this.alphaMask != null) {
			// Scales the saved alpha by (alpha+1)/256 into the top byte. With mask 255 and alpha
			// 127: 255*128 = 32640, and 32640<<16 has top byte 127.
			int scale = ((this.alpha & 255) + 1) << 16;

			for (int index = this.pixels.length - 1; index >= 0; --index) {
				this.pixels[index] = (this.alphaMask[index] & 255) * scale & -16777216 | this.pixels[index] & 16777215;
			}
		} else {
			// Every opaque pixel holds prevAlpha in its top byte, so XOR with (alpha ^ prevAlpha)
			// leaves alpha there.
			int mask = (this.alpha ^ this.prevAlpha) << 24;

			for (int index = this.pixels.length - 1; index >= 0; --index) {
				// 0xFF00FF with alpha 0 marks a transparent pixel and is never changed.
				if (this.pixels[index] != 16711935) {
					this.pixels[index] ^= mask;
				}
			}
		}

		this.prevAlpha = this.alpha;
	}

	// Determine if the image uses alphaMask transparency (translucent pixels present)
	// or 1-bit transparency (magenta = transparent, everything else opaque).
	private void extractAlpha() {
		boolean translucent = false;

		for (int index = this.pixels.length - 1; index >= 0; --index) {
			int pixelAlpha = this.pixels[index] >>> 24;
			if (pixelAlpha != 0 && pixelAlpha != 255) {
				translucent = true;
				break;
			}
		}

		if (translucent) {
			this.alphaMask = new byte[this.pixels.length];

			for (int index = this.pixels.length - 1; index >= 0; --index) {
				this.alphaMask[index] = (byte) (this.pixels[index] >>> 24);
			}
		} else {
			for (int index = this.pixels.length - 1; index >= 0; --index) {
				int pixel = this.pixels[index];
				if ((pixel & -16777216) != 0) {
					this.pixels[index] = pixel & 16777215 | -16777216;
				} else {
					// Any fully transparent pixel becomes the single transparent marker value.
					this.pixels[index] = 16711935;
				}
			}
		}

	}

	public void draw(Graphics graphics, int x, int y, int transform) {
		if (this.alpha != 0) {
			this.drawPixels(graphics, x + this.getOffsetX(transform), y + this.getOffsetY(transform), transform);
		}
	}

	// Draw using cached pixel data.
	// Re-apply the transform if it changed, then the
	// alpha if it changed, then render the pixels.
	private void drawPixels(Graphics graphics, int x, int y, int transform) {
		if (this.currentTransform != transform) {
			this.applyTransform(transform);
		}

		if (this.alpha != this.prevAlpha) {
			this.applyAlpha();
		}

		GameContext.drawPixels(graphics, this.pixels, 0, this.width, x, y, this.width, this.height, true);
	}

	public void setAlpha(int alpha) {
		this.alpha = (byte) alpha;
	}

	public ImageSprite toOverlay() {
		return this;
	}

	// Transform the pixel data (and alpha mask) from the current transform to the given one.
	private void applyTransform(int transform) {
		// currentTransform ^ transform is the step from the stored orientation to the one requested. The
		// same step is applied to the mask so it stays aligned with the pixels.
		ImageSprite.transformInts(this.pixels, this.width, this.height, this.currentTransform ^ transform);
		if (this.alphaMask != null) {
			ImageSprite.transformBytes(this.alphaMask, this.width, this.height, this.currentTransform ^ transform);
		}

		this.currentTransform = (byte) transform;
	}

	public final boolean isRaster() {
		return true;
	}

	private byte alpha = -1;
	private byte prevAlpha;
	private byte currentTransform;
	private int[] pixels;
	private byte[] alphaMask;
}
