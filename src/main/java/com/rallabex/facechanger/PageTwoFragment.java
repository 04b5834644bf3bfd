/*
 * Shows a grid of caricature thumbnails for the host CarricatureActivity, which can reload it for
 * another sticker id through toNotify. Each load shows the progress bar, and a worker thread
 * fetches photos from the parser into its own list, then posts a runnable through myHandler that
 * appends them to _feed, hides the bar and refreshes the adapter. updateRunnable marks the newest
 * load, so an older load that finishes late is dropped. A tap copies the whole list into the
 * activity's own list, refreshes the activity's adapter and asks it to show the chosen item.
 */
package com.rallabex.facechanger;

import android.app.Activity;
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

public class PageTwoFragment extends Fragment {


    /**
     * Sticker id for the first load; toNotify's parameter of the same name shadows it, so this
     * field stays 2.
     */
    private int stickerId = 2;
    protected int mImageThumbSpacing = 4;
    /**
     * With 4 pixels of spacing, a 1080-pixel grid gets 1080 / 34 = 31 columns by this count,
     * though the adapter only stores the count.
     */
    protected int mImageThumbSize = 30;
    private Handler myHandler;
    private ImageAdapter imgadptr;
    ArrayList<Sticker_Photo> _feed = new ArrayList<>();
    private Runnable updateRunnable;
    /**
     * Cast from getActivity() in onCreateView; attaching this fragment to any other activity type
     * throws ClassCastException there.
     */
    CarricatureActivity mActivity;
    /**
     * Root view kept so toNotify and each posted update can reach progressBar1 after onCreateView
     * returns.
     */
    private View view;

    public static Fragment newInstance() {
        return new PageTwoFragment();
    }

    GridView gView;

    /**
     * Call this only after onCreateView has run, because it uses imgadptr and view. stickerId is
     * passed on to the parser. The list is cleared first so the reload does not append to the old
     * items.
     */
    public  void toNotify(final int stickerId){

        // Clearing here is what empties the grid, because loadImages clears only for an empty
        // cat_id and this call passes "1".
        _feed.clear();
        imgadptr.notifyDataSetChanged();
        view.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        loadImages("1", 2, stickerId);
        // When called on the UI thread this logs 0, because the append is posted to the handler
        // and cannot run before this method returns.
        Log.d("abcd",""+_feed.size());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.pageone, null);

        myHandler = new Handler();

        mActivity = (CarricatureActivity) getActivity();
        gView = (GridView) view.findViewById(R.id.grid_view_one);
        gView.setAdapter(imgadptr = new ImageAdapter(false));


        try {
            gView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            final int numColumns = Math.max(1, (int) Math.floor(gView
                                    .getWidth()
                                    / (mImageThumbSize + mImageThumbSpacing)));

                            int columnWidth = (gView.getWidth() / numColumns);
                            imgadptr.setNumColumns(numColumns);
                            Log.d("abcd", "" + numColumns);

                            // For a width of 1080: 360 - 4 + 120 = 476, which setItemHeight turns
                            // into rows 397 pixels tall.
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
                // The activity's list is emptied and refilled with this grid's items before
                // change_cartoon gets the position, so the position indexes the same items in both
                // lists.
                mActivity.getSupportActionBar().hide();
                CarricatureActivity.customListview.setVisibility(View.VISIBLE);
                mActivity._feed.clear();
                // Copies the elements, so later reloads of this fragment's _feed do not change the
                // activity's list.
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

        // The spinner stays visible until the posted update of the newest load runs.
        view.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        // stickerId (2) is passed to the parser on the first load.
        loadImages("1", 2, stickerId);

return view;
    }

    /**
     * An empty cat_id only clears the list. Any other value appends the parser's results for
     * pageNumber and stickerId, which the worker gathers in its own list; _feed changes only on the
     * UI thread.
     */
    public void loadImages(final String cat_id, final int pageNumber,final int stickerId) {

        if(cat_id.equals("")){
            _feed.clear();
            imgadptr.notifyDataSetChanged();
        }
        final ArrayList<Sticker_Photo> loaded = new ArrayList<>();
        // This runs on the handler's thread. It appends the results, hides the spinner and
        // refreshes the grid together, unless a later load (toNotify) has started since.
        final Runnable update = updateRunnable = new Runnable() {
            @Override
            public void run() {

                // Without this check, a load started before toNotify could finish after its clear
                // and add the previous sticker's items to the new list. A dropped update leaves
                // hiding the spinner to the newest load's update.
                if (updateRunnable != this) {
                    return;
                }
                _feed.addAll(loaded);
                view.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                imgadptr.notifyDataSetChanged();


            }
        };

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                if(!cat_id.equals("")){
                    loaded.addAll(Sticker_Parser.getPhotos_carricature(cat_id, pageNumber, stickerId));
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
         * the global layout listener fires and calls this again.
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

            // New cells inflate grid_item_copy, whose ids differ from the other grids' layout;
            // recycled cells reuse the tagged ViewHolder, and both paths reapply the current
            // layout params so a later height change reaches old cells.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.grid_item_copy, null);
                holder.rl = (RelativeLayout) view.findViewById(R.id.album_item_pencil);
                holder.rl.setLayoutParams(mImageViewLayoutParams);
                holder.cover = (ImageView) view.findViewById(R.id.cover_pencil);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.rl.setLayoutParams(mImageViewLayoutParams);

            }

            Sticker_Photo photo;
            if (isdowloadenabled) {
                // With isdowloadenabled true, cell 0 shows the first entry of
                // HorizontalImageAdapterMen.mThumbIds and later cells show the item one place
                // earlier; this grid is built with false.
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
                                .noFade()
                                .into(holder.cover);

                }
            } else {
                // Position maps straight to _feed. A nonzero ImageId is a bundled drawable;
                // otherwise Picasso loads the thumbnail with pe_circle as placeholder and no
                // fade-in.
                photo = getItem(position);

                if (photo.ImageId != 0)
                    holder.cover
                            .setImageResource(photo.ImageId);
                else
                    Picasso.with(getActivity())
                            .load(photo.getImageThumbnail())
                            .placeholder(R.drawable.pe_circle)
                            .noFade()
                            .into(holder.cover);


            }
            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

            return view;
        }

    }

}
