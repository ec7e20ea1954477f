/*
 * Builds a swipeable guide. setPages turns drawable IDs into full-screen ImageViews and appends a
 * final view supplied by the caller. It then wires the list into the activity's guide_vp ViewPager
 * and fills the guide_indicator layout with one dot per page. The dots array and the two drawable
 * IDs are shared with GuideContolerPageListener, which recolours the dots each time a page is
 * selected. The Context must be an Activity whose layout already contains both views, since they
 * are looked up through a cast to Activity.
 */
package com.dalririo.tpo.guide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalririo.tpo.R;

import java.util.ArrayList;
import java.util.List;

public class GuideContoler{

	private Context context;
	
	private ViewPager viewPager;
	//页面数组
	private List<View> views;
	/* 页卡适配器 */
	private GuideViewPagerAdapter adapter;
	/*圆点指示器*/
	private LinearLayout indicatorLayout;
	/**
	 * Package-visible, like the two drawable IDs below, so GuideContolerPageListener can read
	 * them; it holds one entry per page and is built in initIndicator.
	 */
	View[] dots;
	//圆点选中后的图标样式
	int selectedDotRes;
	//圆点未被选中的图标样式
	int normalDotRes;
	
	private int dotHeight;
	private int dotWidth;
	
	private ShapeType shapeType;
	
	public GuideContoler(Context context) {
		super();
		this.context = context;
	}

	public enum ShapeType {
		RECT, OVAL
	}

	/**
	 * Created during field initialisation with a reference to this controller; it reads dots only
	 * when a page is selected, so the dots must exist by then.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new GuideContolerPageListener(this);
	
	
	/**
	 * Both steps index into views, so setPages must have filled that list first.
	 */
	private void initViews() {
        initViewPager();
		initIndicator();
	}
	
	
	// 根据形状设置圆点默认尺寸和选中/未选中的背景资源
	private void applyShape(ShapeType shape) {
		if (shape != null) {
			if (shape == ShapeType.OVAL) {
				dotWidth = dotWidth == 0 ? 25:dotWidth;
				dotHeight = dotHeight == 0 ? 25:dotHeight;
				selectedDotRes=R.drawable.guide_dot_selected_oval;
				normalDotRes=R.drawable.guide_dot_normal_oval;
			} else if (shape == ShapeType.RECT) {
				dotWidth = dotWidth == 0 ? 40:dotWidth;
				dotHeight = dotHeight == 0 ? 5:dotHeight;
				selectedDotRes=R.drawable.guide_dot_selected_rect;
				normalDotRes=R.drawable.guide_dot_normal_rect;
			}
		}else {
			dotWidth = dotWidth == 0 ? 25:dotWidth;
			dotHeight = dotHeight == 0 ? 25:dotHeight;
			selectedDotRes=R.drawable.guide_dot_selected_oval;
			normalDotRes=R.drawable.guide_dot_normal_oval;
		}
	}


	/**
     * 初始化ViewPager
     */
	private void initViewPager(){
		viewPager = (ViewPager) ((Activity)context).findViewById(R.id.guide_vp);
		adapter = new GuideViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
	 	viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 初始化指示器布局
	 */
	private void initIndicator() {
		applyShape(shapeType);
		indicatorLayout = (LinearLayout) ((Activity)context).findViewById(R.id.guide_indicator);
		dots = new View[views.size()];
		// One LayoutParams instance is shared by every dot; sizes are in pixels, and each dot gets
		// 15 px of right margin.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dotWidth, dotHeight);
		params.setMargins(0, 0, 15, 0);
		// 圆点指示器
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new View(context);
			// Dot 0 starts selected to match the pager's initial page.
			if (i == 0) {
				dots[i].setBackgroundResource(selectedDotRes);
			} else {
				dots[i].setBackgroundResource(normalDotRes);
			}
			dots[i].setLayoutParams(params);
			indicatorLayout.addView(dots[i]);
		}
	}
	
	/** 添加视图资源*/
	public void setPages(int[] pageResIDs,View lastView){
		views = new ArrayList<View>();
		for (int i = 0; i < pageResIDs.length; i++) {
			ImageView iv=new ImageView(context);
			iv.setImageResource(pageResIDs[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(iv);
		}
		// The final page is the caller's view, so a 3-ID array yields 4 pages and 4 dots.
		views.add(lastView);
		initViews();
	}
}
