/*
 * Tests the part editor through Robolectric. The first test reaches it from the chooser's part
 * button, waits for its progress bar to hide, and reads the colour at the centre of the part's
 * frame, first for the opening item and again after a tap on the strip's second item. The second
 * test checks that the strip adapters of AnimalFacePartActivity and AnimalFaceActivitySecond keep
 * a recycled row's bundled drawable when a stale thumbnail load lands. It also checks that the
 * part screen finishes at create when the handed-over list is empty. Each test fills the static
 * _feed lists before it builds a screen.
 */
package com.rallabex.facechanger;

import static com.rallabex.facechanger.AnimalFaceActivityTest.assertColour;
import static com.rallabex.facechanger.Screens.draw;
import static com.rallabex.facechanger.Screens.tap;
import static com.rallabex.facechanger.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallabex.facechanger.model.Sticker_Photo;
import com.rallabex.facechanger.parser.Sticker_Parser;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AnimalFacePartActivityTest {

    /**
     * Draws the view off screen and samples the pixel at the centre of rectF, the frame the part
     * sits in. The int casts drop any fractional part of the centre.
     */
    static int partColour(CustomPhotoView view) throws Exception {
        return draw(view, null).getPixel((int) view.rectF.centerX(), (int) view.rectF.centerY());
    }

    @Test
    public void partButtonOpensTheEditorOnTheAnimalPartsAndItsStripSwitchesThePart() throws Exception {
        // the list the "Animal Part" page hands to AnimalFaceActivity when an item is picked
        AnimalFaceActivity._feed = Sticker_Parser.getPhotos_blend("1", 1, 5);
        // The photo reaches the screens only through the static TransferUtil.toSet, so it must be
        // set before ChooseCatagory and the editor are built.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(AnimalFaceActivityTest.PHOTO);
        TransferUtil.toSet = photo;
        ChooseCatagory choose = Robolectric.buildActivity(ChooseCatagory.class).setup().get();
        choose.findViewById(R.id.fpart).performClick();
        // Robolectric does not start the next activity by itself. The intent is read back from the
        // shadow and passed to buildActivity, so its extras reach the editor.
        Intent open = shadowOf(choose).getNextStartedActivity();
        assertEquals(AnimalFacePartActivity.class.getName(), open.getComponent().getClassName());

        AnimalFacePartActivity part = Robolectric.buildActivity(AnimalFacePartActivity.class, open).setup().get();
        View progress = part.findViewById(R.id.progressBar1);
        // The part is shown once loading ends. Colours read before the progress bar is GONE could
        // still be the bare photo.
        waitFor(() -> progress.getVisibility() == View.GONE);
        draw(part.getWindow().getDecorView(), "part-editor");
        // 501, purple
        assertColour(Color.rgb(142, 68, 173), partColour(part.imageView));
        // the photo being edited, under the part
        assertColour(AnimalFaceActivityTest.PHOTO, draw(part.imageView, null).getPixel(5, (int) part.imageView.rectF.centerY()));

        // the strip's second part, 502 (dark blue)
        View item = part.horizontalListView.getChildAt(1);
        // Taps the list in its own coordinates, at the item's horizontal middle and half its
        // height, so the hit lands on the second child whatever its width.
        tap(part.horizontalListView, (item.getLeft() + item.getRight()) / 2f, item.getHeight() / 2f);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertColour(Color.rgb(44, 62, 80), partColour(part.imageView));
    }

    /** A row recycled onto a bundled item while its earlier thumbnail (not yet cached) still loads keeps the bundled one. */
    static void assertRecycledRowKeepsTheBundledItem(BaseAdapter adapter, ArrayList<Sticker_Photo> feed, String thumbnail) throws Exception {
        Sticker_Photo downloaded = new Sticker_Photo(), bundled = new Sticker_Photo();
        downloaded.setImageThumbnail(thumbnail);
        bundled.ImageId = R.drawable.download;
        // Clearing first leaves exactly two entries: row 0 with a downloadable thumbnail and row 1
        // with only a bundled drawable id.
        feed.clear();
        feed.add(downloaded);
        feed.add(bundled);
        View row = adapter.getView(0, null, null);
        ImageView cover = row.findViewById(R.id.cover);
        // Row 0's view is passed back as the convertView for position 1, so the thumbnail load
        // begun for row 0 is still running when the bundled item is bound.
        adapter.getView(1, row, null);
        Drawable shown = cover.getDrawable();
        // the same thumbnail into another view; once it is there, the row's load has come too
        ImageView probe = new ImageView(row.getContext());
        Picasso.with(row.getContext()).load(thumbnail).into(probe);
        waitFor(() -> probe.getDrawable() != null);
        // Idling 500 ms of looper time, sleeping, then idling again lets any delayed delivery from
        // the background load run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // This compares identity, so a late delivery of the downloaded thumbnail would replace the
        // drawable object and fail.
        assertSame(shown, cover.getDrawable());
    }

    @Test
    public void recycledRowsKeepTheirBundledItemAndAnEmptyFeedAfterARestartClosesTheScreen() throws Exception {
        AnimalFaceActivity._feed = Sticker_Parser.getPhotos_blend("1", 1, 5);
        // The screens get an intent whose "path" extra is empty.
        Intent open = new Intent().putExtra("path", "");
        AnimalFacePartActivity part = Robolectric.buildActivity(AnimalFacePartActivity.class, open).setup().get();
        // Each screen uses a different thumbnail, so the second check cannot find its image
        // already cached by the first, as the helper's "not yet cached" case needs.
        assertRecycledRowKeepsTheBundledItem(part.animalAdapter, AnimalFacePartActivity._feed, "http://media.example/data/catalog/2/2-Men/201.png");

        AnimalFaceActivitySecond._feed = Sticker_Parser.getPhotos_blend("1", 1, 5);
        AnimalFaceActivitySecond second = Robolectric.buildActivity(AnimalFaceActivitySecond.class, open).setup().get();
        assertRecycledRowKeepsTheBundledItem(second.animalAdapter, AnimalFaceActivitySecond._feed, "http://media.example/data/catalog/2/2-Men/202.png");

        // a new process: the list handed over from the animal face screen is empty
        AnimalFaceActivity._feed = new ArrayList<>();
        // Only create() runs, so the check is that onCreate itself asks to finish when the list is
        // empty.
        assertTrue(Robolectric.buildActivity(AnimalFacePartActivity.class, open).create().get().isFinishing());
    }
}
