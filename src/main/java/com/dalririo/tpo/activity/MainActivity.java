/*
 * Home screen that shows a countdown to a user-chosen exam date, a vertically paging advertisement
 * carousel and shortcut buttons to other screens. onCreate binds the views and calls
 * refreshCountdown, which reads the stored date and then starts loadAdvertise and checkUpdate.
 * loadAdvertise first shows the cached advertisement JSON, then fetches a fresh list, caches it,
 * rebinds the pager and starts a Timer whose task moves to the UI thread to advance or wrap the
 * page. The Timer is cancelled in onPause and started again in onRestart. checkUpdate compares the
 * server's version name with the installed one and offers a download when the server's is newer.
 */
package com.dalririo.tpo.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.minovex.framework.net.AsyncHttpClient;
import com.minovex.framework.net.JsonHttpResponseHandler;
import com.jalrodex.tpolibrary.MyTPOActivity;
import com.dalririo.tpo.R;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.L;
import com.dalririo.tpo.utils.LoadDataUtils;
import com.dalririo.tpo.utils.MySharePreference;
import com.dalririo.tpo.utils.PreferenceUtils;
import com.dalririo.tpo.utils.ToolSetStatus;
import com.dalririo.tpo.utils.ToolToUpdateApp;
import com.dalririo.tpo.utils.Tools;
import com.dalririo.tpo.view.imageview.RoundImageView;
import com.dalririo.tpo.view.verticalviewpager.FixedSpeedScroller;
import com.dalririo.tpo.view.verticalviewpager.MyPagerAdapter;
import com.dalririo.tpo.view.verticalviewpager.VerticalViewPager;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides getPageTitle from BaseTPOActivity to supply title. Its state lives in fields shared by
 * lifecycle callbacks, HTTP callbacks and the auto-scroll timer task.
 */
public class MainActivity extends BaseTPOActivity {

    private String title = "首页";

    /**
     * The views below are injected by ButterKnife.bind in onCreate, so they are null until that
     * call, and refreshCountdown must run after it.
     */
    @Bind(R.id.iv_student_head)
    RoundImageView ivStudentHead;
    @Bind(R.id.iv_earth)
    RoundImageView ivEarth;
    @Bind(R.id.rl_day)
    RelativeLayout rlDay;
    @Bind(R.id.tv_text)
    TextView tvText;
    @Bind(R.id.iv_writ)
    ImageView ivWrit;
    @Bind(R.id.rl_head)
    RelativeLayout rlHead;
    @Bind(R.id.iv_msg)
    ImageView ivMsg;
    @Bind(R.id.tv_day)
    TextView tvDay;
    @Bind(R.id.rl_msg)
    RelativeLayout rlMsg;
    @Bind(R.id.iv_arrowsright)
    ImageView ivArrowsRight;
    @Bind(R.id.iv_tpo)
    ImageView ivTpo;
    @Bind(R.id.rl_top)
    RelativeLayout rlTop;
    @Bind(R.id.iv_mary)
    ImageView ivMary;
    @Bind(R.id.rl_mary)
    RelativeLayout rlMary;
    @Bind(R.id.iv_data)
    ImageView ivData;
    @Bind(R.id.rl_data)
    RelativeLayout rlData;
    @Bind(R.id.iv_course)
    ImageView ivCourse;
    @Bind(R.id.mViewPager)
    VerticalViewPager viewPager;

    /**
     * Whole days from today to the exam date. Any value of 0 or less makes the screen show the
     * placeholder instead of the counter.
     */
    int daysUntilExam;

    /**
     * Set from MySharePreference.getInstance() in onCreate. loadAdvertise and its success callback
     * read and write the cached advertisement list through it.
     */
    MySharePreference<String> preference;

    /**
     * Latest advertisement list from the server, set only in the loadAdvertise success callback.
     * startAutoScroll returns early while it is null or empty.
     */
    JSONArray advertiseArray;
    public static boolean userLoggedOut = false;
    public static boolean userLoggedIn = false;
    public static boolean flagUnused = false;

    /**
     * True after onCreate, so the cached advertisements are shown once per activity instance.
     * loadAdvertise clears it before reading the cache.
     */
    private boolean needLoadAdvertise;

    public MainActivity() {
        super();
    }

    /**
     * 计算两时间之间的天数
     */
    public static int daysBetween(Date date1, Date date2) {
        // Both dates are truncated to local midnight so the result counts calendar days, not
        // 24-hour spans. For example, today at 23:00 and tomorrow at 01:00 give 1, not 0.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        date1 = cal.getTime();
        cal.setTime(date2);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        date2 = cal.getTime();
        // The difference is positive when date2 is later. Integer division drops any remainder, so
        // 172,800,000 ms gives 2.
        long between_days = (date2.getTime() - date1.getTime()) / (1000 * 3600 * 24);

        return (int) between_days;
    }

    /**
     * 初始化展示的数据
     */
    private void refreshCountdown() {
        // Records under the nameIsNotFirstKey and keyIsNotFirstKey pair that the home screen has
        // been opened.
        MySharePreference.getInstance().putValue(this, Boolean.class, MySharePreference.nameIsNotFirstKey, MySharePreference.keyIsNotFirstKey, true);
        // The date picker in onClick stores this value as year-month-day without zero padding. A
        // null value means no date was ever chosen.
        String endDate = PreferenceUtils.getString(this, MySharePreference.endDateKey, null);
        if (endDate != null) {
            // Requires at least three dash-separated parts; fewer makes the array index throw
            // ArrayIndexOutOfBoundsException out of this method.
            String year = endDate.split("-")[0];
            String month = endDate.split("-")[1];
            String day = endDate.split("-")[2];

            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date dt1 = new Date();
                // Numeric fields of SimpleDateFormat accept single digits before a dash, so the
                // unpadded month and day still parse.
                Date dt2 = format.parse(year + "-" + month + "-" + day);

                daysUntilExam = daysBetween(dt1, dt2);

            } catch (ParseException e) {
                // refreshCountdown runs only from onCreate, so after a parse failure daysUntilExam
                // is still 0 and the placeholder branch below is taken.
                e.printStackTrace();
            }

            // Only a date strictly after today shows the counter. Today or a past date falls back
            // to the globe image and the prompt text.
            if (daysUntilExam > 0) {
                ivEarth.setVisibility(View.GONE);
                rlDay.setVisibility(View.VISIBLE);
                tvDay.setText("" + daysUntilExam);
                tvText.setText("距" + year + " | " + month + " | " + day + "日托福考试");
            } else {
                rlDay.setVisibility(View.GONE);
                ivEarth.setVisibility(View.VISIBLE);
                tvText.setText("填写考试日期查看倒计时");
            }
        } else {
            rlDay.setVisibility(View.GONE);
            ivEarth.setVisibility(View.VISIBLE);
            tvText.setText("填写考试日期查看倒计时");
        }

        // Both network requests start on every call, whether or not a date is stored.
        loadAdvertise();

        checkUpdate();
    }

    /**
     * Holds the latest scroller installed by setScrollDuration. Each call replaces it with a new
     * instance.
     */
    FixedSpeedScroller scroller = null;


    private void setScrollDuration(int duration) {
        Field scrollerField;
        try {
            // Reflection swaps the pager's private mScroller field so that smooth setCurrentItem
            // calls animate over the given duration. If the lookup or set throws, the exception is
            // printed and the previous scroller stays.
            scrollerField = VerticalViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // AccelerateInterpolator makes each slide start slowly and speed up.
            scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            scroller.setDuration(duration);

            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created by startAutoScroll, then cancelled and set to null in onPause.
     */
    public Timer autoScrollTimer;
    /**
     * Period in milliseconds between page advances. The first advance runs at once because
     * schedule is given a delay of 0.
     */
    public long autoScrollInterval = 2000L;

    /**
     * 显示广告后直接启动定时器
     */
    final void startAutoScroll() {
        // With no advertisements there is nothing to page through, so no Timer is created. This
        // also covers onRestart before any successful load.
        if (advertiseArray == null || advertiseArray.length() < 1)
            return;
        setScrollDuration(500);
        autoScrollTimer = new Timer();
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the pager and field updates are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace with 3 pages: currentPage goes from -1 to 0, 1 and 2. On the next
                        // tick, 2 is at least 2, so the page wraps to 0 with a 0 ms duration and
                        // the jump back is instant.
                        if (currentPage >= advertiseArray.length() - 1) {
                            //返回第一页
                            pageWrapped = true;
                            setScrollDuration(0);
                            currentPage = 0;
                        } else {
                            // 下一页
                            currentPage++;
                            pageWrapped = false;
                        }
                        // Restores the 500 ms slide after a wrap. Setting it at page 1 means the
                        // first move away from page 0 is animated again.
                        if (currentPage == 1) {
                            setScrollDuration(500);
                        }
                        viewPager.setCurrentItem(currentPage, true);
                    }
                });
            }
        }, 0, autoScrollInterval);
    }

    //当前显示的页面
    int currentPage = -1;
    //界面是否包装了
    boolean pageWrapped = false;

    /**
     * 显示广告
     */
    private void showAdvertise(JSONArray advertise) {
        //MyPagerAdapter是自己写的一个适配器
        setScrollDuration(500);
        // Each call builds a new adapter from the given array, so the cached list and then the
        // server list each replace the pager content in turn.
        viewPager.setAdapter(new MyPagerAdapter(this, advertise));
    }

    /**
     * 加载广告数据
     */
    private void loadAdvertise() {
        // The cached list is shown only on the first call per instance, so the pager has content
        // before the network answers.
        if (needLoadAdvertise) {
            needLoadAdvertise = false;
            String advertiseJson = (String) preference.getValue(this, String.class, MySharePreference.advertiseKey, "advertise");
            if (!TextUtils.isEmpty(advertiseJson)) {
                try {
                    // A malformed cached string is printed and ignored, and the network request
                    // below still runs.
                    showAdvertise(new JSONArray(advertiseJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A new client is created per call. The request runs asynchronously, and the callbacks
        // below fire after this method has returned.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = API.getAdvertiseListUrl();

        L.logTaggedInfo("Advertise", "url:" + url);

        client.get(this, url, new JsonHttpResponseHandler() {


            @Override
            public void onPrepare() {
                super.onPrepare();
            }

            @Override
            public void onNetworkUnavailable(Context context) {
                super.onNetworkUnavailable(context);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the LoadDataUtils loading indicator when the request finishes.
                LoadDataUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                L.logTaggedInfo("getAdvertise:", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // optJSONArray gives null when data is missing or is not an array.
                    advertiseArray = obj.optJSONArray("data");
                    L.logTaggedInfo("data", "advertiseJa:" + advertiseArray);

                    // Caches the raw array text so that the next launch can show it in
                    // loadAdvertise before the network answers.
                    preference.putValue(MainActivity.this, String.class, MySharePreference.advertiseKey, "advertise", advertiseArray.toString());

                    showAdvertise(advertiseArray);

                    // Paging starts only after the pager has the new adapter, since the timer
                    // reads advertiseArray's length to decide when to wrap.
                    startAutoScroll();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureMessage(Throwable throwable, String s) {
                super.onFailureMessage(throwable, s);
                // Also dismisses the loading indicator on failure.
                LoadDataUtils.dismissLoading();
            }
        });
    }

    /**
     * Opens MineContentActivity in login mode. Called when the head image is tapped and
     * Tools.isNotLoggedIn is true.
     */
    private void openLogin() {
        Intent intent = new Intent(this, MineContentActivity.class);
        intent.putExtra(MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_LOGIN);

        startActivity(intent);
    }

    private void checkUpdate() {
        AsyncHttpClient client = new AsyncHttpClient();
        L.logTaggedInfo("==check=", API.getBranchUrl());
        client.get(getApplicationContext(), API.getBranchUrl(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                L.logTaggedInfo("check:", msg);
                try {
                    JSONObject obj = new JSONObject(msg);
                    // Only a SUCCESS state is read further. getString and getJSONObject throw
                    // JSONException for missing keys, which is printed and ends the check.
                    if (obj.getString("state").equals("SUCCESS")) {
                        JSONObject branchRecord = obj.getJSONObject("branchRecord");
                        String version = branchRecord.getString("branchNo");
                        try {
                            System.out.println(version + "    " + getVersionName());
                            // A positive result means the server's branchNo is newer than the
                            // installed versionName; for example, 1.10 against 1.9 gives 1. Equal
                            // or older versions show nothing.
                            if (compareVersions(version, getVersionName()) > 0) {
                                String url = branchRecord.getString("downloadUrl");
                                showUpdateDialog(url);
                            }
                        } catch (Exception e) {
                            // A NumberFormatException from a non-numeric version part, a missing
                            // downloadUrl or a failed package lookup lands here and skips the
                            // dialog.
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Compares dotted version names part by part as numbers, so 1.10 is newer than 1.9; a missing part counts 0. */
    static int compareVersions(String a, String b) {
        // Splitting on the regex \\. treats each dot as a separator. A part with letters makes
        // Integer.parseInt throw NumberFormatException to the caller.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Trace for 1.10 against 1.9: part 0 gives 1-1=0 and part 1 gives 10-9=1, so 1 is
            // returned. The raw difference is returned, not ±1, so callers must test only the
            // sign.
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    final String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageInfo throws NameNotFoundException, which reaches the caller through the
        // declared Exception.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    Handler updateHandler;

    private void showUpdateDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setMessage("检测到新版本，是否下载更新？");

        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // messageHandler is passed so the updater can report back. Only a message
                        // whose what is 2 is acted on, as a failure toast.
                        ToolToUpdateApp newApp = new ToolToUpdateApp(MainActivity.this, messageHandler);
                        newApp.startUpdate(url);

                    }
                });
        //取消
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        // Touching outside does not dismiss the dialog, so the user must pick a button. The back
        // key can still cancel it, since setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    /**
     * ButterKnife wires these view ids to this method during bind. Every branch except the arrow
     * logs an analytics event before starting a screen.
     */
    @OnClick({R.id.iv_student_head, R.id.tv_text, R.id.iv_arrowsright, R.id.iv_tpo, R.id.iv_mary, R.id.iv_data, R.id.iv_course})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_student_head:
                MobclickAgent.onEvent(this, "tpo_login");
                // Chooses between the login form and the user's own page, both inside
                // MineContentActivity.
                if (Tools.isNotLoggedIn()) {
                    openLogin();
                } else {
                    Intent intent = new Intent(this, MineContentActivity.class);
                    intent.putExtra(MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_MINE);
                    startActivity(intent);
                }
                break;
            case R.id.tv_text:
                MobclickAgent.onEvent(this, "index_exam_time");
                Calendar calendar = Calendar.getInstance();
                // The picker starts at today. Its date-set listener is null because the positive
                // button below reads the picker directly.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                int month = calendar.get(Calendar.MONTH) + 1;
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        int year = datePicker.getYear();
                        // DatePicker months are 0-based, so one is added to store and show them as
                        // 1 to 12.
                        int month = datePicker.getMonth() + 1;
                        int day = datePicker.getDayOfMonth();

                        try {
                            Date dt1 = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Date dt2 = format.parse(year + "-" + month + "-" + day);

                            // Same calendar-day count as in refreshCountdown. Choosing today gives
                            // 0 and takes the else branch.
                            daysUntilExam = daysBetween(dt1, dt2);

                            if (daysUntilExam > 0) {
                                ivEarth.setVisibility(View.GONE);
                                rlDay.setVisibility(View.VISIBLE);
                                tvText.setText("距" + year + " | " + month + " | " + day + "日托福考试");
                                tvDay.setText("" + daysUntilExam);
                                // Stored unpadded as year-month-day, the form refreshCountdown
                                // splits on dashes at the next launch.
                                PreferenceUtils.putString(MainActivity.this, MySharePreference.endDateKey, year + "-" + month + "-" + day);

                            } else {
                                rlDay.setVisibility(View.GONE);
                                ivEarth.setVisibility(View.VISIBLE);
                                tvText.setText("填写考试日期查看倒计时");
                                Tools.showToast(MainActivity.this, "请设置大于今天的日期");
                                // A non-future date is stored as well, so the next launch also
                                // shows the placeholder for it.
                                PreferenceUtils.putString(MainActivity.this, MySharePreference.endDateKey, year + "-" + month + "-" + day);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The cancel button does nothing more than close the picker, which any dialog
                // button click does.
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });


                datePickerDialog.show();
                break;
            case R.id.iv_tpo:
                MobclickAgent.onEvent(this, "index_tpo");
                Intent intent = new Intent(this, MyTPOActivity.class);
                // Only the type extra distinguishes this from the arrow button, which sends 2 to
                // the same activity.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.iv_arrowsright:
                Intent typeIntent = new Intent(this, MyTPOActivity.class);
                typeIntent.putExtra("type", 2);
                startActivity(typeIntent);
                break;
            case R.id.iv_mary:
                MobclickAgent.onEvent(this, "index_jijing");
                Intent jijingIntent = new Intent(this, MineContentActivity.class);
                jijingIntent.putExtra(MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_JIJING);
                startActivity(jijingIntent);
                break;
            case R.id.iv_data:
                MobclickAgent.onEvent(this, "index_resource");
                Intent resourceIntent = new Intent(this, MineContentActivity.class);
                resourceIntent.putExtra(MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_RESOURCE);
                startActivity(resourceIntent);
                break;
            case R.id.iv_course:
                MobclickAgent.onEvent(this, "index_course");
                Intent courseIntent = new Intent(this, MineContentActivity.class);
                courseIntent.putExtra(MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_COURSE);
                startActivity(courseIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian);
        ToolSetStatus.getInstance().setStatus(this);
        // preference must be set before refreshCountdown, because loadAdvertise reads the cache
        // through it.
        this.preference = MySharePreference.getInstance();

        // Set before refreshCountdown so that the first loadAdvertise call shows the cached
        // advertisements.
        needLoadAdvertise = true;

        // Views are bound here, before refreshCountdown first touches them.
        ButterKnife.bind(this);

        refreshCountdown();
    }

    /**
     * Handed to ToolToUpdateApp in showUpdateDialog. A message whose what is 2 shows a
     * download-failure toast, and every other value is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean flagUnusedPrivate = false;


    /**
     * 0 means no first press is pending. Otherwise it holds the time of the first back press, in
     * milliseconds.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//双击返回键退出
            long backTime = System.currentTimeMillis();
            // Trace: the first press stores time T and shows the hint, and a second press within
            // 3000 ms of T finishes. A later second press only resets this to 0, so the third
            // press starts over with the hint.
            if (lastBackPressTime == 0) {
                lastBackPressTime = backTime;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else if (backTime - lastBackPressTime <= 3000) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            } else {
                lastBackPressTime = 0;
            }
        }
        // Back is always consumed here, so the default back handling never runs. Other keys go to
        // the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops paging while the screen is hidden. Setting the field to null lets onRestart create
        // a fresh Timer, since a cancelled Timer cannot be scheduled again.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes paging on return and keeps currentPage, so paging continues from the last page
        // shown. Does nothing if no advertisements were ever loaded.
        startAutoScroll();
    }
}
