/*
 * A WebView whose setGifAssetPath just loads the given URL as it is, with no GIF handling of its
 * own.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GifWebView extends WebView {

	public GifWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifAssetPath(String url) {
		loadUrl(url);
	}
}
