package com.example.volley;

import com.parse.ParseTestReset;

/**
 * The app's Application for tests (robolectric.properties): the real one, after Parse has
 * forgotten the previous test's initialisation.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        ParseTestReset.reset();
        super.onCreate();
    }
}
