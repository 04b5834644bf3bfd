/*
 * Checks FinalActivity's back handling: with the seek bar shown, the first back hides it and shows
 * the buttons' footer again without finishing, and only the next back closes the screen.
 */
package com.example.swapimagefaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.rallabex.facechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    @Test
    public void backTurnsTheFooterBackBeforeItCloses() {
        // The static photo and crop slots are filled before the activity is built; their pixels
        // play no part here.
        TransferUtilPhoto.bitmap1 = TransferUtilPhoto.bitmap2 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        TransferUtilPhoto.cropBitmap1 = TransferUtilPhoto.cropBitmap2 = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        FinalActivity result = Robolectric.buildActivity(FinalActivity.class).setup().get();
        View seekBar = result.findViewById(R.id.seekBar);
        assertEquals(View.GONE, seekBar.getVisibility());

        // secondButton swaps the footer for the seek bar, the state the first back undoes.
        result.findViewById(R.id.secondButton).performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        result.onBackPressed();
        assertEquals(View.GONE, seekBar.getVisibility());
        // The footer is checked through the second button's parent view.
        assertEquals(View.VISIBLE, ((View) result.findViewById(R.id.secondButton).getParent()).getVisibility());
        assertFalse(result.isFinishing());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }
}
