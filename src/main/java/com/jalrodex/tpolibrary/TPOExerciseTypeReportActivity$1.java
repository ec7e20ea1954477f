package com.jalrodex.tpolibrary;

import android.content.Intent;

import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeInfoResult;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.ToastUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the next-group request made by openNextPart.
 */
class TPOExerciseTypeReportActivity$1 implements Callback<TpoReadExerciseTypeInfoResult> {

    @Override
    public void success(TpoReadExerciseTypeInfoResult tpoReadGroupInfo, Response response) {
        onInfoLoaded(tpoReadGroupInfo, response);
    }

    /**
     * Order matters here. The globals are replaced first, then this screen is reopened in net mode
     * for the next part, and the current one is finished. readMode takes next_status, which
     * decides what openNextPart does on the new screen.
     */
    public void onInfoLoaded(TpoReadExerciseTypeInfoResult readTypeResult, Response response) {
        GlobleParameters.readTypeResult = readTypeResult;
        GlobleParameters.currentGroupId = readTypeResult.group_id + "";

        // Same "Part N" arithmetic as openNextPart, applied to the passage of the screen being
        // left.
        int nextPart = Integer.parseInt(activity.passage.substring(4, activity.passage.length()).trim()) != GlobleParameters.partCount ? Integer
                .parseInt(activity.passage.substring(4, activity.passage.length()).trim()) + 1
                : 1;
        GlobleParameters.readMode = readTypeResult.next_status;
        GlobleParameters.nextGroupId = readTypeResult.next_group_id;
        activity.startActivity(new Intent(activity, TPOExerciseTypeReportActivity.class).putExtra("passage", "Part" + nextPart).putExtra("NetOrLocal", "net").putExtra("tpoName", activity.tpoName)
                .putExtra("next_group_id", readTypeResult.next_group_id).putExtra("next_sequence_number", readTypeResult.next_sequence_number).putExtra("next_status", readTypeResult.next_status));
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
        // On failure only a toast is shown, and the current screen stays open.
        ToastUtil.showToastIfNotEmpty(activity, error.getMessage());
    }

    final  TPOExerciseTypeReportActivity activity;
    TPOExerciseTypeReportActivity$1(TPOExerciseTypeReportActivity reportActivity) {
        activity = reportActivity;
    }
}
