package com.dalririo.tpo.guide;

import android.support.v4.view.ViewPager;

class GuideContolerPageListener implements ViewPager.OnPageChangeListener{

	final GuideContoler suthor;

	GuideContolerPageListener(GuideContoler suthor) {
		this.suthor=suthor;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		for (int i = 0; i < suthor.dots.length; i++) {
			if (i == arg0) {
				suthor.dots[i].setBackgroundResource(suthor.selectedDotRes);
			} else {
				suthor.dots[i].setBackgroundResource(suthor.normalDotRes);
			}
		}
	}

}
