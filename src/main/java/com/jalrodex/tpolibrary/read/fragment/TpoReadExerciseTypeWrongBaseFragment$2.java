package com.jalrodex.tpolibrary.read.fragment;

import android.view.View;
import android.widget.ImageView;

import com.jalrodex.tpolibrary.global.GlobleParameters;

class TpoReadExerciseTypeWrongBaseFragment$2
  implements View.OnClickListener
{
  final TpoReadExerciseTypeWrongBaseFragment fragment;

  TpoReadExerciseTypeWrongBaseFragment$2(TpoReadExerciseTypeWrongBaseFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // Clearing first means the list holds only "B", so this choice replaces any earlier answer
    // stored under fmNumber.
    this.fragment.selectedAnswers.clear();
    this.fragment.selectedAnswers.add("B");
    GlobleParameters.resultsMap.put(this.fragment.fmNumber, this.fragment.selectedAnswers);
    ((ImageView)this.fragment.flowImages.get(0)).setImageResource(2130903058);
    ((ImageView)this.fragment.flowImages.get(1)).setImageResource(2130903063);
    ((ImageView)this.fragment.flowImages.get(2)).setImageResource(2130903070);
    ((ImageView)this.fragment.flowImages.get(3)).setImageResource(2130903075);
  }
}
