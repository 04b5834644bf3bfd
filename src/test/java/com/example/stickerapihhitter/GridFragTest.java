/*
 * Exercises GridFrag.newInstance, which takes a subcategory id and a map of cached XML bodies
 * keyed by request URL. With a cached body the images are parsed off the main thread into
 * imageValues, and no Volley request is queued. The cells go into imageViews through the main
 * looper. An image without SubCatImage yields no cell and no uncaught exception. A failing request
 * for a fragment never attached to an activity finishes without a crash.
 */
package com.example.stickerapihhitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.example.volley.AppController;
import com.rallabex.facechanger.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GridFragTest {

    @Test
    public void aCachedCategoryIsParsedWithoutAskingTheServer() throws Exception {
        ArrayList<Request<?>> asked = new ArrayList<Request<?>>();
        // Records every request the shared queue sees, so an empty list proves the cache hit sent
        // nothing.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> asked.add(request));
        ArrayMap<String, String> cache = new ArrayMap<String, String>();
        // The key is the request URL for subcid 6, so the fragment finds its body here instead of
        // asking the server.
        cache.put("http://stickers.example/FacelookChanger/api/xml_getsubcategoryimages.aspx?subcid=6",
                "<?xml version=\"1.0\"?><NewDataSet>"
                + "<Image><SubCatImageId>91</SubCatImageId><SubCatId>6</SubCatId><SubCatImage>http://x/91.png</SubCatImage></Image>"
                + "<Image><SubCatImageId>92</SubCatImageId><SubCatId>6</SubCatId><SubCatImage>http://x/92.png</SubCatImage></Image>"
                + "</NewDataSet>");

        GridFrag frag = GridFrag.newInstance("6", cache);
        // Parsing runs off the main thread, so the test polls, up to ten seconds, for both images.
        for (int i = 0; i < 200 && frag.imageValues.size() < 2; i++) {
            Thread.sleep(50);
        }

        assertEquals(2, frag.imageValues.size());
        // Entries keep the XML order, and the image name is the SubCatImage address.
        assertEquals("91", frag.imageValues.get(0).ImageId);
        assertEquals("http://x/92.png", frag.imageValues.get(1).getImageName());
        assertTrue(asked.isEmpty());

        // the cells, built before the fragment has an activity, join the grid's list on the UI thread
        Thread.sleep(300);
        assertEquals(0, frag.imageViews.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, frag.imageViews.size());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its grid can show the two cells already
        // built.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        Screens.waitFor(() -> frag.gridView.getChildCount() == 2);
    }

    @Test
    public void anImageLackingATagDoesNotCrashTheParse() throws Exception {
        // Exceptions on worker threads do not fail JUnit by themselves, so the default handler
        // collects them for the check below; finally restores the previous handler.
        List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler usual = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            ArrayMap<String, String> cache = new ArrayMap<String, String>();
            cache.put("http://stickers.example/FacelookChanger/api/xml_getsubcategoryimages.aspx?subcid=7",
                    "<?xml version=\"1.0\"?><NewDataSet>"
                    + "<Image><SubCatImageId>93</SubCatImageId><SubCatId>7</SubCatId><SubCatImage>http://x/93.png</SubCatImage></Image>"
                    + "<Image><SubCatImageId>94</SubCatImageId><SubCatId>7</SubCatId></Image>"
                    + "</NewDataSet>");

            GridFrag frag = GridFrag.newInstance("7", cache);
            // Only image 93 has a SubCatImage, so a single cell is expected.
            Screens.waitFor(() -> frag.imageViews.size() == 1);
            // Leaves time for a late exception on the parsing thread to reach the handler.
            Thread.sleep(300);
            assertTrue(uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(usual);
        }
    }

    @Test
    public void aNetworkErrorForAFragmentWithoutActivityIsNoCrash() throws Exception {
        ProxySelector usual = ProxySelector.getDefault();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // every connection goes through a proxy that is not there: the request fails
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed)));
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        // Queue events show when the request has ended, whether by error or by response.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> events.add(event));
        try {
            // The empty cache forces a network request, and the fragment is never added to an
            // activity, so its error path runs without one.
            GridFrag.newInstance("8", new ArrayMap<String, String>());
            Screens.waitFor(() -> events.contains(RequestQueue.RequestEvent.REQUEST_FINISHED));
        } finally {
            ProxySelector.setDefault(usual);
        }
    }
}
