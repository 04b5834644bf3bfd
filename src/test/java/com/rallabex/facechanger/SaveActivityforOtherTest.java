/*
 * Tests the screen shown after a save and its static ad-list parser. The first test builds the
 * screen with a FILE_PATH extra and waits for the ad fetched from the ad server to replace the
 * placeholder image. It then clicks the ad, share and rating rows, taking each started intent off
 * the shadow's queue in turn. The parser tests feed XML strings straight to ParsingCategory and
 * check the map it builds for each Images element.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveActivityforOtherTest {

    @Test
    public void adFromTheAdServerShowsAndEachRowOpensItsPage() throws Exception {
        // The path travels as a plain string. The share intent later carries it as a Uri built
        // from the same text.
        Intent saved = new Intent().putExtra("FILE_PATH", "/sdcard/Pictures/Temp/aviary_1.jpg");
        SaveActivityforOther activity = Robolectric.buildActivity(SaveActivityforOther.class, saved).setup().get();
        ImageView ad = activity.findViewById(R.id.adImageView);
        // The ad loads asynchronously, so the test polls until the drawable is a bitmap 300 px
        // wide, which the placeholder is not.
        Screens.waitFor(() -> ad.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 300);
        // the stand-in's ad picture (300x120), not the placeholder
        Bitmap shown = ((BitmapDrawable) ad.getDrawable()).getBitmap();
        // A height of 120 together with the width of 300 identifies the served ad picture.
        assertEquals(120, shown.getHeight());

        activity.findViewById(R.id.adLayout).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // exactly once, in order.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzlefun", link.getDataString());

        activity.findViewById(R.id.share_layout).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The stream extra equals Uri.parse of the raw path, so no file scheme is added to it.
        assertEquals(Uri.parse("/sdcard/Pictures/Temp/aviary_1.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Both high ratings open the app's own store page with the market scheme, unlike the ad's
        // https link.
        for (int row : new int[] {R.id.rate_5, R.id.rate_4}) {
            activity.findViewById(row).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.rallabex.facechanger", store.getDataString());
        }
        // A low rating opens the feedback screen instead of the store.
        activity.findViewById(R.id.rate_2).performClick();
        assertEquals(FeedBack_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parsingReadsEveryImagesEntry() {
        // The second Images element carries only Id, Link and Image. This shows how the parser
        // treats missing tags.
        ArrayList<HashMap<String, String>> ads = SaveActivityforOther.ParsingCategory("<?xml version=\"1.0\"?><NewDataSet>"
                + "<Images><Id>1</Id><AppId>7</AppId><AdType>DialogueAd</AdType><PackageName>a.b</PackageName>"
                + "<Link>http://a/1</Link><Image>http://a/1.png</Image></Images>"
                + "<Images><Id>2</Id><Link>http://a/2</Link><Image>http://a/2.png</Image></Images></NewDataSet>");

        // There is one map per Images element, in document order.
        assertEquals(2, ads.size());
        assertEquals("7", ads.get(0).get(SaveActivityforOther.KEY_APP_AD_ID));
        assertEquals("DialogueAd", ads.get(0).get(SaveActivityforOther.KEY_APP_AD_TYPE));
        assertEquals("a.b", ads.get(0).get(SaveActivityforOther.KEY_AD_PACKAGENAME));
        assertEquals("http://a/1.png", ads.get(0).get(SaveActivityforOther.KEY_AD_IMAGE));
        assertEquals("2", ads.get(1).get(SaveActivityforOther.KEY_AD_ID));
        assertEquals("http://a/2", ads.get(1).get(SaveActivityforOther.KEY_AD_LINK));
        // A tag missing from an entry maps to an empty string rather than null.
        assertEquals("", ads.get(1).get(SaveActivityforOther.KEY_APP_AD_ID));
    }

    @Test
    public void aDocumentWithoutImagesEntriesYieldsNoAds() {
        // A document with no Images elements gives an empty list rather than null.
        assertTrue(SaveActivityforOther.ParsingCategory("<?xml version=\"1.0\"?><NewDataSet></NewDataSet>").isEmpty());
    }
}
