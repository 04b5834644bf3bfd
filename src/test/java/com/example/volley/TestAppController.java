package com.example.volley;

import com.parse.ParseTestReset;
import com.squareup.picasso.PicassoTestReset;

import host.AndroidContentHandlers;

/**
 * The app's Application for tests (robolectric.properties): the real one, after Parse and Picasso
 * have forgotten the previous test's initialisation, on a JVM whose URL.getContent() acts as Android's.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        ParseTestReset.reset();
        PicassoTestReset.reset();
        AndroidContentHandlers.install();
        super.onCreate();
    }
}
