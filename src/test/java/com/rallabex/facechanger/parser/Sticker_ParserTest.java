package com.rallabex.facechanger.parser;

import static org.junit.Assert.assertEquals;

import com.rallabex.facechanger.model.Sticker_Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Sticker_ParserTest {

    @Test
    public void readsTheEyeAndHairListsFromTheServer() {
        // Page 0 is the eye list, with thumbnails; any other page the hair list, with colours.
        ArrayList<Sticker_Photo> eyeCategories = new Sticker_Parser().getPhotos_catMain(null, 0);
        ArrayList<Sticker_Photo> hairCategories = new Sticker_Parser().getPhotos_catMain(null, 1);
        ArrayList<Sticker_Photo> blueEyes = Sticker_Parser.getPhotos("1", 0);
        ArrayList<Sticker_Photo> lightHair = Sticker_Parser.getPhotos("2", 1);

        assertEquals(2, eyeCategories.size());
        assertEquals("1", eyeCategories.get(0).getCategoryId());
        assertEquals("Blue", eyeCategories.get(0).getImageId());
        assertEquals("http://media.example/data/eye/1-Blue/11.png", eyeCategories.get(0).getImageThumbnail());
        assertEquals("Light", hairCategories.get(1).getImageId());
        assertEquals("#e5c07b", hairCategories.get(1)._color);
        assertEquals(2, blueEyes.size());
        assertEquals("12", blueEyes.get(1).getImageId());
        assertEquals("http://media.example/data/eye/1-Blue/12.png", blueEyes.get(1).getImageThumbnail());
        assertEquals("http://media.example/data/hair/2-Light/22.png", lightHair.get(1).getImageName());
        assertEquals("#b5651d", lightHair.get(1)._color);
    }
}
