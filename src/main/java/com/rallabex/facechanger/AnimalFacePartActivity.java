/*
 * Shows the photo held in TransferUtil.toSet and lets the user choose an overlay part from a
 * horizontal strip built over the list that AnimalFaceActivity keeps in its static _feed. onCreate
 * loads the part at extra "pos", and each strip tap repeats that load through the shared target.
 * The target hides the progress bar and passes the bitmap to the photo view. The screen closes at
 * once when the shared list is empty, before anything indexes into it.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallabex.facechanger.Util.HorizontalListView;
import com.rallabex.facechanger.adapters.HorizontalImageAdapterMen;
import com.rallabex.facechanger.model.Sticker_Photo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

public class AnimalFacePartActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

	static File file;
	static ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
	HorizontalListView horizontalListView;
	CustomPhotoView imageView;
	ImageAdapter animalAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full screen and no title are requested before super.onCreate and setContentView, since
		// window features cannot be added once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_view_part);
		// Aliases the list rather than copying it, so items later added to
		// AnimalFaceActivity._feed reach the strip once the adapter is told to refresh.
		_feed = AnimalFaceActivity._feed;
		imageView =  findViewById(R.id.custom_imageview);

		horizontalListView =  findViewById(R.id.hrzl_selector);
		horizontalListView
				.setAdapter(animalAdapter = new ImageAdapter(false));
		horizontalListView.setDividerWidth(8);
		horizontalListView.setOnItemClickListener(this);
		// Requires extras (ChooseCatagory puts "path"). Missing extras make getExtras() return null
		// and this code throws. The photo itself comes in TransferUtil.toSet.
		Bundle extras = getIntent().getExtras();
		imageView.setImageBitmap(TransferUtil.toSet);
		// The shared feed is empty when the system recreates this screen in a new process; there
		// is then no part to show.
		if (_feed.isEmpty()) {
			finish();
			return;
		}
		// Same load as onItemClick, with "pos" defaulting to 0.
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		Picasso.with(getApplicationContext())
				.load(_feed.get(extras.getInt("pos", 0)).getImageName())
				.into(target);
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
		// The bar shown here is hidden again by whichever target callback fires, success or
		// failure. A newer tap into the same target makes Picasso drop the earlier request, so
		// only the last chosen part arrives.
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
					.setName_Bitmap(bitMap,true);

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

		public void setItemHeight(int height) {
			// Skips the refresh when the height is unchanged, so repeated calls with the same
			// value do not rebuild every row.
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
				// White is set on both the new and the reused branch, so every row has it whatever
				// the recycled view held before.
				holder.cover.setBackgroundColor(Color.WHITE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.cover.setBackgroundColor(Color.WHITE);
			}

			// A recycled row may still wait on the thumbnail of its earlier item; that load must not
			// land on the item bound now.
			Picasso.with(AnimalFacePartActivity.this).cancelRequest(holder.cover);
			// With downloads enabled, row 0 is a fixed thumbnail and later rows shift back by one,
			// so row 3 shows _feed item 2. Built with false here, row 3 shows item 3.
			if (isdowloadenabled && position == 0) {
				holder.cover
						.setImageResource(HorizontalImageAdapterMen.mThumbIds[position]);
			} else {
				Sticker_Photo sticker;
				if (isdowloadenabled)
					sticker = getItem(position - 1);
				else
					sticker = getItem(position);
				// A non-zero ImageId is a bundled drawable and is shown at once. 0, never a valid
				// resource id, sends the thumbnail load through Picasso.
				if (sticker.ImageId != 0

				)
					holder.cover.setImageResource(sticker.ImageId);
				else
					Picasso.with(AnimalFacePartActivity.this)
							.load(sticker.getImageThumbnail())
							.into(holder.cover);
			}
			holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

			return convertView;
		}

	}

	/**
	 * Stored as the tag of each inflated row, so getView finds the row's image view without
	 * another lookup.
	 */
	public class ViewHolder {
		public ImageView cover;

	}

}
