/*
 * Shows a grid of sticker thumbnails for one sub-category and hands the picked sticker to
 * Sticker_Activity. newInstance starts loading before the fragment has a view. The XML comes
 * either from the caller's cache map, keyed by URL, or from a Volley request that stores it there.
 * Either way, parseXml builds ImageValues and CustomImageViews on a worker thread and posts them
 * to the UI thread. onCreateView sets up the spinner and the grid, and a layout listener sizes the
 * cells from the grid width. A click stores the chosen image name and the list on Sticker_Activity
 * statics and finishes the activity.
 */
package com.example.stickerapihhitter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.volley.AppController;
import com.rallabex.facechanger.R;
import com.rallabex.facechanger.Sticker_Activity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GridFrag extends Fragment implements AdapterView.OnItemClickListener {

    GridView gridView;
    ImageView pbBar;
    RotateAnimation rotateAnimation;
    /**
     * Used by the layout listener to count columns and derive cell height.
     */
    protected int mImageThumbSpacing = 4;
    protected int mImageThumbSize = 200;
    /**
     * The views are built on the worker thread in parseXml and added here on the UI thread;
     * the adapter serves them directly and its count is this list's size.
     */
    public ArrayList<View> imageViews = new ArrayList<>();
    /**
     * Hands the worker's results to the UI thread, before the fragment has an activity as after.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    DynamicImageAdapter adapter;
    /**
     * Screen density in dpi, used for the size each thumbnail starts with.
     */
    int density = 0;
    /**
     * One entry per parsed Image element, handed to Sticker_Activity on click.
     */
    ArrayList<ImageValues> imageValues = new ArrayList<ImageValues>();
    String objectVal = null;
    /**
     * Set when the XML came from the cache; then no network response arrives to hide the spinner,
     * so onResume does it.
     */
    private boolean fromCache = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.grid_frag_layout, container, false);
        // Spinner that turns around its own centre every 500 ms until a response or onResume
        // cancels it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(500);
        pbBar = (ImageView) v.findViewById(R.id.pb);
        pbBar.startAnimation(rotateAnimation);

        //density
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        density = metrics.densityDpi;

        gridView = (GridView) v.findViewById(R.id.gridView_bckgrndChsr);
        // The adapter exists only from here on; posts from parseXml check it for null because they
        // may run earlier.
        gridView.setAdapter(adapter = new DynamicImageAdapter(getActivity()));
        gridView.setOnItemClickListener(this);
        gridView.setVerticalScrollBarEnabled(false);

        try {

            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Example: width 720 with 200 + 4 per thumb gives 3 columns and height 720/3
                    // - 4 = 236. This runs on every layout pass.
                    int numColumns = (int) Math.floor(gridView.getWidth() / (mImageThumbSize + mImageThumbSpacing));
                    // grid narrower than one thumbnail: no columns to lay out yet
                    if (numColumns == 0) {
                        return;
                    }
                    int itemHeight = (gridView.getWidth() / numColumns) - mImageThumbSpacing;

                    adapter.setNumColumns(numColumns);
                    adapter.setItemHeight(itemHeight);
                }
            });
        } catch (ArithmeticException ae) {
            Log.e("abcd", "ArithmeticException", ae);
        }

        gridView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data arrived before the fragment resumed, so the spinner is no longer needed.
        if (imageViews.size() > 0) {
            rotateAnimation.cancel();
            pbBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
        }
        if (fromCache) {
            rotateAnimation.cancel();
            pbBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

//  once the click occurs on the grid and the element of the feed is picked from the grid
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tag is the ImageValues set in parseXml.
        Sticker_Activity.path = ((ImageValues) v.getTag()).ImageName;
        Sticker_Activity._feed.clear();
        // The static now points at this fragment's own list object, not at a copy.
        Sticker_Activity._feed = imageValues;
        getActivity().finish();
    }

    /**
     * Serves the views already built in imageViews, sized by the height the layout listener passes
     * in.
     */
    public class DynamicImageAdapter extends BaseAdapter {

        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private AbsListView.LayoutParams mImageViewLayoutParams;
        Context ctx;

        public DynamicImageAdapter(Activity ctx) {
            this.ctx = ctx;
        }

        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }

        public void setItemHeight(int height) {
            // Layout passes repeat with the same width; returning early avoids a refresh, and the
            // layout it would cause, on each pass.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            // One params object is shared by every cell, so each view gets the same height.
            mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; the data lives in each view's tag.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored; each position always returns its own view from imageViews,
            // resized to the shared params.
            if (mImageViewLayoutParams == null) {
                // Before any setItemHeight call, mItemHeight is still 0, so the height starts at
                // 0.
                mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
                imageViews.get(position).setLayoutParams(mImageViewLayoutParams);
            } else {
                imageViews.get(position).setLayoutParams(mImageViewLayoutParams);
            }
            return imageViews.get(position);
        }
    }

    /**
     * Loading starts here, before onCreateView; cachedList is the caller's map, which can serve
     * other fragments too.
     */
    public static GridFrag newInstance(String id, ArrayMap<String, String> cachedList) {
        GridFrag frag = new GridFrag();
        frag.request(id, cachedList);
        return frag;
    }

    private void request(final String id, final ArrayMap<String, String> perCategory) {
        String url = "http://stickers.example/FacelookChanger/api/xml_getsubcategoryimages.aspx?subcid=" + id;
        // No value for this URL means the XML was never fetched.
        if(perCategory.get(url) == null ) {
            Log.d("abcd","inner");
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley delivers this on the main thread, and the spinner and grid fields are
                    // set only in onCreateView, so the view must exist by now.
                    rotateAnimation.cancel();
                    pbBar.setVisibility(View.INVISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    // The XML is cached before parsing, so a later fragment for the same id skips
                    // the network.
                    perCategory.put(url,response);
                    parseXml(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network error closes the host activity, if the fragment still has one.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            AppController.getInstance().addToRequestQueue(request, "XML_REQUEST");
        } else {
            fromCache = true;
            // Parsing starts at once, while the fragment still has no view or activity.
            parseXml(perCategory.get(url));
        }
    }

    /**
     * Parses on a background-priority thread; null XML does nothing. Each Image element adds one
     * ImageValues and one view, then refreshes the adapter; an Image lacking a tag ends the parse.
     */
    private void parseXml(final String xml) {
        if (xml != null) {
            new Thread(new Runnable() {
                Document doc;

                @Override
                public void run() {
                    // Keeps parsing from competing with the UI thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        InputSource is = new InputSource();
                        is.setCharacterStream(new StringReader(xml));
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        try {
                            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (ParserConfigurationException ignored) {
                            // parser does not support this feature
                        }
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        doc = db.parse(is);
                        // Finds Image elements at any depth in the document.
                        NodeList nl = doc.getElementsByTagName("Image");
                        for (int j = 0; j < nl.getLength(); j++) {
                            Node n = nl.item(j);
                            if (n.getNodeType() == Node.ELEMENT_NODE) {
                                Element el = (Element) n;
                                // The SubCatImage text is passed as both the third and the fourth
                                // argument, with -1 last.
                                ImageValues values = new ImageValues(getValue("SubCatImageId", el), getValue("SubCatId", el),
                                        getValue("SubCatImage", el), getValue("SubCatImage", el), -1);
                                // imageValues grows on this worker thread, while imageViews grows
                                // later on the UI thread.
                                imageValues.add(values);

                                try {
                                    // A NullPointerException here skips the view but leaves the
                                    // entry in imageValues, so the two lists can differ in length.
                                    // The application context: a cached category is parsed
                                    // before the fragment is attached.
                                    CustomImageView imageview = new CustomImageView(AppController.getInstance());
                                    imageview.setBackgroundResource(R.drawable.circle);
                                    imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imageview.setPadding(50, 50, 50, 50);
                                    // These first params are replaced in getView by the shared
                                    // cell params once the grid shows the view.
                                    imageview.setLayoutParams(new AbsListView.LayoutParams(density * 30, 30 * density));
                                    BitmapFactory.Options o = new BitmapFactory.Options();
                                    o.inPreferredConfig = Bitmap.Config.RGB_565;
                                    // Picasso loads only from the main thread
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Picasso.with(imageview.getContext()).load(values.getThumbnail()).
                                                    placeholder(R.drawable.pe_circle).fit().noFade().into(imageview);
                                        }
                                    });
                                    // onItemClick reads this tag back to get the chosen image.
                                    imageview.setTag(values);

                                    if (imageViews != null) {
                                        // the adapter reads imageViews on the UI thread, so it grows
                                        // there
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageViews.add(imageview);
                                            }
                                        });
                                    }
                                } catch (NullPointerException npe) {
                                    Log.e("abcd", npe.toString());
                                }

                                // Adapter refreshes must run on the UI thread; before the view
                                // exists there is no adapter to refresh.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (SAXException | IOException | ParserConfigurationException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Same lookup as in GetCategoryData: the text of the first matching descendant, throwing
     * NullPointerException when the tag or its text is missing.
     */
    private static String getValue(String tag, Element ele) {
        NodeList nl = ele.getElementsByTagName(tag);
        Node e1 = nl.item(0);
        NodeList ch = e1.getChildNodes();
        Node n = ch.item(0);
        return n.getNodeValue();
    }
}
