/*
 * Adapts AlertDialog.Builder so that each title, message and button setter forwards at once to a
 * prebuilt DefaultDialog instead of storing values for later. The standard overrides delegate to
 * the *Text and *ResId methods. Those resolve resource ids through the stored context and then
 * call the dialog's setTitle, setMessage, setButton, setButton2 or setButton3. create hands back
 * that same dialog, so one builder yields one dialog and repeated create calls return it again.
 */
package com.minovex.framework.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builder whose setters write straight into one DefaultDialog instead of collecting values. The
 * subclass passes that dialog and the context for the resource-id setters to the constructor.
 */
public class DefaultDialogBuilder extends AlertDialog.Builder {
	/**
	 * The dialog that every setter changes; create and getDialog both return this same instance.
	 */
	private DefaultDialog dialog;
	/**
	 * Used only to turn string resource ids into text.
	 */
	private Context context;

	protected DefaultDialogBuilder(Context context, DefaultDialog dialog) {
		super(context);
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		return this.setTitleText(title);
	}

	@Override
	public AlertDialog.Builder setTitle(int titleId) {
		return this.setTitleResId(titleId);
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence message) {
		return setMessageText(message);
	}

	@Override
	public AlertDialog.Builder setMessage(int messageId) {
		return setMessageResId(messageId);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setPositiveButtonText(text, listener);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButtonResId(textId, listener);
	}

	@Override
	public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setNeutralButtonText(text, listener);
	}

	@Override
	public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		return setNeutralButtonResId(textId, listener);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return setNegativeButtonText(text, listener);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButtonResId(textId, listener);
	}

	/**
	 * The base builder's own construction is skipped, so builder settings that the overrides here
	 * do not route to the dialog never reach it.
	 */
	@Override
	public AlertDialog create() {
		return getDialog();
	}

	// -----------------------------extra method-----------------------------------

	public DefaultDialog getDialog() {
		return dialog;
	}

	/**
	 * Returns the concrete builder type, so a chain can keep calling these extra methods, unlike
	 * the overrides that return AlertDialog.Builder.
	 */
	public DefaultDialogBuilder setTitleText(CharSequence title) {
		dialog.setTitle(title);
		return this;
	}

	public DefaultDialogBuilder setTitleResId(int titleId) {
		dialog.setTitle(context.getResources().getString(titleId));
		return this;
	}

	public DefaultDialogBuilder setMessageText(CharSequence message) {
		dialog.setMessage(message);
		return this;
	}

	public DefaultDialogBuilder setMessageResId(int messageId) {
		dialog.setMessage(context.getResources().getString(messageId));
		return this;
	}

	public DefaultDialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton(text, listener);
		return this;
	}

	public DefaultDialogBuilder setPositiveButtonResId(int textId, DialogInterface.OnClickListener listener) {
		dialog.setButton(context.getResources().getString(textId), listener);
		return this;
	}

	/**
	 * Neutral maps to setButton2, which shows the view's dialog_no button; positive maps to
	 * setButton (dialog_yes) and negative to setButton3 (dialog_cancel).
	 */
	public DefaultDialogBuilder setNeutralButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton2(text, listener);
		return this;
	}

	public DefaultDialogBuilder setNeutralButtonResId(int textId, DialogInterface.OnClickListener listener) {
		dialog.setButton2(context.getResources().getString(textId), listener);
		return this;
	}

	public DefaultDialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton3(text, listener);
		return this;
	}

	public DefaultDialogBuilder setNegativeButtonResId(int textId, DialogInterface.OnClickListener listener) {
		dialog.setButton3(context.getResources().getString(textId), listener);
		return this;
	}

	/**
	 * Does nothing when the subclass passed a null dialog.
	 */
	public void dismiss() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
}
