/*
 * Lists a reading passage row by row. Each row shows an entry of getCnTexts and, when
 * translationVisible marks the row, the matching getEnTexts entry beneath it. Rows marked in
 * highlighted get the highlight colours. Without a footer, a highlighted row also marks, within
 * its title, the getLeftList keyword of the question given by selectedIndexes. With hasFooter the
 * list ends with one extra blank row 54dp tall, and rows are recycled through ViewHolderForReading
 * in the view tag.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.utils.CcUtils;
import com.jalrodex.tpolibrary.utils.Logger;

import java.util.List;
import java.util.Map;

public class MyReadingListAdapter extends BaseAdapter {

	private Context context;
	private Reading reading;
	private ViewHolderForReading holder;
	/**
	 * Keyed by row position. A null map hides every detail line.
	 */
	private Map<Integer, Boolean> translationVisible;
	private Map<Integer, Boolean> highlighted;
	/**
	 * The constructor takes a Boolean and unboxes it here, so passing null throws.
	 */
	private boolean hasFooter;
	/**
	 * Only element 0 is read, as an index into getLeftList. It is read only for highlighted rows
	 * when hasFooter is false.
	 */
	private List<Integer> selectedIndexes;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MyReadingListAdapter(Context context, Reading reading, Map<Integer, Boolean> translationVisible, 
		Map<Integer, Boolean> highlighted, Boolean hasFooter, List<Integer> selectedIndexes) {
		this.context = context;
		this.reading = reading;
		this.translationVisible = translationVisible;
		this.highlighted = highlighted;
		this.hasFooter = hasFooter;
		this.selectedIndexes = selectedIndexes;
	}

	@Override
	public int getCount() {
		if(hasFooter) {
			// The footer adds one row: 10 texts give 11 rows, and the footer sits at position 10.
			return reading.getCnTexts().size() + 1;
		}else {
			return reading.getCnTexts().size();
		}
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
		if(hasFooter) {
			if(position != reading.getCnTexts().size()) {
				// A recycled view is reused only if it is a LinearLayout. This keeps out the
				// footer's untagged RelativeLayout. Text rows are reused only when
				// item_reading_list's root is a LinearLayout, and otherwise they are inflated
				// afresh each time.
				if (convertView != null && convertView instanceof LinearLayout) {
					holder = (ViewHolderForReading) convertView.getTag();
				} else {
					holder = new ViewHolderForReading();
					convertView = View.inflate(context, R.layout.item_reading_list, null);
					holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
					holder.detailText = (TextView) convertView.findViewById(R.id.text_detail);
					convertView.setTag(holder);
				}
				String title = reading.getCnTexts().get(position);
				Logger.info("MyReadingListAdapter", "position = " + position);
				holder.titleText.setText(title);
				if(translationVisible != null) {
					// When non-null, translationVisible must hold every text row position, because
					// unboxing a missing key's null throws. The same applies to highlighted.
					if(translationVisible.get(position)) {
						holder.detailText.setVisibility(View.VISIBLE);
						// getEnTexts is read at the same position, so it must have an entry for
						// every row whose translation is shown.
						holder.detailText.setText(reading.getEnTexts().get(position));
					}else {
						holder.detailText.setVisibility(View.GONE);
					}
				}else {
					holder.detailText.setVisibility(View.GONE);
				}
				if(highlighted != null) {
					if(highlighted.get(position)) {
						// The not-highlighted branches reset all three colours, because a recycled
						// view keeps the colours of whatever row it showed before.
						convertView.setBackgroundColor(context.getResources().getColor(R.color.reading_row_highlight));
						holder.detailText.setTextColor(context.getResources().getColor(R.color.white));
						holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
					}else {
						convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
						holder.detailText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
						holder.titleText.setTextColor(context.getResources().getColor(R.color.text_blue));
					}	
				}else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
					holder.detailText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
					holder.titleText.setTextColor(context.getResources().getColor(R.color.text_blue));
				}
				
			}else {
				// Empty spacer row at the end of the list
				RelativeLayout layout = new RelativeLayout(context);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CcUtils.dp2px(context, 54));
				layout.setLayoutParams(params);
				convertView = layout;
			}			
		}else {
			// Without a footer, every view comes from the inflate below and carries a holder tag.
			if (convertView != null) {
				holder = (ViewHolderForReading) convertView.getTag();
			} else {
				holder = new ViewHolderForReading();
				convertView = View.inflate(context, R.layout.item_reading_list, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
				holder.detailText = (TextView) convertView.findViewById(R.id.text_detail);
				convertView.setTag(holder);
			}
			String title = reading.getCnTexts().get(position);
			// The title is first set plain, which clears any keyword marking left on a recycled
			// view. The highlighted branch below may set it again with the marking.
			holder.titleText.setText(title);
			if(translationVisible != null) {
				if(translationVisible.get(position)) {
					holder.detailText.setVisibility(View.VISIBLE);
					holder.detailText.setText(reading.getEnTexts().get(position));
				}else {
					holder.detailText.setVisibility(View.GONE);
				}
			}else {
				holder.detailText.setVisibility(View.GONE);
			}
			if(highlighted != null) {
				if(highlighted.get(position)) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.reading_row_highlight));
					holder.detailText.setTextColor(context.getResources().getColor(R.color.white));
					holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
					// The keyword is getLeftList at index selectedIndexes[0]; the string "-1"
					// skips the marking. Example: selectedIndexes [2] and getLeftList.get(2) equal
					// to "x" sets the title to highlightText(title, "x").
					int questionIndex = selectedIndexes.get(0);
					String keyWord = reading.getLeftList().get(questionIndex);
					if(!keyWord.equals("-1")) {
						holder.titleText.setText(CcUtils.highlightText(context, title, keyWord));
					}
				}else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
					holder.detailText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
					holder.titleText.setTextColor(context.getResources().getColor(R.color.text_blue));
				}	
			}else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.detailText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
				holder.titleText.setTextColor(context.getResources().getColor(R.color.text_blue));
			}
		}
		return convertView;
	}

	class ViewHolderForReading {
		TextView titleText;
		TextView detailText;
	}
}
