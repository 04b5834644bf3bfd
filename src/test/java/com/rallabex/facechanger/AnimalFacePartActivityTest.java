package com.rallabex.facechanger;

import static com.rallabex.facechanger.AnimalFaceActivityTest.assertColour;
import static com.rallabex.facechanger.Screens.draw;
import static com.rallabex.facechanger.Screens.tap;
import static com.rallabex.facechanger.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.rallabex.facechanger.parser.Sticker_Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AnimalFacePartActivityTest {

    static int partColour(CustomPhotoView view) throws Exception {
        return draw(view, null).getPixel((int) view.rectF.centerX(), (int) view.rectF.centerY());
    }

    @Test
    public void partButtonOpensTheEditorOnTheAnimalPartsAndItsStripSwitchesThePart() throws Exception {
        // the list the "Animal Part" page hands to AnimalFaceActivity when an item is picked
        AnimalFaceActivity._feed = Sticker_Parser.getPhotos_blend("1", 1, 5);
        ChooseCatagory choose = Robolectric.buildActivity(ChooseCatagory.class).setup().get();
        choose.findViewById(R.id.fpart).performClick();
        Intent open = shadowOf(choose).getNextStartedActivity();
        assertEquals(AnimalFacePartActivity.class.getName(), open.getComponent().getClassName());

        AnimalFacePartActivity part = Robolectric.buildActivity(AnimalFacePartActivity.class, open).setup().get();
        View progress = part.findViewById(R.id.progressBar1);
        waitFor(() -> progress.getVisibility() == View.GONE);
        draw(part.getWindow().getDecorView(), "part-editor");
        // 501, purple
        assertColour(Color.rgb(142, 68, 173), partColour(part.imageView));

        // the strip's second part, 502 (dark blue)
        View item = part.horizontalListView.getChildAt(1);
        tap(part.horizontalListView, (item.getLeft() + item.getRight()) / 2f, item.getHeight() / 2f);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertColour(Color.rgb(44, 62, 80), partColour(part.imageView));
    }
}
