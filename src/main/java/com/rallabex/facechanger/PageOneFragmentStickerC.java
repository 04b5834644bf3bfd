/*
 * Shows a grid of sticker thumbnails backed by the same list object as the host
 * Sticker_carriecature activity's _feed. onCreateView wires the grid, its sizing listener and tap
 * handler, then calls loadImages, which refills the list from the parser. ImageAdapter reads _feed
 * on every call, so each change to the list is followed by notifyDataSetChanged. A tap hands the
 * chosen item's ImageId to the activity and hides the sticker pager.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.rallabex.facechanger.model.Sticker_Photo;
import com.rallabex.facechanger.parser.Sticker_Parser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageOneFragmentStickerC extends Fragment {

	private int page = 0;
	protected int mImageThumbSpacing = 4;
	protected int mImageThumbSize = 160;
	private Handler myHandler;
	private ImageAdapter imgadptr;
	/**
	 * The activity's own list, not a copy, so clearing or filling it here changes what the
	 * activity sees.
	 */
	private ArrayList<Sticker_Photo> _feed;
	private Runnable updateRunnable;
	private Sticker_carriecature msticker_car;


	GridView gView;

	public static Fragment newInstance() {
		return new PageOneFragmentStickerC();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.pageone, null);

		myHandler = new Handler();
		// Attaching this fragment to any other activity type throws ClassCastException here.
		msticker_car = (Sticker_carriecature) getActivity();

		_feed = msticker_car._feed;

		gView = (GridView) root.findViewById(R.id.grid_view_one);
		gView.setAdapter(imgadptr = new ImageAdapter(false));
		gView.setBackgroundColor(Color.parseColor("#434343"));
		gView.setAdapter(imgadptr = new ImageAdapter(false));


		try {
			gView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {

							// Integer division runs before floor, and Math.max keeps at least one
							// column while the width is still 0 before layout, so the division by
							// numColumns below cannot divide by zero. Example: width 1080 gives
							// 1080 / 164 = 6 columns.
							final int numColumns = Math.max(1, (int) Math.floor(gView
									.getWidth()
									/ (mImageThumbSize + mImageThumbSpacing)));

							int columnWidth = (gView.getWidth() / numColumns);
							imgadptr.setNumColumns(numColumns);
							Log.d("abcd", "" + numColumns);

							// Example for width 1080: 360 - 4 + 120 = 476, which setItemHeight
							// trims to rows 397 pixels tall. The listener stays registered and
							// fires on every layout pass, so this runs many times.
							imgadptr.setItemHeight((gView.getWidth() / 3)
									- mImageThumbSpacing
									+ ((gView.getWidth() / 3) / 3));
						}
					});

		} catch (ArithmeticException e) {
			Log.e("abcd", "ArithmeticException", e);
		}

		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

					msticker_car.onitemclick(_feed.get(position).ImageId);
					msticker_car.findViewById(R.id.pager_linear_sticker).setVisibility(View.GONE);

			}
		});

		gView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		// An empty cat_id is the only value that clears the list and makes the worker load
		// anything; page 1 goes through to the parser.
		loadImages("", 1);

		return root;
	}

	/**
	 * Parsing runs on a worker thread, into its own list. The result is posted through myHandler,
	 * which was created on the thread that ran onCreateView, so _feed is refilled and
	 * notifyDataSetChanged runs there.
	 */
	public void loadImages(final String cat_id, final int pageNumber) {

		if (cat_id.equals("")) {
			_feed.clear();
			imgadptr.notifyDataSetChanged();
		}
		final ArrayList<Sticker_Photo> loaded = new ArrayList<Sticker_Photo>();
		final Runnable update = updateRunnable = new Runnable() {
			@Override
			public void run() {

				_feed.addAll(loaded);
				imgadptr.notifyDataSetChanged();

			}
		};

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				if (cat_id.equals("")) {
					// Only the empty category loads anything, with 1 as the parser's third
					// argument; any other cat_id posts an empty list.
					loaded.addAll(Sticker_Parser.getBlendPhotosFromLocal("", pageNumber, 1));
				}

				myHandler.post(update);
			}
		});

		thread.start();

	}

	public class ViewHolder {
		public RelativeLayout rl;
		public ImageView cover;

	}

	public class ImageAdapter extends BaseAdapter {


		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private int selected_mark_pos = -1;
		/**
		 * Taken from getActivity() when the adapter is built, so the adapter must be created while
		 * the fragment is attached, as onCreateView does.
		 */
		private LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		boolean isdowloadenabled;

		public ImageAdapter(boolean isdowloadenabled) {
			this.isdowloadenabled = isdowloadenabled;
		}

		@Override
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
			// Returning early on an unchanged height stops a loop: notifyDataSetChanged triggers a
			// new layout, which fires the global layout listener, which calls this again.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mItemHeight
					- (mItemHeight / 6));
			notifyDataSetChanged();
		}

		@Override
		public Sticker_Photo getItem(int position) {

			return _feed.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			View view = convertView;

			// New cells get a ViewHolder stored as the tag; recycled cells reuse it, and both
			// paths reapply colors and layout params so a height set after the cell was made still
			// takes effect.
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.grid_item, null);
				holder.cover = (ImageView) view.findViewById(R.id.cover);
				holder.rl = (RelativeLayout) view
						.findViewById(R.id.album_item);
				holder.rl.setBackgroundColor(Color.parseColor("#434343"));
				if (mImageViewLayoutParams != null)
					holder.rl.setLayoutParams(mImageViewLayoutParams);
				holder.cover = (ImageView) view.findViewById(R.id.cover);
				holder.cover.setBackgroundColor(Color.WHITE);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.rl.setBackgroundColor(Color.parseColor("#434343"));

				if (mImageViewLayoutParams != null)
					holder.rl.setLayoutParams(mImageViewLayoutParams);
				holder.cover.setBackgroundColor(Color.WHITE);

			}

			Sticker_Photo photo;
			if (isdowloadenabled) {
				photo = getItem(position);

			} else {
				photo = getItem(position);

			}

			// A nonzero ImageId is a bundled drawable shown directly; otherwise Picasso fetches
			// the thumbnail, with noFade so it appears without the fade-in animation.
			if (photo.ImageId != 0)
				holder.cover
						.setImageResource(photo.ImageId);
			else
				Picasso.with(getActivity())
						.load(photo.getImageThumbnail()).noFade()
						.into(holder.cover);
			holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

			return view;
		}

	}

	;

}
