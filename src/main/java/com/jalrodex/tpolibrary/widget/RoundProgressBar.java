package com.jalrodex.tpolibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring: a grey circle with an arc for progress out of max (default 100).
 */
public class RoundProgressBar extends View {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF oval = new RectF();
	protected int max = 100;
	protected int progress;
	protected int ringColor = Color.rgb(0xDD, 0xDD, 0xDD);
	protected int progressColor = Color.rgb(0x19, 0x76, 0xD2);

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		this.max = max > 0 ? max : 1;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	protected float ringWidth() {
		return Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = ringWidth();
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(ringColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(progressColor);
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
