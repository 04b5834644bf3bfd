/*
 * Shows a grid of caricature thumbnails inside a CarricatureActivity host. It loads page 2 of
 * category "1" on a background thread and appends the result to _feed on the UI thread through
 * myHandler, and the adapter reads _feed directly. A tap copies _feed's items into the activity's
 * own list, asks the activity to show the chosen item and hides its pager_linear view.
 * onCreateView must set myHandler and the adapter before calling loadImages, and the cast throws
 * unless the host is a CarricatureActivity.
 */
package com.rallabex.facechanger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

public class PageTwoFragmentGirl extends Fragment {
    private Handler myHandler;
    private Runnable updateRunnable;
    private ImageAdapter imgadptr;
    private int page = 2;
    ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
    CarricatureActivity mActivity;

    public static Fragment newInstance() {
        return new PageTwoFragmentGirl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pageone, null);
        myHandler = new Handler();
        mActivity = ((CarricatureActivity) getActivity());

        GridView gView = (GridView) view.findViewById(R.id.grid_view_one);
        imgadptr = new ImageAdapter(false);
        gView.setAdapter(imgadptr);

        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Clearing first and then adding all leaves the activity's list holding exactly
                // this fragment's items, in a separate list. The position passed to change_cartoon
                // therefore indexes the same item it does here.
                mActivity._feed.clear();
                mActivity._feed.addAll(_feed);

                mActivity.change_cartoon(position);

                mActivity.pager_linear.setVisibility(View.GONE);

            }
        });
        // Both callbacks are empty, so scrolling triggers no further loads.
        gView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // No clearing call comes first, so the loaded items are appended to whatever _feed already
        // holds.
        loadImages("1", 2);
        return view;
    }

    /**
     * An empty cat_id clears _feed at once, and its worker posts an empty append. Any other id
     * makes the worker fill a private list and post one update, so _feed changes only on the UI
     * thread, where myHandler was created.
     */
    public void loadImages(final String cat_id, final int pageNumber) {
        if (cat_id.equals("")) {
            _feed.clear();
            imgadptr.notifyDataSetChanged();
        }
        final ArrayList<Sticker_Photo> loaded = new ArrayList<Sticker_Photo>();
        // updateRunnable keeps only the most recent update. The worker posts its own local
        // reference, so a later call cannot redirect an earlier worker's result.
        final Runnable update = updateRunnable = new Runnable() {
            public void run() {
                _feed.addAll(loaded);
                imgadptr.notifyDataSetChanged();
            }
        };
        Runnable runnable = new Runnable() {
            public void run() {

                if (!cat_id.equals("")) {

                    loaded.addAll(Sticker_Parser.getPhotos_carricature(cat_id, pageNumber, 3));

                }
                myHandler.post(update);
            }
        };
        new Thread(runnable).start();

    }

    /**
     * Binds _feed items to recycled cells. With isdowloadenabled true, position 0 shows a fixed
     * thumbnail and the rest shift back by one. This fragment passes false, so positions map
     * straight to _feed.
     */
    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private int selected_mark_pos = -1;
        boolean isdowloadenabled;


        public ImageAdapter(boolean isdowloadenabled) {
            this.isdowloadenabled = isdowloadenabled;
            mInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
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
         * No layout params are built here, so the stored height does not change cell sizes in this
         * adapter.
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

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // The holder is kept in the view's tag so that recycled cells skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.grid_item, null);
                holder.cover = (ImageView) view.findViewById(R.id.cover);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            Sticker_Photo photo;
            if (isdowloadenabled && position == 0) {

                holder.cover.setImageResource(HorizontalImageAdapterMen.mThumbIds[position]);


            } else {
                if (isdowloadenabled) {
                    photo = getItem(position - 1);
                } else {
                    photo = getItem(position);
                }

                // A nonzero ImageId names a bundled drawable; otherwise Picasso fetches the
                // thumbnail URL with no placeholder.
                if (photo.ImageId != 0) {
                    holder.cover.setImageResource(photo.ImageId);
                } else {

                    Picasso.with(getActivity()).load(photo.getImageThumbnail())
                            .into(holder.cover);
                }
            }

            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }


    }

    public class ViewHolder {
        public ImageView cover;

    }

}
