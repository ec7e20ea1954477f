/*
 * Shows TPOInfo items as rows with a name and a finished or not-finished icon. It reuses the
 * child-row layout of the expandable group list and hides the count text. setItems swaps the list
 * without refreshing; a null list gives zero rows.
 */
package com.jalrodex.tpolibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.TPOInfo;

import java.util.List;

public class TPOListAdapter extends BaseAdapter {
    private Context context;
    private List<TPOInfo> items;
    /**
     * Assigned on every getView call before use, so each row binds its own holder.
     */
    private ViewHolder holder;

    public TPOListAdapter(Context context, List<TPOInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<TPOInfo> items) {
        // Does not call notifyDataSetChanged; callers must do that.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Same layout as the child rows of ListenGroupTypesAdapter, so the ids looked up below
            // match that layout.
            convertView = View.inflate(context, R.layout.list_item_listenlist_child, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_listenlist_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.textview_listenlist_count);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.imageview_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no data the inflated row is returned unbound, which avoids calling items.get on
        // null.
        if (items == null){
            return convertView;
        }
        // Adding "" turns a null name into the text "null".
        holder.nameView.setText(items.get(position).getName() + "");
        // INVISIBLE keeps the count's space, so the title lines up with the rows of the expandable
        // list that share this layout.
        holder.subtitleView.setVisibility(View.INVISIBLE);
        //完成状态的显示
        if (items.get(position).getIs_finished() == 1){
            // Reached only when getIs_finished() is 1; every other value takes the to-do icon
            // below.
            holder.statusIcon.setImageResource(R.drawable.ic_has_done);
        } else {
            holder.statusIcon.setImageResource(R.drawable.ic_needto_do);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView subtitleView;
        private ImageView statusIcon;

    }
}
