// Stand-in for AdMob's AdRequest from the Google Play services library, which is not served here.
// It does nothing real: it carries no targeting.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
