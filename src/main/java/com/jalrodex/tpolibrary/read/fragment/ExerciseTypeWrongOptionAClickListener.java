/*
 * Click handler for option A: it makes "A" the fragment's only selected answer, records that list
 * in the shared results map under fmNumber, and redraws the four option images with A marked.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.view.View;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.global.GlobleParameters;

class ExerciseTypeWrongOptionAClickListener
  implements View.OnClickListener
{
  final TpoReadExerciseTypeWrongBaseFragment fragment;

  ExerciseTypeWrongOptionAClickListener(TpoReadExerciseTypeWrongBaseFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.selectedAnswers.clear();
    this.fragment.selectedAnswers.add("A");
    GlobleParameters.resultsMap.put(this.fragment.fmNumber, this.fragment.selectedAnswers);
    // flowImages 0 to 3 stand for options A to D, so the list must hold at least four images.
    this.fragment.flowImages.get(0).setImageResource(R.mipmap.option_a2);
    this.fragment.flowImages.get(1).setImageResource(R.mipmap.option_b);
    this.fragment.flowImages.get(2).setImageResource(R.mipmap.option_c1);
    this.fragment.flowImages.get(3).setImageResource(R.mipmap.option_d1);
  }
}
