package com.squareup.picasso;

/**
 * Picasso keeps one instance per process, made with the first test's Application and so with that
 * test's screen density: this forgets it, so that each test's images are decoded for its own screen.
 */
public class PicassoTestReset {

    public static void reset() {
        Picasso.singleton = null;
    }
}
