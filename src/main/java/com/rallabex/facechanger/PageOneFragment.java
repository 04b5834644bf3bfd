/*
 * Shows a grid of sticker thumbnails for the hosting CarricatureActivity, fetched by category,
 * page and sticker id on a background thread. loadImages starts a worker that calls
 * Sticker_Parser, and the worker posts a runnable through myHandler. That runnable appends the
 * results to _feed and refreshes ImageAdapter, which reads _feed directly. A global-layout
 * listener sizes the cells from the grid width, and a tap copies _feed into the activity and asks
 * it to show the chosen item. toNotify must only be called after onCreateView, since it uses view
 * and imgadptr.
 */
package com.rallabex.facechanger;

import android.content.Context;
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

import com.rallabex.facechanger.adapters.HorizontalImageAdapterMen;
import com.rallabex.facechanger.model.Sticker_Photo;
import com.rallabex.facechanger.parser.Sticker_Parser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageOneFragment extends Fragment {

    GridView gView;
    /**
     * Backing list for ImageAdapter and the source copied into the activity on a tap; it is only
     * changed on the UI thread.
     */
    ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
    private Handler myHandler;
    /**
     * The runnable of the most recent load; each update runnable compares itself with this to drop
     * the results of loads that were overtaken.
     */
    private Runnable updateRunnable;
    private int page = 2;
    private View view;
    ImageAdapter imgadptr;

    public static Fragment newInstance() {

        return new PageOneFragment();
    }

    /**
     * Spacing and target cell width in pixels, used only to pick the column count in
     * onGlobalLayout.
     */
    protected int mImageThumbSpacing = 4;
    protected int mImageThumbSize = 110;
    CarricatureActivity mActivity;

    /**
     * Replaces the grid contents with the sticker set for subid. The list is emptied and the grid
     * redrawn at once, the spinner is shown, and a fresh load is started. Any earlier load still
     * running is superseded, because loadImages replaces updateRunnable.
     */
    public void toNotify(int subid){
        _feed.clear();
        imgadptr.notifyDataSetChanged();
        view.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        loadImages("1", 2,subid);
        Log.d("abcd", "" + _feed.size());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout of the fragment
        view = inflater.inflate(R.layout.pageone, null);
        myHandler = new Handler();

        mActivity = (CarricatureActivity) getActivity();

        gView = (GridView) view.findViewById(R.id.grid_view_one);

        // Created with isdowloadenabled false, so grid positions map one to one onto _feed.
        gView.setAdapter(imgadptr = new ImageAdapter(false));
        try {
            // The listener stays registered, so it runs on every layout pass; setItemHeight
            // ignores an unchanged height, so only a width change refreshes the grid.
            gView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // The division is between ints, so it already truncates: a width of
                            // 1080 gives 1080 / 114 = 9 columns, and max keeps at least one when
                            // the grid is narrower than a cell.
                            final int numColumns = Math.max(1, (int) Math.floor(gView.getWidth()
                                    / (mImageThumbSize + mImageThumbSpacing)));
                            final int columnWidth = gView.getWidth() / numColumns;

                            // Set the columns to fill all the available space
                            imgadptr.setNumColumns(numColumns);
                            Log.d("abcd", "" + numColumns);
                            // The height follows a third of the width, not the column count: for a
                            // width of 1080 it is 360 - 4 + 120 = 476.
                            imgadptr.setItemHeight((gView.getWidth() / 3)
                                    - mImageThumbSpacing + ((gView.getWidth() / 3) / 3));
                        }
                    });
        } catch (ArithmeticException e) {
            Log.e("abcd", "ArithmeticException", e);
        }

        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                // The activity takes over the screen: its own list view is shown and filled with a
                // copy of this grid's items before change_cartoon is called, so the position
                // refers to the same item in both lists.
                mActivity.getSupportActionBar().hide();
                mActivity.customListview.setVisibility(View.VISIBLE);
                mActivity._feed.clear();
                mActivity._feed.addAll(_feed);
                mActivity.imgadptr.notifyDataSetChanged();
                mActivity.change_cartoon(position);
                mActivity.pager_linear.setVisibility(View.GONE);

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

        // Hidden again only by the update runnable of the load that is still current when its
        // results arrive.
        view.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        int stickerid = 2;
        // The first load uses category "1", page 2 and sticker id 2. toNotify reuses the first two
        // with a new sticker id.
        loadImages("1", 2,stickerid);


        return view;
    }


    /**
     * An empty cat_id clears the list; any other value appends to it. Callers wanting a fresh list
     * must clear it first, as toNotify does. The list changes only on the UI thread: the worker
     * fills its own list, and the runnable it posts through myHandler adds that to _feed, unless a
     * later load has started since.
     */
    public void loadImages(final String cat_id, final int pageNumber, final int stickerId) {

        if (cat_id.equals("")) {
            _feed.clear();
            imgadptr.notifyDataSetChanged();
        }
        final ArrayList<Sticker_Photo> loaded = new ArrayList<Sticker_Photo>();
        // Assigning updateRunnable here makes any runnable still pending from an older load return
        // without touching _feed.
        final Runnable update = updateRunnable = new Runnable() {
            public void run() {
                if (updateRunnable != this) {
                    return;
                }
                _feed.addAll(loaded);

                // The spinner is hidden only for the accepted result, so a superseded load never
                // hides it while the newer one is still running.
                view.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                imgadptr.notifyDataSetChanged();
            }
        };

        Thread t = new Thread() {
            @Override
            public void run() {
                // With an empty cat_id nothing is fetched and the posted runnable appends nothing,
                // so the call only clears the grid and hides the spinner.
                if (!cat_id.equals("")) {
                    loaded.addAll(Sticker_Parser.getPhotos_carricature(cat_id, pageNumber,stickerId));
                }

                // post a runnable to the handler.
                myHandler.post(update);
            }
        };

        t.start();


    }

    /**
     * Caches the views of one grid cell in the cell's tag so recycled cells skip findViewById.
     */
    public class ViewHolder {
        public ImageView cover;
        public RelativeLayout rl;
    }

    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private AbsListView.LayoutParams mImageViewLayoutParams;

        private int selected_mark_pos = -1;

        /**
         * When true, position 0 shows a fixed thumbnail and each later position shows the item one
         * index earlier.
         */
        boolean isdowloadenabled;


        public ImageAdapter(boolean isdowloadenabled) {
            mInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * The first real height replaces the initial 0 and creates the layout params that getView
         * applies to every cell; the refresh makes existing cells take the new height.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT,
                    mItemHeight);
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

            // New cells are inflated and their views cached; recycled cells reuse the holder but
            // get the current layout params again, since the height may have changed after they
            // were built.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.grid_item_copy, null);
                holder.rl = ((RelativeLayout) convertView
                        .findViewById(R.id.album_item_pencil));
                holder.rl.setLayoutParams(mImageViewLayoutParams);

                holder.cover = (ImageView) convertView
                        .findViewById(R.id.cover_pencil);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.rl.setLayoutParams(mImageViewLayoutParams);
            }


            if (isdowloadenabled && position == 0) {
                holder.cover
                        .setImageResource(HorizontalImageAdapterMen.mThumbIds[position]);
            } else {
                Sticker_Photo photo = isdowloadenabled ? getItem(position - 1) : getItem(position);
                // A non-zero ImageId means a bundled drawable; otherwise Picasso loads the
                // thumbnail into the view, and noFade shows it without a fade-in.
                if (photo.ImageId != 0) {
                    holder.cover.setImageResource(photo.ImageId);
                } else {
                    Picasso.with(getActivity())
                            .load(photo.getImageThumbnail())
                            .noFade()
                            .into(holder.cover);
                }
            }

            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

            return convertView;
        }

    }
}
