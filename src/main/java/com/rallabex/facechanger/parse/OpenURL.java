package com.rallabex.facechanger.parse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened from a "Big_Picture_With_Play_Store" push notification: shows the address in the extra
 * "URL" and closes.
 */
public class OpenURL extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("URL"))));
		finish();
	}
}
