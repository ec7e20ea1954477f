package com.jalrodex.tpolibrary;

import android.util.Log;
import android.view.View;

import com.jalrodex.tpolibrary.adapter.TPOExerciseListAdapter;
import com.jalrodex.tpolibrary.utils.ToastUtil;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.util.List;

/**
 * Request callback. In obj[0], 0 is a network error, 1 carries the list in obj[1], and 2 ends
 * loading and hides the spinner.
 */
class TPOFragmentExerciseTypes$1 implements CallBackInterfaceZdy {

    public Object onResult(Object... obj) {
        switch (((Integer) obj[0]).intValue()) {
            case 0:
                fragment.noNetworkView.setVisibility(View.VISIBLE);
                ToastUtil.showNetworkError(fragment.context);
                break;

            case 1:
                Log.d("TPOFragmentExTp", (new StringBuilder()).append("arg0[1]=").append(obj[1]).toString());
                // An adapter is set even when obj[1] is null.
                if (replaceAdapter) {
                    fragment.adapter = new TPOExerciseListAdapter(fragment.context, (List) obj[1]);
                    fragment.listView.setAdapter(fragment.adapter);
                } else {
                    fragment.adapter.setExercises((List) obj[1]);
                    fragment.adapter.notifyDataSetChanged();
                }
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.noNetworkView.setVisibility(View.GONE);
                // A null result keeps the earlier list for item clicks.
                if (obj[1] != null)
                    fragment.exerciseInfos = (List) obj[1];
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

    TPOFragmentExerciseTypes$1(TPOFragmentExerciseTypes exerciseTypes, boolean replace) {
        fragment = exerciseTypes;
        replaceAdapter = replace;
    }
}
