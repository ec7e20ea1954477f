/*
 * A single activity that swaps pages in one container, R.id.fl_mine_content. show() is the only
 * way pages are added: onCreate picks the first page from the intent, and the public show* methods
 * are reachable through the static getInstance(). Each back-stack change runs updateHeader, which
 * picks the header bar from the class of the page now in the container. Back, from the device or
 * any header back icon, pops one page, or finishes the activity when at most one page remains.
 */
package com.dalririo.tpo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.dalririo.tpo.R;
import com.dalririo.tpo.fragment.CourseFragment;
import com.dalririo.tpo.fragment.DetailsFragment;
import com.dalririo.tpo.fragment.EnshrineInformationFragment;
import com.dalririo.tpo.fragment.EnshrineMaryFragment;
import com.dalririo.tpo.fragment.ForgetFragment;
import com.dalririo.tpo.fragment.InformationFragment;
import com.dalririo.tpo.fragment.LoginFragment;
import com.dalririo.tpo.fragment.MaryFragment;
import com.dalririo.tpo.fragment.MineMessageFragment;
import com.dalririo.tpo.fragment.RegisterFragment;
import com.dalririo.tpo.fragment.SetNewPwdFragment;

/**
 * Hosts the account, list and details fragments under one header. The first fragment comes from
 * EXTRA_TYPE; every fragment, the first too, goes on the back stack, and going back from the
 * first closes the screen. The header holds one bar per kind of page: the host shows the bar of
 * the page on top, the page itself fills in and toggles the views of its bar.
 */
public class MineContentActivity extends BaseTPOActivity implements View.OnClickListener {

    /**
     * Intent extra that picks the first page; a missing or unknown value opens MaryFragment, the
     * same as TYPE_JIJING.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_MINE = 2;
    public static final int TYPE_JIJING = 3;
    public static final int TYPE_RESOURCE = 4;
    public static final int TYPE_COURSE = 5;

    /**
     * The live activity, for code that holds no reference to it. It is set in onCreate and cleared
     * in onDestroy.
     */
    private static MineContentActivity instance;

    public static MineContentActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_content);
        instance = this;
        // All header bars' back icons share one listener and act like the back key; every id must
        // exist in activity_mine_content, or this loop throws.
        int[] backIds = {R.id.iv_logo, R.id.ib_back, R.id.iv_back, R.id.back, R.id.top_icon, R.id.iv_settings_back};
        for (int id : backIds) {
            findViewById(id).setOnClickListener(this);
        }
        // The header is set only here. The listener fires when a committed transaction runs, so
        // the header follows both pushes and pops.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateHeader();
            }
        });
        // On recreation the FragmentManager restores the stack itself; showing the first page
        // again would add a duplicate entry.
        if (savedInstanceState == null) {
            switch (getIntent().getIntExtra(EXTRA_TYPE, TYPE_JIJING)) {
                case TYPE_LOGIN:
                    show(new LoginFragment());
                    break;
                case TYPE_MINE:
                    show(new MineMessageFragment());
                    break;
                case TYPE_RESOURCE:
                    show(new InformationFragment());
                    break;
                case TYPE_COURSE:
                    show(new CourseFragment());
                    break;
                default:
                    show(new MaryFragment());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer activity may have set instance in its own onCreate before this one is destroyed,
        // so the field is cleared only while it still points here.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Every page, the first one too, becomes a back-stack entry, so the entry count equals the
     * number of open pages; onBackPressed relies on this.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_mine_content, fragment)
                .addToBackStack(null).commit();
    }

    /** The details page of one item, with its favourite button. */
    public void showDetails(int id, int flag, String content, String name, int type) {
        // The values travel as fragment arguments, which survive recreation of the fragment.
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("flag", flag);
        args.putString("content", content);
        args.putString("name", name);
        args.putInt("type", type);
        fragment.setArguments(args);
        show(fragment);
    }

    /**
     * Login, for a guest who wants a favourite (details) or opens the resource or jijing
     * favourites.
     */
    public void showLogin() {
        show(new LoginFragment());
    }

    /** The user's favourite resources. */
    public void showCollection() {
        show(new EnshrineInformationFragment());
    }

    /** The user's favourite jijing items. */
    public void openEnshrineList() {
        show(new EnshrineMaryFragment());
    }

    public void showRegister() {
        show(new RegisterFragment());
    }

    /**
     * The forgotten-password page, from the login page's help link or the profile's second item.
     */
    public void showForgetPassword() {
        show(new ForgetFragment());
    }

    /** Change password, the profile's first item. */
    public void showChangePassword() {
        show(new SetNewPwdFragment());
    }

    /**
     * Only the back icons registered in onCreate get this listener, so any click here means back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With 3 entries, back pops to 2. At 1 or 0 it finishes instead of popping the first page,
        // which would leave an empty container under the header.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the header bar of the page on top and sets the views of that bar which the page
     * itself leaves alone (another page may have changed them).
     */
    private void updateHeader() {
        // After a pop this is the page underneath; it is null if the container is empty.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fl_mine_content);
        // Stays 0 for an unknown page or an empty container, and then every bar and the header are
        // hidden.
        int bar = 0;
        // Login and MaryFragment share one bar. Only the jijing page shows the two indicators, and
        // login also hides tv_writing and iv_enshrine.
        if (top instanceof LoginFragment || top instanceof MaryFragment) {
            bar = R.id.rl_actionbar_login;
            boolean mary = top instanceof MaryFragment;
            findViewById(R.id.tab_title).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_speaking_indicator_for_service).setVisibility(mary ? View.VISIBLE : View.GONE);
            findViewById(R.id.iv_writing_indicator).setVisibility(mary ? View.VISIBLE : View.GONE);
            if (!mary) {
                findViewById(R.id.tv_writing).setVisibility(View.GONE);
                findViewById(R.id.iv_enshrine).setVisibility(View.GONE);
            }
        } else if (top instanceof RegisterFragment) {
            bar = R.id.rl_actionbar_register;
        } else if (top instanceof InformationFragment || top instanceof ForgetFragment) {
            bar = R.id.rl_actionbar_information;
            findViewById(R.id.toolbar_title).setVisibility(View.VISIBLE);
            // ForgetFragment borrows the information bar, so its title text and the collect, share
            // and mine buttons are reset here. For InformationFragment only the title is made
            // visible.
            if (top instanceof ForgetFragment) {
                ((TextView) findViewById(R.id.toolbar_title)).setText("找回密码");
                findViewById(R.id.collect_bt).setVisibility(View.GONE);
                findViewById(R.id.ib_share).setVisibility(View.GONE);
                findViewById(R.id.mine_bt).setVisibility(View.GONE);
            }
        } else if (top instanceof EnshrineInformationFragment || top instanceof EnshrineMaryFragment) {
            bar = R.id.rl_actionbar_enshrine;
        } else if (top instanceof DetailsFragment) {
            bar = R.id.rl_actionbar_details;
            findViewById(R.id.tv_content_title).setVisibility(View.VISIBLE);
        } else if (top instanceof MineMessageFragment || top instanceof SetNewPwdFragment) {
            bar = R.id.rl_actionbar_settings;
            if (top instanceof SetNewPwdFragment) {
                ((TextView) findViewById(R.id.center_title)).setText("修改密码");
            }
        }
        // Exactly one bar ends up visible, the one chosen above; when bar is 0, none is.
        int[] bars = {R.id.rl_actionbar_login, R.id.rl_actionbar_register, R.id.rl_actionbar_information,
                R.id.rl_actionbar_enshrine, R.id.rl_actionbar_details, R.id.rl_actionbar_settings};
        for (int id : bars) {
            findViewById(id).setVisibility(id == bar ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.fl_mine_header).setVisibility(bar == 0 ? View.GONE : View.VISIBLE);
    }
}
