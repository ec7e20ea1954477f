/*
 * A click handler that holds its fragment; onClick records B in the fragment's answer list and the
 * shared results map, then redraws the option images.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.view.View;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.global.GlobleParameters;

/**
 * Tapping the second inline image picks B. B becomes the only item of the shared list, B shows
 * checked and the others show plain, D only if there is a fourth image.
 */
class ExerciseTypeOptionBClickListener implements View.OnClickListener {
    final TpoReadExerciseTypeBaseFragment fragment;

    ExerciseTypeOptionBClickListener(TpoReadExerciseTypeBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clearing before adding keeps a single choice: after this tap the list is exactly [B],
        // even if A was picked before.
        fragment.selectedAnswers.clear();
        fragment.selectedAnswers.add("B");
        // The fragment's list itself goes into resultsMap under its sectionNumber, replacing any
        // earlier entry for that section.
        GlobleParameters.resultsMap.put(fragment.sectionNumber, fragment.selectedAnswers);
        // The first three images must exist; the fourth is reset only when present.
        fragment.imageViews.get(0).setImageResource(R.mipmap.option_a);
        fragment.imageViews.get(1).setImageResource(R.mipmap.option_b2);
        fragment.imageViews.get(2).setImageResource(R.mipmap.option_c1);
        if (fragment.imageViews.size() > 3) {
            fragment.imageViews.get(3).setImageResource(R.mipmap.option_d1);
        }
    }
}
