// Stand-in for Google Analytics' HitBuilders from the Google Play services library, which is not
// served here. It does nothing real: a built hit is an empty map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
