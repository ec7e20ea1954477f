/*
 * Reads a stored flag and either goes straight to the main screen or builds the closing guide page
 * from its own layout and hands it to GuideContoler with three drawables.
 */
package com.dalririo.tpo.activity;

import android.os.Bundle;
import android.view.View;

import com.dalririo.tpo.R;
import com.dalririo.tpo.guide.GuideContoler;
import com.dalririo.tpo.utils.MySharePreference;
import com.dalririo.tpo.utils.PageTools;

/**
 * 启动页：首次运行时显示引导页，最后一页的按钮进入首页；之后直接进入首页
 */
public class GuideActivity extends BaseTPOActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag is set, finish and return stop the guide layout from being built at all.
        if ((Boolean) MySharePreference.getInstance().getValue(this, Boolean.class, MySharePreference.nameIsNotFirstKey, MySharePreference.keyIsNotFirstKey)) {
            PageTools.startMainActivity(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        // The closing page's button opens the main screen and finishes this activity, so going
        // back from the main screen does not return to the guide.
        View lastView = getLayoutInflater().inflate(R.layout.guide_last_page, null);
        lastView.findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTools.startMainActivity(GuideActivity.this);
                finish();
            }
        });
        new GuideContoler(this).setPages(new int[]{R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3}, lastView);
    }
}
