/*
 * Draws the numbered circles of an answer card grid and colours each circle by its question's
 * state, read from static maps and lists in GlobleParameters. The constructor that takes a Reading
 * numbers the cells 1 to count. It colours them green or white by answer state or, with showWrong,
 * red with each wrong result's question number. The other constructor uses mode instead: mode 1
 * colours cells by userAnswersMap, and mode 2 labels them from positions in white. getView rereads
 * the shared state on every call, so notifyDataSetChanged is what updates the colours after
 * answers change.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.global.GlobleParameters;

import java.util.List;

public class MyAnswerCardAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> positions;
	/**
	 * getCount returns this number unchecked. It must not exceed the lists that getView indexes by
	 * position: responseDeclarations, wrongResults or positions.
	 */
	private int count;
	private Reading reading;
	private ViewHolder holder;
	private boolean showWrong;
	private List<TpoWrongResult.TpoResultsEntity> wrongResults;
	private int mode;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MyAnswerCardAdapter(Context context, int count, int mode, List<Integer> positions) {
		this.context = context;
		this.count = count;
		this.mode = mode;
		this.positions = positions;
	}

	/**
	 * Setting reading sends getView down the reading branch. With showWrong true, wrongResults
	 * needs at least count entries.
	 */
	public MyAnswerCardAdapter(Context context, int count, Reading reading, List<TpoWrongResult.TpoResultsEntity> wrongResults, boolean showWrong) {
		this.context = context;
		this.count = count;
		this.reading = reading;
		this.wrongResults = wrongResults;
		this.showWrong = showWrong;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no data object, so getItem always gives null.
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
		if(reading != null) {
			// Labels are 1-based: position 0 shows "1".
			holder.numberText.setText((position + 1) + "");
			if(!showWrong) {
				// "complex" questions do not look at their own position. If firstGroupUserAnswers
				// or secondGroupUserAnswers holds anything, every complex circle turns green.
				if(reading.getResponseDeclarations().get(position).getCardinality().equals("complex")) {
					if(GlobleParameters.firstGroupUserAnswers.size() == 0 && GlobleParameters.secondGroupUserAnswers.size() == 0) {
						holder.numberText.setBackgroundResource(R.drawable.btn_round_white);
						holder.numberText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
					}else {
						holder.numberText.setBackgroundResource(R.drawable.btn_round_green);
						holder.numberText.setTextColor(context.getResources().getColor(R.color.text_white));
					}
				}else {
					// resultsMap is keyed by position. A missing key and an empty selection both
					// leave the circle white. Only a non-empty entry turns it green.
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
				// Labels come from questionId, not from the cell position. A wrong result with
				// questionId 4 in cell 0 shows "5".
				holder.numberText.setText((wrongResults.get(position).questionId + 1) + "");
				holder.numberText.setBackgroundResource(R.drawable.btn_round_red);
				holder.numberText.setTextColor(context.getResources().getColor(R.color.text_orange));
			}
		}else {
			switch (mode) {
			case 1:
				holder.numberText.setText((position + 1) + "");
				// Mode 1 marks a circle green when userAnswersMap has an entry for its position.
				if(GlobleParameters.userAnswersMap.containsKey(position)) {
					holder.numberText.setTextColor(context.getResources().getColor(R.color.text_white));
					holder.numberText.setBackgroundResource(R.drawable.btn_round_green);
				}else {
					holder.numberText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
					holder.numberText.setBackgroundResource(R.drawable.btn_round_white);
				}				
				break;
			case 2:
				// Labels come from the positions list. For example, positions [2, 7] give two
				// white cells, "3" and "8".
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
