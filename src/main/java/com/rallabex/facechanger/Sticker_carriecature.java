/*
 * Caricature sticker editor. It shows TransferUtil.lastBmp as the background of a collage view,
 * adds stickers given by drawable resource id through onitemclick, and saves the composed collage.
 * A one-page ViewPager holds the sticker picker panel: a tap on bottom_lay reveals it, and the
 * back key hides it before it would finish the activity. The delete icon and label stay hidden
 * until the first sticker is added and hide again when deleteSelectedImage returns 0. SaveImage1
 * snapshots the collage view itself, writes a PNG under a Temp folder and opens
 * SaveActivityforOther with the path.
 */
package com.rallabex.facechanger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarono.xmlparsing.CollageViewMaker;
import com.example.volley.AppController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.facechanger.model.Sticker_Photo;

import java.io.File;
import java.util.ArrayList;

public class Sticker_carriecature extends FragmentActivity implements View.OnClickListener {
    CollageViewMaker sticker_collag;
    ArrayList<Sticker_Photo> _feed = new ArrayList<>();
    public boolean saved;
    File mGalleryFolder = null;
    private static final String FOLDER_NAME = "Temp";
    AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title request come before setContentView, because
        // requestWindowFeature fails once content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_carriecature);

        save_sticker = (ImageView) findViewById(R.id.Save_stckr);
        save_sticker.setOnClickListener(this);
        sticker_collag = ((CollageViewMaker) findViewById(R.id.sticker_collag));
        back = (ImageView) findViewById(R.id.back_sticker);
        back.setOnClickListener(this);
        // The photo is the collage's background drawable, not one of its layers, so
        // deleteSelectedImage can never remove it.
        sticker_collag.setBackgroundDrawable(new BitmapDrawable(TransferUtil.lastBmp));

        delete = (ImageView) findViewById(R.id.delete_caricature);
        // Hidden until onitemclick adds the first sticker.
        delete.setVisibility(View.INVISIBLE);
        delete.setOnClickListener(this);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager_sticker);

        // The adapter has a single page, which holds the sticker picker.
        mViewPager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager()));

        Tracker t = ((AppController)getApplication()).getTracker(
                AppController.TrackerName.APP_TRACKER);

        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Caricature Sticker Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Load ads into Banner Ads
        adView.loadAd(adRequest1);
        // Loaded early so the save flow can show it, but only if it has loaded by then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
        // Reveals the picker panel. onBackPressed is what hides it again.
        findViewById(R.id.bottom_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                findViewById(R.id.pager_linear_sticker).setVisibility(View.VISIBLE);
            }
        });
        // The text labels share the icon handlers through the grouped cases in onClick.
        findViewById(R.id.back_tv_sticker).setOnClickListener(this);
        findViewById(R.id.next_tv_sticker).setOnClickListener(this);
        findViewById(R.id.delete_tv_sticker).setOnClickListener(this);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Segoe Print.ttf");
        ((TextView) findViewById(R.id.back_tv_sticker)).setTypeface(tf);
        ((TextView) findViewById(R.id.next_tv_sticker)).setTypeface(tf);
        ((TextView) findViewById(R.id.delete_tv_sticker)).setTypeface(tf);
        // The delete label is hidden along with the delete icon until a sticker exists.
        findViewById(R.id.delete_tv_sticker).setVisibility(View.INVISIBLE);
    }


    /**
     * resId is a drawable resource id, not a list position. The resource is decoded and added to
     * the collage as a new layer.
     */
    public void onitemclick(int resId) {

        // Both delete controls are shown before the layer is added, so deletion is possible as
        // soon as the sticker appears.
        delete.setVisibility(View.VISIBLE);
        findViewById(R.id.delete_tv_sticker).setVisibility(View.VISIBLE);
        // decodeResource returns a new bitmap on every call, so picking the same sticker twice
        // adds two separate layers.
        sticker_collag.loadImages(getApplicationContext(), BitmapFactory.decodeResource(getResources(), resId));
        sticker_collag.invalidate();
    }
    ImageView save_sticker, delete, back;

    @Override
    public void onBackPressed() {
        // The first back press closes an open picker panel. Only a back press while it is hidden
        // finishes the activity.
        if (findViewById(R.id.pager_linear_sticker).getVisibility() == View.VISIBLE) {
            findViewById(R.id.pager_linear_sticker).setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Static, so it keeps no reference to the activity.
     */
    public static class CustomFragmentAdapter extends FragmentPagerAdapter {
        public static final int POSITION_PAGE_1 = 0;
        public static final int POSITION_PAGE_2 = 1;
        /**
         * Holds one title, so NUM_TITLES, and with it getCount, is 1, and only position 0 is ever
         * asked for.
         */
        private static final String[] TITLES = new String[]{"Stickers"};
        private static final int POSITION_TITLE_1 = 0;
        public static final int NUM_TITLES = TITLES.length;

        public CustomFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case POSITION_TITLE_1:
                    return PageOneFragmentStickerC.newInstance();

            }
            // Reached only for a position other than 0.
            return null;
        }

        @Override
        public int getCount() {
            return NUM_TITLES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside TITLES; with one title, every position gives
            // "STICKERS".
            return TITLES[position % NUM_TITLES].toUpperCase();
        }
    }

    @Override
    public void onClick(View view) {
        // Icons and text labels are grouped in pairs, so each pair triggers the same action.
        switch (view.getId()) {
            case R.id.back_tv_sticker:
            case R.id.back_sticker:
                finish();
                break;
            case R.id.Save_stckr:
            case R.id.next_tv_sticker:
                // Unlike the other sticker screen, this snapshot is the collage view itself, its
                // background photo included.
                SaveImage1 saveTask = new SaveImage1(sticker_collag);
                saveTask.execute();
                break;
            case R.id.delete_caricature:
            case R.id.delete_tv_sticker:
                // When the call returns 0, both the delete icon and its label are hidden.
                int sz = sticker_collag.deleteSelectedImage();
                if (sz == 0) {
                    delete.setVisibility(View.INVISIBLE);
                    findViewById(R.id.delete_tv_sticker).setVisibility(View.INVISIBLE);
                }
        }
    }

    /**
     * Snapshot on the UI thread, write on a worker thread, then, once saved, SaveActivityforOther
     * receives the path under "FILE_PATH".
     */
    public class SaveImage1 extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        boolean SAVEWITHTEXT = false;
        String mOutputFilePath;
        Bitmap bmp = null;
        private View mView;

        public SaveImage1(View view) {
            // Shows the dialog at once on the UI thread. onPostExecute dismisses it.
            dialog = ProgressDialog.show(Sticker_carriecature.this, getString(R.string.saving_title), getString(R.string.saving_to_sd), true);
            this.SAVEWITHTEXT = false;
            this.mView = view;
            mGalleryFolder = createFolders();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog.show();
                mView.setDrawingCacheEnabled(true);
                // The copy is made before destroyDrawingCache so it survives it. A null cache ends
                // in the catch, with bmp left null.
                bmp = mView.getDrawingCache(true).copy(Bitmap.Config.RGB_565, false);
                mView.destroyDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Turns the drawing cache off even when capture throws.
                mView.setDrawingCacheEnabled(false);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // SAVEWITHTEXT is false from the constructor, so a fresh timestamped name is always
            // chosen here.
            if (!this.SAVEWITHTEXT) {
                try {
                    File newImage = getNextFileName();
                    if (newImage != null) {
                        this.mOutputFilePath = newImage.getAbsolutePath();
                    } else {
                        // Toasts need the UI thread, so this one is posted from the worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Sticker_carriecature.this, "Failed to create the file", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The outcome is kept in the activity field saved. An exception leaves it false,
                // and onPostExecute then opens nothing.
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
            this.dialog.dismiss();
            // Nothing opens when the image was not saved. The interstitial is shown only once it
            // has loaded.
            if (!saved) {
                return;
            }
            // The ad is only shown if it is already loaded. The next screen starts either way.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

            Intent intent = new Intent(Sticker_carriecature.this, SaveActivityforOther.class);
            intent.putExtra("FILE_PATH", this.mOutputFilePath);
            startActivity(intent);
        }
    }

    /**
     * Folder choice is the same as on the other sticker screen: Pictures/Temp from API 8 on, the
     * storage root before that.
     */
    public static File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        // A null base returns the storage root itself, without a Temp subfolder.
        if (baseDir == null) {
            return Environment.getExternalStorageDirectory();
        }
        File avDir = new File(baseDir, FOLDER_NAME);

        if (avDir.exists()) {
            return avDir;
        } else {
            // The folder is returned even if mkdirs fails. getNextFileName then finds it missing
            // and returns null.
            avDir.mkdirs();

        }
        return avDir;
    }

    /**
     * Timestamped name in the current folder, for example aviary_1234567890123.png. Returns null
     * when the folder does not exist.
     */
    private File getNextFileName() {
        // The name comes from System.currentTimeMillis, so two saves within the same millisecond
        // would get the same file name.
        if (mGalleryFolder != null && mGalleryFolder.exists()) {
            return new File(mGalleryFolder, "aviary_" + System.currentTimeMillis() + ".png");
        } else {
            return null;
        }
    }
    /**
     * Pauses the banner while the activity is hidden. onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }
}
