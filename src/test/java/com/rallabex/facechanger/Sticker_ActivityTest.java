/*
 * Drives the sticker screen over a solid 300x200 photo passed in through TransferUtil.toSet.
 * Tapping a thumbnail in the horizontal strip adds a layer to the CollageViewMaker. The first test
 * selects and deletes such a layer by touch, then saves and decodes the written file to check its
 * size and its pixels under the photo and under the sticker. The path reaches SaveActivityforOther
 * in the FILE_PATH extra. The second test reuses Screens.saveFailsWithoutFolder for the failure
 * path.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brarono.xmlparsing.CollageViewMaker;
import com.rallabex.facechanger.Util.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Sticker_ActivityTest {

    /**
     * Taps the middle of one laid-out child. x is the child's left edge plus half its width, and y
     * is half its height, both in the strip's own coordinates.
     */
    static void tapItem(HorizontalListView strip, int child) {
        View item = strip.getChildAt(child);
        Screens.tap(strip, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);
    }

    @Test
    public void builtInStickersAreAddedDeletedAndSavedOverThePhoto() throws Exception {
        // The screen reads its photo from this static field, so it must be set before the activity
        // is built.
        TransferUtil.toSet = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        TransferUtil.toSet.eraseColor(0xff3366cc);
        Sticker_Activity activity = Robolectric.buildActivity(Sticker_Activity.class).setup().get();
        HorizontalListView strip = activity.findViewById(R.id.stickerlistView);
        CollageViewMaker collage = activity.findViewById(R.id.collageViewmker);
        View delete = activity.findViewById(R.id.rl_delete_sticker_);
        // Thumbnails are laid out after loading, so the test waits until child 2 exists before
        // tapping it.
        Screens.waitFor(() -> strip.getChildCount() > 2);
        // The adapter holds 11 stickers, more than the children laid out so far.
        assertEquals(11, strip.getAdapter().getCount());

        tapItem(strip, 2);
        Screens.waitFor(() -> collage.getSize() == 1);
        Bitmap layer = ((BitmapDrawable) collage.getImage().getDrawable()).getBitmap();
        // Child 2 adds the crown_1 raw resource, compared pixel by pixel with a fresh decode.
        assertTrue(layer.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.raw.crown_1)));
        // Adding a sticker reveals the delete button, which starts out hidden.
        assertEquals(View.VISIBLE, delete.getVisibility());

        // select the sticker by touching it, then delete it
        Screens.tap(collage, collage.getImage().getCenterX(), collage.getImage().getCenterY());
        // Delete acts on the selected layer only, so the tap above must come first.
        delete.performClick();
        assertEquals(0, collage.getSize());
        // Once the last layer is gone, the button is hidden again.
        assertEquals(View.INVISIBLE, delete.getVisibility());

        tapItem(strip, 0);
        Screens.waitFor(() -> collage.getSize() == 1);
        // The centre is read before saving, so the same point can be checked in the saved file.
        int stickerX = (int) collage.getImage().getCenterX(), stickerY = (int) collage.getImage().getCenterY();
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), R.raw.sticker_category_5);
        // The sticker's middle pixel is the colour expected under the sticker centre in the saved
        // picture.
        int stickerColour = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        activity.findViewById(R.id.rl_next_sticker_).performClick();
        // Saving finishes asynchronously, so the test polls until the next activity is queued.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivityforOther.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(share.getStringExtra("FILE_PATH")));
        View picture = activity.findViewById(R.id.img_view_sticker);
        // The file takes the size of the picture view, not the photo's 300x200.
        assertEquals(picture.getWidth(), saved.getWidth());
        assertEquals(picture.getHeight(), saved.getHeight());
        // the photo, fitted to the width, is in the middle; the sticker over it
        assertTrue(Screens.near(0xff3366cc, saved.getPixel(20, saved.getHeight() / 2)));
        assertTrue(Screens.near(stickerColour, saved.getPixel(stickerX, stickerY)));
    }

    @Test
    public void saveWithoutItsFolderSaysSoAndOpensNothing() throws Exception {
        TransferUtil.toSet = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Sticker_Activity activity = Robolectric.buildActivity(Sticker_Activity.class).setup().get();
        // Temp is the folder under Pictures that this screen saves into.
        Screens.saveFailsWithoutFolder(activity, "Temp", R.id.rl_next_sticker_);
    }
}
