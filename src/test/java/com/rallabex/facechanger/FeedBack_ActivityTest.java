/*
 * Checks that the feedback screen sends the typed text as an ACTION_SENDTO mailto intent and then
 * finishes.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBack_ActivityTest {

    @Test
    public void writtenTextIsSentAsAnEmail() {
        FeedBack_Activity activity = Robolectric.buildActivity(FeedBack_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_text)).setText("More hats, please");

        activity.findViewById(R.id.send_feedback).performClick();

        // If the click started nothing, this is null and the next line throws.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("More hats, please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }
}
