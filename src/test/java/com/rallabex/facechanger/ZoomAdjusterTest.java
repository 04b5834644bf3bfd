package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomAdjusterTest {

    @Test
    public void faceIsMaskedOnlyWhenAsked() {
        ZoomAdjuster view = new ZoomAdjuster(RuntimeEnvironment.getApplication(), null);
        Bitmap face = Bitmap.createBitmap(100, 130, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);

        // the mask is an oval: its corners are cut away, its middle kept
        view.setName_Bitmap(face, true);
        assertEquals(0, Color.alpha(view.apple.getPixel(2, 2)));
        assertEquals(Color.RED, view.apple.getPixel(50, 65));

        view.setName_Bitmap(face, false);
        assertEquals(Color.RED, view.apple.getPixel(2, 2));
    }
}
