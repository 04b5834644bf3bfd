/*
 * Hosts three pages of category fragments in a ViewPager under action-bar tabs and shows the photo
 * from TransferUtil.toSet above them. The tabs and the pager keep each other in step: a swipe
 * selects the matching tab, and a tab tap moves the pager. Clicks routed to onClick open
 * AnimalFaceActivity or AnimalFacePartActivity according to the view id.
 */
package com.rallabex.facechanger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

public class ChooseCatagory extends AppCompatActivity implements View.OnClickListener,
		ActionBar.TabListener, ViewPager.OnPageChangeListener {

	/**
	 * There is one tab per entry, and NUM_TITLES takes this array's length. Adding a title
	 * therefore also raises the page count, and getItem must cover the new page.
	 */
	private static final String TITLES[] = { "Animal Part", "Animal Face",
			"Animal Vector" };
	private ActionBar actionBar;
	ViewPager pager;
	ImageView imageView;
	String pth="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_catagory);

		imageView=findViewById(R.id.imageView1);
		// The photo being edited comes in TransferUtil.toSet, as on every screen.
		imageView.setImageBitmap(TransferUtil.toSet);
		actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		// Tab navigation mode makes the bar show the tabs added below instead of a title.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		pager = findViewById(R.id.pager);

		pager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(this);

		// Tabs are added in TITLES order, so tab index n matches pager page n.
		for (String eachTitle : TITLES) {
			actionBar.addTab(actionBar.newTab().setText(eachTitle.toUpperCase())
					.setTabListener(this));
		}
	}

	public static class CustomFragmentAdapter extends FragmentPagerAdapter {
		private static final int POSITION_TITLE_1 = 0;
		private static final int POSITION_TITLE_2 = 1;
		private static final int POSITION_TITLE_3 = 2;
		public static final int POSITION_PAGE_1 = 0;
		public static final int POSITION_PAGE_2 = 1;
		public static final int POSITION_PAGE_3 = 2;
		public static final int NUM_TITLES = TITLES.length;

		public CustomFragmentAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		/**
		 * Page 0 is built from PageTwoFragmentBlend and page 1 from PageOneFragmentBlend, so the
		 * first tab label sits over PageTwo's content. Any position outside 0 to 2 gets null, and
		 * getCount keeps the pager from asking for such a position.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case POSITION_PAGE_1:
				return PageTwoFragmentBlend.newInstance();
			case POSITION_PAGE_2:
				return PageOneFragmentBlend.newInstance();
			case POSITION_PAGE_3:
				return PageTheeFragmentBlend.newInstance();

			}
			return null;
		}

		@Override
		public int getCount() {
			return NUM_TITLES;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range: position 4 gives 4 % 3 = 1 and the title ANIMAL
			// FACE.
			return TITLES[position % NUM_TITLES].toUpperCase();
		}
	}

	@Override
	public void onClick(View view) {
		
		// Both branches send the same "path" extra and differ only in the screen they start.
		if (view.getId() == R.id.fblend) {
			Intent newIntent = new Intent(this, AnimalFaceActivity.class);
			// The launched screens take the photo from TransferUtil.toSet; a "path" extra is kept so
			// that they get their extras bundle.
			newIntent.putExtra("path", pth);
			startActivity(newIntent);
		} else if (view.getId() == R.id.fpart) {
			Intent	newIntent = new Intent(this, AnimalFacePartActivity.class);
			newIntent.putExtra("path", pth);
			startActivity(newIntent);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the tab calls back into onTabSelected. There the pager is already on this
		// page, so the check stops a loop.
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// A swipe to page 2 selects tab 2, and this runs with both at 2 and does nothing. A tap on
		// tab 1 while on page 2 moves the pager to page 1.
		if (pager.getCurrentItem() != actionBar.getSelectedNavigationIndex())
			pager.setCurrentItem(actionBar.getSelectedNavigationIndex());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
