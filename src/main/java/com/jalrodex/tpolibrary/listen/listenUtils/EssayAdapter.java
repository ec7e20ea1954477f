/*
 * Feeds a list with one row per string in lines. Each row shows its string, trimmed, in
 * item_essay's text view. Inflated rows keep a Holder in their tag, so a recycled view skips
 * findViewById.
 */
package com.jalrodex.tpolibrary.listen.listenUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;

import java.util.List;

public class EssayAdapter extends BaseAdapter {

	private List<String> lines;
	private Context context;
	private Holder holder;
	private LayoutInflater inflater;

	public EssayAdapter(Context context, List<String> lines) {
		this.lines = lines;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of throwing.
		return lines == null ? 0 : lines.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view carries the Holder that was set when it was first inflated below.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_essay, null);
			holder = new Holder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		}
		if (lines != null) {
			// Null entries are skipped, because calling trim on null would throw.
			if (null != lines.get(position)) {
				holder.textView.setText(lines.get(position).trim());
			}
			
		}
		return convertView;
	}

	public class Holder {
		private TextView textView;
	}


}
