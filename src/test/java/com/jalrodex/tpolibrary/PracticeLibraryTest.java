/*
 * Robolectric tests that drive the practice library's screens through real clicks: the TPO lists,
 * the question-type lists and the explanation video player. Results are seeded on a backend that
 * is started once per class, and the screens then load those results over HTTP. Each test starts
 * on Wi-Fi, signed in as user "u". Every MediaPlayer the screens create is recorded, so the
 * helpers can check the newest one. The shared Screens helpers open activities, hand back the
 * intent a click started, let posted work run and wait for list rows. DeviceTelephony changes when
 * call-state listeners hear the current state, so the test controls when that first callback
 * arrives.
 */
package com.jalrodex.tpolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dalririo.tpo.Backend;
import com.dalririo.tpo.activity.MainActivity;
import com.dalririo.tpo.application.TPOAppclication;
import com.jalrodex.tpolibrary.bean.TPOInfo;
import com.jalrodex.tpolibrary.listen.ListenMain;
import com.jalrodex.tpolibrary.read.ReadMain;
import com.jalrodex.tpolibrary.read.ReadMainExerciseTypes;
import com.jalrodex.tpolibrary.utils.MyProgressDialog;
import com.jalrodex.tpolibrary.utils.Tools;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.dalririo.tpo.Screens.awaitRows;
import static com.dalririo.tpo.Screens.background;
import static com.dalririo.tpo.Screens.icon;
import static com.dalririo.tpo.Screens.idle;
import static com.dalririo.tpo.Screens.network;
import static com.dalririo.tpo.Screens.next;
import static com.dalririo.tpo.Screens.open;
import static com.dalririo.tpo.Screens.row;
import static com.dalririo.tpo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the TPO lists, the question-type lists and the explanation video player, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PracticeLibraryTest.DeviceTelephony.class)
public class PracticeLibraryTest {

    /** A device tells a new call-state listener the current state later, through the main looper, not inside listen(). */
    @Implements(TelephonyManager.class)
    public static class DeviceTelephony extends ShadowTelephonyManager {
        /**
         * Moving the base call onto the main looper means a listener the player registers gets its
         * first callback only when the test lets the looper run, not while the player is still
         * inside listen().
         */
        @Override
        protected void initListener(PhoneStateListener listener, int events) {
            new Handler(Looper.getMainLooper()).post(() -> DeviceTelephony.super.initListener(listener, events));
        }

        static int callListeners() {
            int count = 0;
            for (PhoneStateListener listener : ((DeviceTelephony) Shadow.extract(RuntimeEnvironment.getApplication()
                    .getSystemService(TelephonyManager.class))).getListenersForFlags(PhoneStateListener.LISTEN_CALL_STATE)) {
                count++;
            }
            return count;
        }
    }

    private Context context;
    /**
     * JUnit builds a new test instance for each test, so this list starts empty in every test and
     * fills in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        // The backend is started once for the whole class; each test seeds only the results it
        // needs.
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Wi-Fi lets the lists load and lets the video play without the non-Wi-Fi prompt; tests
        // that need another network call network() again.
        network(ConnectivityManager.TYPE_WIFI);
        // save() posts under this user's name, so it must be set before any result is seeded.
        TPOAppclication.currentUser = Backend.user("u");
        // Every player the screens create is appended here, so last() is always the most recent
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    // ---- job 1: the TPO lists ----

    @Test
    public void tpoListsShowReadingAndListeningTabsWithFinishedMarksAndOpenTheirScreens() throws Exception {
        // ReadingTest describes 101–103 as TPO1's three passages. With all three saved, TPO1's
        // reading row shows done, while TPO2's reading row and the first listening row still show
        // to-do.
        for (int question : new int[]{101, 102, 103, 201, 1101}) {
            save("/api/v2/tpo_results/save_results", "{\"question_id\":\"" + question
                    + "\",\"rate\":\"1/1\",\"question_results\":[{\"section_number\":0,\"is_correct\":1,\"answer\":\"A\"}]}");
        }
        // The home screen's TPO button opens the TPO lists; fromHome follows the intent it starts.
        MyTPOActivity tpo = fromHome(R.id.iv_tpo);
        ListView read = (ListView) tpo.readFragment.getView().findViewById(R.id.listView);
        // The asserts below show TPO1 at position 1 of the list, so three rows cover TPO1 and
        // TPO2.
        awaitRows(read, 3);
        assertEquals("TPO1", text(row(read, 1), R.id.textview_listenlist_title));
        assertEquals(R.drawable.ic_has_done, icon(row(read, 1), R.id.imageview_right));
        assertEquals(R.drawable.ic_needto_do, icon(row(read, 2), R.id.imageview_right));

        ViewPager pager = (ViewPager) tpo.findViewById(R.id.viewpager);
        // Tapping the listen tab must move the pager to page 1 and swap the two indicators.
        tpo.findViewById(R.id.layout_listen).performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertTabs(tpo, false);
        ListView listen = (ListView) tpo.listenFragment.getView().findViewById(R.id.listView);
        awaitRows(listen, 3);
        assertEquals(R.drawable.ic_needto_do, icon(row(listen, 1), R.id.imageview_right));

        // Dragging right by 80% of the width must bring the pager back to page 0; the one-second
        // idle lets the scroll settle before the check.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        idle(1000);
        assertEquals(0, pager.getCurrentItem());
        assertTabs(tpo, true);

        // performItemClick takes the row view, its position and its id; the id here simply repeats
        // the position.
        read.performItemClick(row(read, 2), 2, 2);
        Intent reading = next(ReadMain.class);
        assertEquals("2", reading.getStringExtra("GROUP_ID"));
        assertEquals("TPO2", reading.getStringExtra("NAME"));
        listen.performItemClick(row(listen, 3), 3, 3);
        assertEquals("TPO3", ((TPOInfo) next(ListenMain.class).getSerializableExtra("TPO")).getName());
    }

    @Test
    public void tpoListOfflineShowsRetryAndRetryReloads() throws Exception {
        // -1 is passed as the network type for the no-network case, so the first load fails, shows
        // the retry view and the no-network toast.
        network(-1);
        MyTPOActivity tpo = fromHome(R.id.iv_tpo);
        View page = tpo.readFragment.getView();
        ListView read = (ListView) page.findViewById(R.id.listView);
        // idle(0) runs only what is already posted, which is enough for the failed load to show
        // its retry view.
        idle(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.retry).getVisibility());
        assertEquals(View.GONE, read.getVisibility());
        assertEquals("当前无网络或者网络不给力，请检查网络或稍候再试", ShadowToast.getTextOfLatestToast());

        // A mobile network also counts as online for the lists, so retry must now fill them and
        // hide the retry view again.
        network(ConnectivityManager.TYPE_MOBILE);
        page.findViewById(R.id.retry).performClick();
        awaitRows(read, 3);
        assertEquals(View.GONE, page.findViewById(R.id.retry).getVisibility());
    }

    @Test
    public void tpoListPageBuiltAgainShowsItsRows() throws Exception {
        MyTPOActivity tpo = fromHome(R.id.iv_tpo);
        awaitRows((ListView) tpo.readFragment.getView().findViewById(R.id.listView), 3);
        FragmentManager fragments = tpo.getSupportFragmentManager();
        // Detaching and then attaching the fragment rebuilds its view. The list is looked up again
        // because getView() now returns the new view, which must fill with rows too.
        fragments.beginTransaction().detach(tpo.readFragment).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(tpo.readFragment).commit();
        fragments.executePendingTransactions();
        awaitRows((ListView) tpo.readFragment.getView().findViewById(R.id.listView), 3);
    }

    // ---- job 2: the question-type lists ----

    @Test
    public void questionTypePracticeShowsReadingAndListeningTypesAndOpensTheirScreens() throws Exception {
        // One reading result is saved for group 5101, which makes the first reading type show 1/2
        // and in-progress. Both listening results are saved, which marks the first child of group
        // 1 as done.
        save("/api/v4/tpo_read_exercise_answers/save_results?from_type=android", "{\"groupId\":5101,\"questionResults\":[]}");
        for (int question : new int[]{6301, 6302}) {
            save("/api/v4/tpo_listen_exercise_answers/save_results?from_type=android&question_id=" + question,
                    "{\"questionResults\":[{\"questionNum\":0,\"answer\":\"A\"}]}");
        }
        MyTPOActivity types = fromHome(R.id.iv_arrowsright);
        assertEquals("阅读", text(types, R.id.title));
        assertEquals("听力", text(types, R.id.listen_label));
        assertTabs(types, true);
        ViewPager pager = (ViewPager) types.findViewById(R.id.viewpager);
        // The reading list comes from the adapter's first fragment; its id is listview, not the
        // listView of the TPO lists.
        ListView read = (ListView) ((MyTPOActivity.TPOReadPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.listview);
        awaitRows(read, 4);
        assertEquals("词汇题", text(row(read, 1), R.id.textview_listenlist_title));
        assertEquals("1/2", text(row(read, 1), R.id.progress_status));
        assertEquals(R.drawable.ic_in_doing, icon(row(read, 1), R.id.imageview_right));
        assertEquals("0/2", text(row(read, 2), R.id.progress_status));

        types.findViewById(R.id.layout_listen).performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertTabs(types, false);
        ExpandableListView listen = (ExpandableListView) types.exerciseTypesFragment.getView()
                .findViewById(R.id.list_question_type);
        // The listening types arrive asynchronously, so the test polls until the list is visible
        // and has an adapter.
        Backend.await(() -> listen.getVisibility() == View.VISIBLE && listen.getExpandableListAdapter() != null);
        assertEquals(2, listen.getExpandableListAdapter().getGroupCount());
        // A null convertView makes the adapter build a fresh view for group 1, child 0, which the
        // test then inspects.
        View child = listen.getExpandableListAdapter().getChildView(1, 0, false, null, listen);
        assertEquals("态度题", text(child, R.id.textview_listenlist_title));
        assertEquals("共2篇", text(child, R.id.textview_listenlist_count));
        assertEquals(R.drawable.ic_has_done, icon(child, R.id.imageview_right));
        assertEquals(R.drawable.ic_needto_do, icon(listen.getExpandableListAdapter().getChildView(0, 0, false, null, listen),
                R.id.imageview_right));

        read.performItemClick(row(read, 3), 3, 3);
        Intent part = next(ReadMainExerciseTypes.class);
        assertEquals("插入句子题", part.getStringExtra("NAME"));
        assertEquals(3, part.getIntExtra("question_type", 0));
        // The flat position comes from the packed child position, so the click lands on group 1,
        // child 0 as the list lays it out.
        listen.performItemClick(child, listen.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent byType = next(ListenMain.class);
        assertEquals(1, byType.getIntExtra("from", 0));
        assertEquals("3", byType.getStringExtra("quesion_type"));
        assertEquals("态度题", byType.getStringExtra("name"));
    }

    // ---- job 3: the explanation video ----

    @Test
    public void explanationVideoPlaysPausesSeeksSwitchesTabsAndGoesFullscreenAndBack() throws Exception {
        for (String id : new String[]{"v1", "v2", "v3"}) {
            // ShadowMediaPlayer.MediaInfo takes a duration and a preparation delay: each video
            // runs 125000 ms and prepares in 300 ms.
            ShadowMediaPlayer.addMediaInfo(video(id), new ShadowMediaPlayer.MediaInfo(125000, 300));
        }
        CCPlayerActivity player = open(CCPlayerActivity.class, new Intent(context, CCPlayerActivity.class)
                .putExtra("mId1", "v1").putExtra("mId2", "v2").putExtra("mId3", "v3"));
        // Playback needs the surface first; surface() fires the callbacks the system would call
        // once it exists.
        surface(player);
        // The 500 ms idle passes the 300 ms preparation, so the player is already playing when
        // checked.
        player.findViewById(R.id.playbtn_center).performClick();
        idle(500);
        assertPlaying(player, "v1", true);
        // 125000 ms is 125 s, or 2 min 5 s, shown as 00:02:05.
        assertEquals("00:02:05", text(player.getWindow().getDecorView(), R.id.duration));

        player.findViewById(R.id.playbtn_center).performClick();
        assertPlaying(player, "v1", false);
        assertEquals(R.drawable.playbtn_play, icon(player.getWindow().getDecorView(), R.id.playbtn_bottom));
        player.findViewById(R.id.playbtn_bottom).performClick();
        assertPlaying(player, "v1", true);

        // 500 of 1000 is half of 125000 ms, or 62500 ms. The position is checked with >= because
        // playback goes on during seek's idle.
        seek(player, 500);
        assertPlaying(player, "v1", true);
        assertTrue(last().getCurrentPosition() >= 62500);

        // Switching tabs must change the data source to v2, keep playing and paint tab 2 in the
        // theme color.
        player.findViewById(R.id.explain_tab_2).performClick();
        idle(500);
        assertPlaying(player, "v2", true);
        assertEquals(context.getResources().getColor(R.color.app_theme_color),
                ((ColorDrawable) player.findViewById(R.id.explain_tab_2).getBackground()).getColor());

        // Two seconds of play give a position that the fullscreen switch must not lose.
        idle(2000);
        int position = last().getCurrentPosition();
        player.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertNotNull(player.findViewById(R.id.menu_button));
        assertEquals("讲解2", text(player.getWindow().getDecorView(), R.id.lecture_title));
        // The surface callbacks are fired again for the player view in the fullscreen layout
        // before playback is checked.
        surface(player);
        idle(500);
        assertPlaying(player, "v2", true);
        assertTrue(last().getCurrentPosition() >= position);
        player.findViewById(R.id.menu_button).performClick();
        // The lecture menu is the newest popup window of the application.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.lecture_3).performClick();
        idle(500);
        assertFalse(menu.isShowing());
        assertPlaying(player, "v3", true);
        assertEquals("讲解3", text(player.getWindow().getDecorView(), R.id.lecture_title));

        // The first back press only leaves fullscreen and returns to portrait. Only the second
        // back press finishes the screen.
        player.findViewById(R.id.back_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertNotNull(player.findViewById(R.id.explain_tab_1));
        assertFalse(player.isFinishing());
        player.findViewById(R.id.back_button).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void explanationVideoAsksOffWifiAndReportsAPlayerError() throws Exception {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 300);
        // The error is set for 1000 ms into playback of this 60000 ms video.
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(video("v1"), failing);
        // On a mobile network, starting playback must first ask whether to continue off Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
        CCPlayerActivity player = open(CCPlayerActivity.class, new Intent(context, CCPlayerActivity.class).putExtra("mId1", "v1"));
        surface(player);

        player.findViewById(R.id.playbtn_center).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前非wifi网络，是否继续播放", shadowOf(ask).getMessage().toString());
        // Declining must not create any player at all, which the empty players list proves.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertTrue(players.isEmpty());
        player.findViewById(R.id.playbtn_bottom).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertPlaying(player, "v1", true);

        // After 500 ms of play, another 1500 ms passes the 1000 ms error offset, so the error
        // dialog must be showing.
        idle(1500);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("视频播放失败，请稍候重试", shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(error.isShowing());
        assertFalse(last().isPlaying());
    }

    @Test
    public void explanationVideoWithAnEmptyIdSaysThereIsNoVideo() throws Exception {
        // An empty id must not create a player. The screen shows the no-video toast and keeps its
        // idle view.
        CCPlayerActivity player = open(CCPlayerActivity.class, new Intent(context, CCPlayerActivity.class).putExtra("mId1", ""));
        surface(player);
        player.findViewById(R.id.explain_tab_1).performClick();
        idle(500);
        assertEquals("暂时没有视频！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ccplayer_idle_view).getVisibility());
        assertTrue(players.isEmpty());
    }

    @Test
    public void explanationVideoGoesOnWhereItWasAfterTheUserComesBackAndSeeksLateInALongVideo() throws Exception {
        // 2400000 ms is a 40-minute video; seeking to 900 of 1000 gives 0.9 × 2400000 = 2160000
        // ms.
        ShadowMediaPlayer.addMediaInfo(video("v1"), new ShadowMediaPlayer.MediaInfo(2400000, 300));
        ActivityController<CCPlayerActivity> screen = Robolectric.buildActivity(CCPlayerActivity.class,
                new Intent(context, CCPlayerActivity.class).putExtra("mId1", "v1")).setup();
        CCPlayerActivity player = screen.get();
        surface(player);
        player.findViewById(R.id.playbtn_center).performClick();
        idle(500);
        seek(player, 900);
        assertTrue(last().getCurrentPosition() >= 2160000);

        // Pausing the activity and resuming it must continue from the seek position on the same
        // player; the later players.size() check shows that no second player was made.
        screen.pause();
        idle(1000);
        screen.resume();
        idle(500);
        assertPlaying(player, "v1", true);
        assertTrue(last().getCurrentPosition() >= 2160000);
        player.findViewById(R.id.playbtn_center).performClick();
        assertPlaying(player, "v1", false);
        assertEquals(1, players.size());
    }

    @Test
    public void explanationVideoPausedAndSwitchedToAnotherLecturePlaysOnAfterASeek() throws Exception {
        for (String id : new String[]{"v1", "v2"}) {
            ShadowMediaPlayer.addMediaInfo(video(id), new ShadowMediaPlayer.MediaInfo(125000, 300));
        }
        CCPlayerActivity player = open(CCPlayerActivity.class, new Intent(context, CCPlayerActivity.class)
                .putExtra("mId1", "v1").putExtra("mId2", "v2"));
        surface(player);
        player.findViewById(R.id.playbtn_center).performClick();
        idle(500);
        // The first video is paused before the tab switch, so the seek on v2 must itself start
        // playback.
        player.findViewById(R.id.playbtn_center).performClick();
        player.findViewById(R.id.explain_tab_2).performClick();
        idle(500);
        seek(player, 500);
        assertPlaying(player, "v2", true);
    }

    @Test
    public void explanationVideoWithoutIdsGoesFullscreenAndBackAndStopsListeningForCallsWhenClosed() throws Exception {
        // Without any ids the screen still builds, and the fullscreen toggle works without a
        // player.
        ActivityController<CCPlayerActivity> screen = Robolectric.buildActivity(CCPlayerActivity.class,
                new Intent(context, CCPlayerActivity.class)).setup();
        CCPlayerActivity player = screen.get();
        player.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.back_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // The posted initListener call must run before the count. The count must be exactly one,
        // and destroying the screen must drop it to zero.
        idle(0);
        assertEquals(1, DeviceTelephony.callListeners());
        screen.pause().stop().destroy();
        assertEquals(0, DeviceTelephony.callListeners());
    }

    @Test
    public void practiceListsLogNeitherRequestsNorServerAnswersInARelease() throws Exception {
        // Group 1 has three passages; waiting for all three means the request and its answer have
        // passed through the code that could log them.
        ListView passages = (ListView) open(ReadMain.class, new Intent(context, ReadMain.class).putExtra("GROUP_ID", "1")
                .putExtra("NAME", "TPO1")).findViewById(R.id.lv_reading);
        Backend.await(() -> passages.getAdapter() != null && passages.getAdapter().getCount() == 3);
        MyTPOActivity types = fromHome(R.id.iv_arrowsright);
        types.findViewById(R.id.layout_listen).performClick();
        ExpandableListView listen = (ExpandableListView) types.exerciseTypesFragment.getView()
                .findViewById(R.id.list_question_type);
        Backend.await(() -> listen.getExpandableListAdapter() != null);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The failing log text is used as the assertion message, so a failure shows what was
            // logged.
            assertFalse(item.msg, item.msg.contains("tpo_types") || item.msg.contains("groupTypes"));
        }
    }

    // ---- shared utilities ----

    @Test
    public void accuracyIsFormattedInALocaleWithADecimalComma() {
        Locale locale = Locale.getDefault();
        // The German default locale writes a decimal comma, yet formatFloat must still give a
        // point: 200/3 = 66.666… becomes "66.67", and 100 loses its decimals.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("66.67", Tools.formatFloat(200f / 3));
            assertEquals("100", Tools.formatFloat(100f));
        } finally {
            // The default locale is process-wide, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aSecondProgressSpinnerShownBeforeTheFirstIsDismissedLeavesNoneBehind() {
        // A plain Activity is enough to host the progress dialog. A second showProgress comes
        // before any dismiss, and the single dismissProgress must close both dialogs.
        Activity screen = open(Activity.class, null);
        MyProgressDialog.showProgress("提交成绩，请稍候！", screen);
        Dialog first = ShadowDialog.getLatestDialog();
        MyProgressDialog.showProgress("提交成绩，请稍候！", screen);
        MyProgressDialog.dismissProgress();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ----

    private MyTPOActivity fromHome(int button) throws Exception {
        // Both the TPO button and the question-type button start MyTPOActivity, so one helper
        // serves both lists.
        open(MainActivity.class, null).findViewById(button).performClick();
        return open(MyTPOActivity.class, next(MyTPOActivity.class));
    }

    private static void assertTabs(Activity tpo, boolean reading) {
        // The hidden indicator is INVISIBLE rather than GONE, so the tab layout keeps its size.
        assertEquals(reading ? View.VISIBLE : View.INVISIBLE, tpo.findViewById(R.id.read_indicator).getVisibility());
        assertEquals(reading ? View.INVISIBLE : View.VISIBLE, tpo.findViewById(R.id.listen_indicator).getVisibility());
    }

    private MediaPlayer last() {
        // Fails with an index error when no player has been created yet.
        return players.get(players.size() - 1);
    }

    private void assertPlaying(CCPlayerActivity activity, String id, boolean playing) {
        // The data source identifies the video, so a switched lecture shows up here even though
        // the same activity is still in front.
        assertEquals(video(id), shadowOf(last()).getDataSource());
        assertEquals(playing, last().isPlaying());
        assertEquals(playing ? R.drawable.playbtn_pause : R.drawable.playbtn_play,
                background(activity.findViewById(R.id.playbtn_center)));
    }

    private DataSource video(String id) {
        // The URI is built exactly as the player builds it, so it matches the key that
        // addMediaInfo registered.
        return DataSource.toDataSource(context, Uri.parse("http://union.bokecc.com/file/" + id + "/YOUR_CC_USER_ID.mp4"));
    }

    /** The user drags the seek bar to progress (of 1000) and lets go. */
    private static void seek(Activity activity, int progress) {
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Start, change with fromUser true, then stop is the order a real drag produces. The stop
        // is what applies the seek, and the idle lets it take effect.
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, progress, true);
        drag.onStopTrackingTouch(seekBar);
        idle(100);
    }

    /** What the system does once the player view's surface exists. */
    private static void surface(Activity activity) {
        SurfaceView view = (SurfaceView) activity.findViewById(R.id.ccplayer_view);
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks during
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The user's results as another of their devices would have saved them. */
    private static void save(String path, String json) throws Exception {
        // Throws if no user is signed in, because the user's name is the account the result is
        // saved under.
        Backend.http(path, TPOAppclication.currentUser.getName(), json);
    }
}
