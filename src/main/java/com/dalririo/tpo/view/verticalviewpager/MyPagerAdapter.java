/*
 * A pager adapter over a JSON array. Each position gets a new centre-cropped ImageView, which is
 * added to the container and returned as the page key, so isViewFromObject is a plain identity
 * check.
 */
package com.dalririo.tpo.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalririo.tpo.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page per advert: its picture ("img").
 */
public class MyPagerAdapter extends PagerAdapter {
	private Context context;
	private JSONArray data;

	public MyPagerAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array counts as no pages.
		return data == null ? 0 : data.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A placeholder shown until the image loader finishes; it stays when the item has no
		// image.
		imageView.setImageResource(R.drawable.def_bitmap61);
		JSONObject item = data.optJSONObject(position);
		// optJSONObject gives null for a missing or non-object entry, and optString gives an empty
		// string for a missing key; either case skips loading.
		if (item != null && item.optString("img").length() > 0) {
			ImageLoader.getInstance().displayImage(item.optString("img"), imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
