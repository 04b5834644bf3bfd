package com.parse;

/**
 * Robolectric makes a new Application for each test in one JVM, but Parse may be initialised only
 * once per process: this forgets the previous initialisation.
 */
public class ParseTestReset {

    public static void reset() {
        ParsePlugins.reset();
        ParseCorePlugins.getInstance().reset();
        Parse.eventuallyQueue = null;
    }
}
