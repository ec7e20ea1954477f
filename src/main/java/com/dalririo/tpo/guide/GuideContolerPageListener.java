/*
 * Keeps the guide's dot indicator in step with the pager. On each page selection it gives the
 * selected drawable to the dot whose index equals the new page and the normal drawable to all
 * others; scroll callbacks do nothing.
 */
package com.dalririo.tpo.guide;

import android.support.v4.view.ViewPager;

class GuideContolerPageListener implements ViewPager.OnPageChangeListener{

	final GuideContoler controller;

	GuideContolerPageListener(GuideContoler controller) {
		this.controller=controller;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Every dot is reset, so no earlier selection lingers.
		for (int i = 0; i < controller.dots.length; i++) {
			if (i == arg0) {
				controller.dots[i].setBackgroundResource(controller.selectedDotRes);
			} else {
				controller.dots[i].setBackgroundResource(controller.normalDotRes);
			}
		}
	}

}
