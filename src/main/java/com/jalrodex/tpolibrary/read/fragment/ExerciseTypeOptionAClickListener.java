/*
 * A click handler that holds its fragment; onClick writes A into the fragment's answer list and
 * the shared results map, then redraws the option images.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.view.View;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.global.GlobleParameters;

/**
 * Tapping the first inline image picks A. A becomes the only item of the shared list, A shows
 * checked and B to D show plain, D only if there is a fourth image.
 */
class ExerciseTypeOptionAClickListener implements View.OnClickListener {
    final TpoReadExerciseTypeBaseFragment fragment;

    ExerciseTypeOptionAClickListener(TpoReadExerciseTypeBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clearing first keeps a single answer: after this tap the list is exactly [A], whatever
        // was picked before.
        fragment.selectedAnswers.clear();
        fragment.selectedAnswers.add("A");
        // The fragment's list itself is put under its sectionNumber, replacing any earlier entry
        // for that section.
        GlobleParameters.resultsMap.put(fragment.sectionNumber, fragment.selectedAnswers);
        // Indexes 0 to 2 need at least three images; the fourth is optional.
        fragment.imageViews.get(0).setImageResource(R.mipmap.option_a2);
        fragment.imageViews.get(1).setImageResource(R.mipmap.option_b);
        fragment.imageViews.get(2).setImageResource(R.mipmap.option_c1);
        if (fragment.imageViews.size() > 3) {
            fragment.imageViews.get(3).setImageResource(R.mipmap.option_d1);
        }
    }
}
