/*
 * Shows a grid of caricature stickers for CarricatureActivity, loaded once when the view is
 * created. loadImages fetches sticker id 3 for the given category and page on a worker thread. The
 * worker posts a runnable through myHandler that appends the results to _feed and refreshes
 * ImageAdapter, which reads _feed directly. A tap copies _feed into the activity and asks it to
 * show the chosen item. The adapter's item height and column count never affect how cells are
 * sized here.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.rallabex.facechanger.adapters.HorizontalImageAdapterMen;
import com.rallabex.facechanger.model.Sticker_Photo;
import com.rallabex.facechanger.parser.Sticker_Parser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageOneFragmentGirl extends Fragment {

    ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
    private Handler myHandler;
    private Runnable updateRunnable;
    private int page = 2;


    private ImageAdapter imgadptr;

    /**
     * Only logs; it neither clears nor reloads the grid.
     */
    public void toNotify(){
        Log.d("abcd","Fragment");
    }

    public static Fragment newInstance() {
        return new PageOneFragmentGirl();
    }


    /**
     * Set in onCreateView; the tap handler relies on the host being a CarricatureActivity, or the
     * cast there fails.
     */
    CarricatureActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout of the fragment
        View view = inflater.inflate(R.layout.pageone, null);
        myHandler = new Handler();

        mActivity = (CarricatureActivity) getActivity();

        GridView gView = (GridView) view.findViewById(R.id.grid_view_one);

        gView.setAdapter(imgadptr = new ImageAdapter(false));



        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                // The copy is made before change_cartoon so the activity's list holds the same
                // items, in the same order, as the grid the position came from.
                mActivity._feed.clear();
                mActivity._feed.addAll(_feed);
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

        // Category "1" with page 2; loadImages always adds sticker id 3.
        loadImages("1", 2);


        return view;
    }


    /**
     * An empty cat_id clears the list; any other value appends to it. The worker fills its own
     * list; appending it and the grid refresh are posted to the UI thread.
     */
    public void loadImages(final String cat_id, final int pageNumber) {

        if (cat_id.equals("")) {
            _feed.clear();
            imgadptr.notifyDataSetChanged();
        }
        final ArrayList<Sticker_Photo> loaded = new ArrayList<Sticker_Photo>();
        // Nothing is compared with updateRunnable, so when loads overlap each result is appended,
        // in the order the workers post them.
        final Runnable update = updateRunnable = new Runnable() {
            public void run() {

                _feed.addAll(loaded);
                imgadptr.notifyDataSetChanged();
            }
        };

        Thread t = new Thread() {
            @Override
            public void run() {
                // With an empty cat_id nothing is fetched, so the call only clears the grid.
                if (!cat_id.equals("")) {
                    loaded.addAll(Sticker_Parser.getPhotos_carricature(cat_id, pageNumber,3));
                }

                // post a runnable to the handler.
                myHandler.post(update);
            }
        };

        t.start();

    }

    /**
     * Caches the cell's image view in the cell's tag so recycled cells skip the lookup.
     */
    public class ViewHolder {
        public ImageView cover;
    }

    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;



        private int mItemHeight = 0;
        private int mNumColumns = 0;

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
         * Only records the height and redraws; getView never reads mItemHeight, so the cell size
         * does not change.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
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

            // Recycled cells keep their holder, and the image is set again below for the new
            // position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.grid_item, null);

                holder.cover = (ImageView) convertView
                        .findViewById(R.id.cover);



                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (isdowloadenabled && position == 0) {
                holder.cover
                        .setImageResource(HorizontalImageAdapterMen.mThumbIds[position]);
            } else {
                Sticker_Photo photo = isdowloadenabled ? getItem(position - 1) : getItem(position);
                // A non-zero ImageId is a bundled drawable; otherwise Picasso loads the thumbnail
                // with its default fade-in, since noFade is not called here.
                if (photo.ImageId != 0) {
                    holder.cover.setImageResource(photo.ImageId);
                } else {
                    Picasso.with(getActivity())
                            .load(photo.getImageThumbnail())
                            .into(holder.cover);
                }
            }

            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

            return convertView;
        }

    }
}
