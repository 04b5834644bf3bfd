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
import android.graphics.RectF;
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

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = ToShowTest.FittedCapture.class)
public class ToShowTest {

    /**
     * GL can't render here: capture() gives the square as the screen shows it, the photo fitted
     * inside on black, as GPUImage draws it with ScaleType.CENTER_INSIDE.
     */
    @Implements(GPUImageView.class)
    public static class FittedCapture extends ShadowViewGroup {
        @RealObject GPUImageView view;

        @Implementation
        public Bitmap capture() {
            assertEquals(GPUImage.ScaleType.CENTER_INSIDE,
                    ReflectionHelpers.getField(view.getGPUImage(), "mScaleType"));
            Bitmap square = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            square.eraseColor(Color.BLACK);
            Bitmap photo = TransferUtil.toSet;
            float fit = Math.min((float) view.getWidth() / photo.getWidth(), (float) view.getHeight() / photo.getHeight());
            float w = photo.getWidth() * fit, h = photo.getHeight() * fit;
            float left = (view.getWidth() - w) / 2, top = (view.getHeight() - h) / 2;
            new Canvas(square).drawBitmap(photo, null, new RectF(left, top, left + w, top + h), null);
            return square;
        }
    }

    @Before
    public void deviceHasGles2() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
    }

    /** Warp from the menu: the photo (left half red, right half blue) goes through HomeActivity. */
    static ToShow startWarp(int width, int height) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_warp).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(width / 2, 0, width, height, blue);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ToShow show = Robolectric.buildActivity(ToShow.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return show;
    }

    @Test
    public void touchSwirlsThereWheelSetsStrengthAndNextSavesThePhotoArea() throws Exception {
        ToShow show = startWarp(1280, 640);
        ShadowDialog.getLatestDialog().findViewById(R.id.gif_cross).performClick();
        GPUImageView image = show.findViewById(R.id.toshow);
        assertEquals(320, image.getWidth());
        assertEquals(320, image.getHeight());

        Screens.touch(image, MotionEvent.ACTION_DOWN, 80, 240);
        GPUImageSwirlFilter swirl = (GPUImageSwirlFilter) image.getFilter();
        assertEquals(new PointF(0.25f, 0.75f), ReflectionHelpers.getField(swirl, "mCenter"));
        // the wheel starts at 50: strength 50 * 2 + 20 = 120, angle 2.4
        assertEquals(2.4f, (float) ReflectionHelpers.getField(swirl, "mAngle"), 1e-4f);

        show.findViewById(R.id.scroll_button_plus).performClick();
        TextView shown = show.findViewById(R.id.textview_toshow);
        assertEquals("51 \u00b0", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        Screens.draw(show.getWindow().getDecorView(), "warp-screen");
        Screens.touch(image, MotionEvent.ACTION_MOVE, 160, 80);
        swirl = (GPUImageSwirlFilter) image.getFilter();
        assertEquals(new PointF(0.5f, 0.25f), ReflectionHelpers.getField(swirl, "mCenter"));
        assertEquals(2.44f, (float) ReflectionHelpers.getField(swirl, "mAngle"), 1e-4f);

        show.findViewById(R.id.rl_next_warp_).performClick();
        // the photo, fitted to 320x160 in the 320x320 square, is cut back out: no black band
        assertEquals(320, TransferUtil.toSet.getWidth());
        assertEquals(160, TransferUtil.toSet.getHeight());
        assertEquals(Color.RED, TransferUtil.toSet.getPixel(0, 0));
        assertEquals(Color.BLUE, TransferUtil.toSet.getPixel(319, 159));
        Screens.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        Intent saved = shadowOf(show).getNextStartedActivity();
        assertEquals(SaveActivityforOther.class.getName(), saved.getComponent().getClassName());
        Bitmap file;
        try (FileInputStream in = new FileInputStream(saved.getStringExtra("FILE_PATH"))) {
            file = BitmapFactory.decodeStream(in);
        }
        assertEquals(TransferUtil.originalWidth, file.getWidth());
        assertEquals(TransferUtil.originalHeight, file.getHeight());
        assertEquals(Color.RED, file.getPixel(0, 0));
    }

    @Test
    public void tutorialOpensByItselfOnTheFirstVisitOnlyAndHelpOpensIt() throws Exception {
        TransferUtil.toSet = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Robolectric.buildActivity(ToShow.class).setup();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        String page = shadowOf((GifWebView) tutorial.findViewById(R.id.tutoriial_toShown)).getLastLoadedUrl();
        assertEquals("file:///android_asset/responsive/hair-cilor_final.html", page);
        RuntimeEnvironment.getApplication().getAssets().open("responsive/hair-cilor_final.html").close();
        Screens.draw(tutorial.getWindow().getDecorView(), "warp-tutorial");
        tutorial.findViewById(R.id.gif_cross).performClick();
        assertFalse(tutorial.isShowing());

        ToShow again = Robolectric.buildActivity(ToShow.class).setup().get();
        assertSame(tutorial, ShadowDialog.getLatestDialog());
        again.findViewById(R.id.rl_delete_warp_).performClick();
        assertNotSame(tutorial, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
