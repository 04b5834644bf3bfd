package com.rallabex.facechanger;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Writes bitmap as a PNG to path, making its folder first if needed. Returns false when the
	 * file could not be written.
	 */
	public static boolean saveBitmapPNG(String path, Bitmap bitmap) {
		File file = new File(path);
		File folder = file.getParentFile();
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
