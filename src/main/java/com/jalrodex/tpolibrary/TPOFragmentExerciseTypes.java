/*
 * Lists exercise groups fetched from Constant.readGroupTypesUrl and opens the chosen one. Each
 * onStart calls loadData, which hides the list and shows either the no-network view or the loading
 * view, then sends the request. ExerciseTypesCallback receives the result codes, fills or updates
 * the adapter, keeps the list for item clicks and hides the spinner. listMode, fixed at 1 here,
 * selects both the request mode and whether a click opens the reading or the listening screen.
 */
package com.jalrodex.tpolibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.jalrodex.tpolibrary.adapter.TPOExerciseListAdapter;
import com.jalrodex.tpolibrary.bean.TPOExerciseInfo;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.http.NetworGetRequest;
import com.jalrodex.tpolibrary.listen.ListenMain;
import com.jalrodex.tpolibrary.read.ReadMainExerciseTypes;
import com.jalrodex.tpolibrary.utils.NetWork;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.jalrodex.tpolibrary.utils.ViewUtils;
import com.jalrodex.tpolibrary.widget.PullListView;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.util.List;

public class TPOFragmentExerciseTypes extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    TPOExerciseListAdapter adapter;
    PullListView listView;
    View noNetworkView;
    RelativeLayout loadingLayout;
    Context context;
    private View rootView;
    /**
     * Sent with the request and used in onItemClick: 1 opens ReadMainExerciseTypes, 2 opens
     * ListenMain; it is set only here.
     */
    private int listMode = 1;
    List<TPOExerciseInfo> exerciseInfos;
    /**
     * replaceAdapter true builds a new adapter; false updates the existing one and so needs a
     * prior load. Every call here passes true.
     */
    private void loadData(boolean replaceAdapter) {
        listView.setVisibility(View.GONE);
        if (!NetWork.isNetworkAvailable(context)) {// 无网络
            noNetworkView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            ToastUtil.showNetworkError(context);
        } else {// 有网络
            loadingLayout.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);

            // The result comes back on ExerciseTypesCallback, which holds this fragment and the
            // replaceAdapter choice.
            NetworGetRequest.requestWrongList(context, Constant.readGroupTypesUrl, listMode, new ExerciseTypesCallback(this, replaceAdapter));
        }
    }

    private void prepareLoad() {

    }

    protected void findViews() {
        listView = (PullListView) rootView.findViewById(R.id.listview);
        noNetworkView = rootView.findViewById(R.id.no_network_id);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_id);
    }

    protected void bindListeners() {
        noNetworkView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    protected void initExtras() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the no-network view retries the load.
            case R.id.no_network_id:
                loadData(true);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exercise_type, container, false);
        ViewUtils.inject(this, rootView);
        // The activity context is kept for the network check, toasts and the adapter built in the
        // callback.
        context = getActivity();
        findViews();
        bindListeners();
        initExtras();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (listMode) {
            case 1:
                Intent intent = new Intent(context, ReadMainExerciseTypes.class);
                // Positions are shifted by one: position 1 reads exerciseInfos index 0. Position 0
                // would give index -1 and throw, and so would any click before a list has arrived,
                // since exerciseInfos is still null.
                intent.putExtra("NAME", exerciseInfos.get(position -1).name);
                intent.putExtra("question_type", exerciseInfos.get(position -1).question_type);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(context, ListenMain.class);
                intent.putExtra("TPO", exerciseInfos.get(position-1));
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onStart() {
        // Loads again on every start, so returning to this fragment refreshes the list; pull
        // refresh and pull load are then switched off.
        super.onStart();
        prepareLoad();
        loadData(true);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    /**
     * Request callback. In args[0], 0 is a network error, 1 carries the list in args[1], and 2 ends
     * loading and hides the spinner.
     */
    static class ExerciseTypesCallback implements CallBackInterfaceZdy {

        public Object onResult(Object... args) {
            // args[0] must be an Integer code; any other type throws ClassCastException.
            switch (((Integer) args[0]).intValue()) {
                case 0:
                    fragment.noNetworkView.setVisibility(View.VISIBLE);
                    ToastUtil.showNetworkError(fragment.context);
                    break;

                case 1:
                    Log.d("TPOFragmentExTp", "arg0[1]=" + args[1]);
                    // An adapter is set even when args[1] is null.
                    if (replaceAdapter) {
                        fragment.adapter = new TPOExerciseListAdapter(fragment.context, (List) args[1]);
                        fragment.listView.setAdapter(fragment.adapter);
                    } else {
                        // This branch needs the adapter from an earlier load, or it throws
                        // NullPointerException.
                        fragment.adapter.setExercises((List) args[1]);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.noNetworkView.setVisibility(View.GONE);
                    // A null list still updates the adapter but keeps the previous exerciseInfos
                    // for clicks.
                    if (args[1] != null)
                        fragment.exerciseInfos = (List) args[1];
                    break;

                case 2:
                    fragment.loadingLayout.clearAnimation();
                    fragment.loadingLayout.setVisibility(View.GONE);
                    break;
            }
            return null;
        }

        final boolean replaceAdapter;
        final TPOFragmentExerciseTypes fragment;

        ExerciseTypesCallback(TPOFragmentExerciseTypes exerciseTypes, boolean replace) {
            fragment = exerciseTypes;
            replaceAdapter = replace;
        }
    }
}
