package com.facelookchanger.support;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;

public class GPUImageFilterTools {

	/**
	 * Hands listener a swirl centred at (x, y), given as fractions of the view (0..1 from the top
	 * left), with radius 0.5 and angle 1 until a FilterAdjuster sets it.
	 */
	public static void chooseSwirlFilter(final Context context, float x, float y,
			final OnGpuImageFilterChosenListener listener) {
		listener.onGpuImageFilterChosenListener(new GPUImageSwirlFilter(0.5f, 1.0f, new PointF(x, y)));
	}

	public interface OnGpuImageFilterChosenListener {
		void onGpuImageFilterChosenListener(GPUImageFilter filter);
	}

	public static class FilterAdjuster {
		private final GPUImageSwirlFilter swirl;

		public FilterAdjuster(final GPUImageFilter filter) {
			swirl = filter instanceof GPUImageSwirlFilter ? (GPUImageSwirlFilter) filter : null;
		}

		public boolean canAdjust() {
			return swirl != null;
		}

		/**
		 * Sets the swirl angle in proportion to percentage: 0 gives 0, 100 gives 2 (radians).
		 */
		public void adjust(final int percentage) {
			if (swirl != null) {
				swirl.setAngle(percentage * 2.0f / 100f);
			}
		}
	}
}
