/*
 * Shows a paged grid of blend stickers and, on a tap, hands the chosen item to AnimalFaceActivity
 * through its static fields and closes the host activity. loadImages fetches a page from
 * Sticker_Parser.getPhotos_blend on a worker thread and posts the append to the UI thread through
 * myHandler. The loading flag keeps the scroll listener from starting another page until the
 * previous one has arrived. A global-layout listener sizes the cells from the grid width, and
 * ImageAdapter reads _feed directly.
 */
package com.rallabex.facechanger;

import android.content.Context;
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

import com.rallabex.facechanger.adapters.HorizontalImageAdapterMen;
import com.rallabex.facechanger.model.Sticker_Photo;
import com.rallabex.facechanger.parser.Sticker_Parser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageOneFragmentBlend extends Fragment {

    GridView gView;
    ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
    private Handler myHandler;
    private Runnable updateRunnable;
    /**
     * Next page number for scroll loads; the first load asks for page 1 directly.
     */
    private int page = 2;
    /**
     * True while a page is being fetched, and left true after an empty page so no further pages
     * are requested.
     */
    private boolean loading;
    private ImageAdapter imgadptr;

    public static Fragment newInstance() {
        return new PageOneFragmentBlend();
    }

    protected int mImageThumbSpacing = 4;
    /**
     * Larger than in the caricature grids, so there are fewer columns: a width of 1080 gives 1080
     * / 164 = 6.
     */
    protected int mImageThumbSize = 160;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout of the fragment
        View view = inflater.inflate(R.layout.pageone, null);
        myHandler = new Handler();

        gView = (GridView) view.findViewById(R.id.grid_view_one);
        gView.setBackgroundColor(Color.parseColor("#434343"));
        gView.setAdapter(imgadptr = new ImageAdapter(false));
        try {
            gView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            final int numColumns = Math.max(1, (int) Math.floor(gView.getWidth()
                                    / (mImageThumbSize + mImageThumbSpacing)));
                            final int columnWidth = gView.getWidth() / numColumns;

                            // Set the columns to fill all the available space
                            imgadptr.setNumColumns(numColumns);
                            Log.d("abcd", "" + numColumns);
                            // For a width of 1080 this passes 476, and setItemHeight then trims a
                            // sixth of it.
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

                // AnimalFaceActivity._feed becomes this fragment's own list object, not a copy,
                // and both position fields get the tapped index; maskFace is set false and the
                // host activity is then finished.
                AnimalFaceActivity.selectedPosition = position;
                AnimalFaceActivity._feed = _feed;
                AnimalFaceActivity.pos = position;
                AnimalFaceActivity.maskFace=false;
                getActivity().finish();
            }
        });
        // The first load passes an empty cat_id, which replaces the list rather than appending to
        // it. It starts before the scroll listener is set, which calls it at once, so the scroll
        // loads wait for page 1.
        loadImages("", 1);
        gView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Load the next page once the end of the grid is reached, unless a load still runs
                // or the last page came back empty
                if (!loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // page is passed as pageNumber before it is incremented, so the first
                    // scroll load uses 2, the page after the first load's.
                    loadImages("1", page);
                    page++;

                }
            }
        });


        return view;
    }


    /**
     * Every load fetches with sticker id 1. An empty cat_id clears the list first; otherwise the
     * new page is appended. The list changes only on the UI thread: the worker fills its own list,
     * and the runnable it posts adds that to _feed and ends the load; an empty page ends
     * the scroll loads.
     */
    public void loadImages(final String cat_id, final int pageNumber) {

        // Set before the worker starts, so scroll callbacks arriving during the fetch do nothing.
        loading = true;
        if (cat_id.equals("")) {
            _feed.clear();
            imgadptr.notifyDataSetChanged();
        }
        final ArrayList<Sticker_Photo> loaded = new ArrayList<Sticker_Photo>();
        final Runnable update = updateRunnable = new Runnable() {
            public void run() {
                // Every posted page is appended; a newer load does not cancel an older one.
                _feed.addAll(loaded);
                // A page with items clears the flag so the next scroll can load.
                loading = loaded.isEmpty();
                imgadptr.notifyDataSetChanged();
            }
        };

        Thread t = new Thread() {
            @Override
            public void run() {
                // The fetch runs even for the empty cat_id of the first load, so that call both
                // clears and fills the list.
                loaded.addAll(Sticker_Parser.getPhotos_blend(cat_id, pageNumber,1));

                // post a runnable to the handler.
                myHandler.post(update);
            }
        };

        t.start();

    }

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
         * The cell height is five sixths of the requested one in integer math: 476 becomes 476 -
         * 79 = 397. Until the first non-zero height arrives, mImageViewLayoutParams stays null.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT,
                    mItemHeight - (mItemHeight / 6));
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

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.grid_item, null);

                holder.cover = (ImageView) convertView
                        .findViewById(R.id.cover);
                holder.rl = ((RelativeLayout) convertView
                        .findViewById(R.id.album_item));
                holder.rl.setBackgroundColor(Color.parseColor("#434343"));
                // Before the first layout pass there are no params yet, so the cell keeps the size
                // from its layout file.
                if(mImageViewLayoutParams!=null){
                   holder.rl.setLayoutParams(mImageViewLayoutParams);
                }
                holder.cover = (ImageView) convertView
                        .findViewById(R.id.cover);
                holder.cover.setBackgroundColor(Color.WHITE);
                convertView.setTag(holder);
            } else {
                // Recycled cells get the colors and the current params again, as the height may
                // have changed after they were inflated.
                holder = (ViewHolder) convertView.getTag();
                holder.rl.setBackgroundColor(Color.parseColor("#434343"));
                if(mImageViewLayoutParams!=null){
                  holder.rl.setLayoutParams(mImageViewLayoutParams);
                }
                holder.cover.setBackgroundColor(Color.WHITE);
            }


            if (isdowloadenabled && position == 0) {
                holder.cover
                        .setImageResource(HorizontalImageAdapterMen.mThumbIds[position]);
            } else {
                // With isdowloadenabled false, as created here, position indexes _feed directly.
                Sticker_Photo photo = isdowloadenabled ? getItem(position - 1) : getItem(position);
                if (photo.ImageId != 0) {
                    holder.cover.setImageResource(photo.ImageId);
                } else {
                    // The placeholder drawable shows in the cell until the thumbnail has loaded.
                    Picasso.with(getActivity())
                            .load(photo.getImageThumbnail()).placeholder(R.drawable.pe_circle)
                            .noFade()
                            .into(holder.cover);
                }
            }

            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

            return convertView;
        }

    }
}
