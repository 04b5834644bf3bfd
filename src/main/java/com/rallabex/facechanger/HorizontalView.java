/*
 * A HorizontalListView under this package name that adds no behaviour of its own.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.util.AttributeSet;

import com.rallabex.facechanger.Util.HorizontalListView;

public class HorizontalView extends HorizontalListView {

	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
