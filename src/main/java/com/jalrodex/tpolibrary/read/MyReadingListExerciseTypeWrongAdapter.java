/*
 * Binds the paragraphs of a wrong-answer result's passage, result.content.en and
 * result.content.ch, to list rows. Each row has an English line and a Chinese translation that
 * translationVisible shows or hides. The paragraph count is cached in itemCount when the adapter
 * is built, and that one number drives both getCount and the footer test in getView. With
 * hasFooter, one blank 54dp row is appended; without it, the paragraph numbered by
 * content.paragraph_index has its paragraph_key_word highlighted. The static currentPosition is
 * overwritten by each bind.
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
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeWrongResult;
import com.jalrodex.tpolibrary.utils.CcUtils;
import com.jalrodex.tpolibrary.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * 错题的阅读原文段落列表适配器，可在末尾追加一个空白的底部项
 *
 */
public class MyReadingListExerciseTypeWrongAdapter extends BaseAdapter {

    private Context context;
    /**
     * Maps position to Boolean; true shows the Chinese line. A non-null map must hold every
     * paragraph position, because the result of get is unboxed straight into the if test.
     */
    private Map<Integer, Boolean> translationVisible;
    private Map<Integer, Boolean> highlighted;
    private boolean hasFooter;
    /**
     * Static across all instances. It holds the last position bound, which, because the list
     * recycles rows, may not match what the user sees.
     */
    public static int currentPosition = 0;
    private List<Integer> highlightIndexes;
    /**
     * Only result.content is read: its parallel en and ch lists, plus paragraph_index and
     * paragraph_key_word.
     */
    private TpoReadExerciseTypeWrongResult.TpoResultsEntity result;
    /**
     * Snapshot of the paragraph count; changes to result.content.en after construction do not
     * change getCount.
     */
    private int itemCount = 0;

    /**
     * result and result.content must be non-null because the paragraph count is read right away;
     * hasFooter must also be non-null so it can be unboxed.
     */
    public MyReadingListExerciseTypeWrongAdapter(
            Context context,
            TpoReadExerciseTypeWrongResult.TpoResultsEntity result,
            Map<Integer, Boolean> translationVisible,
            Map<Integer, Boolean> highlighted,
            Boolean hasFooter, List<Integer> highlightIndexes) {
        super();
        this.context = context;
        this.result = result;
        this.translationVisible = translationVisible;
        this.highlighted = highlighted;
        this.hasFooter = hasFooter;
        this.highlightIndexes = highlightIndexes;
        itemCount = this.result.content.en.size();
    }

    @Override
    public int getCount() {
        // With 3 paragraphs and a footer, getCount returns 4 and position 3 is the blank row.
        return hasFooter ? itemCount + 1 : itemCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A single field rather than a local variable; each getView call reassigns it before use.
     */
    private ViewHolderForReading holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        currentPosition = position;
        if (hasFooter) {
            // position equals itemCount only for the appended footer.
            if (position != itemCount) {
                if (convertView == null) {
                    holder = new ViewHolderForReading();
                    convertView = View.inflate(context, R.layout.item_myreading_list, null);
                    holder.englishText = (TextView) convertView.findViewById(R.id.tv_myreading_en);
                    holder.chineseText = (TextView) convertView.findViewById(R.id.tv_myreading_ch);
                    convertView.setTag(holder);
                } else if (convertView instanceof LinearLayout) {
                    holder = (ViewHolderForReading) convertView.getTag();
                } else {
                    holder = new ViewHolderForReading();
                    convertView = View.inflate(context, R.layout.item_myreading_list, null);
                    holder.englishText = (TextView) convertView.findViewById(R.id.tv_myreading_en);
                    holder.chineseText = (TextView) convertView.findViewById(R.id.tv_myreading_ch);
                    convertView.setTag(holder);
                }

                String englishString = result.content.en.get(position);
                // The Chinese string is fetched for every paragraph here, shown or not, so ch must
                // be at least as long as en.
                String chineseString = result.content.ch.get(position);
                Logger.info("MyReadingListAdapter", "position = " + position);
                holder.englishText.setText(englishString);

                if (translationVisible != null) {
                    if (translationVisible.get(position)) {
                        holder.chineseText.setVisibility(View.VISIBLE);
                        holder.chineseText.setText(chineseString);
                    } else {
                        holder.chineseText.setVisibility(View.GONE);
                    }
                } else {
                    holder.chineseText.setVisibility(View.GONE);
                }

                // Colors are reapplied on every bind because recycled rows keep their earlier
                // colors. This map is unboxed the same way as translationVisible.
                if (highlighted != null) {
                    if (highlighted.get(position)) {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.colorFF666666));
                        holder.chineseText.setTextColor(context.getResources().getColor(R.color.colorbluelight));
                        holder.englishText.setTextColor(context.getResources().getColor(R.color.colorf0f0));
                    } else {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.colorFF666666));
                        holder.chineseText.setTextColor(context.getResources().getColor(R.color.colorbluelight));
                        holder.englishText.setTextColor(context.getResources().getColor(R.color.colorf0f0));

                    }

                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.colorFF666666));
                    holder.chineseText.setTextColor(context.getResources().getColor(R.color.colorbluelight));
                    holder.englishText.setTextColor(context.getResources().getColor(R.color.colorf0f0));
                }
            } else {
                // The footer is rebuilt on each call and given no tag, which is why the paragraph
                // branch checks the type of the recycled view.
                convertView = new RelativeLayout(context);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CcUtils.dp2px(context, 54)));
            }
        } else {
            // No footer exists in this mode, so every recycled view came from the paragraph layout
            // and has its tag.
            if (convertView == null) {
                holder = new ViewHolderForReading();
                convertView = View.inflate(context, R.layout.item_myreading_list, null);
                holder.englishText = (TextView) convertView.findViewById(R.id.tv_myreading_en);
                holder.chineseText = (TextView) convertView.findViewById(R.id.tv_myreading_ch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderForReading) convertView.getTag();
            }
            String content = result.content.en.get(position);
            holder.englishText.setText(content);
            if (translationVisible != null) {
                if (translationVisible.get(position)) {
                    holder.chineseText.setVisibility(View.VISIBLE);
                    // Here ch is read only for rows whose translation is shown.
                    holder.chineseText.setText(result.content.ch.get(position));
                } else {
                    holder.chineseText.setVisibility(View.GONE);
                }
            } else {
                holder.chineseText.setVisibility(View.GONE);
            }

            convertView.setBackgroundColor(context.getResources().getColor(R.color.colorFF666666));
            holder.chineseText.setTextColor(context.getResources().getColor(R.color.colorbluelight));
            holder.englishText.setTextColor(context.getResources().getColor(R.color.colorf0f0));

            // paragraph_index counts from 1, so position 0 matches paragraph_index 1. The
            // highlighted text replaces the plain text set earlier, unless the keyword is "-1".
            if (position + 1 == result.content.paragraph_index) {
                String paragraph_key_word = result.content.paragraph_key_word;
                if (!paragraph_key_word.equals("-1")) {
                    holder.englishText.setText(CcUtils.highlightText(context, content, paragraph_key_word));
                }
            }
        }
        return convertView;
    }


    /**
     * item类
     */
    class ViewHolderForReading {
        /**
         * Views of one paragraph row, kept in the row's tag so that rebinding skips the lookups.
         */
        TextView englishText;
        TextView chineseText;
    }
}
