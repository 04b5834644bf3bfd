package com.rallabex.facechanger.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.rallabex.facechanger.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomRecieverTest {

    static final String PICTURE = "http://media.example/data/catalog/1/1-Animal_Face/101.png";

    /** Sends a Parse push to the app as Android would and returns notification 0 once posted (null if none within waitMillis). */
    static Notification push(String data, long waitMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + waitMillis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(manager).size() > 0)
                break;
        }
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void bigTextPushPostsTheTextAndOpensTheApp() throws Exception {
        Notification shown = push("{\"style\":\"Big_Text\",\"title\":\"News\",\"message\":\"New faces\"}", 10000);

        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New faces", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bigPicturePushShowsThePictureFromTheServer() throws Exception {
        Notification shown = push("{\"style\":\"Big_Picture\",\"title\":\"Faces\",\"message\":\"See\",\"image\":\""
                + PICTURE + "\"}", 10000);

        Bitmap picture = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(120, picture.getWidth());
        assertEquals(0xffc0392b, picture.getPixel(60, 60));
        assertEquals("Faces", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void playStorePushOpensTheAddressThroughOpenURL() throws Exception {
        Notification shown = push("{\"style\":\"Big_Picture_With_Play_Store\",\"title\":\"Rate\",\"message\":\"Us\","
                + "\"image\":\"" + PICTURE + "\",\"uri\":\"market://details?id=com.rallabex.facechanger\"}", 10000);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(OpenURL.class.getName(), tap.getComponent().getClassName());

        OpenURL open = Robolectric.buildActivity(OpenURL.class, tap).create().get();

        Intent view = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.rallabex.facechanger", view.getDataString());
        assertTrue(open.isFinishing());
    }

    @Test
    public void malformedPushPostsNothing() throws Exception {
        assertNull(push("{\"style\":\"Big_Text\",", 500));
        // It reached the receiver, which only logged it.
        assertTrue(ShadowLog.getLogsForTag("CUSTOM PARSE").get(0).msg.startsWith("JSONException"));
    }

    @Test
    public void pushWithoutAKnownStylePostsNothing() throws Exception {
        assertNull(push("{\"title\":\"News\",\"message\":\"New faces\"}", 2000));
        assertNull(push("{\"style\":\"Plain\",\"title\":\"News\"}", 2000));
    }
}
