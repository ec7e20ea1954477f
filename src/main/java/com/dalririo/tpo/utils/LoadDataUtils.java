/*
 * Shows and hides a single app-wide loading dialog held in a static field. showLoading first
 * dismisses any dialog still held, so at most one is open, then builds a new one from
 * dialog_loading. dismissLoading closes the dialog but keeps the reference until the next
 * showLoading replaces it.
 */
package com.dalririo.tpo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalririo.tpo.R;

/** Loading view when loading data */
public class LoadDataUtils {

    private static Dialog loadingDialog;

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public static void showLoading(Activity activity, String text, int max) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        TextView textView = (TextView) layout.findViewById(R.id.pd_title);
        // Empty text shows the default loading label; text must not be null, since equals is
        // called on it.
        if (text.equals("")) {
        	textView.setText("加载中...");
        } else { 
        	textView.setText(text);
        }

        loadingDialog = new AlertDialog.Builder(activity).create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // The content view and size are set after show(), because AlertDialog builds its own
        // content when first shown and would replace earlier changes.
        loadingDialog.getWindow().setContentView(layout);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The width is 80% of the display width; for example, 1080 px gives 864.
        p.width = (int) (display.getWidth() * .8); // 宽度为屏幕宽度的80%
        loadingDialog.getWindow().setAttributes(p);
    }

}
