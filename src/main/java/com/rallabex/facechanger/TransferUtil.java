/*
 * Holds static fields that pass bitmaps and image sizes between screens; ToShow reads the sizes
 * and both ToShow and WarpAct read toSet.
 */
package com.rallabex.facechanger;

import android.graphics.Bitmap;

public class TransferUtil {

	static public int originalWidth;
	static public int originalHeight;
	static public int imageWidth;
	static public int imageHeight;
	static public int resizedHeight;
	static public int resizedWidth;
	static public int heightDiff;
	static public int widthDiff;
	static public Bitmap toSet;
	static public String str;
	static public Bitmap toSetAnthr;
	static public Bitmap lastBmp, bmp;

}
