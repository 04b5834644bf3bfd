package com.rallabex.facechanger.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallabex.facechanger.model.Sticker_Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void blendListStopsAtAnErrorEntry() {
        // the page after the last one: the server answers a single <Message>Error: ...</Message>
        assertTrue(Sticker_Parser.getPhotos_blend("1", 2, 5).isEmpty());
    }

    /** Run by the test below in a JVM of its own, where media.example has no server. */
    @RunWith(RobolectricTestRunner.class)
    public static class WithoutServer {
        @Test
        public void blendListIsEmpty() {
            assertTrue(Sticker_Parser.getPhotos_blend("1", 1, 5).isEmpty());
        }
    }

    /**
     * The server's address is fixed in the code, and this JVM's hosts file points it at the local
     * stand-in: a second JVM, otherwise the same, gets a hosts file pointing media.example at a
     * loopback address where nothing listens on port 80, so the connection is refused.
     */
    @Test
    public void blendListIsEmptyWhenTheServerCannotBeReached() throws Exception {
        File hosts = File.createTempFile("hosts", "");
        Files.write(hosts.toPath(), "127.0.0.1 localhost\n127.0.0.2 media.example\n".getBytes(StandardCharsets.US_ASCII));
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (!arg.startsWith("-Djdk.net.hosts.file=")) {
                command.add(arg);
            }
        }
        command.add("-Djdk.net.hosts.file=" + hosts);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("org.junit.runner.JUnitCore");
        command.add(WithoutServer.class.getName());
        Process run = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, run.waitFor());
        assertTrue(output, output.contains("Connection refused"));
        hosts.delete();
    }
}
