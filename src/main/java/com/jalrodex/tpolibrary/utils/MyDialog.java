/*
 * Builds the library's dialogs and its drop-down list popup around static fields, so only one of
 * each is live at a time. Each dialog helper goes through resetDialog, which cancels any showing
 * dialog and replaces the shared one before new content is inflated and listeners are wired;
 * showAnswerSheet adapts dialog-style listeners onto showGridDialog. showListenPopup opens a
 * full-screen popup under an anchor image, fills an expandable list from the given groups and lets
 * a drag handle either resize the list or dismiss the popup. It must run before resizePopup, which
 * reuses the handle and list it stores, and the anchor's arrow points up while the popup is open
 * and down again once it is dismissed.
 */
package com.jalrodex.tpolibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.adapter.ListenGroupTypesAdapter;
import com.jalrodex.tpolibrary.bean.ListenGroupTypesEntity;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.util.List;

public class MyDialog {

    private Context context;

    /**
     * Shared by every dialog helper and replaced on each show call, so a listener that cancels it
     * acts on whichever dialog is current.
     */
    public static Dialog dialog;
    private static boolean initialized = true;
    /**
     * Replaced on each showListenPopup call; the child-click, drag, layout-click listeners all
     * dismiss through this field rather than a captured reference.
     */
    public static PopupWindow popupWindow;
    public static ListenGroupTypesAdapter adapter;
    /**
     * Handle and list always come from the most recent showListenPopup inflation and are read
     * again by resizePopup.
     */
    public static ImageView dragHandle;
    public static ExpandableListView expandableListView;

    public MyDialog(Context context) {
        this.context = context;
    }

    /**
     * Puts the drag handle in its fully open position, using the static handle and list that
     * showListenPopup set, so that method must run first. With a scaled 400 of 600 and a 40 px
     * handle, the handle spans 600..640 and the list is 600 tall. The anchor argument only gets
     * its arrow changed.
     */
    public static void resizePopup(Context context, ImageView anchor) {
        int top = SmartScale.getScaledSize(context, 400.0F) + dragHandle.getHeight();
        int bottom = top - dragHandle.getHeight();
        dragHandle.layout(0, bottom, SmartScale.getScreenWidth(context), top);
        expandableListView.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.getScreenWidth(context), bottom));
        anchor.setImageResource(R.drawable.xm_up);

    }


    /**
     * The no button cancels the dialog, while yes gets only the caller's listener, so that
     * listener must close the dialog itself if it should go away. The dialog is shown before its
     * content view is set.
     */
    public static void showConfirmDialog(Context context, View.OnClickListener onClickListener) {
        resetDialog(context);
        dialog.show();
        dialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.jalrodex_speaking_reehear_dialog, null);
        dialog.setContentView(view);
        TextView no = (TextView) view.findViewById(R.id.no);
        TextView yes = (TextView) view.findViewById(R.id.yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        yes.setOnClickListener(onClickListener);
    }

    /**
     * The dialog closes on an outside touch or the close icon; item clicks go straight to the
     * caller and leave it open. A null onClickListener hides the bottom text button instead of
     * leaving it without a handler.
     */
    public static void showGridDialog(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener, View.OnClickListener onClickListener) {
        resetDialog(context);
        dialog.show();
        View view = View.inflate(context, R.layout.dialog_listening_material, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        ImageView img_cancle = (ImageView) view.findViewById(R.id.img_cancle);
        GridView grid_choosesubject = (GridView) view.findViewById(R.id.grid_choosesubject);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        grid_choosesubject.setSelector(R.color.transparent);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        if (onClickListener != null) {
            tv_cancle.setOnClickListener(onClickListener);
        } else {
            tv_cancle.setVisibility(View.GONE);
        }
        grid_choosesubject.setAdapter(adapter);
        grid_choosesubject.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The grid dialog with dialog listeners: an item reports its position, submit reports 0.
     */
    public static void showAnswerSheet(Context context, BaseAdapter adapter, final DialogInterface.OnClickListener onItem, final DialogInterface.OnClickListener onSubmit) {
        // The submit wrapper is built only for a non-null onSubmit, so a null onSubmit hides the
        // button through showGridDialog's null check.
        showGridDialog(context, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItem.onClick(dialog, position);
            }
        }, onSubmit == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit.onClick(dialog, 0);
            }
        });
    }

    /**
     * Only restyles the given dialog to a spinner with the message; it neither creates nor shows
     * it.
     */
    public void setProgressMessage(String message, ProgressDialog progressDialog) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
    }

    /**
     * Callers pass exactly one context, since context[0] is read unconditionally. Errors while
     * cancelling are swallowed so the new dialog can still be built. With a null context the old
     * dialog object stays in place, already cancelled, and the caller shows that one again.
     */
    private static void resetDialog(Context... context) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.cancel();
            } catch (Exception e) {
                //no-op
            }
        }
        if (context[0] != null) {
            dialog = new Dialog(context[0], R.style.dialog);
        }
    }

    /**
     * The popup is focusable, match-parent in both directions and shown directly below imageView;
     * groupIndex and childIndex go to the adapter unchanged.
     */
    public static void showListenPopup(final Activity activity, final ImageView imageView, List<ListenGroupTypesEntity> groups, int groupIndex, int childIndex, final CallBackInterfaceZdy callBack) {
        View view = activity.getLayoutInflater().inflate(R.layout.jalrodex_listen_list_popup, null);
        // One-element arrays let the anonymous touch listener update these captured locals; they
        // hold the raw coordinates of the last down or move event.
        final int[] lastDownY = new int[1];
        final int[] lastDownX = new int[1];
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        // The parameter imageView is the anchor, while the static field dragHandle is the popup's
        // drag handle.
        dragHandle = (ImageView) view.findViewById(R.id.img_cancle);
        LinearLayout wholeLayout = (LinearLayout) view.findViewById(R.id.ll_whole);
        expandableListView = (ExpandableListView) view.findViewById(R.id.elv_listen);
        adapter = new ListenGroupTypesAdapter(activity, groups, expandableListView, groupIndex, childIndex);
        expandableListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        BitmapDrawable bitmapDrawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bitmapDrawable);
        popupWindow.showAsDropDown(imageView, 0, 0);

        imageView.setImageResource(R.drawable.xm_up);
        expandableListView.setGroupIndicator(null);
        // Returning true consumes every group click, so a header tap can only expand its group and
        // never collapse it.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (!parent.isGroupExpanded(groupPosition)) {
                    parent.expandGroup(groupPosition);
                }
                return true;
            }
        });
        // Reports the group and child positions, then closes the popup, which also runs the
        // dismiss listener below.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int grpPos, int childPosition, long id) {
                callBack.onResult(grpPos, childPosition);

                popupWindow.dismiss();
                return true;
            }
        });

        // Bottom edge of the handle after the latest move, read on release. It starts at 0 and is
        // not reset per gesture, so a tap without movement sees 0, or the previous drag's value,
        // and dismisses unless that drag ended fully open.
        final int[] currentY = new int[1];
        //隐藏薄膜顶部的拖拽
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下时
                        lastDownX[0] = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastDownY[0] = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is measured from the previous event, not from the down point,
                        // because the last coordinates are refreshed after every move.
                        int dx = (int) event.getRawX() - lastDownX[0];
                        int dy = (int) event.getRawY() - lastDownY[0];

                        int y = dy + v.getTop();
                        int bottom = dy + v.getBottom();

                        // keep the handle between the top and the maximum drag height
                        if (y < 0) {
                            y = 0;
                            bottom = y + v.getHeight();
                        }

                        // Example: if the scaled 400 is 600 and the handle is 40 px, a drag that
                        // would put the bottom at 700 is pulled back to 640 with the top at 600.
                        if (bottom > SmartScale.getScaledSize(activity, 400.0F) + v.getHeight()) {
                            bottom = SmartScale.getScaledSize(activity, 400.0F) + v.getHeight();
                            y = bottom - v.getHeight();
                        }
                        currentY[0] = bottom;
                        v.layout(0, y, SmartScale.getScreenWidth(activity), bottom);
                        // The list height equals the handle's top, so the list always ends where
                        // the handle starts.
                        expandableListView.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.getScreenWidth(activity), y));
                        lastDownX[0] = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastDownY[0] = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing short of the fully open position closes the popup; with the
                        // numbers above, a bottom of 639 dismisses and only 640 keeps it open.
                        if (currentY[0] < SmartScale.getScaledSize(activity, 400.0F) + v.getHeight()) {
                            popupWindow.dismiss();
                        }
                        break;
                }

                // Consuming every event keeps the move and up events of the gesture coming to the
                // handle.
                return true;
            }
        });


        // Clicks that reach the root layout close the popup.
        wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Child picks, short drags and layout clicks all dismiss the popup and end here, restoring
        // the anchor's down arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageView.setImageResource(R.drawable.xm_down);
            }
        });

    }

}
