/*
 * Hosts a two-page ViewPager with a reading tab and a listening tab, and the integer "type" extra
 * decides which pages it holds. initData looks up the views, initListener sends the back button
 * and both tabs to onClick, and initExtra fills the shared fragments list and attaches the inner
 * adapter, so it needs the viewPager and labels that initData sets. Tab clicks move the pager, and
 * the adapter's finishUpdate keeps the indicators, label colors and analytics events in line with
 * the page shown.
 */
package com.jalrodex.tpolibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.tpolibrary.base.BaseActivity;
import com.jalrodex.tpolibrary.listen.fragment.ListenExerciseTypesFragment;

import java.util.ArrayList;

public class MyTPOActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout readTab;
    private RelativeLayout listenTab;
    private ImageView readIndicator;
    private ImageView listenIndicator;
    private ImageView backButton;
    private ViewPager viewPager;
    /**
     * Pages in pager order, read directly by the adapter, so index 0 is the reading page and index
     * 1 the listening page; it is filled before the adapter is attached.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    TPOFragmentRead readFragment;
    TPOFragmentRead listenFragment;
    ListenExerciseTypesFragment exerciseTypesFragment;
    private TextView listenLabel;
    private TextView readLabel;
    /**
     * Mode taken from the launching intent; 1 and 2 build different page sets, and only 2 makes
     * onRestart reload data.
     */
    private int type;

    private void setCurrentPage(int page) {
        viewPager.setCurrentItem(page, true);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_tpo_read);
    }

    private void readTypeFromIntent() {
        // Falls back to 1 when the intent carries no "type" extra, so a plain launch gets the
        // two-page reading and listening layout.
        type = this.getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void initData() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        readIndicator = (ImageView) findViewById(R.id.read_indicator);
        listenIndicator = (ImageView) findViewById(R.id.listen_indicator);
        readTab = (RelativeLayout) findViewById(R.id.layout_read);
        listenTab = (RelativeLayout) findViewById(R.id.layout_listen);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        listenLabel = (TextView) findViewById(R.id.listen_label);
        readLabel = (TextView) findViewById(R.id.title);

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        readTab.setOnClickListener(this);
        listenTab.setOnClickListener(this);
    }

    @Override
    protected void initExtra() {
        readTypeFromIntent();
        // Type 1 builds two pages: position 0 gets fragment type 1 and position 1 gets fragment
        // type 2. These positions are the ones onClick passes to setCurrentPage. Type 2 builds the
        // reading and listening question-type pages. Any other value sets no adapter.
        if (type == 1) {
            readFragment = new TPOFragmentRead();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            readFragment.setArguments(bundle);
            fragments.add(readFragment);
            listenFragment = new TPOFragmentRead();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 2);
            listenFragment.setArguments(bundle1);
            fragments.add(listenFragment);

            // The adapter is attached only after both fragments are in the list, because getCount
            // and getItem read that list.
            viewPager.setAdapter(new TPOReadPagerAdapter(getSupportFragmentManager()));
        } else if (type == 2) {
            fragments.add(new TPOFragmentExerciseTypes());
            exerciseTypesFragment = new ListenExerciseTypesFragment();
            fragments.add(exerciseTypesFragment);

            viewPager.setAdapter(new TPOReadPagerAdapter(getSupportFragmentManager()));
            // Type 2 relabels the listening tab and starts the reading label in the unselected
            // color.
            listenLabel.setText("听力");
            readLabel.setTextColor(getResources().getColor(R.color.massage_unread_bg));

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.layout_read) {
            // Page indices follow the order pages were added in initExtra; the indicator and
            // colors are set here at once and set again by finishUpdate after the pager updates.
            setCurrentPage(0);
            readIndicator.setVisibility(View.VISIBLE);
            listenIndicator.setVisibility(View.INVISIBLE);
            // readLabel takes the reading tab's highlight color.
            readLabel.setTextColor(getResources().getColor(R.color.orange_textview));
            listenLabel.setTextColor(getResources().getColor(R.color.massage_unread_bg));
        } else if (id == R.id.layout_listen) {
            setCurrentPage(1);
            readIndicator.setVisibility(View.INVISIBLE);
            listenIndicator.setVisibility(View.VISIBLE);
            readLabel.setTextColor(getResources().getColor(R.color.massage_unread_bg));
            listenLabel.setTextColor(getResources().getColor(R.color.orange_textview));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Reloads data when the activity returns to the foreground, only for type 2; each reload
        // is skipped when its fragment field was never assigned.
        super.onRestart();
        switch (type) {
            case 2:
                if (null != readFragment)
                    readFragment.loadData(false);
                if (null != exerciseTypesFragment)
                    exerciseTypesFragment.loadData();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "";
    }
    public class TPOReadPagerAdapter extends FragmentStatePagerAdapter {

        public TPOReadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built in the shared list instead of creating one, so
            // the page keeps the arguments set in initExtra.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Runs after each pager update, not only after tab clicks, so swipes also sync the
            // indicators and label colors; the analytics event for the current page is sent on
            // every such call, and positions other than 0 and 1 change nothing.
            super.finishUpdate(container);
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 0) {
                MobclickAgent.onEvent(MyTPOActivity.this, "tpo_read");
                readIndicator.setVisibility(View.VISIBLE);
                listenIndicator.setVisibility(View.INVISIBLE);
                readLabel.setTextColor(getResources().getColor(R.color.orange_textview));
                listenLabel.setTextColor(getResources().getColor(R.color.massage_unread_bg));


            } else if (currentItem == 1) {
                MobclickAgent.onEvent(MyTPOActivity.this, "tpo_listing");
                readIndicator.setVisibility(View.INVISIBLE);
                listenIndicator.setVisibility(View.VISIBLE);
                readLabel.setTextColor(getResources().getColor(R.color.massage_unread_bg));
                listenLabel.setTextColor(getResources().getColor(R.color.orange_textview));

            }
        }

    }


}
