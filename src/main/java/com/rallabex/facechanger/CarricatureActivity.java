/*
 * Lets the user place their face photo on one of six caricature frames, choose an overlay
 * strength, mirror the face, and pass the result to the sticker screen. onCreate builds the frame
 * list from the parallel arrays original, thumbnail and cordinates, and finishes at once if
 * TransferUtilPhoto.bitmap1 is missing. The first window focus then places a rounded,
 * once-overlaid copy of TransferUtilPhoto.fullBitmap in collageView. Frame taps load the frame
 * through Picasso into frame_view and re-place the face. The filter buttons, the flip toggle and
 * frame changes all read and write changed and flipB, so the face's look carries across them. Next
 * stores a bitmap of the body view in TransferUtil.lastBmp and starts Sticker_carriecature.
 */
package com.rallabex.facechanger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.brarono.xmlparsing.CollageViewMaker;
import com.example.swapimagefaces.TransferUtilPhoto;
import com.example.volley.AppController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.picediting.caricature.Effects;
import com.rallabex.facechanger.model.Sticker_Photo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class CarricatureActivity extends AppCompatActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * One title, so the pager has one page and the hidden action bar one tab;
     * CustomFragmentAdapter takes its page count from this length.
     */
    private static final String[] TITLES = {"Black & White"};
    AdView adView;
    ImageView button1, button2, button3, button4,download_caricature,back;
    Button men, women;
    /**
     * Created on the main thread in onCreate, so loadImages can post UI work back to the main
     * thread through it.
     */
    private Handler myHandler;
    private Runnable updateRunnable;
    private ActionBar actionBar;
    private ViewPager pager;
    /**
     * Set by onPageSelected to the pager's current page.
     */
    int currentPAGE = 0;
    RelativeLayout pager_linear,flip;
    public static HorizontalView customListview;
    public ProgressBar toShowPrgrsBr;
    public ImageAdapter imgadptr;
    /**
     * Index of the frame last tapped, or -1 before any tap; getView gives only the row at this
     * index the selected background.
     */
    int pos = -1;
    ImageView bg_view, frame_view;
    private boolean done1 = false, done2 = false;
    ProgressDialog pdDialog;
    private int color = 0;
    /**
     * Backs both the frame list adapter and change_cartoon, which index it by list position.
     */
    ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
    private CustomFragmentAdapter customfragmentadpter;
    /**
     * True while the face is mirrored; the l2 to l4 handlers mirror their fresh result when it is
     * set, and the flip button toggles it.
     */
    boolean flipB=false;
    /**
     * original, thumbnail and cordinates are parallel: entry i of each describes the same frame,
     * so all three must keep the same length and order.
     */
    int[] original = {R.raw.boy_1, R.raw.boy_3, R.raw.boy_4, R.raw.girl_2, R.raw.girl_3, R.raw.girl_4};
    int[] thumbnail = {R.drawable.boy_1_t, R.drawable.boy_3_t, R.drawable.boy_4_t,
            R.drawable.girl_2_t, R.drawable.girl_3_t, R.drawable.girl_4_t};
    /**
     * Each entry is four integers split on ':' and read as two corner points in a 400x600 frame;
     * the face goes at the centre between them.
     */
    String[] cordinates = {"159:253:301:418", "104:81:274:296", "104:64:300:314", "119:67:296:341", "164:98:314:366",
            "136:21:271:232"};
    private CollageViewMaker collageView;
    /**
     * The face bitmap last shown; change_cartoon re-places this one, so a new frame keeps the
     * current filter and flip.
     */
    Bitmap changed = null;
    /**
     * Kept unfiltered for the l1 option; the flip button replaces it with a mirrored copy.
     */
    private Bitmap filteredBitmap;
    /**
     * Makes firstTime run only on the first window focus change, not on every focus gain.
     */
    boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carricature);
        // Not cancelable, so the user waits while a frame loads; the Picasso target shows it in
        // onPrepareLoad and dismisses it in onBitmapLoaded.
        pdDialog = new ProgressDialog(this);
        pdDialog.setMessage("Image is Downloading......");
        pdDialog.setTitle("Please Wait...");
        pdDialog.setCancelable(false);

        toShowPrgrsBr = (ProgressBar) findViewById(R.id.progressBar1);

        // Builds six entries, each pairing a thumbnail drawable with the raw frame image of the
        // same index.
        _feed.clear();
        // Bounded by original, so thumbnail must have at least as many entries.
        for (int i = 0; i < original.length; i++) {
            Sticker_Photo photo = new Sticker_Photo();
            photo.SetID(thumbnail[i]);
            photo.SetOrgID(original[i]);
            _feed.add(photo);
        }
        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        // Sends one screen view hit for this screen, with advertising ID collection on.
        Tracker mTracker = application.getTracker(AppController.TrackerName.APP_TRACKER);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("Caricature Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        button1 = (ImageView) findViewById(R.id.button1);
        button2 = (ImageView) findViewById(R.id.button2);
        button3 = (ImageView) findViewById(R.id.button3);
        button4 = (ImageView) findViewById(R.id.button4);

        men = (Button) findViewById(R.id.men);
        women = (Button) findViewById(R.id.women);
        // The second filter button starts highlighted because firstTime applies one overlay pass,
        // the same as that button.
        button2.setSelected(true);
        button2.setImageDrawable(getResources().getDrawable(R.drawable.selected_green));

        download_caricature = (ImageView) findViewById(R.id.download_carricature);
        // Opens the frame picker (see onClick).
        download_caricature.setOnClickListener(this);

        flip=(RelativeLayout)findViewById(R.id.rl_top_flip);
        flip.setOnClickListener(this);

        back=(ImageView)findViewById(R.id.back_carricature);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.back_tv_caricature).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        collageView = (CollageViewMaker) findViewById(R.id.collage_view);
        myHandler = new Handler();

        // TransferUtilPhoto.bitmap1 is gone when the system recreates this screen in a new
        // process; there is then no face to place.
        if (TransferUtilPhoto.bitmap1 == null) {
            finish();
            return;
        }
        filteredBitmap = TransferUtilPhoto.bitmap1;
        // changed is a mutable ARGB_8888 copy, so edits to it leave bitmap1 untouched.
        changed = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);

        collageView.setBackgroundColor(Color.WHITE);
        customListview = (HorizontalView) findViewById(R.id.frame_list);

        frame_view = (ImageView) findViewById(R.id.frame_view);
        bg_view = (ImageView) findViewById(R.id.bg_view);

        // The adapter is built with downloads off; in getView both settings read the same list
        // item.
        customListview.setAdapter(imgadptr = new ImageAdapter(false));

        pager_linear = (RelativeLayout) findViewById(R.id.pager_linear);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(customfragmentadpter = new CustomFragmentAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(this);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        // Tab mode keeps a tab in step with the pager, but the bar stays hidden until the picker
        // is opened.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.hide();
        for (String tab_name : TITLES) {
            actionBar.addTab(actionBar.newTab().setText(tab_name.toUpperCase()).setTabListener(this));
        }

        // Marks the tapped row, refreshes the list so the other rows drop their mark, then loads
        // that frame and re-places the face.
        customListview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                pos = position;
                itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_back));
                imgadptr.notifyDataSetChanged();
                change_cartoon(position);

            }
        });

        // No filter: shows filteredBitmap as it is, without overlay or rounding. It follows the
        // flip because the flip button also mirrors filteredBitmap.
        findViewById(R.id.l1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                button1.setImageDrawable(getResources().getDrawable(R.drawable.selected_green));
                button2.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button3.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button4.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                collageView.mImages.get(0).setDrawable(new BitmapDrawable(CarricatureActivity.this.changed = CarricatureActivity.this.filteredBitmap));

                collageView.invalidate();
            }
        });
        // One overlay pass. Like l3 and l4, it starts from fullBitmap each press, not from
        // changed, so the level shown equals the passes in the handler and never builds up across
        // presses.
        findViewById(R.id.l2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                button1.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button2.setImageDrawable(getResources().getDrawable(R.drawable.selected_green));
                button3.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button4.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));

                Bitmap b = Effects.applyOverlay(TransferUtilPhoto.fullBitmap
                        .copy(Bitmap.Config.ARGB_8888, true));
             b = MainActivity.getRoundedBitmap(b);
                if(flipB) {
                    Matrix flipHorizontalMatrixr = new Matrix();
                    // A negative x scale mirrors left to right; createBitmap applies it to a new
                    // bitmap of the same size.
                    flipHorizontalMatrixr.preScale(-1.0f, 1.0f);
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), flipHorizontalMatrixr, false);
                }
                collageView.mImages.get(0)
                        .setDrawable(new BitmapDrawable(changed = b));
                collageView.invalidate();
            }
        });
        // Same steps as l2, with two overlay passes.
        findViewById(R.id.l3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                button1.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button2.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button3.setImageDrawable(getResources().getDrawable(R.drawable.selected_green));
                button4.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                Bitmap b = Effects.applyOverlay(Effects.applyOverlay(TransferUtilPhoto.fullBitmap
                        .copy(Bitmap.Config.ARGB_8888, true)));
                b = MainActivity.getRoundedBitmap(b);
                if(flipB) {
                    Matrix flipHorizontalMatrixr = new Matrix();
                    flipHorizontalMatrixr.preScale(-1.0f, 1.0f);
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), flipHorizontalMatrixr, false);
                }
                collageView.mImages.get(0)
                        .setDrawable(new BitmapDrawable(changed = b));
                collageView.invalidate();
            }
        });
        // Same steps as l2, with three overlay passes.
        findViewById(R.id.l4).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                button1.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button2.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button3.setImageDrawable(getResources().getDrawable(R.drawable.unselect_gray));
                button4.setImageDrawable(getResources().getDrawable(R.drawable.selected_green));

                Bitmap b = Effects.applyOverlay(Effects.applyOverlay(Effects.applyOverlay(TransferUtilPhoto.fullBitmap
                        .copy(Bitmap.Config.ARGB_8888, true))));
                b = MainActivity.getRoundedBitmap(b);
                if(flipB) {
                    Matrix flipHorizontalMatrixr = new Matrix();
                    flipHorizontalMatrixr.preScale(-1.0f, 1.0f);
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), flipHorizontalMatrixr, false);
                }
                collageView.mImages.get(0)
                        .setDrawable(new BitmapDrawable(changed = b));
                collageView.invalidate();
            }
        });

        // Turns the drawing cache on only long enough to take a bitmap of the body view into
        // TransferUtil.lastBmp, then frees it and starts the sticker screen.
        findViewById(R.id.next_caricature).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.body).setDrawingCacheEnabled(true);
                findViewById(R.id.body).buildDrawingCache();
                TransferUtil.lastBmp = Bitmap.createBitmap(findViewById(R.id.body).getDrawingCache());
                findViewById(R.id.body).destroyDrawingCache();
                findViewById(R.id.body).setDrawingCacheEnabled(false);
                Intent i = new Intent(getApplicationContext(), Sticker_carriecature.class);
                startActivity(i);
            }
        });

        // Same capture and navigation as the next button, for its text label.
        findViewById(R.id.next_tv_caricature).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.body).setDrawingCacheEnabled(true);
                findViewById(R.id.body).buildDrawingCache();
                TransferUtil.lastBmp = Bitmap.createBitmap(findViewById(R.id.body).getDrawingCache());
                findViewById(R.id.body).destroyDrawingCache();
                findViewById(R.id.body).setDrawingCacheEnabled(false);
                Intent i = new Intent(getApplicationContext(), Sticker_carriecature.class);
                startActivity(i);
            }
        });


        // Highlights men and greys women, then hands 2 to the pager's fragment; one must already
        // exist, which happens once the pager has built page 0.
        findViewById(R.id.men).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                men.setBackgroundColor(Color.parseColor("#00796b"));
                women.setBackgroundColor(Color.parseColor("#616161"));
                women.setTextColor(Color.WHITE);
                customfragmentadpter.one.toNotify(2);
            }
        });
        // Mirror of the men handler; passes 3 to the fragment.
        findViewById(R.id.women).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                men.setBackgroundColor(Color.parseColor("#616161"));
                men.setTextColor(Color.WHITE);
                women.setBackgroundColor(Color.parseColor("#00796b"));
                customfragmentadpter.one.toNotify(3);
            }
        });

        // Loads the font from assets once and applies it to each label of the screen.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Segoe Print.ttf");
        ((TextView) findViewById(R.id.text1)).setTypeface(font);
        ((TextView) findViewById(R.id.text2)).setTypeface(font);
        ((TextView) findViewById(R.id.text3)).setTypeface(font);
        ((TextView) findViewById(R.id.text4)).setTypeface(font);
        ((TextView) findViewById(R.id.flip_txt)).setTypeface(font);
        ((TextView) findViewById(R.id.back_tv_caricature)).setTypeface(font);
        ((TextView) findViewById(R.id.next_tv_caricature)).setTypeface(font);
    }
    /**
     * firstTime needs the measured size of frame_view, which is zero during onCreate; by the first
     * focus change the layout has run.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(first){
            firstTime();
            first=false;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        first=true;
    }
    /**
     * Runs the feed change on a worker thread, then refreshes the list on the main thread through
     * myHandler. Only an empty cat_id changes the feed; limit is not read here.
     */
    public void loadImages(final String cat_id, final int limit) {

        final Thread getmoreimages = new Thread(new Runnable() {
            public void run() {
                // cat_id must not be null, or equals throws on the worker thread. The single entry
                // has ImageId set, so getView shows it with setImageResource.
                if (cat_id.equals("")) {
                    _feed.clear();
                    Sticker_Photo photo = new Sticker_Photo();
                    photo.ImageId = R.drawable.download;
                    _feed.add(photo);
                }
                // Runs updateRunnable on the main thread, since the adapter refresh touches views.
                myHandler.post(updateRunnable);

            }

        });
        // The thread posts updateRunnable, so it starts only once that is set.
        updateRunnable = new Runnable() {

            @Override
            public void run() {
                getSupportActionBar().hide();
                imgadptr.notifyDataSetChanged();
            }
        };
        getmoreimages.start();
    }

   // Places the face image at the centre of the first frame's face area, scaled from a 400x600 frame.
   private void firstTime(){
       // Always frame 0. Its entry 159:253:301:418 gives x = 159 + (301 - 159) / 2 = 230 and y =
       // 253 + (418 - 253) / 2 = 335 (integer division drops the half). These scale to 230 * w /
       // 400 and 335 * h / 600.
       int idx=0;
       String coords[] = cordinates[idx].split(":");

       int lefteye = Integer.parseInt(coords[0]);
       int lefty = Integer.parseInt(coords[1]);
       int righteyex = Integer.parseInt(coords[2]);
       int righteyey = Integer.parseInt(coords[3]);
       // Clears collageView first so only one face image is shown.
       collageView.deleteAll();
       float w = frame_view.getWidth();
       float h = frame_view.getHeight();
       // One overlay pass, then rounding, matching the second filter button selected in onCreate.
       Bitmap b = Effects.applyOverlay(TransferUtilPhoto.fullBitmap
               .copy(Bitmap.Config.ARGB_8888, true));
       b = MainActivity.getRoundedBitmap(b);
       collageView.loadImages(this, changed = b, (lefteye + ((righteyex - lefteye) / 2)) * (w / 400), (lefty + ((righteyey - lefty) / 2)) * (h / 600), 1f, 1f, 0);

    }

    /**
     * The frame loads asynchronously through target, but the face is re-placed at once, using
     * frame_view's current size and the chosen coordinates.
     */
    public void change_cartoon(int sticker_index) {
        pos = sticker_index;

        Log.d("abcd", "" + _feed.get(sticker_index).getImageName());
        // A non-null image name is loaded as a path or address; otherwise the raw frame resource
        // from GetOrgID is used.
        if (_feed.get(sticker_index).getImageName() != null) {
            Picasso.with(getApplicationContext()).load(_feed.get(sticker_index).getImageName()).noFade().into(target);
            Log.d("abcd", "" + _feed.get(sticker_index).getImageName());
        } else {
            Picasso.with(getApplicationContext()).load(_feed.get(sticker_index).GetOrgID()).noFade().into(target);
        }

        String coords[]=null;
        // An entry's _color, when set, overrides the built-in coordinates. Otherwise sticker_index
        // must fall within cordinates' six entries.
        if(_feed.get(sticker_index)._color != null) {
            coords = _feed.get(sticker_index)._color.split(":");
        }else{
            coords = cordinates[sticker_index].split(":");
        }
        // parseInt throws NumberFormatException if any of the four parts is not an integer.
        int lefteye = Integer.parseInt(coords[0]);
        int lefty = Integer.parseInt(coords[1]);
        int righteyex = Integer.parseInt(coords[2]);
        int righteyey = Integer.parseInt(coords[3]);
        collageView.deleteAll();
        float w = frame_view.getWidth();
        float h = frame_view.getHeight();
        // Uses the existing changed bitmap, so the current filter and flip carry over to the new
        // frame.
        collageView.loadImages(this, changed, (lefteye + ((righteyex - lefteye) / 2)) * (w / 400), (lefty + ((righteyey - lefty) / 2)) * (h / 600), 1f, 1f, 0);

    }

    /**
     * The first back press closes an open frame picker; only the next one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (pager_linear.getVisibility() == View.VISIBLE) {
            getSupportActionBar().hide();
            pager_linear.setVisibility(View.GONE);
        } else {
            finish();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the hidden tab bar in step when the pager is swiped.
     */
    @Override
    public void onPageSelected(int pagenumber) {
        currentPAGE = pagenumber;
        actionBar.setSelectedNavigationItem(pagenumber);
    }

    /**
     * Closes the frame picker, as back does while it is open.
     */
    public void onitemclick() {
        getSupportActionBar().hide();
        pager_linear.setVisibility(View.GONE);
    }

    /**
     * Moves the pager only when it differs from the tab, so the pager and tab bar, which update
     * each other, stop after one round.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (pager.getCurrentItem() != actionBar.getSelectedNavigationIndex()) {
            pager.setCurrentItem(actionBar.getSelectedNavigationIndex());
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }


    /**
     * Static, so it holds no reference to the activity; the activity reaches the page fragment
     * through one.
     */
    public static class CustomFragmentAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        public static final int POSITION_PAGE_1 = 0;
        public static final int POSITION_PAGE_2 = 1;

        private static final int POSITION_TITLE_1 = 0;
        private static final int POSITION_TITLE_2 = 1;


        /**
         * Equals TITLES.length, which is 1, so the pager asks only for position 0.
         */
        public static final int NUM_TITLES = TITLES.length;
        PageTwoFragment one;
        PageTwoFragment two;

        public CustomFragmentAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case POSITION_PAGE_1:
                    // The men and women handlers dereference one, so page 0 must have been created
                    // first.
                    return (one = (PageTwoFragment) PageTwoFragment.newInstance());
            }
            // Only position 0 is requested while the count is 1.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated the pager reuses the restored page 0 without
            // getItem, so one is taken from here too.
            return one = (PageTwoFragment) super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return NUM_TITLES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside TITLES.
            return TITLES[position % NUM_TITLES].toUpperCase();
        }


    }

    /**
     * Cached on each row view through setTag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView cover;
    }

    /**
     * Row views for the horizontal frame list, backed directly by _feed, so a refresh picks up any
     * change to that list.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private int selected_mark_pos = -1;
        boolean isdowloadenabled;

        public ImageAdapter(boolean isdowloadenabled) {
            this.mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.isdowloadenabled = isdowloadenabled;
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
         * An unchanged height returns early, avoiding a needless refresh of every row.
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


        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is given; otherwise reuses the holder stored
         * in its tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.to_inflate_adapater,
                        null);
                holder.cover = (ImageView) view
                        .findViewById(R.id.toinflate_imageview);

                // A newly inflated row for the chosen frame gets the selected background on its
                // image.
                if (position == pos) {
                    holder.cover.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_back));
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Sticker_Photo photo;
            if (isdowloadenabled) {
                photo = getItem(position);
            } else {
                photo = getItem(position);
            }
            // A recycled row may still wait on the thumbnail of its earlier item; that load must not
            // land on the item bound now.
            Picasso.with(CarricatureActivity.this).cancelRequest(holder.cover);
            // An ImageId set on the item wins and is shown at once. Otherwise Picasso loads the
            // thumbnail string if present, else the GetID drawable, with a placeholder shown
            // meanwhile.
            if (photo.ImageId != 0) {
                holder.cover.setImageResource(photo.ImageId);
                if (position == pos) {
                    holder.cover.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_back));
                }
            } else {
                if (photo.getImageThumbnail() != null) {
                    Picasso.with(CarricatureActivity.this).load(photo.getImageThumbnail()).placeholder(R.drawable.pe_circle).noFade().into(holder.cover);
                } else {
                    Picasso.with(CarricatureActivity.this).load(photo.GetID()).placeholder(R.drawable.pe_circle).noFade().into(holder.cover);
                }
            }
            // A tap marks the row and the marks above mark the image; rows not chosen lose both.
            if (position != pos) {
                view.setBackgroundDrawable(null);
                holder.cover.setBackgroundDrawable(null);
            }
            // FIT_XY stretches each image to fill the row, ignoring its aspect ratio.
            holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

            return view;
        }
    }

    /**
     * Kept in a field because Picasso holds a Target only weakly; a local target could be
     * collected before the frame arrives.
     */
    Target target = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Runs before the load starts, so the blocking dialog covers the whole frame load.
            pdDialog.show();
        }

        @Override
        public void onBitmapLoaded(final Bitmap bmp, LoadedFrom from) {
            pdDialog.dismiss();
            // The loaded frame goes into frame_view; the face stays a separate layer in
            // collageView.
            frame_view.setImageBitmap(bmp);
            done1 = true;
            if (done1 && done2) {
                done1 = false;
                done2 = false;
            }

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

    };

    /**
     * Pauses and resumes the banner along with the activity.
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

    /**
     * The download button opens the frame picker with its tab bar; the flip area toggles
     * mirroring.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_carricature:
                getSupportActionBar().show();
                pager_linear.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_top_flip:
                 if(!flipB){
                    flipB=true;
                 }else{
                     flipB=false;
                 }
                // Flips the image on screen and in changed, and also replaces bitmap1 and
                // filteredBitmap with flipped copies, so the unfiltered option (l1) matches the new
                // orientation.
                // fullBitmap is left as it is, so l2 to l4 reapply the flip from flipB.
                Matrix flipHorizontalMatrix = new Matrix();
                flipHorizontalMatrix.preScale(-1.0f, 1.0f);
                // Mirrors whatever is on screen now, at any filter level, so the shown face and
                // flipB stay in step. A second press mirrors it back.
                Bitmap b = ((BitmapDrawable)collageView.mImages.get(0).getDrawable()).getBitmap();
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(),b.getHeight(), flipHorizontalMatrix, false);
                collageView.mImages.get(0)
                        .setDrawable(new BitmapDrawable(changed = b));
                collageView.invalidate();
                TransferUtilPhoto.bitmap1=Bitmap.createBitmap(TransferUtilPhoto.bitmap1, 0, 0, TransferUtilPhoto.bitmap1.getWidth(),
                        TransferUtilPhoto.bitmap1.getHeight(), flipHorizontalMatrix, false);
                filteredBitmap=Bitmap.createBitmap(filteredBitmap, 0, 0, filteredBitmap.getWidth(),
                        filteredBitmap.getHeight(), flipHorizontalMatrix, false);
                break;
        }
    }
}
