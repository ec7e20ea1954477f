/*
 * Draws the numbered circles of an answer card for a question-type exercise described by
 * TpoExerciseTypeContent, using answer state held in GlobleParameters. When content is set, cells
 * are numbered from 1. Without showWrong, a question whose type is "3" turns green if either group
 * answer map holds a non-empty list at its position. Any other question turns green when
 * resultsMap has a non-empty selection there. With showWrong every cell is red and labelled from
 * its wrong result.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeContent;
import com.jalrodex.tpolibrary.global.GlobleParameters;

import java.util.List;

public class MyAnswerCardExerciseTypeAdapter extends BaseAdapter {

	private Context context;
	private int count;
	private ViewHolder holder;
	private TpoExerciseTypeContent content;
	private boolean showWrong;
	private List<TpoWrongResult.TpoResultsEntity> wrongResults;
	private List<Integer> positions;
	private int mode;

	/**
	 * The only constructor. With content given, getView takes the content branch, and showWrong
	 * chooses between answered-state colours and the red wrong-answer list.
	 */
	public MyAnswerCardExerciseTypeAdapter(Context context, int count, TpoExerciseTypeContent content, List<TpoWrongResult.TpoResultsEntity> wrongResults, boolean showWrong) {
		this.context = context;
		this.count = count;
		this.content = content;
		this.wrongResults = wrongResults;
		this.showWrong = showWrong;
	}
	@Override
	public int getCount() {
		// Each position up to count indexes content.questions, and also wrongResults when
		// showWrong is true, so both need at least count entries.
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

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_number, null);
			holder.numberText = (TextView) convertView.findViewById(R.id.number_text);
			convertView.setTag(holder);
		}
		if(content != null) {
			holder.numberText.setText((position + 1) + "");
			if(!showWrong) {
				// question_type is compared as the string "3". Such a question counts as answered
				// when either firstGroupUserAnswersMap or secondGroupUserAnswersMap has a non-empty
				// entry at this position.
				if("3".equals(content.questions.get(position).question_type)) {
					// Unlike the reading card, this checks the question's own entries. The first
					// map must hold a list at this position, and the second must too whenever the
					// first list is empty, because size() is called on what get returns. Example:
					// first list empty and second holding one answer gives a green circle.
					if(GlobleParameters.firstGroupUserAnswersMap.get(position).size() == 0 && GlobleParameters.secondGroupUserAnswersMap.get(position).size() == 0) {
						holder.numberText.setBackgroundResource(R.drawable.btn_round_white);
						holder.numberText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
					}else {
						holder.numberText.setBackgroundResource(R.drawable.btn_round_green);
						holder.numberText.setTextColor(context.getResources().getColor(R.color.text_white));
					}
				}else {
					// A missing key and an empty selection both count as unanswered. Only a
					// non-empty selection list turns the circle green.
					if (GlobleParameters.resultsMap.get(position) == null) {
						// 显示选择数目为0
						holder.numberText.setBackgroundResource(R.drawable.btn_round_white);
						holder.numberText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
					} else if (GlobleParameters.resultsMap.get(position).size() == 0) {
						// 显示选择数目为0
						holder.numberText.setBackgroundResource(R.drawable.btn_round_white);
						holder.numberText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
					} else {
						holder.numberText.setBackgroundResource(R.drawable.btn_round_green);
						holder.numberText.setTextColor(context.getResources().getColor(R.color.text_white));
					}
				}
			}else {
				// The label is questionId plus 1, so questionId 0 shows "1" whatever the cell's
				// position.
				holder.numberText.setText((wrongResults.get(position).questionId + 1) + "");
				holder.numberText.setBackgroundResource(R.drawable.btn_round_red);
				holder.numberText.setTextColor(context.getResources().getColor(R.color.text_orange));
			}
		}else {
			switch (mode) {
			case 1:
				holder.numberText.setText((position + 1) + "");
				if(GlobleParameters.userAnswersMap.containsKey(position)) {
					holder.numberText.setTextColor(context.getResources().getColor(R.color.text_white));
					holder.numberText.setBackgroundResource(R.drawable.btn_round_green);
				}else {
					holder.numberText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
					holder.numberText.setBackgroundResource(R.drawable.btn_round_white);
				}				
				break;
			case 2:
				holder.numberText.setText((positions.get(position) + 1) + "");
				holder.numberText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
				holder.numberText.setBackgroundResource(R.drawable.btn_round_white);
				break;
			}			
		}
		return convertView;
	}

	class ViewHolder {
		TextView numberText;
	}
}
