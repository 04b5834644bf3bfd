/*
 * Tests the category chooser, a pager of three tabs whose grids fill from the server. The first
 * test goes from the animal face screen's download button into the chooser and checks the photo
 * preview. It then selects each tab and checks that its grid lists only that tab's subcategory,
 * and that the Animal Face page stops asking for pages. Finally it picks a part and brings the
 * animal face screen back to see the part shown masked. The second test fills every tab on a
 * screen only 100 dp wide.
 */
package com.rallabex.facechanger;

import static com.rallabex.facechanger.AnimalFaceActivityTest.assertColour;
import static com.rallabex.facechanger.AnimalFaceActivityTest.faceColour;
import static com.rallabex.facechanger.Screens.draw;
import static com.rallabex.facechanger.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.rallabex.facechanger.model.Sticker_Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ChooseCatagoryTest {

    /** The grid of the pager's page at that position. */
    static GridView grid(ChooseCatagory choose, int position) {
        // The tag follows the "android:switcher:<pager id>:<position>" form that a
        // FragmentPagerAdapter gives its pages.
        View page = choose.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
        // Page 1 uses grid_view_one; the other pages use grid_view.
        return page.findViewById(position == 1 ? R.id.grid_view_one : R.id.grid_view);
    }

    /** Subcategory of each entry the grid lists. */
    static List<String> subcategories(GridView grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Reads getImageId of each entry, which the checks below treat as the subcategory.
            ids.add(((Sticker_Photo) grid.getAdapter().getItem(i)).getImageId());
        }
        return ids;
    }

    @Test
    public void tabsFillFromTheServerAndAPickedPartIsShownMaskedOnTheAnimalFaceScreen() throws Exception {
        ActivityController<AnimalFaceActivity> faceScreen = AnimalFaceActivityTest.openOnPhoto();
        AnimalFaceActivity face = faceScreen.get();
        face.findViewById(R.id.download_animal).performClick();
        Intent download = shadowOf(face).getNextStartedActivity();
        assertEquals(ChooseCatagory.class.getName(), download.getComponent().getClassName());
        // Pausing and stopping leave the face screen alive behind the chooser, so it can be
        // restarted after the pick.
        faceScreen.pause().stop();

        ChooseCatagory choose = Robolectric.buildActivity(ChooseCatagory.class, download).setup().get();
        // the photo being edited, above the tabs
        ImageView preview = choose.findViewById(R.id.imageView1);
        assertTrue(preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(TransferUtil.toSet));
        ActionBar bar = choose.getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        // subcategory[tab] is the id every entry on that tab must have.
        String[] subcategory = { "5", "1", "4" };
        for (int tab = 2; tab >= 0; tab--) {
            assertEquals(new String[] { "ANIMAL PART", "ANIMAL FACE", "ANIMAL VECTOR" }[tab], bar.getTabAt(tab).getText());
            bar.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = grid(choose, tab);
            // Waits for at least three entries, since later pages may add more before the check.
            waitFor(() -> grid.getAdapter().getCount() >= 3);
            List<String> ids = subcategories(grid);
            // Fails with the list of ids, so a mixed-up subcategory shows in the message.
            assertTrue(ids.toString(), ids.stream().allMatch(subcategory[tab]::equals));
        }
        draw(choose.getWindow().getDecorView(), "choose-catagory");
        // "Animal Face": its scroll loads go on after the first page, so each face is listed once
        assertEquals(3, grid(choose, 1).getAdapter().getCount());
        // and the empty page after it ends them: page 2 is asked for, then no more
        Field page = PageOneFragmentBlend.class.getDeclaredField("page");
        page.setAccessible(true);
        // Five rounds of a 200 ms sleep and a looper idle give any further page request time to
        // run and deliver.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The counter must still be 3 after the waits.
        assertEquals(3, page.get(choose.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")));
        choose.findViewById(R.id.fblend).performClick();
        // The blend button opens the animal face screen.
        assertEquals(AnimalFaceActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        // "Animal Part": its second entry, 502 (dark blue)
        GridView parts = grid(choose, 0);
        // Picking an entry closes the chooser.
        parts.performItemClick(parts.getChildAt(1), 1, 1);
        assertTrue(choose.isFinishing());
        // Brings the stopped face screen back through restart, resume and visible. The picked part
        // must then be in its strip of three entries.
        faceScreen.restart().resume().visible();
        assertEquals(3, face.horizontalListView.getAdapter().getCount());

        waitFor(() -> face.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        draw(face.getWindow().getDecorView(), "animal-face-picked-part");
        assertColour(Color.rgb(44, 62, 80), faceColour(face.imageView));
        // maskFace is static, so the flag set by the pick can be read from the class.
        assertTrue(AnimalFaceActivity.maskFace);
    }

    @Test
    @Config(qualifiers = "w100dp-h640dp-mdpi")
    public void tabsFillAGridNarrowerThanOneThumb() throws Exception {
        ChooseCatagory choose = Robolectric.buildActivity(ChooseCatagory.class).setup().get();
        for (int tab = 0; tab < 3; tab++) {
            choose.getSupportActionBar().getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = grid(choose, tab);
            // At this width each tab must still reach exactly three entries, or waitFor fails.
            waitFor(() -> grid.getAdapter().getCount() == 3);
        }
    }
}
