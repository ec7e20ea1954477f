package com.jalrodex.tpolibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container that reports a vertical drag to {@link #handler} as one Message
 * (what 1 = dragged up, 2 = dragged down). Touches its children take stay with them.
 */
public class TouchLayout extends LinearLayout {

	public Handler handler;

	private float downX;
	private float downY;
	private boolean sent;
	private final int touchSlop;

	public TouchLayout(Context context) {
		this(context, null);
	}

	public TouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sent = false;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (!sent && isVerticalDrag(ev)) {
				sent = true;
				if (handler != null) {
					handler.sendEmptyMessage(ev.getY() < downY ? 1 : 2);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isVerticalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		return dy > touchSlop && dy > dx;
	}
}
