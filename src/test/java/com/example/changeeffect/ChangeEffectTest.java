/*
 * Checks that ChangeEffect's seek bar handler tones only the skin-range pixel of a two-pixel
 * bitmap. Values above 127 move each channel towards 256, values below scale it down, 127 gives
 * the original back, and the out-of-range pixel never changes.
 */
package com.example.changeeffect;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeEffectTest {

    // every channel of SKIN is within its range (red 96..259, green 41..234, blue 21..234);
    // every channel of OUT is outside
    static final int SKIN = Color.rgb(200, 100, 50), OUT = Color.rgb(90, 240, 10);

    @Test
    public void aboveMiddleBrightensBelowDarkensMiddleRestores() {
        Bitmap face = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        face.setPixel(0, 0, SKIN);
        face.setPixel(1, 0, OUT);
        ChangeEffect effect = new ChangeEffect(RuntimeEnvironment.getApplication());
        // Both fields start on the same bitmap; the assertions expect each call to work from the
        // original pixels, not from the previous result.
        effect.originalBitmap = effect.currentBitmap = face;

        // 191: each channel goes (191 - 127) * 2 = 128 / 256, half way, towards 256
        effect.onTouchSeekBar(191);
        // Worked for 191: red 200 + (256 - 200) / 2 = 228, green 100 + 156 / 2 = 178, blue 50 +
        // 206 / 2 = 153.
        assertEquals(Color.rgb(228, 178, 153), effect.currentBitmap.getPixel(0, 0));
        assertEquals(OUT, effect.currentBitmap.getPixel(1, 0));

        effect.onTouchSeekBar(127);
        assertEquals(SKIN, effect.currentBitmap.getPixel(0, 0));

        // 64: each channel is scaled by 64 * 2 / 256
        effect.onTouchSeekBar(64);
        // 64 * 2 / 256 halves each channel: 200, 100, 50 become 100, 50, 25.
        assertEquals(Color.rgb(100, 50, 25), effect.currentBitmap.getPixel(0, 0));
        assertEquals(OUT, effect.currentBitmap.getPixel(1, 0));
    }
}
