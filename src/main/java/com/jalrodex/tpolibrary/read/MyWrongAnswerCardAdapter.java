/*
 * Fills an answer card grid with one numbered cell per wrong-answer result and colours each cell
 * by whether the user has answered it. Outside review mode, the cell shows position + 1 and reads
 * answers from shared GlobleParameters state: for content.question_type "3" it checks the two
 * group answer lists, and otherwise resultsMap at that position. In review mode, every cell shows
 * the result's question_number + 1 on the review background. The cell count is fixed from
 * results.size() at construction.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeWrongResult;
import com.jalrodex.tpolibrary.global.GlobleParameters;

import java.util.List;

/**
 * 答题卡适配器
 */
public class MyWrongAnswerCardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Taken from results.size() in the constructor, so results must be non-null there, and later
     * changes to the list do not alter getCount.
     */
    private int count;

    private int mode = 0;
    private List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> results;
    private List<Integer> indexes;
    /**
     * Fixed per adapter; when true, cells are numbered by each result's question_number instead of
     * the list position.
     */
    private boolean reviewMode;

    public MyWrongAnswerCardAdapter(Context context, List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> results, boolean reviewMode) {
        super();
        this.context = context;
        this.count = results.size();
        this.results = results;
        this.reviewMode = reviewMode;
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_mydefaultanswercard, null);
            holder.numberView = (TextView) convertView.findViewById(R.id.numberView);
            convertView.setTag(holder);
        }
        if (results != null) {
            // Evaluated left to right, so the number is added before concatenation: position 0
            // becomes 1 and then "1".
            holder.numberView.setText(position + 1 + "");
            if (!reviewMode) {
                // The group answer lists are global, not per position, so every type "3" cell gets
                // the same state: answered if either list holds anything.
                if ("3".equals(results.get(position).content.question_type)) {
                    if (GlobleParameters.firstGroupUserAnswers.size() == 0 && GlobleParameters.secondGroupUserAnswers.size() == 0) {
                        holder.numberView.setBackgroundResource(R.drawable.ic_cardwrong7);
                        holder.numberView.setTextColor(context.getResources().getColor(R.color.colorbluelight));
                    } else {
                        holder.numberView.setBackgroundResource(R.drawable.ic_cardwrong10);
                        holder.numberView.setTextColor(context.getResources().getColor(R.color.colorfdf5));
                    }
                } else if (GlobleParameters.resultsMap.get(position) == null ||
                        (GlobleParameters.resultsMap.get(position) != null && GlobleParameters.resultsMap.get(position).size() == 0)) {
                    holder.numberView.setBackgroundResource(R.drawable.ic_cardwrong7);
                    holder.numberView.setTextColor(context.getResources().getColor(R.color.colorbluelight));
                } else {
                    holder.numberView.setBackgroundResource(R.drawable.ic_cardwrong10);
                    holder.numberView.setTextColor(context.getResources().getColor(R.color.colorfdf5));
                }
            } else {
                // Replaces the number set above; for example, question_number 4 shows "5".
                holder.numberView.setText(results.get(position).question_number + 1 + "");
                holder.numberView.setBackgroundResource(R.drawable.ic_cardwrong8);
                holder.numberView.setTextColor(context.getResources().getColor(R.color.colorf3a7));
            }

        } else {
            switch (mode) {

                case 1:
                    holder.numberView.setText("" + (position + 1));
                    if (GlobleParameters.userAnswersMap.containsKey(position)) {
                        holder.numberView.setTextColor(context.getResources().getColor(R.color.colorfdf5));
                        holder.numberView.setBackgroundResource(R.drawable.ic_cardwrong10);

                    } else {
                        holder.numberView.setTextColor(context.getResources().getColor(R.color.colorbluelight));
                        holder.numberView.setBackgroundResource(R.drawable.ic_cardwrong7);

                    }
                    break;
                case 2:
                    holder.numberView.setText("" + (indexes.get(position) + 1));
                    holder.numberView.setTextColor(context.getResources().getColor(R.color.colorbluelight));
                    holder.numberView.setBackgroundResource(R.drawable.ic_cardwrong7);
                    break;
                default:
                    break;

            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView numberView;
    }

}
