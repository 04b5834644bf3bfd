/*
 * Tests the caricature screen, which places the sketched face from TransferUtilPhoto on a frame
 * picture through a CollageViewMaker over the frame ImageView. The @Before method fills fullBitmap
 * with a grey ramp and bitmap1 with its oval cut, in the form the cropper leaves them. start()
 * must run after it, and it must run before any helper. Helpers read the single collage image,
 * scale frame coordinates given on a 400x600 picture to view pixels, and sample the frame near its
 * bottom. The tests cover frame changes from the strip, the download panel and change_cartoon, the
 * overlay levels, flipping, and finishing when there is no face.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brarono.xmlparsing.CollageViewMaker;
import com.example.swapimagefaces.TransferUtilPhoto;
import com.picediting.caricature.Effects;
import com.rallabex.facechanger.model.Sticker_Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CarricatureActivityTest {

    /**
     * These fields stay null until start() sets them.
     */
    CarricatureActivity activity;
    CollageViewMaker collage;
    ImageView frame;

    /** What the cropper leaves: the sketch under a 300x380 oval (grey ramp) and its oval cut. */
    @Before
    public void cropped() {
        Bitmap sketch = Bitmap.createBitmap(300, 380, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            // Integer arithmetic maps column 0 to 0 and column 299 to 255. For example, x = 150
            // gives 38250 / 299 = 127. The ramp makes a horizontal mirror differ pixel by pixel.
            int grey = x * 255 / 299;
            for (int y = 0; y < 380; y++) {
                sketch.setPixel(x, y, Color.rgb(grey, grey, grey));
            }
        }
        TransferUtilPhoto.fullBitmap = sketch;
        // The oval cut spans the whole 300x380 sketch.
        TransferUtilPhoto.bitmap1 = TransferUtilPhoto.getRoundedShape(sketch, new Rect(0, 0, 300, 380));
    }

    /** Starts the screen; once laid out the window gets focus and the face is placed. */
    void start() throws Exception {
        ActivityController<CarricatureActivity> controller = Robolectric.buildActivity(CarricatureActivity.class).setup();
        // Idling first runs the posted layout passes, so the views have their sizes when focus is
        // given.
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
        activity = controller.get();
        collage = activity.findViewById(R.id.collage_view);
        frame = activity.findViewById(R.id.frame_view);
    }

    CollageViewMaker.Img face() {
        // Fails unless the collage holds exactly one image, so a frame change must move the face
        // rather than add a second one.
        assertEquals(1, collage.mImages.size());
        return collage.mImages.get(0);
    }

    Bitmap faceBitmap() {
        // The cast requires a BitmapDrawable. The callers compare the result with sameAs, which
        // checks pixels, not identity.
        return ((BitmapDrawable) face().getDrawable()).getBitmap();
    }

    void assertPlacedAt(float x, float y, int frameWidth, int frameHeight) {
        // Converts picture coordinates to view pixels in float arithmetic. For example, x = 200 on
        // a 1080 px frame gives 540. The tolerance is 0.01.
        assertEquals(x * frameWidth / 400, face().getCenterX(), 0.01f);
        assertEquals(y * frameHeight / 600, face().getCenterY(), 0.01f);
    }

    /** Whether the frame shows about this colour at (200, 590) of its 400x600 picture. */
    boolean frameShows(int r, int g, int b) throws Exception {
        Bitmap shown = Screens.draw(frame, null);
        // frame.getHeight() * 590 / 600 is integer division, giving row 590 on a 600 px frame.
        // Each channel must be within 11 of the target.
        int c = shown.getPixel(frame.getWidth() / 2, frame.getHeight() * 590 / 600);
        return Math.abs(Color.red(c) - r) < 12 && Math.abs(Color.green(c) - g) < 12 && Math.abs(Color.blue(c) - b) < 12;
    }

    static Bitmap mirrored(Bitmap b) {
        Matrix m = new Matrix();
        // preScale(-1, 1) mirrors left to right, and createBitmap keeps the size. Filtering is
        // off, so pixels are copied exactly and sameAs can match.
        m.preScale(-1, 1);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
    }

    @Test
    public void faceSitsInTheFramesAndTakesFilterFlipAndNext() throws Exception {
        start();
        Screens.draw(activity.getWindow().getDecorView(), "caricature-2-frame");
        // first frame (boy_1), face at the middle of 159:253:301:418
        assertTrue(frameShows(21, 101, 192));
        // The centre is left plus half the width, halved in whole numbers: 159 + 142 / 2 = 230 and
        // 253 + 165 / 2 = 335.
        assertPlacedAt(230, 335, frame.getWidth(), frame.getHeight());

        // strip item 3 (boy_4): 104:64:300:314
        HorizontalView strip = activity.findViewById(R.id.frame_list);
        View item = strip.getChildAt(2);
        // Taps the third child in the strip's own coordinates.
        Screens.tap(strip, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);
        Screens.waitFor(() -> frameShows(57, 73, 171));
        // The same rule for 104:64:300:314 gives 104 + 196 / 2 = 202 and 64 + 250 / 2 = 189.
        assertPlacedAt(202, 189, frame.getWidth(), frame.getHeight());
        // the level marked from the start, level 1, goes with the face onto the new frame
        assertTrue(faceBitmap().sameAs(MainActivity.getRoundedBitmap(Effects.applyOverlay(TransferUtilPhoto.fullBitmap))));

        // more frames: "women" from the server, the second one (302, 125:30:275:230)
        activity.findViewById(R.id.download_carricature).performClick();
        // Runs the work posted by the click so the panel is visible before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_linear).getVisibility());
        // the page opens on the men's frames
        GridView grid = activity.findViewById(R.id.grid_view_one);
        // Waits for the count, the laid-out children and the first item all at once, so a
        // half-filled grid or stale entries do not pass.
        Screens.waitFor(() -> grid.getCount() == 2 && grid.getChildCount() == 2
                && "http://media.example/data/catalog/2/2-Men/201.png".equals(((Sticker_Photo) grid.getItemAtPosition(0)).getImageName()));
        activity.findViewById(R.id.women).performClick();
        Screens.waitFor(() -> grid.getCount() == 2 && grid.getChildCount() == 2
                && "http://media.example/data/catalog/2/3-Women/302.png".equals(((Sticker_Photo) grid.getItemAtPosition(1)).getImageName()));
        Screens.draw(activity.getWindow().getDecorView(), "caricature-3-women");
        // Picks position 1, the second women's frame.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // measured at the pick, while the panel's action bar still takes its room
        int w = frame.getWidth(), h = frame.getHeight();
        // The frame 125:30:275:230 gives 125 + 150 / 2 = 200 and 30 + 200 / 2 = 130.
        assertPlacedAt(200, 130, w, h);
        assertEquals(View.GONE, activity.findViewById(R.id.pager_linear).getVisibility());
        assertEquals(2, strip.getAdapter().getCount());
        // Placement is checked at the pick, but the frame's picture is polled, since it is shown
        // later.
        Screens.waitFor(() -> frameShows(125, 60, 152));

        // l1 shows the oval cut itself, l4 a harder tone
        activity.findViewById(R.id.l1).performClick();
        assertTrue(faceBitmap().sameAs(TransferUtilPhoto.bitmap1));
        activity.findViewById(R.id.l4).performClick();
        // A point inside the oval must differ from the plain cut once l4 is applied.
        assertNotEquals(TransferUtilPhoto.bitmap1.getPixel(75, 150), faceBitmap().getPixel(75, 150));
        Bitmap before = faceBitmap();
        activity.findViewById(R.id.rl_top_flip).performClick();
        // The flip mirrors the face as it is now.
        assertTrue(faceBitmap().sameAs(mirrored(before)));
        activity.change_cartoon(1);
        // Moving the face to another frame keeps the mirrored face.
        assertTrue(faceBitmap().sameAs(mirrored(before)));
        Screens.draw(activity.getWindow().getDecorView(), "caricature-4-flipped");

        activity.findViewById(R.id.next_caricature).performClick();
        assertEquals(Sticker_carriecature.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View body = activity.findViewById(R.id.body);
        // The picture handed to the next screen in TransferUtil.lastBmp has the size of the body
        // view.
        assertEquals(body.getWidth(), TransferUtil.lastBmp.getWidth());
        assertEquals(body.getHeight(), TransferUtil.lastBmp.getHeight());
    }

    @Test
    public void womenPickedWhileTheMenStillLoadListOnlyTheWomen() throws Exception {
        start();
        activity.findViewById(R.id.download_carricature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The women's tab is chosen straight after the panel opens, so the men's request may still
        // be in flight.
        activity.findViewById(R.id.women).performClick();
        GridView grid = activity.findViewById(R.id.grid_view_one);
        View spinner = ((View) grid.getParent()).findViewById(R.id.progressBar1);
        Screens.waitFor(() -> spinner.getVisibility() == View.GONE);
        // After the spinner hides, the sleep and the idle give any late men's result time to
        // arrive. The grid must still hold only the two women's frames.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getCount());
        assertEquals("http://media.example/data/catalog/2/3-Women/301.png", ((Sticker_Photo) grid.getItemAtPosition(0)).getImageName());
    }

    @Test
    public void changeCartoonPrefersTheItemsOwnCoordinates() throws Exception {
        start();
        // The item's _color string holds the frame coordinates as left:top:right:bottom. Setting
        // it overrides that item's frame position.
        activity._feed.get(1)._color = "241:60:440:361";

        activity.change_cartoon(1);

        // halves are whole: 241 + 199 / 2 = 340, 60 + 301 / 2 = 210; on the right of a 1080 px screen
        assertPlacedAt(340, 210, frame.getWidth(), frame.getHeight());
    }

    @Test
    public void levelsApplyOneToThreeOverlayPassesAndKeepTheFlip() throws Exception {
        start();
        Bitmap full = TransferUtilPhoto.fullBitmap;
        Bitmap once = Effects.applyOverlay(full);
        // once and twice are the expected one-pass and two-pass images. The asserts tie l2 to one
        // pass, l3 to two and l4 to three.
        Bitmap twice = Effects.applyOverlay(once);

        activity.findViewById(R.id.l2).performClick();
        assertTrue(faceBitmap().sameAs(MainActivity.getRoundedBitmap(once)));
        // the whole oval, at the size of the cut that the collage placed
        assertEquals(380, faceBitmap().getHeight());
        activity.findViewById(R.id.l4).performClick();
        assertTrue(faceBitmap().sameAs(MainActivity.getRoundedBitmap(Effects.applyOverlay(twice))));

        activity.findViewById(R.id.rl_top_flip).performClick();
        activity.findViewById(R.id.l3).performClick();
        // After the flip, a change of level still gives a mirrored face.
        assertTrue(faceBitmap().sameAs(mirrored(MainActivity.getRoundedBitmap(twice))));
        Bitmap cut = TransferUtilPhoto.bitmap1;
        activity.findViewById(R.id.l1).performClick();
        assertTrue(faceBitmap().sameAs(cut));
        // bitmap1 now holds the mirror of the oval cut of fullBitmap, so the flip also changes the
        // shared cut that l1 shows.
        assertTrue(cut.sameAs(mirrored(TransferUtilPhoto.getRoundedShape(full, new Rect(0, 0, 300, 380)))));
    }

    @Test
    public void aNewProcessWithoutTheFaceClosesTheScreen() {
        TransferUtilPhoto.bitmap1 = null;
        // With no cut in bitmap1, the screen must finish during create.
        assertTrue(Robolectric.buildActivity(CarricatureActivity.class).create().get().isFinishing());
    }
}
