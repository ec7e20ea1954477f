/*
 * Click handler for option C: sets "C" as the single selected answer, saves it in the shared
 * results map for this question, and switches the option images so only C shows as selected.
 */
package com.jalrodex.tpolibrary.read.fragment;

import android.view.View;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.global.GlobleParameters;

class ExerciseTypeWrongOptionCClickListener
  implements View.OnClickListener
{
  final TpoReadExerciseTypeWrongBaseFragment fragment;

  ExerciseTypeWrongOptionCClickListener(TpoReadExerciseTypeWrongBaseFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.selectedAnswers.clear();
    this.fragment.selectedAnswers.add("C");
    GlobleParameters.resultsMap.put(this.fragment.fmNumber, this.fragment.selectedAnswers);
    this.fragment.flowImages.get(0).setImageResource(R.mipmap.option_a);
    this.fragment.flowImages.get(1).setImageResource(R.mipmap.option_b);
    // Only index 2 gets its selected image; the other three are reset to their unselected images.
    this.fragment.flowImages.get(2).setImageResource(R.mipmap.option_c2);
    this.fragment.flowImages.get(3).setImageResource(R.mipmap.option_d1);
  }
}
