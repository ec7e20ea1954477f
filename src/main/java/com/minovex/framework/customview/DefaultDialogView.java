/*
 * Layout for the custom dialog. Once inflated from XML, it keeps references to its title and
 * message text views and its three buttons, and lets callers set the title and message either as
 * text or as string resource ids.
 */
package com.minovex.framework.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovex.framework.framework.R;

public class DefaultDialogView extends RelativeLayout {
	private TextView messageView;
	private TextView titleView;
	private Button cancelButton;
	private Button yesButton;
	private Button noButton;

	public DefaultDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultDialogView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// These lookups work only after XML inflation has added the children; an instance built in
		// code without them keeps these fields null, and the setters then throw.
		titleView = (TextView)findViewById(R.id.dialog_title);
		messageView = (TextView)findViewById(R.id.dialog_message);
		yesButton = (Button)findViewById(R.id.dialog_yes);
		noButton = ((Button)findViewById(R.id.dialog_no));
		cancelButton = ((Button)findViewById(R.id.dialog_cancel));
		super.onFinishInflate();
	}

	public void setMessage(int message) {
		messageView.setText(message);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setTitle(int title) {
		titleView.setText(title);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
}
