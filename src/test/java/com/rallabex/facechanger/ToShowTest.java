/*
 * Tests the warp screen ToShow, where a touch sets the centre of a GPUImage swirl, the wheel sets
 * its strength, and next saves the photo area. GL cannot render under Robolectric, so the
 * FittedCapture shadow answers GPUImageView.capture() by scaling TransferUtil.toSet to the view's
 * size, and the Before method reports GLES 2 support. startWarp reaches the screen as a user
 * would: a click on the menu's warp tile, a picked photo file returned as the result, then the
 * intent HomeActivity starts. The other tests cover the first-visit tutorial, a start without a
 * photo and a failing save.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = ToShowTest.FittedCapture.class)
public class ToShowTest {

    /**
     * GL can't render here: capture() gives the square as the screen shows it: GPUImage draws the
     * square bitmap filling the square view.
     */
    @Implements(GPUImageView.class)
    public static class FittedCapture extends ShadowViewGroup {
        /**
         * The shadowed view itself, used only for its laid-out size.
         */
        @RealObject GPUImageView view;

        @Implementation
        public Bitmap capture() {
            // Scaling is done without filtering. With a square toSet in a square view, the
            // proportions stay the same.
            return Bitmap.createScaledBitmap(TransferUtil.toSet, view.getWidth(), view.getHeight(), false);
        }
    }

    @Before
    public void deviceHasGles2() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // In the reqGlEsVersion encoding, 0x20000 stands for version 2.0, which matches the method
        // name.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
    }

    /**
     * Warp from the menu: the photo (left half red, right half blue, a green dot at (60, 150)) goes
     * through HomeActivity.
     */
    static ToShow startWarp(int width, int height) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_warp).performClick();
        // The menu asks for a photo with startActivityForResult, and that intent is needed to
        // route the result back to it.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // The right half, from x = width / 2, is painted blue over the red.
        new Canvas(photo).drawRect(width / 2, 0, width, height, paint);
        paint.setColor(Color.GREEN);
        // Right and bottom edges are exclusive, so the green square covers x 57..62 and y 147..152
        // around (60, 150).
        new Canvas(photo).drawRect(57, 147, 63, 153, paint);
        // Written to a temporary PNG, so HomeActivity loads it from a file Uri like a picked
        // photo.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file Uri. HomeActivity then starts ToShow, and that intent
        // builds the screen.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ToShow show = Robolectric.buildActivity(ToShow.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs pending main-thread work, so loading and layout are done before sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        return show;
    }

    @Test
    public void touchSwirlsThereWheelSetsStrengthAndNextSavesThePhotoArea() throws Exception {
        ToShow show = startWarp(300, 200);
        // On a first visit the tutorial dialog opens over the screen, and it is closed before
        // touching the image.
        ShadowDialog.getLatestDialog().findViewById(R.id.gif_cross).performClick();
        GPUImageView image = show.findViewById(R.id.toshow);
        // At mdpi, 320 dp is 320 px, and the view is square.
        assertEquals(320, image.getWidth());
        assertEquals(320, image.getHeight());

        // the photo is fitted to 320x213 at (0, 53) in the 320x320 square: the dot is under (64, 213)
        Screens.touch(image, MotionEvent.ACTION_DOWN, 64, 213);
        GPUImageSwirlFilter swirl = (GPUImageSwirlFilter) image.getFilter();
        // mCenter holds fractions of the photo. For (64, 213), x is 64 / 320 = 0.2 and y is (213 -
        // 53) / 213 ≈ 0.75, which multiplied by toSet's size land on the green dot.
        PointF centre = ReflectionHelpers.getField(swirl, "mCenter");
        assertEquals(Color.GREEN, TransferUtil.toSet.getPixel(
                (int) (centre.x * TransferUtil.toSet.getWidth()), (int) (centre.y * TransferUtil.toSet.getHeight())));
        // the wheel starts at 50: strength 50 * 2 + 20 = 120, angle 2.4
        assertEquals(2.4f, (float) ReflectionHelpers.getField(swirl, "mAngle"), 1e-4f);

        // One step up the wheel takes the value from 50 to 51.
        show.findViewById(R.id.scroll_button_plus).performClick();
        TextView shown = show.findViewById(R.id.textview_toshow);
        // The label shows the wheel value, a space and a degree sign, and it becomes visible.
        assertEquals("51 \u00b0", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        Screens.draw(show.getWindow().getDecorView(), "warp-screen");
        Screens.touch(image, MotionEvent.ACTION_MOVE, 160, 80);
        swirl = (GPUImageSwirlFilter) image.getFilter();
        // The move gives a centre of 160 / 320 and 80 / 320. Strength 51 * 2 + 20 = 122, divided
        // by 50 as for 120 to 2.4, gives an angle of 2.44.
        assertEquals(new PointF(0.5f, 0.25f), ReflectionHelpers.getField(swirl, "mCenter"));
        assertEquals(2.44f, (float) ReflectionHelpers.getField(swirl, "mAngle"), 1e-4f);

        // Next cuts the photo area back out of the square capture. 300x200 fitted to width 320 is
        // 200 * 320 / 300 = 213.3 tall, kept as 213.
        show.findViewById(R.id.rl_next_warp_).performClick();
        // the photo, fitted to 320x213 in the square, is cut back out exactly
        assertEquals(320, TransferUtil.toSet.getWidth());
        assertEquals(213, TransferUtil.toSet.getHeight());
        // The file is written asynchronously, so the test polls until SaveActivityforOther is
        // queued.
        Screens.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        Intent saved = shadowOf(show).getNextStartedActivity();
        assertEquals(SaveActivityforOther.class.getName(), saved.getComponent().getClassName());
        Bitmap file;
        try (FileInputStream in = new FileInputStream(saved.getStringExtra("FILE_PATH"))) {
            file = BitmapFactory.decodeStream(in);
        }
        // The saved file is scaled back to the original photo size recorded in TransferUtil,
        // 300x200 here.
        assertEquals(TransferUtil.originalWidth, file.getWidth());
        assertEquals(TransferUtil.originalHeight, file.getHeight());
        // no black row or column at its edges
        assertEquals(Color.RED, file.getPixel(0, 0));
        // (299, 199) is the last pixel of the 300x200 file, in the blue right half.
        assertEquals(Color.BLUE, file.getPixel(299, 199));
    }

    @Test
    public void tutorialOpensByItselfOnTheFirstVisitOnlyAndHelpOpensIt() throws Exception {
        // A small photo in toSet lets the screen be built without going through the menu.
        TransferUtil.toSet = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Robolectric.buildActivity(ToShow.class).setup();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        // The shadow of GifWebView records the last URL it loaded. The asset is opened below to
        // show the page exists.
        String page = shadowOf((GifWebView) tutorial.findViewById(R.id.tutoriial_toShown)).getLastLoadedUrl();
        assertEquals("file:///android_asset/responsive/hair-cilor_final.html", page);
        RuntimeEnvironment.getApplication().getAssets().open("responsive/hair-cilor_final.html").close();
        Screens.draw(tutorial.getWindow().getDecorView(), "warp-tutorial");
        tutorial.findViewById(R.id.gif_cross).performClick();
        assertFalse(tutorial.isShowing());

        // A second screen in the same run shows no tutorial, so the latest dialog is still the
        // first one.
        ToShow again = Robolectric.buildActivity(ToShow.class).setup().get();
        assertSame(tutorial, ShadowDialog.getLatestDialog());
        // This button opens a new tutorial dialog on demand, which shows at once.
        again.findViewById(R.id.rl_delete_warp_).performClick();
        assertNotSame(tutorial, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void warpScreenInANewProcessWithoutThePhotoCloses() {
        // With no photo in the static field, WarpAct finishes during create alone.
        TransferUtil.toSet = null;
        assertTrue(Robolectric.buildActivity(WarpAct.class).create().get().isFinishing());
    }

    @Test
    public void saveWithoutItsFolderSaysSoAndOpensNothing() throws Exception {
        ToShow show = startWarp(300, 200);
        // Drops any intents still queued from startWarp, so the final check sees only what the
        // failing save starts.
        shadowOf(show).clearNextStartedActivities();
        // FaceLookChanger is this screen's folder under Pictures.
        Screens.saveFailsWithoutFolder(show, "FaceLookChanger", R.id.rl_next_warp_);
    }
}
