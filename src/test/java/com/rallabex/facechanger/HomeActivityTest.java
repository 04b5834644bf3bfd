package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.swapimagefaces.SelectFaceActivity;
import com.example.swapimagefaces.TransferUtilPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class HomeActivityTest {

    /** Picks a feature on the menu and answers the gallery with a photo of the given size. */
    static Intent pick(HomeActivity home, int button, int width, int height) throws Exception {
        home.findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // The chooser carries the gallery request in EXTRA_INTENT.
        Intent gallery = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        answer(home, asked, width, height);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The gallery's answer to a request: a photo of the given size. */
    static void answer(HomeActivity home, ShadowActivity.IntentForResult asked, int width, int height) throws Exception {
        // The photo is written as a temporary PNG and returned as a file URI, as a gallery result
        // would be.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the reply to the activity as an activity result with RESULT_OK.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void stickerButtonOpensStickersOnThePickedPhoto() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Intent opened = pick(home, R.id.home_sticker, 200, 100);

        assertEquals(Sticker_Activity.class.getName(), opened.getComponent().getClassName());
        // A 200x100 photo fits the screen, so it is kept at its size.
        assertEquals(200, TransferUtil.toSet.getWidth());
        assertEquals(100, TransferUtil.toSet.getHeight());
    }

    @Test
    public void largePhotoIsScaledToFitTheScreenAndWarpGetsItsCropValues() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // 1280 px on a 320 px screen scales by 0.25.
        Intent opened = pick(home, R.id.home_warp, 1280, 640);

        assertEquals(ToShow.class.getName(), opened.getComponent().getClassName());
        // 320 px wide screen: the photo is fitted to 320x160, then drawn in a 320x320 square.
        assertEquals(320, TransferUtil.toSet.getWidth());
        assertEquals(320, TransferUtil.toSet.getHeight());
        assertEquals(320, TransferUtil.originalWidth);
        assertEquals(160, TransferUtil.originalHeight);
        assertEquals(320, TransferUtil.imageWidth);
        assertEquals(320, TransferUtil.imageHeight);
        assertEquals(320, TransferUtil.resizedWidth);
        assertEquals(160, TransferUtil.resizedHeight);
        assertEquals(0, TransferUtil.widthDiff);
        assertEquals(160, TransferUtil.heightDiff);
    }

    @Test
    public void caricatureOpensTheCropperAndFaceSwapTakesTwoPhotos() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(CropperFashion_face.class.getName(),
                pick(home, R.id.home_caricature, 50, 50).getComponent().getClassName());

        // The first face swap photo goes into bitmap1.
        Intent first = pick(home, R.id.home_face_swap, 60, 40);
        Bitmap photo1 = TransferUtilPhoto.bitmap1;
        assertEquals(60, photo1.getWidth());
        // the second gallery request is made by itself
        assertEquals(Intent.ACTION_CHOOSER, first.getAction());
        // Answers the second request 30x70.
        answer(home, shadowOf(home).getNextStartedActivityForResult(), 30, 70);

        assertEquals(SelectFaceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The second photo must not replace the first: bitmap1 is the same object, and bitmap2 has
        // the second photo's 70 px height.
        assertSame(photo1, TransferUtilPhoto.bitmap1);
        assertEquals(70, TransferUtilPhoto.bitmap2.getHeight());
    }
}
