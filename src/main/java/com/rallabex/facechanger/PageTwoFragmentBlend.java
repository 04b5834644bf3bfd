/*
 * Shows a grid of sticker thumbnails that a background thread fetches and the UI thread appends to
 * _feed, the list the adapter reads. onCreateView must create myHandler and the adapter before
 * loadImages runs, because the worker posts through the handler and the update notifies the
 * adapter. A global layout listener sizes the cells from the grid's measured width. A tap stores
 * the position, the same _feed list object and a mask flag in static fields of AnimalFaceActivity,
 * then finishes the host activity.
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

public class PageTwoFragmentBlend extends Fragment {
    private Handler myHandler;
    private Runnable updateRunnable;
    private ImageAdapter imgadptr;
    /**
     * These are pixel values, since they are divided into the grid width in pixels. Together they
     * set the column count handed to the adapter.
     */
    protected int mImageThumbSpacing = 4;
    protected int mImageThumbSize = 110;
    /**
     * The adapter reads this list for its count and items, and the update runnables append to it.
     */
    ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
    GridView gView;

    public static Fragment newInstance() {
        return new PageTwoFragmentBlend();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pagetwo, null);
        myHandler = new Handler();

        gView = (GridView) view.findViewById(R.id.grid_view);
        gView.setBackgroundColor(Color.parseColor("#434343"));
        imgadptr = new ImageAdapter(false);
        gView.setAdapter(imgadptr);
        try {
            gView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                // Runs after every layout pass, because the listener is never removed.
                // setItemHeight returns early when the height is unchanged, so repeated passes do
                // not rebind the grid.
                @Override
                public void onGlobalLayout() {
                    int columnWidth;


                    // For a 1080 px grid, 1080 / 114 = 9 columns, since the int division already
                    // truncates. A width of 0 gives 0, which Math.max raises to 1.
                    final int numColumns = Math.max(1, (int) Math.floor(gView.getWidth() / (mImageThumbSize + mImageThumbSpacing)));

                    columnWidth = (gView.getWidth() / numColumns);
                    int mColumnWidth = (gView.getWidth() / 3) - mImageThumbSpacing;

                    imgadptr.setNumColumns(numColumns);
                    Log.d("abcd", "" + numColumns);

                    // The height is a third of the width less spacing, plus a ninth of the width.
                    // For 1080 px that is 356 + 120 = 476, and setItemHeight then makes each cell
                    // 476 - 79 = 397 px tall.
                    imgadptr.setItemHeight(mColumnWidth + (gView.getWidth() / 3) / 3);
                }
            });
        } catch (ArithmeticException e) {
            Log.e("abcd", "ArithmeticException", e);
        }
        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // selectedPosition and pos both receive the tapped position. _feed is passed as
                // the same list object, so later changes to this fragment's list show through
                // there.
                AnimalFaceActivity.selectedPosition = position;
                AnimalFaceActivity._feed = _feed;
                AnimalFaceActivity.pos = position;
                AnimalFaceActivity.maskFace = true;
                getActivity().finish();

            }
        });

        // The empty id clears the list at once, and its worker fetches nothing and posts an empty
        // append. The second call then loads page 1 of category "1" into the cleared list.
        loadImages("", 1);
        loadImages("1", 1);

        return view;
    }

    /**
     * An empty cat_id clears the list at once; any other appends what the worker fetched into its
     * own list. _feed changes only on the UI thread, so the clear always comes before the append.
     */
    public void loadImages(final String cat_id, final int pageNumber) {
        if (cat_id.equals("")) {
            _feed.clear();
            imgadptr.notifyDataSetChanged();
        }
        final ArrayList<Sticker_Photo> loaded = new ArrayList<Sticker_Photo>();
        final Runnable update = updateRunnable = new Runnable() {
            public void run() {
                _feed.addAll(loaded);
                imgadptr.notifyDataSetChanged();
            }
        };
        Runnable runnable = new Runnable() {
            public void run() {

                if (!cat_id.equals("")) {

                    loaded.addAll(Sticker_Parser.getPhotos_blend(cat_id, pageNumber, 5));

                }
                myHandler.post(update);
            }
        };
        new Thread(runnable).start();

    }

    /**
     * Binds _feed items to recycled grid cells. When isdowloadenabled is true, position 0 shows a
     * fixed thumbnail and position n shows _feed item n - 1; otherwise positions map straight to
     * _feed. This fragment builds it with false.
     */
    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private int selected_mark_pos = -1;
        /**
         * Stays null until setItemHeight receives a height different from the current one. Once
         * set, it is applied to every cell bound afterwards.
         */
        private AbsListView.LayoutParams mImageViewLayoutParams;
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
         * Rebuilds the shared layout params with a sixth of the height trimmed off, then notifies
         * so that visible cells are rebound with them.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (mItemHeight - ((mItemHeight / 6))));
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
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.grid_item, null);
                holder.cover = (ImageView) view.findViewById(R.id.cover);
                holder.rl = (RelativeLayout) view.findViewById(R.id.album_item);
                holder.rl.setBackgroundColor(Color.parseColor("#434343"));
                if (mImageViewLayoutParams != null) {
                    holder.rl.setLayoutParams(mImageViewLayoutParams);
                }
                holder.cover = (ImageView) view.findViewById(R.id.cover);
                holder.cover.setBackgroundColor(Color.WHITE);
                view.setTag(holder);

            } else {
                // Reused cells get the background and layout params again, because setItemHeight
                // may have replaced the params after the cell was created.
                holder = (ViewHolder) view.getTag();
                holder.rl.setBackgroundColor(Color.parseColor("#434343"));
                if (mImageViewLayoutParams != null) {
                    holder.rl.setLayoutParams(mImageViewLayoutParams);
                }
                holder.cover.setBackgroundColor(Color.WHITE);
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

                // A nonzero ImageId names a bundled drawable. Otherwise Picasso loads the
                // thumbnail URL without the fade-in, showing pe_circle until the image arrives.
                if (photo.ImageId != 0) {
                    holder.cover.setImageResource(photo.ImageId);
                } else {

                    Picasso.with(getActivity()).load(photo.getImageThumbnail()).placeholder(R.drawable.pe_circle).noFade().into(holder.cover);
                }
            }

            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }


    }

    public class ViewHolder {
        public ImageView cover;
        public RelativeLayout rl;

    }


}
