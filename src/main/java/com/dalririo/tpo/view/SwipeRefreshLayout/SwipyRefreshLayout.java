/*
 * A frame layout that adds its own spinner as a child and treats the first other child as the
 * scrolling target. onInterceptTouchEvent takes over the gesture once edgeFor finds a pull at an
 * edge the child cannot scroll past. onTouchEvent then shows the spinner at that edge and, on a
 * far enough release, switches to refreshing and calls the listener. mRefreshing blocks new pulls
 * until setRefreshing(false).
 */
package com.dalririo.tpo.view.SwipeRefreshLayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one scrolling child. Pulling it down at its top calls onRefresh, pulling it up at its end
 * calls onLoadMore, each with the direction's value (SwipyRefreshLayoutDirection.getValue()); a
 * spinner shows at that edge until setRefreshing(false).
 */
public class SwipyRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(int direction);

		void onLoadMore(int direction);
	}

	private OnRefreshListener mListener;
	private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;
	private ProgressBar mSpinner;
	private boolean mRefreshing;
	private int mTouchSlop;
	/**
	 * 64dp in pixels, 128 px at density 2; a release nearer than this to the down point cancels
	 * the pull.
	 */
	private float mTriggerDistance;
	private float mDownY;
	/** The edge being pulled: TOP, BOTTOM, or null when no pull is going on. */
	private SwipyRefreshLayoutDirection mPulling;

	public SwipyRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		mSpinner = new ProgressBar(context);
		mSpinner.setIndeterminate(true);
		mSpinner.setVisibility(View.GONE);
		addView(mSpinner, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setDirection(SwipyRefreshLayoutDirection direction) {
		mDirection = direction;
	}

	public void setColorSchemeResources(int... colorResIds) {
		if (colorResIds.length > 0 && Build.VERSION.SDK_INT >= 21) {
			mSpinner.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
		}
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		if (!refreshing) {
			mPulling = null;
		}
		// Turning refresh on shows the spinner at the last pulled edge; turning it off hides the
		// spinner and drops any pull in progress.
		showSpinner(refreshing ? mSpinnerEdge : null);
	}

	/**
	 * Kept between calls, so setRefreshing(true) from outside uses the edge last pulled, or TOP
	 * before any pull.
	 */
	private SwipyRefreshLayoutDirection mSpinnerEdge = SwipyRefreshLayoutDirection.TOP;

	private void showSpinner(SwipyRefreshLayoutDirection edge) {
		if (edge == null) {
			mSpinner.setVisibility(View.GONE);
			return;
		}
		mSpinnerEdge = edge;
		LayoutParams lp = (LayoutParams) mSpinner.getLayoutParams();
		lp.gravity = (edge == SwipyRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP)
				| Gravity.CENTER_HORIZONTAL;
		mSpinner.setLayoutParams(lp);
		mSpinner.setVisibility(View.VISIBLE);
		mSpinner.bringToFront();
	}

	/**
	 * The spinner is added in the constructor, so the target is the first child that is not the
	 * spinner, whatever order the layout adds them in.
	 */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mSpinner) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private boolean allows(SwipyRefreshLayoutDirection edge) {
		return mDirection == SwipyRefreshLayoutDirection.BOTH || mDirection == edge;
	}

	/** The edge a pull of dy starts from, or null when the child can still scroll that way. */
	private SwipyRefreshLayoutDirection edgeFor(float dy) {
		View target = getTarget();
		// No new pull can start while refreshing, so one refresh cannot trigger another.
		if (target == null || mRefreshing) {
			return null;
		}
		// dy is measured from the down point, and positive means a drag down. With a 16 px slop, a
		// 20 px drag down on a child that cannot scroll up gives TOP.
		if (dy > mTouchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !target.canScrollVertically(-1)) {
			return SwipyRefreshLayoutDirection.TOP;
		}
		if (dy < -mTouchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM) && !target.canScrollVertically(1)) {
			return SwipyRefreshLayoutDirection.BOTTOM;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// The edge is decided once per gesture and then kept, so moving back inside the slop
			// does not cancel it.
			if (mPulling == null) {
				mPulling = edgeFor(ev.getY() - mDownY);
			}
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent; until an edge is found,
		// the child keeps the events and scrolls.
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				mPulling = edgeFor(ev.getY() - mDownY);
			}
			if (mPulling != null) {
				showSpinner(mPulling);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			SwipyRefreshLayoutDirection edge = mPulling;
			// Distance is measured only at release: with a 128 px trigger, an up at 140 px starts
			// a refresh and an up at 100 px does not; a cancel never triggers.
			float distance = Math.abs(ev.getY() - mDownY);
			mPulling = null;
			if (edge != null && ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mTriggerDistance) {
				mSpinnerEdge = edge;
				setRefreshing(true);
				if (mListener != null) {
					if (edge == SwipyRefreshLayoutDirection.TOP) {
						mListener.onRefresh(edge.getValue());
					} else {
						mListener.onLoadMore(edge.getValue());
					}
				}
			} else if (!mRefreshing) {
				showSpinner(null);
			}
			return true;
		}
		return true;
	}
}
