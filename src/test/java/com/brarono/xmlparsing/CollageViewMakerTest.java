package com.brarono.xmlparsing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollageViewMakerTest {

    static void touch(CollageViewMaker view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void deleteSelectedImageRemovesOnlyTheImageLastHit() {
        CollageViewMaker view = new CollageViewMaker(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.loadImages(RuntimeEnvironment.getApplication(), image, 150, 300, 1, 1, 0);
        view.loadImages(RuntimeEnvironment.getApplication(), image, 360, 300, 1, 1, 0);
        view.loadImages(RuntimeEnvironment.getApplication(), image, 570, 300, 1, 1, 0);

        touch(view, 360, 320);
        assertEquals(2, view.deleteSelectedImage());
        assertEquals(150, view.mImages.get(0).getCenterX(), 0);
        assertEquals(570, view.mImages.get(1).getCenterX(), 0);
        // that one is gone; nor does a touch beside every image pick one
        assertEquals(2, view.deleteSelectedImage());
        touch(view, 150, 300);
        touch(view, 360, 300);
        assertEquals(2, view.deleteSelectedImage());
    }
}
