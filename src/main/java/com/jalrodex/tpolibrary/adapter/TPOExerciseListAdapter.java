/*
 * Shows TPOExerciseInfo items as rows with a name, a status icon and a progress text. The status
 * value, 0, 1 or 2, picks both the icon and the colour of the progress text. The arrow, the round
 * progress bar and the progress-status layout are hidden on every bind. setExercises swaps in a
 * new list without refreshing, so callers must call notifyDataSetChanged afterwards. A null list
 * gives zero rows.
 */
package com.jalrodex.tpolibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.TPOExerciseInfo;
import com.jalrodex.tpolibrary.widget.RoundProgressBarText;

import java.util.List;

public class TPOExerciseListAdapter extends BaseAdapter {

    private Context context;
    private List<TPOExerciseInfo> exercises;
    /**
     * A field rather than a local, but getView assigns it on every call before using it, so no
     * holder is carried from one row to the next.
     */
    private ViewHolder holder;

    public TPOExerciseListAdapter(Context context, List<TPOExerciseInfo> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    /**
     * Does not refresh the view; call notifyDataSetChanged after it.
     */
    public void setExercises(List<TPOExerciseInfo> exercises) {
        this.exercises = exercises;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for positions while the list is
        // unset.
        return exercises == null ? 0 : exercises.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_tpo_exercise_adapter, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_listenlist_title);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.imageview_right);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow_icon);
            holder.progressBar = (RoundProgressBarText) convertView.findViewById(R.id.round_bar);
            holder.progressView = (TextView) convertView.findViewById(R.id.progress_status);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_progress_status);
            // The holder is stored in the view's tag so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Returns the bare inflated row when there is no data, instead of failing on
        // exercises.get.
        if (exercises == null) {
            return convertView;
        }
        // Concatenating with "" turns a null name into the text "null" rather than passing null to
        // setText.
        holder.nameView.setText(exercises.get(position).name + "");
        // The progress-status layout is hidden on every bind, and only the plain progress text is
        // shown.
        holder.layout.setVisibility(View.GONE);
        int status = exercises.get(position).status;
        if (status == 0) {
            holder.statusIcon.setImageResource(R.drawable.ic_needto_do);
            holder.progressView.setTextColor(context.getResources().getColor(R.color.questiontitle_text));
        } else if (status == 1) {
            holder.statusIcon.setImageResource(R.drawable.ic_in_doing);
            holder.progressView.setTextColor(context.getResources().getColor(R.color.questiontitle_text));
        } else if (status == 2) {
            holder.statusIcon.setImageResource(R.drawable.ic_has_done);
            holder.progressView.setTextColor(context.getResources().getColor(R.color.exercise_done_progress));
        }
        holder.progressView.setText(exercises.get(position).progress);
        // The arrow and the round bar are hidden on every bind, so the text is the only progress
        // shown in this list.
        holder.arrowIcon.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.progressView.setVisibility(View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
        private LinearLayout layout;
        private TextView progressView;
        private RoundProgressBarText progressBar;
        private ImageView statusIcon;
        private ImageView arrowIcon;
    }

}
