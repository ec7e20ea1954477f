/*
 * Binds a list of passages to rows that show a numbered title and, when the passage has a rate, an
 * accuracy figure. getView reuses recycled rows through a ViewHolder kept in the view tag. It
 * turns each question's rate string of the form right/total into a percentage through
 * formatAccuracy, then picks the text and colour from that value.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.TpoQuestion;

import java.text.DecimalFormat;
import java.util.List;

public class ReadMainAdapter extends BaseAdapter
{

    private Context context;
    private List<TpoQuestion> questions;

    public ReadMainAdapter(Context context, List<TpoQuestion> questions)
    {
        this.questions = questions;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return questions.size();
    }

    @Override
    public Object getItem(int position)
    {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * Holder of the row being bound; it is replaced on every getView call, so it carries no state
     * from one row to the next.
     */
    private ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_info, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.scoreView = (TextView) convertView.findViewById(R.id.item_accuracy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText("Passage" + (position + 1));

        // An empty result means the passage has no rate, and the score view is hidden for that
        // row. The checks below compare the parsed value, so "100.00" shows as 100% in green and
        // ".00", the output for a zero ratio, shows as 0%.
        String accuracy = formatAccuracy(questions.get(position).getRate());
        if (!TextUtils.isEmpty(accuracy)) {
            holder.scoreView.setVisibility(View.VISIBLE);
            holder.scoreView.setTextColor(context.getResources().getColor(R.color.text_blue));
            if (Double.parseDouble(accuracy) == 100) {// 正确率为100%
                holder.scoreView.setTextColor(context.getResources().getColor(R.color.green));
                holder.scoreView.setText("正确率:" + 100 + "%");
            } else if (Double.parseDouble(accuracy) == 0) {

                holder.scoreView.setText("正确率:" + 0 + "%");
            } else {

                holder.scoreView.setText("正确率:" + accuracy + "%");
            }
        } else {
            holder.scoreView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView titleView;
        TextView scoreView;
    }

    /**
     * Splits the rate at the slash into right and total counts. Ratios strictly between 0 and 0.01
     * become the string "0.01", and those strictly between 0.99 and 1 become "0.99". All others
     * are rounded to four decimals and multiplied by 100, so 3/4 gives "75.00" and 1/3 gives
     * "33.33". An empty rate returns the empty string.
     */
    private String formatAccuracy(String values)
    {
        String result = "";
        if (!TextUtils.isEmpty(values)) {
            String[] value = values.split("/");
            int right = Integer.parseInt(value[0]);
            int all = Integer.parseInt(value[1]);
            if ((double) right / all < 0.01 && (double) right / all > 0) {
                result += 0.01;
            } else if ((double) right / all > 0.99 && (double) right / all < 1) {
                result += 0.99;
            } else {
                double v = Math.round((double) right / all * 10000) / 10000.0;
                DecimalFormat df = new DecimalFormat("#.00");
                return df.format(v * 100);
            }

        }
        return result;
    }
}
