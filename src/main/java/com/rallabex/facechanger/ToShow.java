/*
 * Lets the user swirl-warp the photo held in TransferUtil.toSet by touch, then crops and saves the
 * result. Each touch down or move asks GPUImageFilterTools for a swirl filter centred on the
 * finger and adjusts it by new_progress, which the ScrollSeek wheel and its plus and minus buttons
 * set. The next button captures the rendered view, crops it back to the photo using TransferUtil's
 * dimensions, scales it to the original size and runs SaveImage1, which writes a PNG off the UI
 * thread and opens SaveActivityforOther; back just finishes. A help dialog opens on first launch
 * and from the help button.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.volley.AppController;
import com.facelookchanger.support.GPUImageFilterTools;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ToShow extends Activity implements View.OnTouchListener,
		ScrollSeek.OnWheelChangeListener {

	ImageView toShow;
	RelativeLayout fl_back_to_show, next_to_show, help;
	GPUImageFilter mFilter;
	/**
	 * Stays null until the first filter arrives through switchFilterTo, which is why onTouch
	 * checks it before adjusting.
	 */
	GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	GPUImageView mGPUImageView;
	SharedPreferences sharedPreferences;
	RelativeLayout.LayoutParams lp;
	boolean firsttime = true;
	boolean seekClicked = false;
	int new_progress = 10;
	int width, height;
	float x_new = 0, y_new = 0;
	private static final String FOLDER_NAME = "FaceLookChanger";
	File mGalleryFolder = null;
	Bitmap toSave;
	/**
	 * Written by SaveImage1 on its background thread and read in onPostExecute to decide whether
	 * to leave this screen.
	 */
	public boolean saved;

	LinearLayout lLayout;

	ScrollSeek scrollSeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window flags and the no-title feature are set before setContentView, because
		// requestWindowFeature fails once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_show);

		help = (RelativeLayout) findViewById(R.id.rl_delete_warp_);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGif();
			}
		});
		// Obtain the shared Tracker instance.
		AppController application = (AppController) getApplication();
		Tracker mTracker = application.getTracker(AppController.TrackerName.APP_TRACKER);
		mTracker.enableAdvertisingIdCollection(true);
		mTracker.setScreenName("Warping Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Create ad request.
		AdRequest adRequest1 = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest1);

		// Preferences must be loaded before the first-run check below, since showGif writes to
		// them.
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// A missing key counts as first run; showGif then stores false, so the automatic help
		// shows only once.
		firsttime = sharedPreferences.getBoolean("FirsTime_Hair", true);
		if (firsttime) {
			showGif();
		}

		textview_toshow = (TextView) findViewById(R.id.textview_toshow);
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
		lp = new RelativeLayout.LayoutParams(width, width);
		lp.addRule(RelativeLayout.ABOVE, R.id.bottomRL);

		mGPUImageView = (GPUImageView) findViewById(R.id.toshow);
		mGPUImageView.setLayoutParams(lp);

		getWindowManager().getDefaultDisplay();
		lLayout = (LinearLayout) findViewById(R.id.seekbar);

		scrollSeek = (ScrollSeek) lLayout.findViewById(R.id.scroll_seek);
		scrollSeek.setOnWheelChangeListener(this);

		lLayout.findViewById(R.id.scroll_button_minus).setOnClickListener(
				onclick);
		lLayout.findViewById(R.id.scroll_button_plus).setOnClickListener(
				onclick);

		scrollSeek.setValue(50);

		mGPUImageView.setOnTouchListener(this);
		// The photo comes from TransferUtil.toSet, which the next button later replaces with the
		// cropped result.
		mGPUImageView.setImage(TransferUtil.toSet);

		textview_toshow.setVisibility(View.INVISIBLE);
		fl_back_to_show = (RelativeLayout) findViewById(R.id.rl_back_warp_);
		next_to_show = (RelativeLayout) findViewById(R.id.rl_next_warp_);

		fl_back_to_show.setOnClickListener(onClickListener);
		next_to_show.setOnClickListener(onClickListener);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Segoe Print.ttf");
		TextView back_tv_warp = (TextView) findViewById(R.id.back_tv_warp);
		TextView next_tv_warp = (TextView) findViewById(R.id.next_tv_warp);
		TextView delete_tv_warp = (TextView) findViewById(R.id.delete_tv_warp);

		back_tv_warp.setTypeface(tf);
		next_tv_warp.setTypeface(tf);
		delete_tv_warp.setTypeface(tf);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == next_to_show) {

				try {
					// capture returns the filtered frame at the view's size, which differs from
					// the photo's original size; the steps below map it back.
					Bitmap captured = mGPUImageView.capture();

					int originalWidth = TransferUtil.originalWidth;
					int originalHeight = TransferUtil.originalHeight;
					float imageWidth = TransferUtil.imageWidth;
					float imageHeight = TransferUtil.imageHeight;
					float resizedHeight = TransferUtil.resizedHeight;
					float resizedWidth = TransferUtil.resizedWidth;
					float heightDiff = TransferUtil.heightDiff;
					float widthDiff = TransferUtil.widthDiff;

					int capturedHeight = captured.getHeight();
					int capturedWidth = captured.getWidth();

					// Transformation from capture size to original size.

					Log.d("abcd", "OriginalWidth:" + originalWidth
							+ ",OriginalHeight:" + originalHeight
							+ ",imageHeight:" + capturedHeight
							+ ",imageWidth:" + capturedWidth);

					// The locals are floats, so this is float division even though TransferUtil
					// holds ints; a 1080-pixel capture of a 720-pixel image gives 1.5.
					float imageWratio = capturedWidth / imageWidth;
					float imageHratio = capturedHeight / imageHeight;

					Log.d("abcd", "imageWratio:" + imageWratio
							+ ",imageHratio:" + imageHratio);

					// Half of each size difference, scaled into capture pixels, is where the crop
					// starts: widthDiff 100 at ratio 1.5 gives cropX 75.
					float cropX = widthDiff * imageWratio / 2;
					float cropY = heightDiff * imageHratio / 2;

					// Truncated toward zero so the crop starts on whole pixels, e.g. 75.6 becomes
					// 75.
					cropX = (int) cropX;
					cropY = (int) cropY;

					// Each resized side is scaled by the other axis' ratio.
					resizedHeight = resizedHeight * imageWratio;
					resizedWidth = resizedWidth * imageHratio;

					resizedHeight = (int) resizedHeight;
					resizedWidth = (int) resizedWidth;

					// createBitmap throws IllegalArgumentException if the rectangle runs past the
					// capture's edges; the crop replaces the shared toSet, so TransferUtil.toSet
					// now holds the warped image.
					TransferUtil.toSet = Bitmap.createBitmap(captured,
							(int) cropX, (int) cropY,
							(int) resizedWidth, (int) resizedHeight);

					// Scales back to the original photo size; filter false means nearest-neighbour
					// sampling.
					toSave = Bitmap.createScaledBitmap(TransferUtil.toSet,
							originalWidth, originalHeight, false);

					toSave = toSave.copy(Bitmap.Config.ARGB_8888, true);
					// Constructing the task on the UI thread shows the progress dialog and creates
					// the gallery folder before execute starts the background save.
					SaveImage1 saveImage1 = new SaveImage1(new View(
							ToShow.this));
					saveImage1.execute();
				} catch (InterruptedException e) {
					// capture declares InterruptedException; other exceptions from cropping or
					// scaling are not caught here.
					e.printStackTrace();
				}

			} else {
				finish();
			}
		}
	};
	AdView adView;
	InterstitialAd interstitialAd;
	TextView textview_toshow;

	/**
	 * Plus and minus buttons step the wheel by one and flash the value label for a quarter second.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.scroll_button_minus:

				scrollSeek.setValue(scrollSeek.getValue() - 1);
				textview_toshow.setVisibility(View.VISIBLE);
				Handler minusHandler = new Handler();
				Runnable hideAfterMinus = new Runnable() {

					@Override
					public void run() {
						textview_toshow.setVisibility(View.INVISIBLE);
					}
				};
				// Each click posts its own hide, so after quick clicks the label can vanish 250 ms
				// after the first click rather than the last.
				minusHandler.postDelayed(hideAfterMinus, 250);

				break;
			case R.id.scroll_button_plus:

				scrollSeek.setValue(scrollSeek.getValue() + 1);
				textview_toshow.setVisibility(View.VISIBLE);
				Handler plusHandler = new Handler();
				Runnable hideAfterPlus = new Runnable() {

					@Override
					public void run() {
						textview_toshow.setVisibility(View.INVISIBLE);
					}
				};
				plusHandler.postDelayed(hideAfterPlus, 250);

				break;
			}

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Touch coordinates are divided by the view size so the swirl centre is passed as a
			// fraction, e.g. x 540 on a 1080-wide view gives 0.5.
			GPUImageFilterTools.chooseSwirlFilter(this, x / mGPUImageView.getWidth(), y
					/ mGPUImageView.getHeight(),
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

				// Applies the current strength to whichever filter the adjuster holds; before any
				// filter has been set it is null and this is skipped.
				mFilterAdjuster.adjust(new_progress);
			}

			mGPUImageView.requestRender();
			return true;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			x_new = x;
			y_new = y;
			GPUImageFilterTools.chooseSwirlFilter(this, x / mGPUImageView.getWidth(), y
					/ mGPUImageView.getHeight(),
					new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

						@Override
						public void onGpuImageFilterChosenListener(
								GPUImageFilter filter) {

							switchFilterTo(filter);
							mGPUImageView.requestRender();
						}
					});

			if (mFilterAdjuster != null) {

				mFilterAdjuster.adjust(new_progress);
			}

			mGPUImageView.requestRender();
			return true;

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}

		
		// Returning true for every action, including DOWN, keeps the later MOVE events of the
		// gesture coming to this listener.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();
		mGPUImageView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		mGPUImageView.onResume();

	}

	/**
	 * Installs the new filter, builds a matching adjuster and hides the whole seek layout when the
	 * filter has nothing to adjust.
	 */
	private void switchFilterTo(GPUImageFilter filter) {

		mFilter = filter;
		mGPUImageView.setFilter(mFilter);
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		findViewById(R.id.seekbar).setVisibility(
				mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onStartTrackingTouch(ScrollSeek seik) {
		textview_toshow.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnValueChanged(ScrollSeek seik, int value) {

		// Maps the wheel value to filter strength: value 50 gives 50 * 2 + 20 = 120, value 0 gives
		// 20.
		new_progress = value * 2 + 20;

		textview_toshow.setText(value + " \u00b0");
		seik.invalidate();

	}
	/**
	 * Opens the help dialog and marks first run as done, whether reached from onCreate or the help
	 * button.
	 */
	public void showGif() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.show_gif);
		GifWebView view = (GifWebView) dialog
				.findViewById(R.id.tutoriial_toShown);
		view.setGifAssetPath("file:///android_asset/responsive/hair-cilor_final.html");
		ImageView ok = (ImageView) dialog.findViewById(R.id.gif_cross);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
		// commit writes synchronously on the UI thread; after it, the first-run check in onCreate
		// reads false.
		sharedPreferences.edit().putBoolean("FirsTime_Hair", false).commit();
	}

	@Override
	public void onStopTrackingTouch(ScrollSeek seik) {
		textview_toshow.setVisibility(View.INVISIBLE);

	}

	/**
	 * Builds the output path and writes bmp through FileUtils.saveBitmapPNG off the UI thread. Once
	 * saved, it shows the interstitial if one is loaded and opens SaveActivityforOther with
	 * FILE_PATH.
	 */
	public class SaveImage1 extends AsyncTask<Void, Void, Void> {
		String mOutputFilePath;
		Bitmap bmp = null;
		/**
		 * Initialised at construction, so the progress dialog appears as soon as the task object
		 * is created; onPreExecute calls show again.
		 */
		private ProgressDialog dialog = ProgressDialog.show(ToShow.this,
				getString(R.string.saving_title),
				getString(R.string.saving_to_sd), true);
		private View mView;
		boolean SAVEWITHTEXT = false;

		public SaveImage1(View v) {
			this.mView = v;
			ToShow.this.mGalleryFolder = createFolders();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialog.show();
				bmp = toSave;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// With SAVEWITHTEXT false, as initialised, a new file name is built before saving.
			if (!SAVEWITHTEXT) {
				try {
					File f = getNextFileName();
					if (f != null) {
						mOutputFilePath = f.getAbsolutePath();
					} else {
						// The toast is posted to the UI thread because doInBackground runs on a
						// worker thread; mOutputFilePath then stays null.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ToShow.this,
										"Failed to create the file", Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// If this throws, for example with no path, nothing was saved.
				saved = FileUtils.saveBitmapPNG(mOutputFilePath, bmp);
			} catch (Exception e) {
				saved = false;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A failed save leaves the user on this screen with only the progress dialog closed.
			if (!saved) {
				return;
			}
			if (interstitialAd.isLoaded()) {

				interstitialAd.show();
			}
			Intent intent = new Intent(ToShow.this, SaveActivityforOther.class);
			intent.putExtra("FILE_PATH", mOutputFilePath);
			startActivity(intent);
		}

	}

	/**
	 * Returns the FaceLookChanger folder under public Pictures, or under the storage root before
	 * API 8, where the public-directory call does not exist.
	 */
	public static File createFolders() {
		File baseDir;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}
		if (baseDir == null)
			return Environment.getExternalStorageDirectory();
		File aviaryFolder = new File(baseDir, FOLDER_NAME);
		if (aviaryFolder.exists())
			return aviaryFolder;
		// The mkdirs result is ignored; if it fails, getNextFileName sees a missing folder and
		// returns null.
		aviaryFolder.mkdirs();
		return aviaryFolder;
	}

	/**
	 * Returns null when the folder is unset or absent, which doInBackground turns into a toast.
	 */
	private File getNextFileName() {
		if (this.mGalleryFolder != null) {
			if (this.mGalleryFolder.exists()) {
				return new File(mGalleryFolder, "aviary_"
						+ System.currentTimeMillis() + ".png");
			}
		}
		return null;
	}

}
