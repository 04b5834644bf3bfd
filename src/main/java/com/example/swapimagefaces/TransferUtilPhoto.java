package com.example.swapimagefaces;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Static hand-off between the face screens. Values stay until overwritten.
 */
public class TransferUtilPhoto {

	static public Bitmap bitmap1, bitmap2, cropBitmap1, cropBitmap2, fullBitmap;
	static public float centerX1, centerY1, centerX2, centerY2;
	static public int CHECK;
	/**
	 * While "NO", Customimageview outlines its oval. It is compared by reference, so it must stay
	 * this constant literal for the outline to show.
	 */
	static public String DONE = "NO";

	/**
	 * Draws bitmap into rect's size and clears everything outside the oval filling that size.
	 */
	public static Bitmap getRoundedShape(Bitmap bitmap, Rect rect) {
		int w = rect.width();
		int h = rect.height();
		int[] pixels = new int[w * h];
		Bitmap.createScaledBitmap(bitmap, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
		float rx = w / 2f, ry = h / 2f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float dx = (x + 0.5f - rx) / rx, dy = (y + 0.5f - ry) / ry;
				if (dx * dx + dy * dy > 1f) {
					pixels[y * w + x] = 0;
				}
			}
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return output;
	}
}
