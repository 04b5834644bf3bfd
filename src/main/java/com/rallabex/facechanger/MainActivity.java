package com.rallabex.facechanger;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.example.swapimagefaces.TransferUtilPhoto;

public class MainActivity {

	/**
	 * Cuts the oval inscribed in bitmap, as the face crop does: the result has the bitmap's size and
	 * is transparent outside the oval.
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		return TransferUtilPhoto.getRoundedShape(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
	}
}
