/*
 * Serves a fixed list of page views to a ViewPager and uses each View itself as the page key:
 * instantiateItem attaches the view at a position, and destroyItem detaches it again.
 */
package com.dalririo.tpo.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter{

	//界面列表
	private List<View> pages ;
	
	/**
	 * Keeps the caller's list reference, so the page count follows that list.
	 */
	public GuideViewPagerAdapter (List<View> pages){
		this.pages=pages;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets the same instance be attached again later, since a View can have
		// only one parent.
		container.removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
        return page;
	}
	

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
