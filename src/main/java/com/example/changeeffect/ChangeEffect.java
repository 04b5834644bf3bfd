/*
 * Changes a bitmap's brightness from a seek bar value, pixel by pixel, using a separate value
 * range for each colour channel. onTouchSeekBar reads every pixel of originalBitmap, picks
 * getValueUp or getValueDown by which side of 127 the progress lies on, and replaces currentBitmap
 * with a new mutable ARGB_8888 bitmap. A channel outside its range keeps the value already in
 * currentBitmap, so results from earlier calls can stay in it. Both helpers use the static
 * newValue as scratch space.
 */
package com.example.changeeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class ChangeEffect {

Context context;
        public Bitmap originalBitmap;
        public Bitmap currentBitmap;
        /**
         * Scratch value written by both helpers; it holds only the last intermediate result.
         */
        static float newValue;


    public ChangeEffect(Context context) {
        this.context = context;
    }



    /**
     * Rebuilds currentBitmap from originalBitmap for a seek bar value. Above 127 it brightens by
     * (progress - 127) * 2, below 127 it scales by progress * 2, and at 127 it restores the
     * original. Both bitmaps must be set and at least w by h pixels.
     */
    public void onTouchSeekBar(int progress) {


            int w = currentBitmap.getWidth();
            int h = originalBitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(w, h, currentBitmap.getConfig());
            int r = 0, g = 0, b = 0, outR = 0, outG = 0, outB = 0, a = 0;
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    int color = originalBitmap.getPixel(i, j);
                    int currentColor = currentBitmap.getPixel(i, j);
                    a = Color.alpha(color);
                    r = Color.red(color);
                    g = Color.green(color);
                    b = Color.blue(color);
                    // Each channel starts from the current pixel, so any channel that fails its
                    // range test below keeps what an earlier call left there.
                    outR = Color.red(currentColor);
                    outG = Color.green(currentColor);
                    outB = Color.blue(currentColor);


                    if (progress > 127) {
                        // A channel is at most 255, so the upper bound never rejects red; only r >
                        // 95 filters it.
                        if (r > 95 && r < 260) {
                            // Example: progress 191 gives 128; r = 128 gives (256 - 128) / 256 *
                            // 128 = 64, so red becomes 192.
                            outR = getValueUp(r, ((progress - 127) * 2));
                        }
                        if (g > 40 && g < 235) {
                            outG = getValueUp(g, ((progress - 127) * 2));
                        }
                        if (b > 20 && b < 235) {
                            outB = getValueUp(b, ((progress - 127) * 2));
                        }
                    } else if (progress < 127) {

                        if (r > 95 && r < 260) {
                            // Example: progress 64 gives 128; r = 200 gives 200 / 256 * 128 = 100.
                            // At progress 0 every channel in range becomes 0.
                            outR = getValueDown(r, (progress * 2));
                        }
                        if (g > 40 && g < 235) {
                            outG = getValueDown(g, (progress * 2));
                        }
                        if (b > 20 && b < 235) {
                            outB = getValueDown(b, (progress * 2));
                        }
                    } else if (progress == 127) {

                        // getValueUp with 0 adds nothing, so every channel returns to the original
                        // value, even one outside its range.
                        outR = getValueUp(r, 0);
                        outG = getValueUp(g, 0);
                        outB = getValueUp(b, 0);
                    }
                    int changedColor = Color.argb(a, outR, outG, outB);
                    output.setPixel(i, j, changedColor);
                }
            }
            // The copy is mutable and ARGB_8888 whatever config currentBitmap had before.
            currentBitmap = output.copy(Bitmap.Config.ARGB_8888, true);


    }

    /**
     * Moves value toward 256 by percentage/256 of the remaining distance, truncating the step
     * toward zero; a percentage of 0 returns value unchanged.
     */
    static int getValueUp(int value, int percentage) {
        newValue = (256 - value);
        newValue = newValue / 256;
        newValue = newValue * percentage;
        value = value + (int) newValue;
        return value;
    }

    /**
     * Scales value by percentage/256 and truncates, so 256 keeps the value and 0 gives 0.
     */
    static int getValueDown(int value, int percentage) {
        newValue = (value);
        newValue = newValue / 256;
        newValue = newValue * percentage;
        value = (int) newValue;
        return value;
    }




}
