package com.example.stickerapihhitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.collection.ArrayMap;

import com.android.volley.Request;
import com.example.volley.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GridFragTest {

    @Test
    public void aCachedCategoryIsParsedWithoutAskingTheServer() throws Exception {
        ArrayList<Request<?>> asked = new ArrayList<Request<?>>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> asked.add(request));
        ArrayMap<String, String> cache = new ArrayMap<String, String>();
        cache.put("http://stickers.example/FacelookChanger/api/xml_getsubcategoryimages.aspx?subcid=6",
                "<?xml version=\"1.0\"?><NewDataSet>"
                + "<Image><SubCatImageId>91</SubCatImageId><SubCatId>6</SubCatId><SubCatImage>http://x/91.png</SubCatImage></Image>"
                + "<Image><SubCatImageId>92</SubCatImageId><SubCatId>6</SubCatId><SubCatImage>http://x/92.png</SubCatImage></Image>"
                + "</NewDataSet>");

        GridFrag frag = GridFrag.newInstance("6", cache);
        for (int i = 0; i < 200 && frag.imageValues.size() < 2; i++) {
            Thread.sleep(50);
        }

        assertEquals(2, frag.imageValues.size());
        assertEquals("91", frag.imageValues.get(0).ImageId);
        assertEquals("http://x/92.png", frag.imageValues.get(1).getImageName());
        assertTrue(asked.isEmpty());
    }
}
