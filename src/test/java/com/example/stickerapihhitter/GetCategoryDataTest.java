/*
 * Checks that a failed GetCategoryData load clears its static valid flag, never runs the
 * completion callback and leaves the list empty. It also checks that a later load over a working
 * network fills the list again. The failure is forced by swapping the JVM-wide default
 * ProxySelector, which is put back after each test.
 */
package com.example.stickerapihhitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallabex.facechanger.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GetCategoryDataTest {

    /**
     * Kept so restore can reinstate the JVM-wide selector; leaving the dead proxy in place would
     * break every later network call.
     */
    private final ProxySelector usual = ProxySelector.getDefault();

    @After
    public void restore() {
        ProxySelector.setDefault(usual);
    }

    @Test
    public void aFailedLoadReportsNoCompletion() throws Exception {
        int closed;
        // Binding port 0 gets a free port, and closing the socket at once leaves a port nothing
        // listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // every connection goes through a proxy that is not there: the load fails
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed)));
        ArrayList<CategoryValues> categories = new ArrayList<CategoryValues>();
        int[] completions = {0};

        GetCategoryData.getCategoryData(categories, () -> completions[0]++);
        // Polls up to 200 times at 50 ms, about ten seconds, until the load marks itself invalid.
        for (int i = 0; i < 200 && GetCategoryData.valid; i++) {
            Thread.sleep(50);
        }
        assertFalse(GetCategoryData.valid);
        // Gives a late callback time to be posted, then runs the main looper so any wrongly posted
        // completion would be counted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, completions[0]);
        assertTrue(categories.isEmpty());

        // with the server back, a later load lists the categories again
        ProxySelector.setDefault(usual);
        GetCategoryData.getCategoryData(categories, () -> completions[0]++);
        // Three is the number of categories the server lists; both the single completion and the
        // filled list are awaited.
        Screens.waitFor(() -> completions[0] == 1 && categories.size() == 3);
    }
}
