/*
 * Shows a photo decoded from the file path in the launching intent and lets the user pick an
 * overlay from a horizontal strip of thumbnails backed by the static _feed list. onCreate wires up
 * the strip, decodes the photo and loads the overlay at extra "pos". Each strip tap runs the same
 * change_animal load. Picasso delivers the full overlay bitmap to the shared target field, which
 * hides the progress bar and hands the bitmap to the photo view. The adapter reads _feed on every
 * call, so that list must hold the items before the strip asks for rows.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallabex.facechanger.Util.HorizontalListView;
import com.rallabex.facechanger.adapters.HorizontalImageAdapterMen;
import com.rallabex.facechanger.model.Sticker_Photo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

public class AnimalFaceActivitySecond extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	static File file;
	/**
	 * Static, so it outlives this screen and is shared by all its instances. The adapter and
	 * change_animal both index into it, so a position in the strip equals an index here.
	 */
	static ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
	HorizontalListView horizontalListView;
	CustomPhotoView imageView;
	ImageAdapter animalAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_view_part);
		imageView = (CustomPhotoView) findViewById(R.id.custom_imageview);

		horizontalListView = (HorizontalListView) findViewById(R.id.hrzl_selector);
		// Passing false makes each row show the _feed item at the same position, with no leading
		// fixed thumbnail.
		horizontalListView
				.setAdapter(animalAdapter = new ImageAdapter(false));
		horizontalListView.setDividerWidth(8);
		horizontalListView.setOnItemClickListener(this);

		Bundle extras = getIntent().getExtras();
		String path = extras.getString("path");

		imageView.setImageBitmap(BitmapFactory
				.decodeFile(path));

		// "pos" defaults to 0, so without that extra the first overlay is loaded.
		change_animal(extras.getInt("pos", 0));

		findViewById(R.id.fl_back_gifView).setOnClickListener(this);
		findViewById(R.id.next_gifView).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.fl_back_gifView:
			onBackPressed();
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		change_animal(pos);
	}

	public class ViewHolder {
		public ImageView cover;

	}

	/**
	 * Shows the progress bar before the request, and the target hides it again on both success and
	 * failure. A pos outside _feed makes get throw.
	 */
	public void change_animal(int pos) {
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		Picasso.with(getApplicationContext())
				.load(_feed.get(pos).getImageName()).into(target);
	}

	/** Call back if bitmap loaded. */
	Target target = new Target() {
		// Picasso keeps only a weak reference to a Target, so this field is what keeps the
		// callback alive until the load ends. Picasso reports on the main thread, where the views
		// may be touched.
		public void onBitmapLoaded(Bitmap bitMap, Picasso.LoadedFrom from) {
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			imageView
					.setName_Bitmap(bitMap, false);

		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		boolean isdowloadenabled;

		private int selected_mark_pos = -1;

		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public ImageAdapter(boolean isdowloadenabled) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.isdowloadenabled = isdowloadenabled;
		}

		public int getCount() {

			return _feed.size();

		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		/**
		 * Skips the refresh when the height is unchanged, so repeated calls with the same value do
		 * not rebuild every row.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			notifyDataSetChanged();
		}

		public Sticker_Photo getItem(int position) {
			return _feed.get(position);

		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row and its ViewHolder when convertView is given, so findViewById runs only
		 * once per inflated row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.grid_item, null);
				holder.cover = (ImageView) convertView.findViewById(R.id.cover);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// A recycled row may still wait on the thumbnail of its earlier item; that load must not
			// land on the item bound now.
			Picasso.with(AnimalFaceActivitySecond.this).cancelRequest(holder.cover);
			// With downloads enabled, row 0 is a fixed thumbnail from HorizontalImageAdapterMen
			// and later rows shift back by one, so row 3 shows _feed item 2. Here the adapter is
			// built with false, so row 3 shows item 3.
			if (isdowloadenabled && position == 0) {
				holder.cover
						.setImageResource(HorizontalImageAdapterMen.mThumbIds[position]);
			} else {
				Sticker_Photo sticker;
				if (isdowloadenabled)
					sticker = getItem(position - 1);
				else
					sticker = getItem(position);
				// A non-zero ImageId is a bundled drawable and is shown at once. 0 is never a
				// valid resource id, so it means the thumbnail is fetched through Picasso instead.
				if (sticker.ImageId != 0

				)
					holder.cover.setImageResource(sticker.ImageId);
				else
					Picasso.with(AnimalFaceActivitySecond.this)
							.load(sticker.getImageThumbnail())
							.into(holder.cover);
			}
			// FIT_XY stretches the thumbnail to fill the cell and ignores its aspect ratio.
			holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

			return convertView;
		}

	}

}
