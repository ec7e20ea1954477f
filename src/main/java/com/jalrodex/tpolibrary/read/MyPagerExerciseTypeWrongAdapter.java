/*
 * Backs the wrong-answer ViewPager for question-type exercises with a fixed list of
 * TpoReadExerciseTypeWrongBaseFragment pages. getItem returns the entry at the requested index
 * after setting that index on it.
 */
package com.jalrodex.tpolibrary.read;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrodex.tpolibrary.read.fragment.TpoReadExerciseTypeWrongBaseFragment;

import java.util.List;

/**
 * 
 * @ClassName MyPagerExerciseTypeWrongAdapter
 * @Description 阅读错题页ViewPager适配器
 */
public class MyPagerExerciseTypeWrongAdapter extends FragmentPagerAdapter {

	private List<TpoReadExerciseTypeWrongBaseFragment> fragments;

	public MyPagerExerciseTypeWrongAdapter(FragmentManager fm, List<TpoReadExerciseTypeWrongBaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		TpoReadExerciseTypeWrongBaseFragment fragment = fragments.get(arg0);
		// The list index becomes the fragment's position, so the list must be ordered the same way
		// as the wrong results it pages through.
		fragment.setPosition(arg0);
		return fragment;
	}

}
