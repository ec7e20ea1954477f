/*
 * Backs the reading answer ViewPager with a fixed list of TpoReadBaseFragment pages, one page per
 * list entry. getItem tells each fragment its page index before handing it to the pager.
 */
package com.jalrodex.tpolibrary.read;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrodex.tpolibrary.read.fragment.TpoReadBaseFragment;

import java.util.List;

/**
 * 
 * @ClassName MyPagerAdapter
 * @Description 阅读答题页ViewPager适配器
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<TpoReadBaseFragment> fragments;

	public MyPagerAdapter(FragmentManager fm, List<TpoReadBaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		TpoReadBaseFragment fragment = fragments.get(arg0);
		// FragmentPagerAdapter calls getItem only when it must create a page's fragment. Each
		// fragment learns its index at that point, before it is attached.
		fragment.setPosition(arg0);
		return fragment;
	}

}
