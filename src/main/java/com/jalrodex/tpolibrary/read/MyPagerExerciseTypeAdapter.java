/*
 * Backs the answer ViewPager for question-type exercises with a fixed list of
 * TpoReadExerciseTypeBaseFragment pages. Each page is one list entry, and getItem stamps the entry
 * with its index before returning it.
 */
package com.jalrodex.tpolibrary.read;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrodex.tpolibrary.read.fragment.TpoReadExerciseTypeBaseFragment;

import java.util.List;

/**
 * 
 * @ClassName MyPagerExerciseTypeAdapter
 * @Description 阅读答题页ViewPager适配器
 */
public class MyPagerExerciseTypeAdapter extends FragmentPagerAdapter {

	private List<TpoReadExerciseTypeBaseFragment> fragments;

	public MyPagerExerciseTypeAdapter(FragmentManager fm, List<TpoReadExerciseTypeBaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		TpoReadExerciseTypeBaseFragment fragment = fragments.get(arg0);
		// The index passed to setPosition is the list index. The list order therefore decides
		// which question each fragment believes it shows.
		fragment.setPosition(arg0);
		return fragment;
	}

}
