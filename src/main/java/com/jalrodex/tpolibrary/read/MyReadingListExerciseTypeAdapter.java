/*
 * Binds a reading passage's paragraphs from question.en to list rows. Each row shows the English
 * text and, when translationVisible is true for that position, the matching Chinese text from
 * question.ch. With hasFooter set, getCount adds one row and getView returns a blank 54dp
 * RelativeLayout for the last position, so paragraph rows must check that a recycled view is not
 * that footer. Without a footer, the paragraph whose 1-based number equals
 * question.paragraph_index gets paragraph_key_word highlighted. Every getView call also records
 * its position in the static currentPosition.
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
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeContent;
import com.jalrodex.tpolibrary.utils.CcUtils;
import com.jalrodex.tpolibrary.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * 阅读原文段落列表适配器，可在末尾追加一个空白的底部项
 *
 */
public class MyReadingListExerciseTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Keyed by row position; true shows that paragraph's translation. When non-null, it needs a
     * key for every paragraph position, because the Boolean it returns is unboxed directly in the
     * if test.
     */
    private Map<Integer, Boolean> translationVisible;
    private Map<Integer, Boolean> highlighted;
    /**
     * When true, one blank row follows the paragraphs, and the paragraph rows guard against being
     * handed that row for reuse.
     */
    private boolean hasFooter;
    /**
     * Static, so every instance shares it; it holds whichever position was bound last, not
     * necessarily the one on screen.
     */
    public static int currentPosition = 0;
    private List<Integer> highlightIndexes;
    /**
     * en and ch are read with the same row index, so ch needs an entry for each en index wherever
     * a translation is fetched.
     */
    private TpoExerciseTypeContent.QuestionsEntity question;

    /**
     * hasFooter is unboxed into the primitive field, so it must not be null.
     */
    public MyReadingListExerciseTypeAdapter(
            Context context,
            TpoExerciseTypeContent.QuestionsEntity question,
            Map<Integer, Boolean> translationVisible,
            Map<Integer, Boolean> highlighted,
            Boolean hasFooter, List<Integer> highlightIndexes) {
        this.context = context;
        this.question = question;
        this.translationVisible = translationVisible;
        this.highlighted = highlighted;
        this.hasFooter = hasFooter;
        this.highlightIndexes = highlightIndexes;
    }

    @Override
    public int getCount() {
        // For example, 5 paragraphs with a footer give 6 rows: positions 0 to 4 hold text and
        // position 5 is the footer.
        return hasFooter ? question.en.size() + 1 : question.en.size();
    }

    @Override
    public Object getItem(int i) {
        // No row object is exposed; getView reads question directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Kept as a field and replaced on every getView call, so it only refers to the row bound most
     * recently.
     */
    private ViewHolderForReading holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        int size = question.en.size();

        currentPosition = position;
        if (hasFooter) {
            // position equals the paragraph count only for the footer row.
            if (position != size) {
                if (convertView == null) {
                    holder = new ViewHolderForReading();
                    convertView = View.inflate(context, R.layout.item_myreading_list, null);
                    holder.englishText = (TextView) convertView.findViewById(R.id.tv_myreading_en);
                    holder.chineseText = (TextView) convertView.findViewById(R.id.tv_myreading_ch);
                    convertView.setTag(holder);
                } else if (!(convertView instanceof LinearLayout)) {
                    holder = new ViewHolderForReading();
                    convertView = View.inflate(context, R.layout.item_myreading_list, null);
                    holder.englishText = (TextView) convertView.findViewById(R.id.tv_myreading_en);
                    holder.chineseText = (TextView) convertView.findViewById(R.id.tv_myreading_ch);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderForReading) convertView.getTag();
                }

                String englishString = question.en.get(position);
                // In this branch the translation is read even when it stays hidden, so ch must
                // cover every paragraph position.
                String chineseString = question.ch.get(position);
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

                // Colors are set on every bind because a recycled row keeps whatever colors it had
                // before. This map is unboxed the same way as translationVisible.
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
                // A new empty view is built on each call, with MATCH_PARENT width and a 54dp
                // height, to leave blank space after the last paragraph.
                convertView = new RelativeLayout(context);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CcUtils.dp2px(context, 54)));
            }
        } else {
            // Without a footer every row uses the paragraph layout, so any recycled view already
            // carries a holder tag.
            if (convertView == null) {
                holder = new ViewHolderForReading();
                convertView = View.inflate(context, R.layout.item_myreading_list, null);
                holder.englishText = (TextView) convertView.findViewById(R.id.tv_myreading_en);
                holder.chineseText = (TextView) convertView.findViewById(R.id.tv_myreading_ch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderForReading) convertView.getTag();
            }

            String content = question.en.get(position);
            holder.englishText.setText(content);
            if (translationVisible != null) {
                if (translationVisible.get(position)) {
                    holder.chineseText.setVisibility(View.VISIBLE);
                    holder.chineseText.setText(question.ch.get(position));
                } else {
                    holder.chineseText.setVisibility(View.GONE);
                }
            } else {
                holder.chineseText.setVisibility(View.GONE);
            }
            convertView.setBackgroundColor(context.getResources().getColor(R.color.colorFF666666));
            holder.chineseText.setTextColor(context.getResources().getColor(R.color.colorbluelight));
            holder.englishText.setTextColor(context.getResources().getColor(R.color.colorf0f0));

            int firstIndex = highlightIndexes.get(0);

            // paragraph_index is 1-based: position 2 is the third paragraph and matches
            // paragraph_index 3. The highlighted text replaces the plain text set above, and a
            // keyword of "-1" leaves the plain text in place.
            if (position + 1 == question.paragraph_index) {
                String paragraph_key_word = question.paragraph_key_word;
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
         * Cached views of one paragraph row, stored as the row's tag so that recycled rows skip
         * findViewById.
         */
        TextView englishText;
        TextView chineseText;
    }
}
