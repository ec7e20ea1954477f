/*
 * A ViewGroup that stacks all adapter pages vertically, each as tall as the view, and moves
 * between them by scrolling its own content. setAdapter creates every page up front, onLayout puts
 * page i at y = i * height, and setCurrentItem scrolls to that offset, either smoothly through
 * mScroller and computeScroll or at once.
 */
package com.dalririo.tpo.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A pager whose pages lie one above the other; paging scrolls with mScroller, swiping up or down
 * turns the page.
 */
public class VerticalViewPager extends ViewGroup {
	private Scroller mScroller;
	private PagerAdapter mAdapter;
	private Object[] mItems = new Object[0];
	private int mCurItem;
	private float mDownY;
	private int mTouchSlop;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter's pages are destroyed before the views are removed, so the old
			// adapter can release them.
			for (int i = 0; i < mItems.length; i++) {
				mAdapter.destroyItem(this, i, mItems[i]);
			}
		}
		removeAllViews();
		mAdapter = adapter;
		mCurItem = 0;
		scrollTo(0, 0);
		if (adapter == null) {
			mItems = new Object[0];
			return;
		}
		adapter.startUpdate(this);
		mItems = new Object[adapter.getCount()];
		for (int i = 0; i < mItems.length; i++) {
			mItems[i] = adapter.instantiateItem(this, i);
		}
		adapter.finishUpdate(this);
		requestLayout();
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mItems.length == 0) {
			return;
		}
		// Clamped to the pages that exist: with 3 pages, 5 becomes 2 and -1 becomes 0.
		mCurItem = Math.max(0, Math.min(item, mItems.length - 1));
		int targetY = mCurItem * getHeight();
		// Before the first layout the height is 0, so the jump is made at once, and onLayout later
		// scrolls to the same page.
		if (smoothScroll && getHeight() > 0) {
			mScroller.startScroll(0, getScrollY(), 0, targetY - getScrollY());
			invalidate();
		} else {
			mScroller.forceFinished(true);
			scrollTo(0, targetY);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth(), h = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int page = i;
			// A child that matches no item keeps its child index as its page.
			for (int j = 0; j < mItems.length; j++) {
				if (mAdapter.isViewFromObject(child, mItems[j])) {
					page = j;
				}
			}
			child.layout(0, page * h, r - l, page * h + h);
		}
		// While a smooth scroll runs, layout leaves the offset alone; otherwise it snaps back to
		// the current page, for example after a resize.
		if (mScroller.isFinished()) {
			scrollTo(0, mCurItem * h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		// Takes the gesture from the child only after a move passes the touch slop, so taps still
		// reach the pages.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			// Only the net drag at release counts: up by more than the slop goes to the next page
			// and down goes to the previous one, clamped at the ends.
			if (dy < -mTouchSlop) {
				setCurrentItem(mCurItem + 1, true);
			} else if (dy > mTouchSlop) {
				setCurrentItem(mCurItem - 1, true);
			}
			return true;
		}
		return true;
	}
}
