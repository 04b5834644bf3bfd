/*
 * Screen opened with a saved image path that lets the user share that image, rate the app in the
 * store, open a feedback screen or go back, and that shows one promotional entry from a remote XML
 * feed. getAds posts a Volley request, parses the XML into maps held in the static resultmain and
 * loads the first entry's image. A tap on the ad area opens that entry's Link. The spinner in
 * mMainProgress runs from the request until a parse or an error stops it.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.volley.AppController;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SaveActivityforOther extends Activity {
    Animation myAnim;
    ImageView mback,mAdImage;
    String mFileName;
    RelativeLayout msharelayout,adlayout;
    ImageView mMainProgress;
    /**
     * Being static, this list is shared across instances and outlives this screen. It stays null
     * until the first successful parse, and the ad click handler depends on its catch for that
     * case.
     */
    public static ArrayList<HashMap<String, String>> resultmain;
    /**
     * Each key is both a child name read from an ad element and the key its value is stored under
     * in the map. KEY_PARENT is the tag of the repeated ad element itself.
     */
    public static final String KEY_AD_IMAGE = "Image";
    public static final String KEY_AD_LINK = "Link";
    public static final String KEY_PARENT = "Images";
    public static final String KEY_AD_ID = "Id";
    public static final String KEY_APP_AD_ID = "AppId";
    public static final String KEY_APP_AD_TYPE = "AdType";
    public static final String KEY_AD_PACKAGENAME = "PackageName";
    LinearLayout rate_5,rate_4,rate_2;
    String appPackageName;
    /**
     * Used both as the request address and as the cache key that is invalidated before each
     * request.
     */
    static final String URL = "http://ads.example/adpanel/api/xml_getdata.aspx?PackageName=com.rallabex.facechanger&AdType=DialogueAd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mag_activity_share);

        rate_5= (LinearLayout) findViewById(R.id.rate_5);
        rate_4= (LinearLayout) findViewById(R.id.rate_4);
        rate_2= (LinearLayout) findViewById(R.id.rate_2);
        mAdImage=(ImageView)findViewById(R.id.adImageView);
        mback = (ImageView) findViewById(R.id.iv_back);
        adlayout = (RelativeLayout) findViewById(R.id.adLayout);
        msharelayout = (RelativeLayout) findViewById(R.id.share_layout);
        mMainProgress = (ImageView) findViewById(R.id.progressMain);
        mMainProgress.setVisibility(View.GONE);
        myAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely);
        // String form of the image location, which the share handler parses into the stream Uri.
        mFileName = getIntent().getStringExtra("FILE_PATH");
        appPackageName = getPackageName();
        getAds();
        rate_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The market scheme opens the store app. If no activity handles it, the fallback
                // opens the store's web page for the same package.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
            }
        });
        rate_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
            }
        });
        rate_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent a=new Intent(SaveActivityforOther.this, FeedBack_Activity.class);
                startActivity(a);
            }
        });
        mback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        adlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The catch covers three cases: resultmain is still null before the feed loads,
                // the list is empty, or no activity can open the link. Each case shows "Try
                // Again".
                try {
                    HashMap<String, String>  map = new HashMap<String, String>();
                    map = resultmain.get(0);
                    String Link = map.get(KEY_AD_LINK);
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(Link));
                    startActivity(in);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Try Again",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        msharelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the saved image as a PNG stream to an app that handles ACTION_SEND;
                // NEW_TASK starts the receiver in its own task.
                Uri pictureUri = Uri.parse(mFileName);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
                shareIntent.setType("image/png");
                startActivity(shareIntent);
            }
        });
    }

    /**
     * Each call restarts the spinner and queues a new POST, so the retry branches below re-enter
     * this method rather than looping in place.
     */
    public void getAds() {
        mMainProgress.setVisibility(View.VISIBLE);
        mMainProgress.startAnimation(myAnim);
        final StringRequest myReq = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response != null){
                            // An HTML page in place of XML is treated as a failed fetch and
                            // retried at once, and so is an XML body carrying the Error:10 marker.
                            // A body that is neither HTML nor starts with an XML declaration is
                            // ignored and leaves the spinner running.
                            if (response.contains("<!DOCTYPE html>")) {
                                getAds();
                            } else if (response.startsWith("<?xml version=")) {
                                if (response
                                        .contains("Error:10")) {
                                    Toast.makeText(SaveActivityforOther.this,
                                            "Retrying Connection",
                                            Toast.LENGTH_SHORT).show();
                                    getAds();
                                } else {
                                    // The parse replaces the static list even when it comes back
                                    // empty. The spinner stops only on this branch or in the error
                                    // listener.
                                    resultmain=ParsingCategory(response);
                                    mMainProgress.clearAnimation();
                                    mMainProgress.setVisibility(View.GONE);

                                    // Parsing may yield no ad entries
                                    if (!resultmain.isEmpty()) {
                                        HashMap<String, String>  map = new HashMap<String, String>();
                                        map = resultmain.get(0);
                                        // Only the first entry is shown, which matches the click
                                        // handler, since that handler also opens entry 0's link.
                                        Picasso.with(SaveActivityforOther.this).load(map.get(KEY_AD_IMAGE)).placeholder(R.drawable.pe_circle).into(mAdImage);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Stops the spinner and shows the retry text, but this listener queues no new request.
            @Override
            public void onErrorResponse(VolleyError error) {


                mMainProgress.clearAnimation();
                mMainProgress.setVisibility(View.GONE);
                Toast.makeText(SaveActivityforOther.this,
                        "Retrying Connection",
                        Toast.LENGTH_SHORT).show();
            }
        }) {

        };
        // Fully expires any cache entry stored under URL before queueing, so the ad is fetched
        // from the network.
        AppController.getInstance().getRequestQueue().getCache().invalidate(URL, true);
        AppController.getInstance().addToRequestQueue(myReq);
    }
    /**
     * Builds one map per ad element, with all six keys, in document order. Any exception is caught
     * and whatever was collected so far is returned. For example, if reading the third element
     * fails, the first two maps come back. A null xml throws at the equals call and yields an
     * empty list.
     */
    public static ArrayList<HashMap<String, String>> ParsingCategory(String xml)
    {
        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map;
        try {
            XMLParser parser = new XMLParser();
            if(!xml.equals(null)){
                Document doc = parser.getDomElement(xml);
                NodeList nl = doc.getElementsByTagName(KEY_PARENT);
                for (int j = 0; j < nl.getLength(); j++) {
                    map = new HashMap<String, String>();
                    Element e = (Element) nl.item(j);
                    map.put(KEY_AD_ID, parser.getValue(e, KEY_AD_ID));
                    map.put(KEY_APP_AD_ID, parser.getValue(e, KEY_APP_AD_ID));
                    map.put(KEY_APP_AD_TYPE, parser.getValue(e, KEY_APP_AD_TYPE));
                    map.put(KEY_AD_PACKAGENAME, parser.getValue(e, KEY_AD_PACKAGENAME));
                    map.put(KEY_AD_LINK, parser.getValue(e, KEY_AD_LINK));
                    map.put(KEY_AD_IMAGE, parser.getValue(e, KEY_AD_IMAGE));

                    menuItems.add(map);
                }}

        } catch (Exception e) {
            e.printStackTrace();

        }
        return menuItems;
    }
}
