package com.rallabex.facechanger;

import android.graphics.Bitmap;

public class MainActivity {

	/**
	 * Cuts the largest centred circle out of bitmap: the result is the square around that circle,
	 * transparent outside it.
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		int d = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int[] pixels = new int[d * d];
		bitmap.getPixels(pixels, 0, d, (bitmap.getWidth() - d) / 2, (bitmap.getHeight() - d) / 2, d, d);
		float r = d / 2f;
		for (int y = 0; y < d; y++) {
			for (int x = 0; x < d; x++) {
				float dx = x + 0.5f - r, dy = y + 0.5f - r;
				if (dx * dx + dy * dy > r * r) {
					pixels[y * d + x] = 0;
				}
			}
		}
		Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, d, 0, 0, d, d);
		return output;
	}
}
