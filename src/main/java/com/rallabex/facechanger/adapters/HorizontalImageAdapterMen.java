package com.rallabex.facechanger.adapters;

import com.rallabex.facechanger.R;

public class HorizontalImageAdapterMen {

	/**
	 * Thumbnails of the built-in frames, in the order of the frames R.raw.boy_1 .. girl_4.
	 */
	public static Integer[] mThumbIds = { R.drawable.boy_1_t, R.drawable.boy_3_t, R.drawable.boy_4_t,
			R.drawable.girl_2_t, R.drawable.girl_3_t, R.drawable.girl_4_t };
}
