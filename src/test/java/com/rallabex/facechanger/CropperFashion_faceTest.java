/*
 * Tests the oval cropper. The photo in TransferUtil.toSet is shown in a ZoomCropper with an oval
 * crop rectangle. The next button turns the oval into a 300x300 sketch in
 * TransferUtilPhoto.bitmap1 and an opaque square fullBitmap, then opens the caricature screen. The
 * second test sends touches through the Screens helpers to check that the oval follows a drag and
 * stops at the view's border.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.example.swapimagefaces.TransferUtilPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CropperFashion_faceTest {

    static final int SKIN = Color.rgb(240, 200, 160);

    @Test
    public void nextTurnsTheOvalIntoARoundPencilSketchAndOpensTheCaricature() throws Exception {
        // A face on blue: shown 720 px wide (x1.2), centred like the oval.
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(photo);
        // The picture is a blue background, a skin disc of radius 200 at the centre, and two black
        // eyes of radius 20 at (260, 270) and (340, 270).
        c.drawColor(Color.rgb(120, 170, 220));
        Paint p = new Paint();
        p.setColor(SKIN);
        c.drawCircle(300, 300, 200, p);
        p.setColor(Color.BLACK);
        c.drawCircle(260, 270, 20, p);
        c.drawCircle(340, 270, 20, p);
        TransferUtil.toSet = photo;
        CropperFashion_face cropper = Robolectric.buildActivity(CropperFashion_face.class).setup().get();
        Screens.draw(cropper.getWindow().getDecorView(), "caricature-1-crop");

        ZoomCropper view = cropper.findViewById(R.id.zoom_cropper);
        // The view must show the very bitmap from toSet, not a copy.
        assertSame(photo, ((BitmapDrawable) view.getDrawable()).getBitmap());
        Bitmap shown = Screens.draw(view, null);
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        // The oval starts 300 px wide.
        assertEquals(300, view.getRect().width());
        // Sampled 60 px below the centre, which lies inside the skin disc.
        assertEquals(SKIN, shown.getPixel(cx, cy + 60));
        // outside the oval the photo is dimmed
        assertTrue(Color.red(shown.getPixel(cx, cy - 300)) > 170);

        cropper.findViewById(R.id.next_cropper).performClick();

        assertEquals(CarricatureActivity.class.getName(),
                shadowOf(cropper).getNextStartedActivity().getComponent().getClassName());
        Bitmap face = TransferUtilPhoto.bitmap1;
        assertEquals(300, face.getWidth());
        assertEquals(300, face.getHeight());
        // The corner of the square lies outside the round cut, so it is transparent.
        assertEquals(0, Color.alpha(face.getPixel(5, 5)));
        // the sketch: flat skin turns white, the black eyes stay black
        assertEquals(Color.WHITE, face.getPixel(150, 210));
        // The eyes are 40 and 30 photo pixels from the centre. At the 1.2 display scale that is 48
        // and 36 in the cut, so (102, 114) and (198, 114).
        assertEquals(Color.BLACK, face.getPixel(150 - 48, 150 - 36));
        assertEquals(Color.BLACK, face.getPixel(150 + 48, 150 - 36));
        // fullBitmap is the same sketch, square, which l2-l4 start from
        Bitmap full = TransferUtilPhoto.fullBitmap;
        // Unlike the cut, fullBitmap keeps its corners opaque.
        assertEquals(255, Color.alpha(full.getPixel(5, 5)));
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Every opaque pixel of the cut equals fullBitmap's, so the cut is fullBitmap with
                // the outside cleared.
                if (Color.alpha(face.getPixel(x, y)) == 255) {
                    assertEquals(full.getPixel(x, y), face.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void theOvalFollowsTheFingerLeftDownAndStaysInTheView() throws Exception {
        TransferUtil.toSet = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        ZoomCropper view = Robolectric.buildActivity(CropperFashion_face.class).setup().get()
                .findViewById(R.id.zoom_cropper);
        // Drawing the view once gives it its size before cx and cy are read.
        Screens.draw(view, null);
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        // after the pinch the first finger moves 10 px: so does the oval
        Screens.pinchThenDrag(view, cx, cy);
        assertEquals(cx + 10, view.getRect().centerX());

        // the bottom handle dragged far below the view: the oval reaches its border, no further
        Rect r = view.getRect();
        Screens.touch(view, MotionEvent.ACTION_DOWN, r.centerX(), r.bottom);
        // The drag ends 2000 px below the view. The expected rectangle keeps its left and right
        // but spans the view's full height.
        Screens.touch(view, MotionEvent.ACTION_MOVE, r.centerX(), r.bottom + 2000);
        Screens.touch(view, MotionEvent.ACTION_UP, r.centerX(), r.bottom + 2000);
        assertEquals(new Rect(r.left, 0, r.right, view.getHeight()), view.getRect());
    }
}
