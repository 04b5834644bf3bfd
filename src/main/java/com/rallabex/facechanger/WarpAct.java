/*
 * Shows the shared photo in a frame sized to its aspect ratio and swirl-warps it where the user
 * touches. onCreate closes the screen if TransferUtil.toSet is null, otherwise sizes the frame
 * with cacluateRatio and gives the GPU image view a copy of the photo. Each touch down or move
 * asks GPUImageFilterTools for a swirl filter at the touch point, and the seek bar sets the
 * strength applied through the filter's adjuster.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facelookchanger.support.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class WarpAct extends Activity implements View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener {

	FrameLayout fLayout;
	GPUImageFilter mFilter;
	GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	/**
	 * Strength for the filter adjuster; 10 until the seek bar first moves.
	 */
	int new_progress = 10;
	float x_new = 0, y_new = 0;

	int width, height;
	private GPUImageView mGPUImageView;
	RelativeLayout.LayoutParams lp;
	/**
	 * Size of the frame holding the image, filled by cacluateRatio.
	 */
	int WIDTH = 0, HEIGHT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warp_act);

		Display display = getWindowManager().getDefaultDisplay();
		// Screen size in pixels; cacluateRatio fits the image inside width minus 10.
		width = display.getWidth();
		height = display.getHeight();

		// toSet is gone when the system recreates this screen in a new process; there is then no
		// photo to warp.
		if (TransferUtil.toSet == null) {
			finish();
			return;
		}
		// This call must run before lp reads WIDTH and HEIGHT.
		cacluateRatio(TransferUtil.toSet.getWidth(), TransferUtil.toSet.getHeight());
		lp = new RelativeLayout.LayoutParams(WIDTH, HEIGHT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		fLayout = (FrameLayout) findViewById(R.id.f_Layout);
		fLayout.setLayoutParams(lp);
		fLayout.invalidate();


		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
		// The view gets its own mutable ARGB_8888 copy, not the shared TransferUtil.toSet bitmap.
		mGPUImageView.setImage(TransferUtil.toSet.copy(
				Bitmap.Config.ARGB_8888, true));

		mGPUImageView.setOnTouchListener(this);
		((SeekBar) findViewById(R.id.seekbar)).setOnSeekBarChangeListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// The swirl centre is passed as a fraction of the frame, which onCreate sized to match
			// the image.
			GPUImageFilterTools.chooseSwirlFilter(this, x / fLayout.getWidth(), y/fLayout.getHeight(),
					new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

						@Override
						public void onGpuImageFilterChosenListener(
								GPUImageFilter filter) {

							switchFilterTo(filter);
							mGPUImageView.requestRender();
						}
					});

			// adjust filter.
			if (mFilterAdjuster != null) {

				mFilterAdjuster.adjust(new_progress);
			}

			mGPUImageView.requestRender();
			return true;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			x_new = x;
			y_new = y;
			GPUImageFilterTools.chooseSwirlFilter(this, x / fLayout.getWidth(), y/fLayout.getHeight(),
					new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

						@Override
						public void onGpuImageFilterChosenListener(
								GPUImageFilter filter) {

							switchFilterTo(filter);
							mGPUImageView.requestRender();
						}
					});

			// adjust filter.
			if (mFilterAdjuster != null) {

				mFilterAdjuster.adjust(new_progress);
			}
			mGPUImageView.requestRender();
			return true;

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}

		// Consuming every action keeps the MOVE events of a gesture coming here.
		return true;
	}

	private void switchFilterTo(GPUImageFilter filter) {

		mFilter = filter;
		mGPUImageView.setFilter(mFilter);
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		findViewById(R.id.seekbar).setVisibility(
				mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Progress 30 gives strength 60; unlike ToShow there is no offset.
		new_progress = progress * 2;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Fits the image's aspect ratio into a square of side width - 10: on a 1080-wide screen a 1600
	 * x 1200 image gives 1070 x 802, and 1200 x 1600 gives 802 x 1070.
	 */
	public void cacluateRatio(int widthS, int heightS) {

		float ratio =0.0f;

		Log.d("abcd", "width:"+widthS+",height:"+heightS);
		Log.d("abcd", "OriginalWidth:"+width+",Originalheight:"+height);

		// density is only logged.
		int density = getResources().getDisplayMetrics().densityDpi;

		if (widthS > heightS) {

			ratio = (float) widthS / (float) heightS;

			Log.d("abcd", "ratio:"+ratio+",density:"+density+",this.width:"+width);
			WIDTH = width-10;
			// The int cast truncates, so 1070 / 1.333 of about 802.5 becomes 802.
			HEIGHT = (int) ((float) WIDTH / ratio);
			Log.d("abcd", "WIDTH1:"+WIDTH+",HEIGHT1:"+HEIGHT);
		} else if (widthS < heightS) {

			ratio = (float) heightS / (float) widthS;

			Log.d("abcd", "ratio:"+ratio+",density:"+density+",this.width:"+width);
			WIDTH = (int) ((float) (width-10) / ratio);
			HEIGHT = width-10;
			Log.d("abcd", "WIDTH2:"+WIDTH+",HEIGHT2:"+HEIGHT);
		} else {
			// Square images fill the whole square.
			WIDTH = width-10;
			HEIGHT = width-10;
			Log.d("abcd", "WIDTH3:"+WIDTH+",HEIGHT3:"+HEIGHT);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause and resume to the GPU image view so its rendering follows the activity
		// lifecycle.
		mGPUImageView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGPUImageView.onResume();

	}

}
