package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AnimalFaceActivityTest {

    static final int PHOTO = Color.rgb(52, 152, 219);

    /** Colour drawn at the centre of the face frame. */
    static int faceColour(ZoomAdjuster view) throws Exception {
        return Screens.draw(view, null).getPixel((int) view.rectF.centerX(), (int) view.rectF.centerY());
    }

    /** The decoded art may differ by a few steps per channel from the file's colour. */
    static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Color.alpha(actual) == 255 && Screens.near(expected, actual));
    }

    /** A one-colour photo, as the main menu leaves it, in a fresh process (no earlier pick). */
    static ActivityController<AnimalFaceActivity> openOnPhoto() {
        AnimalFaceActivity.pos = -1;
        AnimalFaceActivity.maskFace = false;
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        TransferUtil.toSet = photo;
        return Robolectric.buildActivity(AnimalFaceActivity.class).setup();
    }

    @Test
    public void stripSwitchesTheFaceFlipAndRemoveActAndNextOpensTheCropperOnTheComposedPicture() throws Exception {
        AnimalFaceActivity activity = openOnPhoto().get();
        ZoomAdjuster face = activity.imageView;
        // the first animal face (animal_4, green) in the frame
        Screens.waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        Screens.draw(activity.getWindow().getDecorView(), "animal-face");
        assertColour(Color.rgb(39, 174, 96), faceColour(face));

        // the strip's second item is animal_1 (orange)
        View item = activity.horizontalListView.getChildAt(1);
        Screens.tap(activity.horizontalListView, (item.getLeft() + item.getRight()) / 2f, item.getHeight() / 2f);
        Screens.waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertColour(Color.rgb(230, 126, 34), faceColour(face));

        // flip icon: above the frame's top right corner
        Screens.tap(face, face.flip.exactCenterX(), face.flip.exactCenterY());
        assertFalse(face.inverse);

        activity.findViewById(R.id.next_gifView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropperFashion_face.class.getName(), next.getComponent().getClassName());
        Bitmap composed = TransferUtil.toSet;
        assertEquals(face.getWidth(), composed.getWidth());
        assertColour(Color.rgb(230, 126, 34), composed.getPixel((int) face.rectF.centerX(), (int) face.rectF.centerY()));
        // the frame's left handle is drawn there on screen, but the picture leaves the frame out
        assertColour(PHOTO, composed.getPixel((int) face.rectF.left + 10, (int) face.rectF.centerY()));

        // cross icon: below the frame's bottom left corner; the face goes
        Screens.tap(face, face.cross.exactCenterX(), face.cross.exactCenterY());
        assertColour(PHOTO, faceColour(face));
    }

    @Test
    public void aNewProcessWithoutThePhotoClosesTheScreen() {
        TransferUtil.toSet = null;
        assertTrue(Robolectric.buildActivity(AnimalFaceActivity.class).create().get().isFinishing());
    }
}
