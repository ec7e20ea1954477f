package com.jalrodex.tpolibrary;

import android.view.View;

import com.jalrodex.tpolibrary.bean.TPOReadEventBusEntity;
import com.jalrodex.tpolibrary.utils.MyDialog;

import de.greenrobot.event.EventBus;

/**
 * Confirm handler for readMode 2. It posts event 1 and finishes without opening another part.
 */
class TPOExerciseTypeReportActivity$2 implements android.view.View.OnClickListener {

    public void onClick(View view) {
        MyDialog.dialog.cancel();
        EventBus.getDefault().post(new TPOReadEventBusEntity(1));
        activity.finish();
    }

    final  TPOExerciseTypeReportActivity activity;

    TPOExerciseTypeReportActivity$2(TPOExerciseTypeReportActivity reportActivity) {
        activity = reportActivity;
    }
}
