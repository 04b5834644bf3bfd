/*
 * Lets the user put stickers over a photo and save the result as a PNG. The photo comes from
 * TransferUtil.toSet. A horizontal strip lists stickers from the static _feed. Picking one, or
 * coming back with a non-null static path, loads a bitmap through Picasso into the shared target,
 * which adds it to the collage view. The delete button appears once a sticker is loaded and hides
 * again when deleteSelectedImage returns 0. Saving runs SaveImage1, which snapshots the toPlay
 * layout, writes the file under a Temp folder on external storage and then opens
 * SaveActivityforOther with its path.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarono.xmlparsing.CollageViewMaker;
import com.example.stickerapihhitter.ImageValues;
import com.example.stickerapihhitter.StickerAPIcaller;
import com.example.volley.AppController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.facechanger.Util.HorizontalListView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

public class Sticker_Activity extends Activity implements View.OnClickListener {

    RelativeLayout save,back;
    ImageView img_view;
    File mGalleryFolder = null;
    RelativeLayout toPlay;
    ImageView download;
    public boolean saved;
    private CollageViewMaker collageViewmker;
    public static String path = null;
    private HorizontalListView hlist;
    private ImageAdapter imgadapter;
  public static ArrayList<ImageValues> _feed = new ArrayList<ImageValues>();
    private static final String FOLDER_NAME = "Temp";
    AdView adView;
    ProgressDialog pdDialog;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the no-title feature are set before super.onCreate and
        // setContentView, because requestWindowFeature throws once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_);
        // _feed is static, so it outlives this activity and is shared by every instance. It is
        // rebuilt only when its size differs from sticker_category's length, for example 11 here.
        // A list that already holds 11 entries is kept as it is.
        if(_feed.size()!=sticker_category.length)
        {
            _feed.clear();
            for(int i=0;i<sticker_category.length;i++)
            {

                // Each entry has empty strings and one raw resource id, so its empty image name
                // sends clicks and getView down the resource-id branch.
                _feed.add(new ImageValues("", "", "", "",sticker_category[i]));
            }
        }

        // Sends one screen-view hit per onCreate under the name given on the next lines.
        Tracker t = ((AppController)getApplication()).getTracker(
                AppController.TrackerName.APP_TRACKER);

        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Funny Stickers Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Banner Ads
        adView.loadAd(adRequest);
        // The interstitial starts loading now so it has time to be ready by the time a save
        // finishes. onPostExecute shows it only if isLoaded() is true.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        delete = (RelativeLayout) findViewById(R.id.rl_delete_sticker_);
        // Stays hidden until a sticker reaches the collage through the item click, onResume or the
        // target.
        delete.setVisibility(View.INVISIBLE);
        delete.setOnClickListener(this);
        toPlay = (RelativeLayout) findViewById(R.id.img_view_sticker);
        // Not cancelable, so it stays up until one of the target callbacks dismisses it.
        pdDialog = new ProgressDialog(this);
        pdDialog.setMessage("Image is Downloading....");
        pdDialog.setTitle("Please wait...");
        pdDialog.setCancelable(false);
        collageViewmker = ((CollageViewMaker) findViewById(R.id.collageViewmker));

        download = (ImageView) findViewById(R.id.download);
        download.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.rl_back_sticker_);
        save = (RelativeLayout) findViewById(R.id.rl_next_sticker_);
        back.setOnClickListener(this);
        save.setOnClickListener(this);

        img_view = (ImageView) findViewById(R.id.img_view);
        // copy(..., true) gives a new mutable ARGB_8888 bitmap, so this view never draws on the
        // shared TransferUtil.toSet object itself.
        img_view.setImageBitmap( TransferUtil.toSet.copy(Bitmap.Config.ARGB_8888, true));


        hlist = (HorizontalListView) findViewById(R.id.stickerlistView);

        hlist.setDividerWidth(20);
        imgadapter = (new ImageAdapter(false));
        hlist.setAdapter(imgadapter);

        hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Stickers from the server have an image URL, built-in ones only a resource id
                if (!_feed.get(position).getImageName().equalsIgnoreCase("")) {
                    // Both branches load into the same target field, so the sticker arrives
                    // through onBitmapLoaded whichever source it comes from.
                    Picasso.with(getApplicationContext()).load(_feed.get(position).getImageName()).into(target);
                    delete.setVisibility(View.VISIBLE);
                } else {
                    Picasso.with(getApplicationContext()).load(_feed.get(position).getId()).into(target);
                    delete.setVisibility(View.VISIBLE);
                }
            }
        });
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Segoe Print.ttf");
        ((TextView) findViewById(R.id.back_tv_sticker)).setTypeface(tf);
        ((TextView) findViewById(R.id.next_tv_sticker)).setTypeface(tf);
        ((TextView) findViewById(R.id.delete_tv_sticker)).setTypeface(tf);
    }
    /**
     * Assigned in onCreate and toggled by onResume, the item click and the delete case in onClick.
     */
    RelativeLayout delete;
    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();

        // A non-null path is loaded once and then cleared, so resuming again does not add the same
        // sticker a second time.
        if (path != null) {
            delete.setVisibility(View.VISIBLE);

            Log.d("abcd","onresume");

            // Refreshes the strip so it redraws from the shared _feed before the new sticker
            // loads.
            imgadapter.notifyDataSetChanged();
            // Shown before loading, since a cached image is delivered to the target right away
            pdDialog.show();
            Picasso.with(this).load(path).placeholder(R.drawable.ic_launcher).into(target);
            path = null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult can run before onResume, so the adapter is checked for null. The
        // request and result codes are ignored, and any returning activity causes a refresh.
        if(imgadapter != null){
            imgadapter.notifyDataSetChanged();
        }
    }

    /**
     * Kept as a field because Picasso holds targets only weakly. A target created inline at each
     * call could be collected before its callback runs.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // Each loaded bitmap is added as one more layer, then invalidate() forces a redraw so
            // the new layer shows at once.
            collageViewmker.loadImages(getApplicationContext(), bitmap);
            collageViewmker.invalidate();
            pdDialog.dismiss();

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

            // Failure only closes the dialog and shows a toast. The delete button stays in
            // whatever state the caller already set.
            pdDialog.dismiss();
            Toast.makeText(Sticker_Activity.this, "Internt Problem Occured", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    /**
     * The order here is the order of the strip, since entry i of _feed takes sticker_category[i].
     * The length also decides whether onCreate rebuilds _feed.
     */
    int sticker_category[]={R.raw.sticker_category_5,R.raw.sticker_category_6,R.raw.crown_1,R.raw.crown_2,R.raw.eye_image9_left,R.raw.eye_image9_right,
            R.raw.glasses_1,R.raw.glasses_7,R.raw.glasses_10,R.raw.hair_13,R.raw.hair_17};

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.download:
                // Started with request code 0. When it returns, onActivityResult refreshes the
                // strip.
                Intent intent = new Intent(this, StickerAPIcaller.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_next_sticker_:
                // The save task captures toPlay, the whole layout that holds the photo and the
                // collage, rather than just the collage view.
                SaveImage1 saveTask = new SaveImage1(toPlay);
                saveTask.execute();
                break;
            case R.id.rl_back_sticker_:
                finish();
                break;
            case R.id.rl_delete_sticker_:

                // When the call returns 0 the delete button is hidden. Any other value leaves it
                // visible.
                int sz = collageViewmker.deleteSelectedImage();
                if (sz == 0) {
                    delete.setVisibility(View.INVISIBLE);
                }
        }
    }

    /**
     * Takes the snapshot on the UI thread in onPreExecute and writes it on a worker thread.
     * Once it is saved, onPostExecute opens SaveActivityforOther with the path under "FILE_PATH".
     */
    public class SaveImage1 extends AsyncTask<Void, Void, Void> {
        /**
         * Created and shown in the constructor, and dismissed in onPostExecute whether or not the
         * save worked.
         */
        private ProgressDialog dialog;
        /**
         * Set to false in the constructor, so doInBackground always takes the branch that picks a
         * new file name.
         */
        boolean SAVEWITHTEXT = false;
        String mOutputFilePath;
        Bitmap bmp = null;
        private View mView;

        public SaveImage1(View view) {
            // ProgressDialog.show displays the dialog at once on the thread that builds the task,
            // here the UI thread in onClick.
            dialog = ProgressDialog.show(Sticker_Activity.this, getString(R.string.saving_title), getString(R.string.saving_to_sd), true);
            this.SAVEWITHTEXT = false;
            this.mView = view;
            // Sets the activity field that getNextFileName reads later on the worker thread.
            mGalleryFolder = createFolders();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog.show();
                mView.setDrawingCacheEnabled(true);
                // The cached bitmap is copied to an immutable RGB_565 bitmap first, so
                // destroyDrawingCache on the next line cannot affect it. If getDrawingCache
                // returns null, the exception is caught and bmp stays null.
                bmp = mView.getDrawingCache(true).copy(Bitmap.Config.RGB_565, false);
                mView.destroyDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when capture fails, so the view never stays in drawing-cache mode.
                mView.setDrawingCacheEnabled(false);
            }

        }
        @Override
        protected Void doInBackground(Void... params) {
            if (!this.SAVEWITHTEXT) {
                try {
                    File newImage = getNextFileName();
                    if (newImage != null) {
                        this.mOutputFilePath = newImage.getAbsolutePath();
                    } else {
                        // A toast has to be shown from the UI thread, so it is posted from the
                        // worker thread here. mOutputFilePath then stays null when the write below
                        // runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Sticker_Activity.this, "Failed to create the file", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The result lands in the activity field saved, which onPostExecute reads on the
                // UI thread. Any exception counts as not saved.
                saved = FileUtils.saveBitmapPNG(this.mOutputFilePath, bmp);
            } catch (Exception e2) {
                saved = false;
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Nothing opens when the image was not saved. The interstitial appears only if it has
            // already loaded.
            this.dialog.dismiss();
            if (!saved) {
                return;
            }
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

            Intent intent = new Intent(Sticker_Activity.this, SaveActivityforOther.class);
            intent.putExtra("FILE_PATH", this.mOutputFilePath);
            startActivity(intent);
        }
    }

    /**
     * Picks the target folder without any activity state, so it is static. The folder it returns
     * is not certain to exist, and getNextFileName checks that again.
     */
    public static File createFolders() {
        File baseDir;
        // Below API 8 (FROYO) the public Pictures directory call is unavailable, so the external
        // storage root is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        // A null base falls back to the external storage root itself, without the Temp subfolder.
        if (baseDir == null) {
            return Environment.getExternalStorageDirectory();
        }
        File avDir = new File(baseDir, FOLDER_NAME);

        if (avDir.exists()) {
            return avDir;
        } else {
            // avDir is returned whether or not mkdirs succeeded.
            avDir.mkdirs();

        }
        return avDir;
    }

    /**
     * Names look like aviary_1234567890123.png, from the current time in milliseconds. Two saves
     * within the same millisecond get the same name. Returns null when the folder is missing.
     */
    private File getNextFileName() {
        if (mGalleryFolder != null && mGalleryFolder.exists()) {
            return new File(mGalleryFolder, "aviary_" + System.currentTimeMillis() + ".png");
        } else {
            return null;
        }
    }


    /**
     * Feeds the sticker strip straight from the static _feed, so its count and items follow that
     * list. Each row is one ImageView filled by Picasso.
     */
    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private int mItemHeight = 0;

        private int mNumColumns = 0;
        boolean isdowloadenabled = false;

        private int selected_mark_pos = -1;

        public ImageAdapter(boolean downloadEnabled) {
            super();
            isdowloadenabled = downloadEnabled;
            mInflater = (LayoutInflater) getSystemService(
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

        public void setItemHeight(int height) {
            // An equal height returns early and skips an extra relayout of the list.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            notifyDataSetChanged();
        }

        public ImageValues getItem(int position) {
            return _feed.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows. The ViewHolder kept in the tag saves a findViewById call for
            // each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.grid_item_adapter, null);
                holder.cover = (ImageView) convertView.findViewById(R.id.cover_adapter);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageValues feed;
            if (isdowloadenabled) {
                feed = getItem(position);
            } else {
                feed = getItem(position);
            }

            // The same rule as the click handler: a non-empty image name is loaded as a URL,
            // otherwise the entry's id is loaded as a resource. noFade stops recycled rows from
            // flickering.
            if (!feed.getImageName().equalsIgnoreCase("")) {
                Picasso.with(Sticker_Activity.this).load(feed.getImageName()).noFade().into((holder.cover));
            } else {

                Picasso.with(Sticker_Activity.this).load(feed.getId()).noFade().into(holder.cover);
            }

            // FIT_XY stretches every sticker to fill the row cell, whatever its aspect ratio.
            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
            return convertView;
        }

    }

    public class ViewHolder {
        public ImageView cover;
    }

    @Override
    protected void onPause() {
        // Pauses the banner, matching adView.resume() in onResume.
        super.onPause();
        adView.pause();
    }
}
