/*
 * Drives the caricature sticker screen, which shows the bitmap left in TransferUtil.lastBmp as the
 * collage background and fills a grid with 25 stickers. The main test adds a sticker, removes it
 * by touch-then-delete, reopens the pager with bottom_lay, adds it again and saves. It then
 * decodes the file written under Pictures/Temp and checks the file's size against the collage and
 * its colours at the sticker centre and at a corner. Screens.draw writes the screen at two steps
 * to target. The remaining tests cover a grid narrower than one thumbnail and a save whose folder
 * cannot be made.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.brarono.xmlparsing.CollageViewMaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h600dp-mdpi")
public class Sticker_carriecatureTest {

    /**
     * Like Screens.near, but with a tolerance of 12 per channel and the expected colour given as
     * separate r, g and b values.
     */
    static boolean near(int colour, int r, int g, int b) {
        return Math.abs(Color.red(colour) - r) < 12 && Math.abs(Color.green(colour) - g) < 12
                && Math.abs(Color.blue(colour) - b) < 12;
    }

    @Test
    public void stickerIsAddedDeletedAndTheResultSaved() throws Exception {
        // what the caricature screen captured: its body, 360x416 on this screen
        Bitmap result = Bitmap.createBitmap(360, 416, Bitmap.Config.ARGB_8888);
        // A solid green lets any pixel not covered by a sticker be checked against (60, 160, 90).
        result.eraseColor(Color.rgb(60, 160, 90));
        // The screen takes its background from this static field, so the field is set before the
        // activity is built.
        TransferUtil.lastBmp = result;
        Sticker_carriecature activity = Robolectric.buildActivity(Sticker_carriecature.class).setup().get();
        CollageViewMaker collage = activity.findViewById(R.id.sticker_collag);
        View delete = activity.findViewById(R.id.delete_caricature);
        View pager = activity.findViewById(R.id.pager_linear_sticker);
        GridView grid = activity.findViewById(R.id.grid_view_one);
        // Waits until all 25 items are in the adapter and at least three views are laid out, so
        // child 1 can be clicked.
        Screens.waitFor(() -> grid.getCount() == 25 && grid.getChildCount() > 2);
        Screens.draw(activity.getWindow().getDecorView(), "caricature-5-stickers");
        // assertSame shows the very bitmap object in lastBmp becomes the background.
        assertSame(result, ((BitmapDrawable) collage.getBackground()).getBitmap());
        // The collage is exactly as tall as the 416 px bitmap.
        assertEquals(416, collage.getHeight());
        assertEquals(View.INVISIBLE, delete.getVisibility());

        // second sticker: an orange disc
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Picking a sticker adds one layer, hides the pager and shows delete.
        assertEquals(1, collage.getSize());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // a touch picks the sticker, delete takes it away
        CollageViewMaker.Img sticker = collage.mImages.get(0);
        Screens.tap(collage, sticker.getCenterX(), sticker.getCenterY());
        delete.performClick();
        assertEquals(0, collage.getSize());
        assertEquals(View.INVISIBLE, delete.getVisibility());

        // bottom_lay brings the sticker pager back after a pick has hidden it.
        activity.findViewById(R.id.bottom_lay).performClick();
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Re-adds the same sticker, so the saved file has one layer on it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Screens.draw(activity.getWindow().getDecorView(), "caricature-6-sticker-added");
        activity.findViewById(R.id.Save_stckr).performClick();

        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivityforOther.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("FILE_PATH"));
        // The file is saved directly in Temp under the public Pictures directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Temp"),
                saved.getParentFile());
        Bitmap picture;
        try (InputStream in = new BufferedInputStream(new FileInputStream(saved))) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The file has the collage's size, so the collage coordinates of the layer address the
        // file's pixels directly.
        assertEquals(collage.getWidth(), picture.getWidth());
        assertEquals(collage.getHeight(), picture.getHeight());
        // Read again because the re-added sticker is a new layer object.
        sticker = collage.mImages.get(0);
        // Under the sticker centre, the file has the sticker's own colour; the corner check below
        // shows the background survives where no sticker lies.
        assertTrue(near(picture.getPixel((int) sticker.getCenterX(), (int) sticker.getCenterY()), 229, 79, 34));
        assertTrue(near(picture.getPixel(5, 5), 60, 160, 90));
    }

    @Test
    @Config(qualifiers = "w150dp-h600dp-mdpi")
    public void stickersFillAGridNarrowerThanOneThumb() throws Exception {
        // The background matches the narrower screen's width.
        TransferUtil.lastBmp = Bitmap.createBitmap(150, 416, Bitmap.Config.ARGB_8888);
        Sticker_carriecature activity = Robolectric.buildActivity(Sticker_carriecature.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view_one);
        Screens.waitFor(() -> grid.getCount() == 25);
    }

    @Test
    public void saveWithoutItsFolderSaysSoAndOpensNothing() throws Exception {
        TransferUtil.lastBmp = Bitmap.createBitmap(360, 416, Bitmap.Config.ARGB_8888);
        Sticker_carriecature activity = Robolectric.buildActivity(Sticker_carriecature.class).setup().get();
        // Temp is this screen's folder under Pictures.
        Screens.saveFailsWithoutFolder(activity, "Temp", R.id.Save_stckr);
    }
}
