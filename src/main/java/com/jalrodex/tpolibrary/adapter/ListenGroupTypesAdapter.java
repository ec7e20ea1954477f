/*
 * Shows a list of group entities in an ExpandableListView: each group gets a header row, and each
 * item in its getTpo_groups() sub-list gets a child row. The three-argument constructor makes an
 * editable list whose child rows show a status icon and a question count. The five-argument
 * constructor makes a read-only list that starts with one child row highlighted. The selected pair
 * can be changed later through setSelectedPosition. After every data refresh, notifyDataSetChanged
 * expands all groups again, so the list stays fully open.
 */
package com.jalrodex.tpolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.ListenGroupTypesEntity;

import java.util.List;

public class ListenGroupTypesAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ListenGroupTypesEntity> groups;
    private ExpandableListView listView;
    /**
     * The value -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;
    /**
     * Boxed Boolean, but both constructors assign it, so the unboxing in getChildView never meets
     * null.
     */
    private Boolean readOnly;

    public ListenGroupTypesAdapter(Context context, List<ListenGroupTypesEntity> groups, ExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
        this.readOnly = false;
    }
    
    public ListenGroupTypesAdapter(Context context, List<ListenGroupTypesEntity> groups, ExpandableListView listView, int selectedGroup, int selectedChild) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
        this.readOnly = true;
    }
    
    /**
     * Only stores the pair. Row backgrounds change only when the rows are bound again, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedGroup, int selectedChild) {
    	this.selectedGroup = selectedGroup;
    	this.selectedChild = selectedChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up two levels, group then sub-item. A position out of range at either level throws
        // IndexOutOfBoundsException.
        return groups.get(groupPosition).getTpo_groups().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group, so ids are unique only inside one group;
        // children of different groups share ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder in its tag, so the findViewById
        // lookups run only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_listenlist_child, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_listenlist_title);
            holder.countView = (TextView) convertView.findViewById(R.id.textview_listenlist_count);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.imageview_right);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.relativelayout_listen_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The divider is hidden on every bind, whatever the mode.
        holder.divider.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the space of the icon and the count, so the title sits
        // in the same place in both modes.
        if (readOnly){
        	holder.statusIcon.setVisibility(View.INVISIBLE);
            holder.countView.setVisibility(View.INVISIBLE);
        } else {
        	holder.statusIcon.setVisibility(View.VISIBLE);
        	// A status of 1 shows the done icon; any other value shows the to-do icon.
        	if (groups.get(groupPosition).getTpo_groups().get(childPosition).getStatus() == 1) {
                holder.statusIcon.setImageResource(R.drawable.ic_has_done);
            } else {
                holder.statusIcon.setImageResource(R.drawable.ic_needto_do);
            }
        	// Builds the count label around the sub-item's question count; for example, a
        	// question_count of 5 gives "共5篇".
        	holder.countView.setText("共" + groups.get(groupPosition).getTpo_groups().get(childPosition).getQuestion_count() + "篇");
        	holder.countView.setVisibility(View.VISIBLE);
        }
        // Both indexes must match, so at most one child row is highlighted. The else branch resets
        // the background to white because a recycled row may still carry the highlight.
        if (selectedChild == childPosition && selectedGroup == groupPosition){
        	holder.container.setBackgroundColor(context.getResources().getColor(R.color.home_background));
        } else {
        	holder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.titleView.setText(groups.get(groupPosition).getTpo_groups().get(childPosition).getName());
        // A clickable row view would take the touch itself; turning clicking off lets the
        // ExpandableListView handle child clicks.
        convertView.setClickable(false);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the size of the group's sub-list; a null sub-list would throw here.
        return groups.get(groupPosition).getTpo_groups().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Group rows fill only titleView; the holder's other fields stay null for group views.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_listenlist_group, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(groups.get(groupPosition).getName());
       
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * One holder type serves both row kinds: child rows fill all five fields, group rows fill only
     * titleView.
     */
    class ViewHolder {
        private TextView titleView;
        private TextView countView;
        private ImageView statusIcon;
        private View divider;
        private RelativeLayout container;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child-click listener.
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reads the group count, refreshes, then expands every group index from 0 to count - 1, so
        // groups collapsed by the user open again after each refresh.
        int count = this.groups.size();
        super.notifyDataSetChanged();
        for (int position = 0; position < count; ++position) {
            listView.expandGroup(position);
        }
    }
}
