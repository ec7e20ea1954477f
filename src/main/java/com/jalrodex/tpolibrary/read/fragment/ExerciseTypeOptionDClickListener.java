/*
 * Handles a tap on the fourth inline option image: records "D" as the only letter in the
 * fragment's shared selectedAnswers list, stores that list in resultsMap under the section number,
 * and redraws images A to C in their plain look.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.view.View;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.global.GlobleParameters;

class ExerciseTypeOptionDClickListener implements View.OnClickListener {
    final TpoReadExerciseTypeBaseFragment fragment;

    ExerciseTypeOptionDClickListener(TpoReadExerciseTypeBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedAnswers.clear();
        fragment.selectedAnswers.add("D");
        GlobleParameters.resultsMap.put(fragment.sectionNumber, fragment.selectedAnswers);
        fragment.imageViews.get(0).setImageResource(R.mipmap.option_a);
        fragment.imageViews.get(1).setImageResource(R.mipmap.option_b);
        fragment.imageViews.get(2).setImageResource(R.mipmap.option_c1);
        // option_d2 is the picked D image, the same "2" suffix getView uses for a checked row.
        fragment.imageViews.get(3).setImageResource(R.mipmap.option_d2);
    }
}
