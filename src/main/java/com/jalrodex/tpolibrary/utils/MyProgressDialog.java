package com.jalrodex.tpolibrary.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyProgressDialog {
    static ProgressDialog progressDialog;

    /**
     * Each call first dismisses an earlier dialog still showing, then stores its own. The dialog
     * cannot be cancelled by the user.
     */
    public static void showProgress(String message, Activity activity) {
        if (activity != null) {
            dismissProgress();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            // Clearing the reference makes a repeated call do nothing.
            progressDialog = null;
        }
    }

}
