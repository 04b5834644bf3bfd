package com.example.smartblur.effects;

import android.graphics.Bitmap;

public class Snippet {

	/**
	 * Returns a blurred ARGB_8888 copy: a box blur over 2 * radius + 1 pixels, run along the rows
	 * and then along the columns. Pixels past an edge count as the edge pixel.
	 */
	public static Bitmap GetBlurredBitmap(Bitmap original, int radius) {
		int w = original.getWidth();
		int h = original.getHeight();
		int[] pixels = new int[w * h];
		int[] rows = new int[w * h];
		original.getPixels(pixels, 0, w, 0, 0, w, h);
		boxBlur(pixels, rows, w, h, 1, w, radius);
		boxBlur(rows, pixels, h, w, w, 1, radius);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/**
	 * Blurs lines of len pixels each: pixel i of line l is at l * lineStep + i * step. Keeps a
	 * running sum per channel, adding the pixel entering the window and dropping the one leaving.
	 */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
		int size = radius * 2 + 1;
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = in[start + Math.min(Math.max(i, 0), len - 1) * step];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				int add = in[start + Math.min(i + radius + 1, len - 1) * step];
				int drop = in[start + Math.max(i - radius, 0) * step];
				a += (add >>> 24) - (drop >>> 24);
				r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				b += (add & 0xff) - (drop & 0xff);
			}
		}
	}
}
