package com.jalrodex.tpolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner shown while a list loads.
 */
public class JalrodexProgressBar extends ProgressBar {

	public JalrodexProgressBar(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public JalrodexProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
