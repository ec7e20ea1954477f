package com.jalrodex.tpolibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Circular progress ring (0-100) with the percentage written in its middle.
 */
public class RoundProgressBarText extends RoundProgressBar {

	public RoundProgressBarText(Context context) {
		super(context);
	}

	public RoundProgressBarText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(progressColor);
		paint.setTextSize(Math.min(getWidth(), getHeight()) / 3.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = (progress * 100 / max) + "%";
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, paint);
	}
}
