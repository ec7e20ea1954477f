/*
 * Builds a grid of numbered answer cells. The constructor used sets mode, and mode decides both
 * the number of cells and the source of each cell's right or wrong mark. With mode 0 the cell
 * count is the given count and the marks come from the shared GlobleParameters.rightAnswersMap.
 * With mode 2 the cell count follows the size of the results list. Every cell uses the
 * grid_item_read_answer layout, and getItem returns the position itself, not a data object.
 */
package com.jalrodex.tpolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.TpoResult;
import com.jalrodex.tpolibrary.global.GlobleParameters;

import java.util.List;

/**
 * Grid of question numbers. Mode 0 shows count cells marked by GlobleParameters.rightAnswersMap.
 * Mode 2 shows one cell per TpoResult marked by correctness.
 */
public class TpoLectureWrongGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read only when mode is not 2.
     */
    private int count;
    private int mode;
    /**
     * Assigned on every getView call before use.
     */
    private Holder holder;
    private LayoutInflater inflater;
    private List<TpoResult> results;

    public TpoLectureWrongGridViewAdapter(Context context, int count, int mode) {
        this.context = context;
        this.count = count;
        this.mode = mode;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TpoLectureWrongGridViewAdapter(Context context, List<TpoResult> results) {
        this.context = context;
        this.results = results;
        // Fixing the mode at 2 makes getCount and getView read results instead of count.
        this.mode = 2;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With mode 2 a null results list would throw here.
        return mode == 2 ? results.size() : count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, so callers get an index rather than a TpoResult.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_read_answer, null);
            holder = new Holder();
            holder.textView = (TextView) convertView.findViewById(R.id.grid_text_view);
            holder.imageView = (ImageView) convertView.findViewById(R.id.grid_image_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        TextView textView = holder.textView;
        ImageView imageView = holder.imageView;
        if (mode == 0) {
            // Map keys are 0-based positions, while the label is 1-based, so position 0 shows "1".
            // Each branch clears the other's mark, as a recycled cell may carry it.
            if (GlobleParameters.rightAnswersMap.containsKey(position)) {
                textView.setText((position + 1) + "");
                textView.setBackgroundResource(R.drawable.circle_background);
                imageView.setImageDrawable(null);
                textView.setTextColor(context.getResources().getColor(R.color.title_text));
            } else {
                textView.setText((position + 1) + "");
                textView.setBackgroundResource(0);
                imageView.setImageResource(R.drawable.read_answer_false);
                textView.setTextColor(context.getResources().getColor(R.color.pager_text));
            }
        }
        //正确和错误统计
        if (mode == 2) {
            // section_number is 0-based, so a value of 2 shows "3". The shown number comes from
            // the result itself, not from the cell's position.
            textView.setText((results.get(position).getSection_number() + 1) + "");
            // Only is_correct equal to 1 counts as right. In this mode the circle is set as the
            // image, while mode 0 sets it as the text background.
            if (results.get(position).getIs_correct() == 1) {
                imageView.setImageResource(R.drawable.circle_background);
                textView.setTextColor(context.getResources().getColor(R.color.title_text));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.pager_text));
                imageView.setImageResource(R.drawable.read_answer_false);
            }
        }

        return convertView;
    }

    private class Holder {
        private TextView textView;
        private ImageView imageView;
    }
}
