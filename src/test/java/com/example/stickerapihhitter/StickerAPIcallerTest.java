package com.example.stickerapihhitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.brarono.xmlparsing.CollageViewMaker;
import com.rallabex.facechanger.R;
import com.rallabex.facechanger.Screens;
import com.rallabex.facechanger.Sticker_Activity;
import com.rallabex.facechanger.TransferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/**
 * Follows a sticker through the screens. Sticker_Activity's download button starts
 * StickerAPIcaller for a result, whose pager shows one GridFrag per server category, each grid
 * holding two cells drawn from their stickers' thumbnails. A tap on a cell finishes the caller and
 * leaves that sticker's address in Sticker_Activity.path. Back on the sticker screen, the picked
 * sticker becomes the collage's single layer, centred on the screen. NATIVE graphics mode gives
 * real drawn pixels, so colours can be compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StickerAPIcallerTest {

    /** The colour at the middle of the cell as drawn on screen. */
    static int middle(View cell) throws Exception {
        // Samples the rendered cell at half its width and height, in the cell's own coordinates.
        return Screens.draw(cell, null).getPixel(cell.getWidth() / 2, cell.getHeight() / 2);
    }

    @Test
    public void serversCategoriesShowTheirStickersAndAPickComesBackAsANewLayer() throws Exception {
        TransferUtil.toSet = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ActivityController<Sticker_Activity> stickerScreen = Robolectric.buildActivity(Sticker_Activity.class).setup();
        Sticker_Activity stickers = stickerScreen.get();
        stickers.findViewById(R.id.download).performClick();
        // The intent is taken from the shadow's record of the started activity and reused to build
        // the caller.
        Intent opened = shadowOf(stickers).getNextStartedActivityForResult().intent;
        assertEquals(StickerAPIcaller.class.getName(), opened.getComponent().getClassName());
        // The sticker screen is paused and stopped as if covered, then brought back below to
        // receive the pick.
        stickerScreen.pause().stop();

        StickerAPIcaller caller = Robolectric.buildActivity(StickerAPIcaller.class, opened).setup().get();
        ViewPager pager = caller.findViewById(R.id.pager);
        // Categories load in the background; the adapter is set only once they have arrived.
        Screens.waitFor(() -> pager.getAdapter() != null);
        // the sticker categories of the content server (catid 3)
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Hearts", pager.getAdapter().getPageTitle(0));
        assertEquals("Stars", pager.getAdapter().getPageTitle(1));
        assertEquals("Hats", pager.getAdapter().getPageTitle(2));
        GridView grid = null;
        // Going from the last page to the first leaves grid pointing at page 0's GridView when the
        // loop ends.
        for (int page = 2; page >= 0; page--) {
            pager.setCurrentItem(page, false);
            grid = ((GridFrag) caller.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)).gridView;
            // A final copy for the lambda, since grid is reassigned on each page.
            GridView shown = grid;
            Screens.waitFor(() -> shown.getChildCount() == 2);
            for (int i = 0; i < 2; i++) {
                View cell = grid.getChildAt(i);
                // Each cell's tag holds its ImageValues, whose SubCatId must equal the page's
                // category id.
                ImageValues sticker = (ImageValues) cell.getTag();
                assertEquals(caller.categoryValues.get(page).id, sticker.SubCatId);
                // the sticker's own picture shows in its cell
                Bitmap thumbnail;
                // The thumbnail is fetched again so its middle colour can be compared, within
                // Screens.near's tolerance, with the drawn cell.
                try (InputStream in = new URL(sticker.getThumbnail()).openStream()) {
                    thumbnail = BitmapFactory.decodeStream(in);
                }
                int colour = thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
                Screens.waitFor(() -> Screens.near(colour, middle(cell)));
            }
        }

        View cell = grid.getChildAt(1);
        // Taken before the tap, to match against the new layer afterwards.
        int picked = middle(cell);
        Screens.tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        // Half a second of main-looper time lets the tap's click and the finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(caller.isFinishing());
        assertEquals(((ImageValues) cell.getTag()).getImageName(), Sticker_Activity.path);

        // Returns the sticker screen to the foreground; the collage is then awaited until it holds
        // one image.
        stickerScreen.restart().start().resume();
        CollageViewMaker collage = stickers.findViewById(R.id.collageViewmker);
        Screens.waitFor(() -> collage.getSize() == 1);
        // centred on the 480x800 screen
        assertEquals(240, collage.getImage().getCenterX(), 0);
        assertEquals(400, collage.getImage().getCenterY(), 0);
        Bitmap layer = ((BitmapDrawable) collage.getImage().getDrawable()).getBitmap();
        assertTrue(Screens.near(picked, layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));
    }
}
