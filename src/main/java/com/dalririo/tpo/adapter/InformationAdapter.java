/*
 * Fills list rows from a JSONArray of objects, each row showing the entry's "name" text and
 * loading its "img" URL into a round image through the shared Universal Image Loader instance,
 * using display options built from def_bitmap61. Rows are recycled: getView inflates item_name
 * only when no old row is passed in, and otherwise reuses the ViewHolder kept in the view's tag.
 * setData only swaps the array; redrawing is left to the caller.
 */
package com.dalririo.tpo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpolibrary.utils.ImageLoaderUtil;
import com.dalririo.tpo.R;
import com.dalririo.tpo.view.imageview.RoundImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationAdapter extends BaseAdapter {

    private Context context;
    private JSONArray data;

    public InformationAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the JSON entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_name , null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_text_name);
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // optJSONObject yields null for a non-object entry; the NullPointerException from
        // optString is then caught below, and the row keeps whatever its recycled view last
        // showed.
        JSONObject object = data.optJSONObject(position);
        String imgPath;
        try {
            String name = object.optString("name");
            imgPath = object.optString("img");

            ImageLoader.getInstance().displayImage(imgPath, viewHolder.image, ImageLoaderUtil.getDisplayOptions(R.drawable.def_bitmap61));

            viewHolder.nameText.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        private RoundImageView image;
        private TextView nameText;
    }
}
