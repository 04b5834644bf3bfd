/*
 * Lays out only the adapter items that overlap the visible strip and places them by one scroll
 * offset. Touch goes to a GestureDetector, which moves mContentX or starts a fling on the
 * Scroller; each change calls requestLayout. onLayout reads the fling position, calls fill to drop
 * and add children, clamps to the limit fill found, and places the children left to right. A
 * running fling keeps posting layouts until the Scroller finishes.
 */
package com.rallabex.facechanger.Util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list scrolling sideways. Only the items in view are children: mFirstPosition is the adapter
 * position of the first child and mFirstLeft its left edge in content coordinates, of which
 * mContentX is shown at the view's left. Items leaving the view are handed back to the adapter as
 * convert views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mDividerWidth;
	private int mFirstPosition, mFirstLeft, mContentX;
	/**
	 * Scroll limit; unknown until the last item is a child, so it stays at MAX_VALUE and there is
	 * no right-edge clamp before that.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * The last height spec from onMeasure, reused by obtainView to measure items.
	 */
	private int mHeightMeasureSpec;
	private boolean mDataChanged;
	/**
	 * Views taken off screen, given to the adapter one at a time as convertView; all item types
	 * share this single pool.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the data stale; the next layout drops the children but keeps the scroll
			// position.
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling where it is.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls the content
				// forward; the int cast drops the fraction of a pixel on each event.
				mContentX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated for the same reason; 0..mMaxX are the bounds, with mMaxX
				// at MAX_VALUE until the end is known.
				mScroller.fling(mContentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect hit = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(hit);
					if (hit.contains((int) e.getX(), (int) e.getY())) {
						// Children stay in adapter order, so child i is position mFirstPosition +
						// i.
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts again at the first item with no known end.
		mFirstPosition = mFirstLeft = mContentX = 0;
		mMaxX = Integer.MAX_VALUE;
		mDataChanged = true;
		requestLayout();
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even ones a child handled, so a scroll works when it
		// starts on a clickable item.
		return mGesture.onTouchEvent(ev) || handled;
	}

	/**
	 * Unless the height is exact, the list is as high as its first item.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mHeightMeasureSpec = heightMeasureSpec;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// Measured with the height spec just stored; the view then goes into the recycle pool
			// so the next layout can reuse it.
			View child = obtainView(0);
			mRecycled.add(child);
			setMeasuredDimension(getMeasuredWidth(), resolveSize(child.getMeasuredHeight()
					+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// New data or a new size: every item is fetched and measured again.
		if (mDataChanged || changed) {
			while (getChildCount() > 0) {
				recycle(0);
			}
			mDataChanged = false;
		}
		if (mAdapter == null) {
			return;
		}
		// A smaller adapter can leave the first position past the end; the list then starts over
		// from the beginning.
		if (mFirstPosition >= mAdapter.getCount()) {
			mFirstPosition = mFirstLeft = mContentX = 0;
		}
		// While a fling runs, each layout takes the Scroller's current position.
		if (mScroller.computeScrollOffset()) {
			mContentX = mScroller.getCurrX();
		}
		fill();
		// Reaching the last item tells the scroll limit; refill if that moved the view back.
		if (mContentX > mMaxX || mContentX < 0) {
			mContentX = Math.max(0, Math.min(mContentX, mMaxX));
			// Stops the fling so it does not keep pushing past the end.
			mScroller.forceFinished(true);
			fill();
		}
		// Content coordinates become view coordinates by subtracting mContentX; one divider gap
		// follows each child, and items sit at the top padding.
		int x = mFirstLeft - mContentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
		if (!mScroller.isFinished()) {
			// Another layout on the next frame keeps the fling moving.
			postOnAnimation(this::requestLayout);
		}
	}

	/**
	 * Drops the children out of view and adds the items coming into it, on both sides.
	 */
	private void fill() {
		// Removes children whose right edge plus divider is at or left of the visible start,
		// moving mFirstLeft and mFirstPosition on to the next child.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() + mDividerWidth <= mContentX) {
			mFirstLeft += getChildAt(0).getMeasuredWidth() + mDividerWidth;
			mFirstPosition++;
			recycle(0);
		}
		int end = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			// Children starting at or past the right edge are removed; end stops at the right edge
			// plus divider of the last child kept.
			if (end >= mContentX + getWidth()) {
				while (getChildCount() > i) {
					recycle(i);
				}
				break;
			}
			end += getChildAt(i).getMeasuredWidth() + mDividerWidth;
		}
		// Adds items before the first while it starts right of the visible start, each moving
		// mFirstLeft left by its width and one divider.
		while (mFirstPosition > 0 && mFirstLeft > mContentX) {
			mFirstPosition--;
			mFirstLeft -= addItem(mFirstPosition, 0) + mDividerWidth;
		}
		// Appends items until the strip is covered or the adapter runs out.
		while (end < mContentX + getWidth() && mFirstPosition + getChildCount() < mAdapter.getCount()) {
			end += addItem(mFirstPosition + getChildCount(), -1) + mDividerWidth;
		}
		// Once the last item is a child, the limit is the content width minus the view width. E.g.
		// ten 100 px items with 10 px dividers in a 500 px view give end 1100 and a limit of 1100
		// - 10 - 500 = 590.
		mMaxX = mFirstPosition + getChildCount() < mAdapter.getCount() ? Integer.MAX_VALUE
				: Math.max(0, end - mDividerWidth - getWidth());
	}

	private int addItem(int position, int index) {
		View child = obtainView(position);
		// Index 0 puts the item first and -1 last; the true flag stops the add from requesting
		// another layout while inside one.
		addViewInLayout(child, index, child.getLayoutParams(), true);
		return child.getMeasuredWidth();
	}

	/**
	 * The adapter's view for position, given a recycled view to reuse, and measured.
	 */
	private View obtainView(int position) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(generateDefaultLayoutParams());
		}
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// The width is the item's fixed layout width when positive, otherwise its own preferred
		// width; the height follows the list's spec minus padding.
		child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				getChildMeasureSpec(mHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
		return child;
	}

	private void recycle(int index) {
		// Removed without a layout request, since this runs during layout.
		mRecycled.add(getChildAt(index));
		removeViewInLayout(getChildAt(index));
	}
}
