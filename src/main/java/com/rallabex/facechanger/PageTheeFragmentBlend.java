/*
 * Shows a grid of blend photos; a tap stores the chosen position and this fragment's list in
 * static fields of AnimalFaceActivity, then finishes the host activity. onCreateView builds the
 * grid and its sizing listener, then has a worker thread fetch category "1" from the parser, with
 * the results coming back through myHandler to be appended to _feed. ImageAdapter reads _feed
 * live, so every change to the list is followed by notifyDataSetChanged on the handler's thread.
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

import com.rallabex.facechanger.adapters.HorizontalImageAdapterMen;
import com.rallabex.facechanger.model.Sticker_Photo;
import com.rallabex.facechanger.parser.Sticker_Parser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageTheeFragmentBlend extends Fragment {


    protected int mImageThumbSpacing = 4;
    /**
     * Target thumbnail width for the column count; with 4 pixels of spacing a 1080-pixel-wide grid
     * gives 1080 / 114 = 9 columns.
     */
    protected int mImageThumbSize = 110;
    private Handler myHandler;
    private ImageAdapter imgadptr;
    /**
     * Owned by this fragment; after a tap the same list object is also referenced from
     * AnimalFaceActivity._feed.
     */
    ArrayList<Sticker_Photo> _feed = new ArrayList<>();
    private Runnable updateRunnable;

    GridView gView;

    public static Fragment newInstance() {
        return new PageTheeFragmentBlend();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.pagetwo, null);

        myHandler = new Handler();

        gView = (GridView) root.findViewById(R.id.grid_view);
        gView.setAdapter(imgadptr = new ImageAdapter(false));


        try {
            gView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            // Math.max keeps at least one column while the width is still 0, so
                            // the division by numColumns cannot divide by zero.
                            final int numColumns = Math.max(1, (int) Math.floor(gView
                                    .getWidth()
                                    / (mImageThumbSize + mImageThumbSpacing)));

                            int columnWidth = (gView.getWidth() / numColumns);
                            imgadptr.setNumColumns(numColumns);
                            Log.d("abcd", "" + numColumns);

                            // Row height is a third of the grid width, minus spacing, plus a ninth
                            // of the width: 360 - 4 + 120 = 476 for a width of 1080. It does not
                            // depend on numColumns.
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


                // selectedPosition and pos both get the grid position, which equals the index into
                // _feed because the adapter is built with isdowloadenabled false.
                AnimalFaceActivity.selectedPosition = position;
                // Assigns the reference, not a copy, so AnimalFaceActivity sees this fragment's
                // list as it stands whenever it is read.
                AnimalFaceActivity._feed = _feed;
                AnimalFaceActivity.pos = position;
                AnimalFaceActivity.maskFace = false;


                // The static fields must be set before this call, since in this code nothing else
                // carries the choice back once the host activity closes.
                getActivity().finish();
            }
        });


        // The first call only clears the list. The second appends category "1" with sticker id 4.
        // Each call starts its own thread.
        loadImages("", 1);
        loadImages("1", 1);

        return root;
    }

    /**
     * An empty cat_id clears the list at once. Any other cat_id appends without clearing, so
     * repeated calls add to the list. _feed changes only on the UI thread, so the clear always
     * comes before the append.
     */
    public void loadImages(final String cat_id, final int pageNumber) {

        if (cat_id.equals("")) {
            _feed.clear();
            imgadptr.notifyDataSetChanged();
        }
        // A fresh list per call, filled only by that call's worker, so two loads running at once
        // never write into the same list.
        final ArrayList<Sticker_Photo> loaded = new ArrayList<>();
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

                if (!cat_id.equals("")) {
                    // The empty case posts an empty list, so its append changes nothing.
                    loaded.addAll(Sticker_Parser.getPhotos_blend(cat_id, pageNumber, 4));
                }
                // The worker fills its own list; the append and refresh are posted to the
                // handler's thread because list and adapter updates belong on the UI thread.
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

        /**
         * Skipping an unchanged height stops a loop: notifyDataSetChanged causes a layout pass,
         * which fires the global layout listener, which calls this again.
         */
        public void setItemHeight(int height) {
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

            if (isdowloadenabled){

                return _feed.get(position);
            }
            else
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

            // Only new cells inflate grid_item and store a ViewHolder as tag; recycled cells reuse
            // it, and both paths reapply colors and layout params so a height set after the cell
            // was made still takes effect.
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
                // With isdowloadenabled true, cell 0 shows the first entry of
                // HorizontalImageAdapterMen.mThumbIds and every later cell shows the item one
                // place earlier in _feed; this grid is built with false, so the branch does not
                // run.
                if (position == 0) {
                    holder.cover.setImageResource(HorizontalImageAdapterMen.mThumbIds[position]);

                } else {
                    photo = getItem(position - 1);
                    if (photo.ImageId != 0)
                        holder.cover
                                .setImageResource(photo.ImageId);
                    else
                        Picasso.with(getActivity())
                                .load(photo.getImageThumbnail())
                                 .placeholder(R.drawable.pe_circle)
                                .into(holder.cover);

                }
            } else {
                // Cell position maps straight to the _feed index. A nonzero ImageId is shown as a
                // bundled drawable; otherwise Picasso loads the thumbnail and shows pe_circle
                // until it arrives.
                photo = getItem(position);

                if (photo.ImageId != 0)
                    holder.cover
                            .setImageResource(photo.ImageId);
                else
                    Picasso.with(getActivity())
                            .load(photo.getImageThumbnail())
                            .placeholder(R.drawable.pe_circle)
                            .into(holder.cover);


            }

            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

            return view;
        }

    }
}
