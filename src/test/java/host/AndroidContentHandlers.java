package host;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * Android's URLConnection content handling, for the Robolectric host: Android has no content
 * handlers, so URL.getContent() hands back the reply's stream for every type, where the desktop
 * JDK turns image replies into AWT image sources.
 */
public class AndroidContentHandlers {

    /** Installs it for this JVM; the JDK allows that once, so later calls change nothing. */
    public static void install() {
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadyInstalled) {
            // an earlier test's Application installed it
        }
    }
}
