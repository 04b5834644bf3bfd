package com.picediting.caricature;

import android.graphics.Bitmap;

/**
 * Pixel effects for the caricature sketch. Each call leaves its input as it is and returns a new
 * mutable ARGB_8888 bitmap of the same size; alpha is kept from the (first) input.
 */
public class Effects {

	/**
	 * Grey scale: each pixel gets its luminance (0.299 R + 0.587 G + 0.114 B).
	 */
	public static Bitmap applySaturation(Bitmap srcBmp) {
		int[] pixels = getPixels(srcBmp);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int grey = (((c >> 16) & 0xff) * 77 + ((c >> 8) & 0xff) * 150 + (c & 0xff) * 29) >> 8;
			pixels[i] = (c & 0xff000000) | (grey << 16) | (grey << 8) | grey;
		}
		return toBitmap(pixels, srcBmp);
	}

	/**
	 * Negative: each colour channel becomes 255 minus itself.
	 */
	public static Bitmap applyInvertBmp(Bitmap srcBmp) {
		int[] pixels = getPixels(srcBmp);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] ^ 0x00ffffff;
		}
		return toBitmap(pixels, srcBmp);
	}

	/**
	 * Colour dodge of the blurred negative over the original: base * 255 / (255 - blend). Where
	 * nothing changes the two cancel out to white, and edges stay dark, like pencil strokes.
	 */
	public static Bitmap applyPencilSketch(Bitmap original, Bitmap blurredNegative) {
		int[] pixels = getPixels(original);
		int[] blend = getPixels(blurredNegative);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int d = blend[i];
			pixels[i] = (c & 0xff000000) | (dodge(c >> 16, d >> 16) << 16)
					| (dodge(c >> 8, d >> 8) << 8) | dodge(c, d);
		}
		return toBitmap(pixels, original);
	}

	/**
	 * Overlay blend of the picture with itself: darks get darker and lights lighter, so each pass
	 * adds contrast.
	 */
	public static Bitmap applyOverlay(Bitmap srcBmp) {
		int[] pixels = getPixels(srcBmp);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			pixels[i] = (c & 0xff000000) | (overlay(c >> 16) << 16) | (overlay(c >> 8) << 8)
					| overlay(c);
		}
		return toBitmap(pixels, srcBmp);
	}

	private static int dodge(int base, int blend) {
		base &= 0xff;
		blend &= 0xff;
		return blend == 255 ? 255 : Math.min(255, base * 255 / (255 - blend));
	}

	private static int overlay(int c) {
		c &= 0xff;
		return c < 128 ? 2 * c * c / 255 : 255 - 2 * (255 - c) * (255 - c) / 255;
	}

	private static int[] getPixels(Bitmap bmp) {
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return pixels;
	}

	private static Bitmap toBitmap(int[] pixels, Bitmap size) {
		Bitmap bmp = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, size.getWidth(), 0, 0, size.getWidth(), size.getHeight());
		return bmp;
	}
}
