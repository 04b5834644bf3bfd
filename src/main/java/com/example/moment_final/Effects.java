/*
 * Exposes native bitmap effects through static methods; the static initializer loads the
 * Moment_Final library the first time the class is used.
 */
package com.example.moment_final;

import android.graphics.Bitmap;

public class Effects {

    static{
        System.loadLibrary("Moment_Final");
    }
    public static native Bitmap applyPencilSketch(Bitmap original, Bitmap output);
    public static native Bitmap applyInvertBmp(Bitmap srcBmp);
    public static native Bitmap applySaturation(Bitmap srcBmp);
    public static native Bitmap getBitmap(int inx,int iny,int noOfPts,Bitmap bmapEffect);
}
