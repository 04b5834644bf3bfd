package com.example.stickerapihhitter;

import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallabex.facechanger.R;

import java.util.ArrayList;

/**
 * Lists the sticker categories of the content server, a page each with its stickers; GridFrag
 * closes it when a sticker is picked.
 */
public class StickerAPIcaller extends FragmentActivity implements AsyncTaskCmpltnNtfr {

    ArrayList<CategoryValues> categoryValues = new ArrayList<CategoryValues>();
    /**
     * One cache for all pages, keyed by the request address.
     */
    ArrayMap<String, String> cachedList = new ArrayMap<String, String>();
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_api_caller);
        pager = (ViewPager) findViewById(R.id.pager);
        GetCategoryData.getCategoryData(categoryValues, this);
    }

    @Override
    public void onTaskCompleted() {
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return GridFrag.newInstance(categoryValues.get(position).id, cachedList);
            }

            @Override
            public int getCount() {
                return categoryValues.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categoryValues.get(position).name;
            }
        });
    }
}
