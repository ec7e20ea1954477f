/*
 * Robolectric tests of the launcher's first-run guide and the home screen it opens: the exam
 * countdown, server adverts, the update offer and signature check, and the entry icons. The server
 * is started once per class. Each test starts as a guest with the default time zone set to UTC,
 * and the zone is restored afterwards. home() simulates a returning user's start and records every
 * home screen it builds in homes, so that their advert timers can be cancelled after the test. The
 * update tests change the installed package's signatures or version name through the shadow
 * package manager before the home screen checks the server.
 */
package com.dalririo.tpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalririo.tpo.activity.GuideActivity;
import com.dalririo.tpo.activity.MainActivity;
import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.model.User;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.utils.MySharePreference;
import com.dalririo.tpo.utils.PreferenceUtils;
import com.dalririo.tpo.view.verticalviewpager.VerticalViewPager;
import com.jalrodex.tpolibrary.MyTPOActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.dalririo.tpo.Screens.background;
import static com.dalririo.tpo.Screens.launch;
import static com.dalririo.tpo.Screens.next;
import static com.dalririo.tpo.Screens.open;
import static com.dalririo.tpo.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the first-run guide the launcher shows, and the home screen it opens, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApkArchives.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every home screen built in a test so that stopAdvertTimers can reach their timers.
     */
    private final List<MainActivity> homes = new ArrayList<>();
    private TimeZone zone;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void reset() {
        TPOAppclication.currentUser = null;
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // whole days, whatever the machine's daylight saving
    }

    @After
    public void stopAdvertTimers() {
        TimeZone.setDefault(zone);
        for (MainActivity home : homes) {
            // The timer is null when the screen was never shown or has been paused. Cancelling it
            // stops it from scrolling adverts into later tests.
            if (home.autoScrollTimer != null) {
                home.autoScrollTimer.cancel();
            }
        }
    }

    /** A returning user's start: the guide passes straight on to the home screen. */
    private ActivityController<MainActivity> home() throws Exception {
        // Setting the not-first flag makes the guide forward to home at once.
        MySharePreference.getInstance().putValue(app, Boolean.class, MySharePreference.nameIsNotFirstKey, MySharePreference.keyIsNotFirstKey, true);
        Activity guide = launch();
        Intent next = next(MainActivity.class);
        assertTrue(guide.isFinishing());
        // The controller is returned before any lifecycle step, so callers pick setup() or only
        // create(). The cache test relies on create() alone.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next);
        homes.add(controller.get());
        return controller;
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensHomeAndLaterStartsSkipIt() throws Exception {
        Activity guide = launch();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        LinearLayout dots = guide.findViewById(R.id.guide_indicator);
        assertEquals(4, pages.getAdapter().getCount());
        assertDots(dots, 0);
        // Page 3 is the last of the four. Idling runs the page listener that moves the selected
        // dot.
        pages.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        assertDots(dots, 3);

        guide.findViewById(R.id.btn_guide_start).performClick();
        Intent next = next(MainActivity.class);
        assertTrue(guide.isFinishing());
        homes.add(open(MainActivity.class, next));

        // The first run's start button wrote the not-first flag. This second launch therefore
        // finishes at once and never inflates the pager, so its id is not found.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.guide_vp));
        next(MainActivity.class);
    }

    private static void assertDots(LinearLayout dots, int selected) {
        assertEquals(4, dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Exactly the selected dot uses the selected oval, and all the others use the normal
            // one.
            assertEquals(i == selected ? R.drawable.guide_dot_selected_oval : R.drawable.guide_dot_normal_oval,
                    background(dots.getChildAt(i)));
        }
    }

    @Test
    public void aFutureExamDatePickedShowsTheDaysLeftAndIsKeptForTheNextStart() throws Exception {
        MainActivity home = home().setup().get();
        assertEquals("填写考试日期查看倒计时", text(home, R.id.tv_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_earth).getVisibility());

        Calendar exam = Calendar.getInstance();
        exam.add(Calendar.DAY_OF_MONTH, 30);
        pickExamDate(home, exam);
        // Calendar.MONTH counts from 0, so 1 is added to it for the label. For example, MONTH 0 is
        // shown as "1".
        String label = "距" + exam.get(Calendar.YEAR) + " | " + (exam.get(Calendar.MONTH) + 1) + " | " + exam.get(Calendar.DAY_OF_MONTH) + "日托福考试";
        // A second, newly started home screen shows the same label and the 30-day count, which
        // proves that the picked date was saved.
        for (MainActivity screen : new MainActivity[]{home, home().setup().get()}) {
            assertEquals(label, text(screen, R.id.tv_text));
            assertEquals("30", text(screen, R.id.tv_day));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_day).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.iv_earth).getVisibility());
        }
    }

    @Test
    public void aPastExamDateShowsNoCountdownAndIsRefusedWhenPicked() throws Exception {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -3);
        // The date is stored as year-month-day with no zero padding, and it was three days before
        // today.
        PreferenceUtils.putString(app, MySharePreference.endDateKey,
                past.get(Calendar.YEAR) + "-" + (past.get(Calendar.MONTH) + 1) + "-" + past.get(Calendar.DAY_OF_MONTH));
        MainActivity home = home().setup().get();
        assertEquals("填写考试日期查看倒计时", text(home, R.id.tv_text));
        assertEquals(View.GONE, home.findViewById(R.id.rl_day).getVisibility());

        pickExamDate(home, past);
        // The past date is refused, and the screen keeps the earth icon and no countdown.
        assertEquals("请设置大于今天的日期", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_earth).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_day).getVisibility());
    }

    private static void pickExamDate(MainActivity home, Calendar date) {
        click(home, R.id.tv_text);
        DatePickerDialog picker = null;
        // The last DatePickerDialog shown is the one used.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DatePickerDialog) {
                picker = (DatePickerDialog) dialog;
            }
        }
        // updateDate also takes a 0-based month, so Calendar's value is passed unchanged.
        picker.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void advertsFromTheServerFlipEveryTwoSecondsWhileShownAndAreCachedForTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = home().setup();
        final VerticalViewPager ads = controller.get().findViewById(R.id.mViewPager);
        // The adapter only has three pages once the server's adverts have arrived.
        Backend.await(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);
        Backend.await(() -> ads.getCurrentItem() == 1);
        long flipped = System.currentTimeMillis();
        Backend.await(() -> ads.getCurrentItem() == 2);
        // The flip from item 1 to item 2 must take at least 1500 ms. This lower bound, which is
        // under the two-second interval, allows for polling delay.
        assertTrue(System.currentTimeMillis() - flipped >= 1500);
        controller.pause();
        // Pausing the screen stops its timer and sets it back to null.
        assertNull(controller.get().autoScrollTimer);

        // The next start shows the cached adverts at once, before the server has been heard from.
        MainActivity next = home().create().get();
        assertEquals(3, ((VerticalViewPager) next.findViewById(R.id.mViewPager)).getAdapter().getCount());
    }

    private PackageInfo installed() {
        // This is the package info that the app reads for itself. Changing it sets the signatures
        // and version name that the update check compares against.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    /** The key the app is released with; stubs/update/build.sh signs the server's update package with it. */
    private static Signature releaseSignature() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/update/release.jks")) {
            store.load(in, "android".toCharArray());
        }
        // The certificate stored under the "release" alias becomes the installed app's signature.
        return new Signature(store.getCertificate("release").getEncoded());
    }

    private MainActivity acceptUpdate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity home = home().setup().get();
        // The offer arrives after the server answers the version check, so the test waits for the
        // dialog before checking its title and accepting it.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return home;
    }

    @Test
    public void aNewerVersionIsOfferedAndThePackageSignedLikeTheAppIsHandedOnToInstall() throws Exception {
        // The installed app now carries the release certificate, which matches the key that signed
        // the server's package.
        installed().signatures = new Signature[]{releaseSignature()};
        MainActivity home = acceptUpdate();
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer must be byte for byte the server's update.apk, saved as
        // dalririo.apk in the app's files directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/update.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(app.getFileStreamPath("dalririo.apk").getPath(), install.getData().getPath());
    }

    @Test
    public void aPackageSignedByAnotherKeyIsDeletedAndNotHandedOn() throws Exception {
        // This signature matches no key used for the package, so the download fails the signature
        // check.
        installed().signatures = new Signature[]{new Signature("30820122")};
        MainActivity home = acceptUpdate();
        Backend.await(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
        // After the failure toast, no install is started and the downloaded file is gone.
        assertFalse(app.getFileStreamPath("dalririo.apk").exists());
    }

    @Test
    public void anOfferThatIsNotNewerThanTheInstalledVersionIsNotShown() throws Exception {
        installed().versionName = "1.1";
        home().setup();
        // A log line under "check:" shows that the version check ran. One more idle lets any
        // dialog that was posted after it appear before asserting there is none.
        Backend.await(() -> !ShadowLog.getLogsForTag("check:").isEmpty());
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anOfferOfAVersionOlderThanTheInstalledOneWithATwoDigitPartIsNotShown() throws Exception {
        // 1.10 must be compared part by part as numbers: its 10 beats 9, so 1.9 is older, even
        // though a compare as text or as a decimal would put 1.9 above it.
        installed().versionName = "1.10";
        String server = Backend.start();
        API.getBaseUrl(); // the API's address constants take the stand-in's own address first
        // The base URL is pointed at a findBranch query for 1.9, so the check sees that version.
        // The finally block restores it so that later start() calls and tests get the plain server
        // address.
        System.setProperty("tpo.baseUrl", server + "/appBranchRecordManage/findBranch?branchNo=1.9&app=");
        try {
            home().setup();
            Backend.await(() -> !ShadowLog.getLogsForTag("check:").isEmpty());
            ShadowLooper.idleMainLooper();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            System.setProperty("tpo.baseUrl", server);
        }
    }

    @Test
    public void homeEntriesOpenTheirScreensAndBackTwiceLeaves() throws Exception {
        MainActivity home = home().setup().get();
        assertOpens(home, R.id.iv_tpo, MyTPOActivity.class, "type", 1);
        assertOpens(home, R.id.iv_arrowsright, MyTPOActivity.class, "type", 2);
        assertOpens(home, R.id.iv_student_head, MineContentActivity.class, MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_LOGIN);
        User user = new User();
        user.setId(7);
        // Any non-null user makes the head icon open TYPE_MINE instead of TYPE_LOGIN.
        TPOAppclication.currentUser = user;
        assertOpens(home, R.id.iv_student_head, MineContentActivity.class, MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_MINE);
        assertOpens(home, R.id.iv_mary, MineContentActivity.class, MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_JIJING);
        assertOpens(home, R.id.iv_data, MineContentActivity.class, MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_RESOURCE);
        assertOpens(home, R.id.iv_course, MineContentActivity.class, MineContentActivity.EXTRA_TYPE, MineContentActivity.TYPE_COURSE);

        // A key the screen does not handle is not consumed.
        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back press only warns with a toast. The second one finishes the screen.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** Taps a view; running the main looper after it lets the next tap through (ButterKnife ignores taps until then). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertOpens(Activity home, int view, Class<?> screen, String extra, int value) {
        click(home, view);
        Intent intent = next(screen);
        // -1 as the default makes a missing extra fail, since no expected value is -1.
        assertEquals(value, intent.getIntExtra(extra, -1));
    }
}
