package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests do on a screen: look at it, wait for it, touch it. */
public final class Screens {

    /**
     * Draws the view as the screen shows it, after the main looper's pending work; with a name,
     * also writes it to target/NAME.png.
     */
    public static Bitmap draw(View view, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        if (name != null) {
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return shot;
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s). The clock moves on too, for
     * Picasso hands its results over in batches after a delay.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** A finger put down on the view at (x, y) and lifted. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One touch event (down, move, up...) at (x, y) of the view. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * One touch event of fingers at (x0, y0, x1, y1...) of the view; a finger going down or up
     * has its index in the action, e.g. ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT.
     */
    public static void fingers(View view, int action, float... xys) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xys.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xys.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xys[2 * i];
            at[i].y = xys[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A finger down at (x, y), a second one 200 px right of it, both moved 50 px right, the
     * second lifted, the first moved 10 px more and lifted.
     */
    public static void pinchThenDrag(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        fingers(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 200, y);
        fingers(view, MotionEvent.ACTION_MOVE, x + 50, y, x + 250, y);
        fingers(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 50, y, x + 250, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(view, MotionEvent.ACTION_UP, x + 60, y);
    }

    /** Whether the colours differ by less than 10 in each of red, green and blue. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 10
                && Math.abs(Color.green(expected) - Color.green(actual)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 10;
    }

    /**
     * Puts a link to nowhere where the screen's folder under Pictures belongs, so that it can't
     * be made, saves, and checks that the screen says so and opens nothing.
     */
    public static void saveFailsWithoutFolder(Activity screen, String folder, int save) throws Exception {
        Files.createSymbolicLink(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder).toPath(), Paths.get("missing"));
        screen.findViewById(save).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        waitFor(() -> !saving.isShowing());
        assertEquals("Failed to create the file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
