// Stand-in for Google Analytics' Tracker from the Google Play services library, which is not
// served here. It does nothing real: hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	Tracker() {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
