/*
 * Shows an AlertDialog whose visible title, message and buttons all live in a DefaultDialogView
 * passed in by the caller. The overridden setters write text into that view. Each button setter
 * finds one button in the view, makes it visible and wires a click that runs the listener and then
 * dismisses. The view exists from construction, so the setters work before show; onCreate only
 * attaches the view as the content.
 */
package com.minovex.framework.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.minovex.framework.framework.R;

/**
 * Dialog whose title, message and buttons live in a DefaultDialogView. The subclass passes the
 * inflated view to the constructor, because each setter here reads it directly.
 */
public class DefaultDialog extends AlertDialog {
	private DefaultDialogView contentView;
	private Button yesButton;
	private Button noButton;
	private Button cancelButton;

	protected DefaultDialog(Context context, DefaultDialogView contentView) {
		super(context);
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}

	@Override
	public void setButton(CharSequence text, final DialogInterface.OnClickListener listener) {
		// The button is looked up on every call, so calling this again replaces its text and click
		// handler.
		yesButton = (Button)contentView.findViewById(R.id.dialog_yes);
		yesButton.setText(text);
		yesButton.setVisibility(View.VISIBLE);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In each of the three button setters the listener gets 0 as the which argument,
				// whichever button was pressed, and dismiss follows the listener.
				listener.onClick(DefaultDialog.this, 0);
				dismiss();
			}
		});
		super.setButton(text, listener);
	}

	@Override
	public void setButton2(CharSequence text, final DialogInterface.OnClickListener listener) {
		noButton = (Button)contentView.findViewById(R.id.dialog_no);
		noButton.setText(text);
		noButton.setVisibility(View.VISIBLE);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(DefaultDialog.this, 0);
				dismiss();
			}
		});
		super.setButton2(text, listener);
	}

	@Override
	public void setButton3(CharSequence text, final DialogInterface.OnClickListener listener) {
		cancelButton = (Button)contentView.findViewById(R.id.dialog_cancel);
		cancelButton.setText(text);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(DefaultDialog.this, 0);
				dismiss();
			}
		});
		super.setButton3(text, listener);
	}

	@Override
	public void setMessage(CharSequence message) {
		// Unlike the base method, this only writes into the custom view's message text.
		contentView.setMessage(message);
	}

	@Override
	public void setTitle(CharSequence title) {
		contentView.setTitle(title);
	}
}
