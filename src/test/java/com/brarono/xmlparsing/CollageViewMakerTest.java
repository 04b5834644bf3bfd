package com.brarono.xmlparsing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class CollageViewMakerTest {

    /** A laid-out collage holding two 200x100 images, both centred at (270, 480) of the 540x960 screen. */
    static CollageViewMaker collage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollageViewMaker collage = new CollageViewMaker(activity);
        activity.setContentView(collage);
        shadowOf(Looper.getMainLooper()).idle();
        collage.loadImages(activity, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        collage.loadImages(activity, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        return collage;
    }

    /** One finger: down at the first point, then a move through each following one, then up. */
    static void drag(CollageViewMaker collage, float... xys) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xys.length; i += 2) {
            MotionEvent event = MotionEvent.obtain(down, down + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, xys[i], xys[i + 1], 0);
            collage.dispatchTouchEvent(event);
        }
        collage.dispatchTouchEvent(MotionEvent.obtain(down, down + xys.length, MotionEvent.ACTION_UP,
                xys[xys.length - 2], xys[xys.length - 1], 0));
    }

    @Test
    public void dragMovesTheTouchedImageOnly() {
        CollageViewMaker collage = collage();

        drag(collage, 210, 440, 310, 540);

        assertEquals(370, collage.mImages.get(1).getCenterX(), 0.01);
        assertEquals(580, collage.mImages.get(1).getCenterY(), 0.01);
        assertEquals(270, collage.mImages.get(0).getCenterX(), 0.01);
        assertEquals(480, collage.mImages.get(0).getCenterY(), 0.01);
    }

    @Test
    public void dragBeyondTheMarginIsRefused() {
        CollageViewMaker collage = collage();

        // Left edge at 420 keeps 120 px on the 540 px screen; at 520 it would keep 20, under the 100 px margin.
        drag(collage, 270, 480, 520, 480, 620, 480);

        assertEquals(520, collage.mImages.get(1).getCenterX(), 0.01);
        assertEquals(420, collage.mImages.get(1).getMinX(), 0.01);
    }

    @Test
    public void deleteSelectedImageRemovesOnlyTheImageLastHit() {
        CollageViewMaker view = new CollageViewMaker(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.loadImages(RuntimeEnvironment.getApplication(), image, 100, 300, 1, 1, 0);
        view.loadImages(RuntimeEnvironment.getApplication(), image, 270, 300, 1, 1, 0);
        view.loadImages(RuntimeEnvironment.getApplication(), image, 440, 300, 1, 1, 0);

        drag(view, 270, 320);
        assertEquals(2, view.deleteSelectedImage());
        assertEquals(100, view.mImages.get(0).getCenterX(), 0);
        assertEquals(440, view.mImages.get(1).getCenterX(), 0);
        // that one is gone; nor does a touch beside every image pick one
        assertEquals(2, view.deleteSelectedImage());
        drag(view, 100, 300);
        drag(view, 270, 300);
        assertEquals(2, view.deleteSelectedImage());
        // an image touched, then all deleted and new ones loaded: none of these is selected
        drag(view, 100, 300);
        view.deleteAll();
        view.loadImages(RuntimeEnvironment.getApplication(), image, 100, 300, 1, 1, 0);
        assertEquals(1, view.deleteSelectedImage());
    }
}
