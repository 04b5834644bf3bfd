/*
 * Initialises the Parse client from string resources when the process starts. It also keeps one
 * Volley request queue, built on first use, and one analytics tracker per TrackerName. Other code
 * reaches it through getInstance. Requests added through either addToRequestQueue carry a tag.
 */
package com.example.volley;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.rallabex.facechanger.R;

import java.util.HashMap;

/**
 * The app's Application: sets up Parse (for push) and holds the shared Volley queue and the
 * analytics trackers.
 */
public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();
	private static final String PROPERTY_ID = "UA-00000000-0";

	/**
	 * Set in onCreate; getInstance returns null until the Application has been created.
	 */
	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public enum TrackerName {
		APP_TRACKER
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server))
				.build());
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	/**
	 * Built on first use from the application context, so the queue is not tied to any one
	 * activity; later calls return the same queue.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/**
	 * Synchronized so that two threads asking for the same TrackerName get one tracker. It is
	 * created on the first call with PROPERTY_ID and then reused from mTrackers.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
