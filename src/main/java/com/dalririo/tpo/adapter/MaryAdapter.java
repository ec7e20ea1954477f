/*
 * Fills list rows from a JSONArray of objects with each entry's "name" and "img" values, reusing
 * recycled rows through a ViewHolder kept in the view tag. Pictures load asynchronously through
 * the shared Universal Image Loader instance, so a recycled row's pending load must be cancelled
 * before the row is given a fixed picture. setData only replaces the array; redrawing is left to
 * the caller.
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

/**
 * Same row layout as InformationAdapter, except that entries whose "img" ends in ".doc" start no
 * image load and show the placeholder picture.
 */
public class MaryAdapter extends BaseAdapter {

    private Context context;
    private JSONArray data;

    public MaryAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JSON entry, the same value as getItemId.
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

        // A non-object entry gives null here; the NullPointerException it causes is caught below,
        // leaving the recycled row's old content.
        JSONObject object = data.optJSONObject(position);
        String imgPath;
        try {
            String name = object.optString("name");
            // optString gives "" for a missing key, and the suffix test below is case-sensitive:
            // "notes/a.doc" shows the placeholder, while "notes/a.DOC" and "notes/a.docx" are sent
            // to the loader.
            imgPath = object.optString("img");

            // documents have no preview image
            if(!imgPath.endsWith(".doc")){
                ImageLoader.getInstance().displayImage(imgPath, viewHolder.image, ImageLoaderUtil.getDisplayOptions(R.drawable.def_bitmap61));
            } else {
                // a recycled row may still show, or be loading, another entry's picture
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
                viewHolder.image.setImageResource(R.drawable.def_bitmap61);
            }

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
