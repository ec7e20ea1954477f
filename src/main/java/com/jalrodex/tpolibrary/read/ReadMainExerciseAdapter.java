/*
 * Binds exercise parts to rows that show a numbered title, a type icon and, for scored parts, a
 * whole-number accuracy percentage. Rows are reused through a ViewHolder kept in the view tag.
 * Each part's score string of the form right/total is turned into a percentage by formatAccuracy,
 * and its type code selects the icon.
 */
package com.jalrodex.tpolibrary.read;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ReadMainExerciseAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<TpoExerciseTypeInfo> exerciseTypes;

    public ReadMainExerciseAdapter(Context context, ArrayList<TpoExerciseTypeInfo> exerciseTypes)
    {
        this.exerciseTypes = exerciseTypes;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return exerciseTypes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return exerciseTypes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * Holder of the row being bound; it is reassigned on every getView call from the new or
     * recycled view's tag.
     */
    private ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.tpo_read_item_exercise_type, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.scoreView = (TextView) convertView.findViewById(R.id.item_accuracy);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText("Part" + (position + 1));

        String accuracy = formatAccuracy(exerciseTypes.get(position).score);

        // A part with no score, or whose score is the literal text "null", gets a hidden score
        // view; the list screen treats these same parts as unfinished.
        if (!TextUtils.isEmpty(accuracy) && !"null".equals(accuracy)) {
            holder.scoreView.setTextColor(context.getResources().getColor(R.color.text_blue));
            // Only an exact 100 turns the text green; every other value keeps the blue set just
            // above.
            if (Double.parseDouble(accuracy) == 100) {// 正确率为100%
                holder.scoreView.setTextColor(context
                        .getResources().getColor(R.color.green));
            }
            holder.scoreView.setText("正确率:" + accuracy + "%");
            holder.scoreView.setVisibility(View.VISIBLE);
        } else {
            holder.scoreView.setVisibility(View.GONE);
        }
        // Type codes 0, 1 and 2 each pick their own drawable; any other code leaves the icon as it
        // was.
        int questionType = exerciseTypes.get(position).type;
        if (questionType == 0) {
            holder.iconView.setImageResource(R.drawable.read_compound);
        } else if (questionType == 1) {
            holder.iconView.setImageResource(R.drawable.read_informative);
        } else if (questionType == 2) {
            holder.iconView.setImageResource(R.drawable.read_argument);
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView titleView;
        TextView scoreView;
        ImageView iconView;
    }

    /**
     * 计算正确率，返回不带%的百分数
     */
    private String formatAccuracy(String s)
    {
        // Empty or "null" input gives the empty string. Otherwise a US percent format with no
        // fraction digits rounds the ratio to a whole percent, and the percent sign is then
        // stripped: 3/4 gives "75", 2/3 gives "67" and 4/4 gives "100".
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            return "";
        }
        String[] parts = s.split("/");
        String rightCount = parts[0];
        String totalCount = parts[1];
        double right = Double.parseDouble(rightCount);
        double total = Double.parseDouble(totalCount);
        NumberFormat percentInstance = NumberFormat.getPercentInstance(Locale.US);
        percentInstance.setMinimumFractionDigits(0);

        Double percent = Double.valueOf(right / total);
        return percentInstance.format(percent).replace("%", "");
    }
}
