/*
 * Runnable that smooth-scrolls the fragment's first root child, which must be a ScrollView, down
 * to the fragment's contentHeight offset.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.widget.ScrollView;

class ExerciseTypeWrongScrollToAnswer
  implements Runnable
{
  final TpoReadExerciseTypeWrongBaseFragment fragment;

  ExerciseTypeWrongScrollToAnswer(TpoReadExerciseTypeWrongBaseFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    ((ScrollView)this.fragment.rootView.getChildAt(0)).smoothScrollTo(0, this.fragment.contentHeight);
  }
}
