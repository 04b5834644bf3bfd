/*
 * Lets the user pick one of four animal faces from a horizontal strip and lays it over the photo
 * handed in through TransferUtil.toSet, which is shown in a ZoomAdjuster. onCreate fills the
 * shared static _feed from two parallel resource arrays, sets up analytics, the ad, the strip and
 * the buttons, then loads the first face. A tap on a strip row records selectedPosition, rebinds
 * the rows so the highlight moves, and loads that entry's full image through Picasso into target,
 * which passes the bitmap to the view. Next writes the edited bitmap back to TransferUtil.toSet
 * before starting the cropping screen, so that static field carries the photo between screens.
 * SaveImage1 writes the current bitmap as a PNG into a Temp folder on external storage.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.volley.AppController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.facechanger.Util.HorizontalListView;
import com.rallabex.facechanger.model.Sticker_Photo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

public class AnimalFaceActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Indexes pair with original: entry i of this array is the thumbnail of entry i there.
	 * onCreate loops over this array's length, so original needs at least as many entries.
	 */
	int[] thumbnail =
	{ R.raw.animal_thumb_4, R.raw.animal_thumb_1, R.raw.animal_thumb_2, R.raw.animal_thumb_3 };
	int[] original =
	{ R.raw.animal_4, R.raw.animal_1, R.raw.animal_2, R.raw.animal_3 };

	int density = -1;
	ImageAdapter animalAdapter;
	HorizontalListView horizontalListView;

	ZoomAdjuster imageView;
	boolean saved;

	/*__Admob */
	AdView adView;

	/*
	 * __Animal stickers shown in the selector
	 */
	static ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();

	/**
	 * A pos other than -1 makes onResume reload that entry. selectedPosition is the highlighted list
	 * index.
	 */
	public static int pos = -1;
	public static int selectedPosition = 0;

	public static boolean maskFace = false;
	private static final String FOLDER_NAME = "Temp";
	static File file;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gif_view);

		density = getResources().getDisplayMetrics().densityDpi;

		// _feed is static, so it is cleared first; otherwise each new instance of this screen
		// would append the four entries again.
		_feed.clear();
		for (int i = 0; i < thumbnail.length; i++)
		{
			Sticker_Photo sticker = new Sticker_Photo();
			sticker.SetID(thumbnail[i]);
			sticker.SetOrgID(original[i]);
			_feed.add(sticker);
		}

		Tracker mTracker = ((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
		// Turn on Advertising Tracking
		mTracker.enableAdvertisingIdCollection(true);

		// Set screen name.
		mTracker.setScreenName("Animal Screen");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		/*
		 * __Add Admob to Screen
		 */
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		download_animal = (ImageView) findViewById(R.id.download_animal);
		download_animal.setOnClickListener(this);

		imageView = (ZoomAdjuster) findViewById(R.id.custom_imageview);

		horizontalListView = (HorizontalListView) findViewById(R.id.hrzl_selector);
		horizontalListView.setDividerWidth(25);
		// false means no download slot, so strip row n shows _feed entry n.
		animalAdapter = new ImageAdapter(false);
		horizontalListView.setAdapter(animalAdapter);
		horizontalListView.setOnItemClickListener(this);

		// toSet is gone when the system recreates this screen in a new process; there is then no
		// photo to edit.
		if (TransferUtil.toSet == null)
		{
			finish();
			return;
		}
		// The copy gives the view a mutable ARGB_8888 bitmap of its own.
		imageView.setImageBitmap(TransferUtil.toSet.copy(Bitmap.Config.ARGB_8888, true));

		findViewById(R.id.fl_back_gifView).setOnClickListener(this);
		findViewById(R.id.next_gifView).setOnClickListener(this);

		Typeface typface = Typeface.createFromAsset(getAssets(), "fonts/Segoe Print.ttf");
		((TextView) findViewById(R.id.back_tv_gif)).setTypeface(typface);
		((TextView) findViewById(R.id.next_tv_gif)).setTypeface(typface);

		// Shows the first entry at start, which matches selectedPosition's initial 0 highlight.
		change_animal(0);

	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.download_animal:
			{
				startActivity(new Intent(AnimalFaceActivity.this, ChooseCatagory.class));
			}
				break;

			case R.id.next_gifView:
			{

				// The static field is overwritten with the edited bitmap, so the next screen
				// receives the photo with the face applied.
				TransferUtil.toSet = imageView.getBitmap();
				startActivity(new Intent(AnimalFaceActivity.this, CropperFashion_face.class));

			}
				break;

			case R.id.fl_back_gifView:
			{
				onBackPressed();

			}
				break;

		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		adView.pause();

		// Resetting to 0 means the first row is highlighted the next time the adapter binds rows,
		// whichever face is loaded.
		selectedPosition = 0;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		adView.resume();
		if (pos != -1)
		{
			animalAdapter.notifyDataSetChanged();
			change_animal(pos);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		AnimalFaceActivity.selectedPosition = position;

		// The tapped row is highlighted at once. The rebind that follows clears the highlight from
		// every other row through getView's transparent branch.
		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_back));

		animalAdapter.notifyDataSetChanged();
		change_animal(position);

	}

	public class ViewHolder
	{
		public ImageView cover;

	}

	/**
	 * The images gallery adapter.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private int selected_mark_pos = -1;

		boolean isdowloadenabled;

		public ImageAdapter()
		{

		}

		public ImageAdapter(boolean downloadEnabled)
		{
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			isdowloadenabled = downloadEnabled;
		}

		@Override
		public int getCount()
		{
			return _feed.size();
		}

		public void setNumColumns(int numColumns)
		{
			mNumColumns = numColumns;
		}

		public int getNumColumns()
		{
			return mNumColumns;
		}

		/**
		 * Returns early when the height is unchanged, so only a real change triggers a rebind of
		 * all rows.
		 */
		public void setItemHeight(int height)
		{
			if (height == mItemHeight)
			{
				return;
			}
			mItemHeight = height;
			notifyDataSetChanged();
		}

		@Override
		public Sticker_Photo getItem(int position)
		{
			return _feed.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				// Inflated with a null parent, so layout params from the row's root element are
				// not applied against the strip.
				convertView =

				mInflater.inflate(R.layout.grid_item_adapter_anthr, null);
				holder.cover = (ImageView) convertView.findViewById(R.id.cover_adapter_anthr);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row may still wait on the thumbnail of its earlier item; that load must not
			// land on the item bound now.
			Picasso.with(AnimalFaceActivity.this).cancelRequest(holder.cover);
			Sticker_Photo Sticker_Photo_item;

			// With downloads enabled, row 0 is a download slot that gets no sticker image, and
			// later rows are shifted by one. For example, row 3 shows _feed entry 2. With
			// downloads off, row 3 shows entry 3.
			if (!isdowloadenabled || position != 0)
			{
				if (isdowloadenabled)
					Sticker_Photo_item = getItem(position - 1);
				else
					Sticker_Photo_item = getItem(position);

				// A non-zero ImageId is set directly as a resource. Otherwise Picasso loads the
				// thumbnail path if there is one, or else the entry's ID.
				if (Sticker_Photo_item.ImageId != 0)
					holder.cover.setImageResource(Sticker_Photo_item.ImageId);

				else
				{
					/*
					 * Load Photo by Picasso
					 */
					if (Sticker_Photo_item.getImageThumbnail() != null)
					{
						Picasso.with(AnimalFaceActivity.this).load(Sticker_Photo_item.getImageThumbnail()).placeholder(R.drawable.pe_circle).noFade().into(holder.cover);
					}
					else
					{
						Picasso.with(AnimalFaceActivity.this).load(Sticker_Photo_item.GetID()).placeholder(R.drawable.pe_circle).noFade().into(holder.cover);
					}

				}

			}
			holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

			// Compares the static selectedPosition with the unshifted position.
			if (selectedPosition == position)
			{

				holder.cover.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_back));
			}
			else
			{
				// Rows are recycled, so the highlight must be cleared explicitly, also the one a tap
				// put on the row itself.
				holder.cover.setBackgroundColor(Color.TRANSPARENT);
				convertView.setBackgroundColor(Color.TRANSPARENT);

			}

			return convertView;
		}
	}

	/**
	 * Loads the full-size face for a _feed index into target and shows the progress bar until
	 * target reports success or failure. An index past the list's end raises
	 * IndexOutOfBoundsException, which is caught and ignored.
	 */
	public void change_animal(int position)
	{
		try
		{

			if (_feed.size() >= position)
			{
				findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
				// An entry with an image name is loaded by that name. Otherwise its original raw
				// resource id, set in onCreate, is loaded.
				if (_feed.get(position).getImageName() != null)
				{

					Picasso.with(getApplicationContext()).load(_feed.get(position).getImageName()).noFade().into(target);
				}
				else
				{
					Picasso.with(getApplicationContext()).load(_feed.get(position).GetOrgID()).noFade().into(target);
				}
			}
		}
		catch (IndexOutOfBoundsException e)
		{
		}

	}

	/**
	 * Picasso keeps only a weak reference to a Target. Holding it in a field keeps it reachable
	 * until the load finishes and a callback runs.
	 */
	Target target = new Target() {

		@Override
		public void onBitmapFailed(Drawable errorDrawable)
		{
			// The progress bar is hidden on failure as well as on success, so a failed load leaves
			// the current face unchanged.
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
		{
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			// The static maskFace is passed through unchanged with the loaded face.
			imageView.setName_Bitmap(bitmap, maskFace);

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable)
		{
		}
	};

	ImageView download_animal;

	/**
	 * Shows a blocking progress dialog, copies the view's current bitmap, and writes it as a
	 * timestamped PNG on a worker thread. The save result goes into the outer field saved.
	 */
	public class SaveImage1 extends AsyncTask<Void, Void, Void>
	{

		private View mView;
		private ProgressDialog dialog;
		Bitmap bmp = null;
		String mOutputFilePath;
		boolean SAVEWITHTEXT;

		public SaveImage1(View view)
		{
			dialog = ProgressDialog.show(AnimalFaceActivity.this,

			getString(R.string.saving_title), getString(R.string.saving_to_sd), true);
			SAVEWITHTEXT = false;

			mView = view;
			// Sets the outer activity's mGalleryFolder, which getNextFileName reads later on the
			// worker thread.
			mGalleryFolder = createFolders();

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{

				dialog.show();
				// onPreExecute runs on the UI thread, so the view's bitmap is read there.
				// doInBackground then uses only bmp.
				bmp = imageView.getBitmap();

				TransferUtil.toSet = bmp;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			if (!SAVEWITHTEXT)
			{
				try
				{
					File newFile = getNextFileName();

					if (newFile != null)
					{
						mOutputFilePath = newFile.getAbsolutePath();
					}
					else
					{
						// doInBackground runs on a worker thread, so the toast is posted to the UI
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								Toast.makeText(AnimalFaceActivity.this, "Failed to create the file", Toast.LENGTH_LONG).show();
							}
						});
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			try
			{
				// Runs even when no file name could be made, in which case mOutputFilePath is
				// still null.
				saved = FileUtils.saveBitmapPNG(mOutputFilePath, bmp);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			dialog.dismiss();
		}

	}

	File mGalleryFolder;

	/**
	 * Creates the "Temp" folder in the public pictures directory.
	 */
	public static File createFolders()
	{
		File baseDir;
		// getExternalStoragePublicDirectory only exists from API level 8 (Froyo), so older
		// versions fall back to the storage root.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			baseDir = Environment.getExternalStorageDirectory();
		}
		else
		{
			baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}

		if (baseDir == null) return Environment.getExternalStorageDirectory();

		File aviaryFolder = new File(baseDir, FOLDER_NAME);

		// An existing folder is returned as is. Otherwise mkdirs creates it together with any
		// missing parents.
		if (aviaryFolder.exists()) return aviaryFolder;
		aviaryFolder.mkdirs();

		return aviaryFolder;

	}

	/**
	 * Returns the next available "free" filename in the gallery folder
	 */
	private File getNextFileName()
	{
		if (this.mGalleryFolder != null)
		{
			if (mGalleryFolder.exists())
			{

				// Names come from the current time in milliseconds, so when currentTimeMillis
				// returns 12345 the file is aviary_12345.png. Two saves in the same millisecond
				// get the same name.
				return new File(mGalleryFolder, "aviary_" + System.currentTimeMillis() + ".png");

			}
			else
			{
				// Returns null when the folder was never created, and the caller then shows a
				// failure toast.
				return null;
			}
		}

		return null;
	}
}
