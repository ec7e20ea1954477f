/*
 * A click handler that holds its fragment; onClick records C in the fragment's answer list and the
 * shared results map, then redraws the option images.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.view.View;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.global.GlobleParameters;

/**
 * Tapping the third inline image picks C. C becomes the only item of the shared list, C shows
 * checked and the others show plain, D only if there is a fourth image.
 */
class ExerciseTypeOptionCClickListener implements View.OnClickListener {
    final TpoReadExerciseTypeBaseFragment fragment;

    ExerciseTypeOptionCClickListener(TpoReadExerciseTypeBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clear first, then add, so the list always ends as [C] alone, whatever was picked
        // earlier.
        fragment.selectedAnswers.clear();
        fragment.selectedAnswers.add("C");
        // The fragment's list itself is stored under its sectionNumber, replacing any earlier
        // entry for that section.
        GlobleParameters.resultsMap.put(fragment.sectionNumber, fragment.selectedAnswers);
        // get(0) to get(2) need at least three images; index 3 is used only when a fourth exists.
        fragment.imageViews.get(0).setImageResource(R.mipmap.option_a);
        fragment.imageViews.get(1).setImageResource(R.mipmap.option_b);
        fragment.imageViews.get(2).setImageResource(R.mipmap.option_c2);
        if (fragment.imageViews.size() > 3) {
            fragment.imageViews.get(3).setImageResource(R.mipmap.option_d1);
        }
    }
}
