package com.example.swapimagefaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.rallabex.facechanger.R;
import com.rallabex.facechanger.Screens;
import com.rallabex.facechanger.TransferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FaceSwapTest {

    static final int SKIN1 = Color.rgb(200, 150, 120), SKIN2 = Color.rgb(160, 100, 70);

    /** A 360x480 photo: a face (a disc of radius 50) on a plain background. */
    static Bitmap photo(int background, int face, float cx, float cy) {
        Bitmap b = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(background);
        Paint p = new Paint();
        p.setColor(face);
        new Canvas(b).drawCircle(cx, cy, 50, p);
        return b;
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        Screens.touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        Screens.touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        Screens.touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void eachFaceGoesOnTheOtherPhotoAndTheSeekBarTonesOne() throws Exception {
        // photos as HomeActivity leaves them; shown 3x, fitted in the 1080x1776 view, 168 px down
        TransferUtilPhoto.bitmap1 = photo(Color.BLUE, SKIN1, 100, 150);
        TransferUtilPhoto.bitmap2 = photo(Color.GREEN, SKIN2, 290, 300);
        SelectFaceActivity pick = Robolectric.buildActivity(SelectFaceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View oval = pick.findViewById(R.id.face_oval);
        // the oval appears with the first drawing of the screen, as on a device
        Screens.draw(pick.getWindow().getDecorView(), "faceswap-pick");
        // the 300x300 oval, centred at (540, 888), is moved onto face 1 at (300, 618), then onto
        // face 2 at (870, 1068), in the right part of the screen
        drag(oval, 540, 888, 300, 618);
        Screens.draw(pick.getWindow().getDecorView(), "faceswap-pick1");
        pick.findViewById(R.id.next_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drag(oval, 300, 618, 870, 1068);
        Screens.draw(pick.getWindow().getDecorView(), "faceswap-pick2");
        pick.findViewById(R.id.next_face).performClick();
        assertEquals(300, TransferUtilPhoto.cropBitmap2.getWidth());
        assertEquals(Color.TRANSPARENT, TransferUtilPhoto.cropBitmap2.getPixel(0, 0));

        Intent next = shadowOf(pick).getNextStartedActivity();
        FinalActivity result = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.draw(result.getWindow().getDecorView(), "faceswap-final");
        View photo1 = (View) result.findViewById(R.id.image1).getParent();
        View photo2 = (View) result.findViewById(R.id.image2).getParent();
        Bitmap shown1 = Screens.draw(photo1, "faceswap-photo1");
        assertEquals(SKIN2, shown1.getPixel(300, 618));
        assertEquals(Color.BLUE, shown1.getPixel(300, 460));
        assertEquals(SKIN1, Screens.draw(photo2, "faceswap-photo2").getPixel(870, 1068));

        // face 1's button: the footer turns to the seek bar; a touch on its left part darkens
        // the face on photo 1 (face 2's), each channel scaled by progress * 2 / 256
        result.findViewById(R.id.firstButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar seekBar = result.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        drag(seekBar, seekBar.getWidth() / 4, seekBar.getHeight() / 2, seekBar.getWidth() / 4, seekBar.getHeight() / 2);
        int p = seekBar.getProgress();
        assertTrue(p > 0 && p < 127);
        Screens.draw(result.getWindow().getDecorView(), "faceswap-toned");
        assertEquals(Color.rgb(160 * p * 2 / 256, 100 * p * 2 / 256, 70 * p * 2 / 256),
                Screens.draw(photo1, "faceswap-photo1").getPixel(300, 618));
        assertEquals(SKIN1, Screens.draw(photo2, "faceswap-photo2").getPixel(870, 1068));
    }

    @Test
    public void ovalsStayInTheViewAndGoOnFromTheFingerLeftDown() throws Exception {
        TransferUtilPhoto.bitmap1 = TransferUtilPhoto.bitmap2 = photo(Color.BLUE, SKIN1, 100, 150);
        SelectFaceActivity pick = Robolectric.buildActivity(SelectFaceActivity.class).setup().get();
        Customimageview oval = pick.findViewById(R.id.face_oval);
        Screens.draw(oval, null);
        // two fingers on the oval, the first lifted, the other moved 10 px: so is the oval
        float x = oval.getCenterX(), y = oval.getCenterY();
        Screens.touch(oval, MotionEvent.ACTION_DOWN, x, y);
        Screens.fingers(oval, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 200, y);
        Screens.fingers(oval, MotionEvent.ACTION_POINTER_UP, x, y, x + 200, y);
        Screens.touch(oval, MotionEvent.ACTION_MOVE, x + 210, y);
        Screens.touch(oval, MotionEvent.ACTION_UP, x + 210, y);
        assertEquals(x + 10, oval.getCenterX(), 0);
        // the bottom handle dragged far below: the oval grows to the view's height, no more
        drag(oval, x + 10, oval.getRect().bottom, x + 10, 4000);
        assertEquals(oval.getHeight(), oval.getRect().height(), 0);

        TransferUtilPhoto.cropBitmap1 = TransferUtil.toSet = photo(Color.BLUE, SKIN1, 100, 150);
        CustomimageviewIncrease box = new CustomimageviewIncrease(pick, null);
        box.layout(0, 0, 600, 600);
        Screens.draw(box, null);
        drag(box, 300, 450, 300, 2000);
        assertEquals(600, box.getRect().height(), 0);

        ZoomAdjusterOval face = new ZoomAdjusterOval(pick, null);
        face.layout(0, 0, 720, 960);
        Screens.draw(face, null);
        Screens.pinchThenDrag(face, 360, 480);
        assertEquals(370, face.getCenterX(), 0);
    }
}
