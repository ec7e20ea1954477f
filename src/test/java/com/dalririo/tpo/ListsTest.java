/*
 * Runs the app's list screens under Robolectric against the Backend test server. Each test opens a
 * screen through Screens.openFromHome and then asserts on row counts, toasts and the fragment on
 * top. Paging and refresh are started by synthetic touch drags from pull, and every network-driven
 * check goes through Backend.await because loading finishes asynchronously. The server starts once
 * for the class and the user is reset to a guest before each test. Tests that repoint tpo.baseUrl
 * restore it in a finally block so later tests reach the normal server, and favourites are seeded
 * over HTTP with favourite before the screens that list them open.
 */
package com.dalririo.tpo;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalririo.tpo.activity.MineContentActivity;
import com.dalririo.tpo.adapter.MaryAdapter;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.fragment.CourseFragment;
import com.dalririo.tpo.fragment.DetailsFragment;
import com.dalririo.tpo.fragment.EnshrineInformationFragment;
import com.dalririo.tpo.fragment.EnshrineMaryFragment;
import com.dalririo.tpo.fragment.InformationFragment;
import com.dalririo.tpo.fragment.LoginFragment;
import com.dalririo.tpo.fragment.MaryFragment;
import com.dalririo.tpo.fragment.TestExperienceFragment;
import com.dalririo.tpo.model.User;
import com.dalririo.tpo.utils.API;
import com.dalririo.tpo.view.SwipeRefreshLayout.SwipyRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static com.dalririo.tpo.Backend.http;
import static com.dalririo.tpo.Backend.newUser;
import static com.dalririo.tpo.Screens.icon;
import static com.dalririo.tpo.Screens.idle;
import static com.dalririo.tpo.Screens.login;
import static com.dalririo.tpo.Screens.network;
import static com.dalririo.tpo.Screens.openFromHome;
import static com.dalririo.tpo.Screens.tapAndAwaitToast;
import static com.dalririo.tpo.Screens.text;
import static com.dalririo.tpo.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: exam-recall and resource lists with paging, details and favourites, the course page. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Starts the shared server once for every test in the class; tests that need its address call
     * Backend.start again and use the returned string.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Clears the logged-in user so each test begins as a guest; tests needing an account call
     * login or set currentUser themselves.
     */
    @Before
    public void guest() {
        TPOAppclication.currentUser = null;
    }

    /**
     * Treats a list with no adapter yet as empty, so await conditions can be polled before the
     * first page arrives without throwing.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The text the row at position shows. */
    private static String row(ListView list, int position) {
        return text(Screens.row(list, position), R.id.item_text_name);
    }

    private static void tapRow(ListView list, int position) {
        // Passes the position as both the position and the row id, then drains the main looper so
        // the click's fragment transaction is applied before the caller checks the top fragment.
        list.performItemClick(Screens.row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger over the refresh layout by dy pixels: down (dy > 0) at the list's top, up at its end. */
    private static void pull(SwipyRefreshLayout layout, ListView list, float dy) {
        // Selecting the last row before an upward drag, or the first before a downward one, puts
        // the list at the edge the javadoc names; the idle lets the selection take effect before
        // the touches arrive.
        list.setSelection(dy < 0 ? count(list) - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The start point keeps every touch position positive: for dy = -300 the finger starts at
        // y = 320 and moves through 245, 170 and 95 to 20, while for dy = 300 it runs from 20 to
        // 320.
        float y = dy > 0 ? 20 : 20 - dy;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Four MOVE events 10 ms apart split the drag into equal quarters, and the UP at t + 50
        // lands exactly at y + dy; all events share down time t so the layout sees them as one
        // gesture.
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    private static void favourite(int userId, int id, int type) throws Exception {
        // Type 1 entries appear in the resource favourites list and type 2 entries in the
        // exam-recall one, which the favourites test relies on.
        http("/enshrine/update", null, "userId=" + userId + "&id=" + id + "&type=" + type);
    }

    @Test
    public void jijingTabsPageRefreshAndOpenDetails() throws Exception {
        MineContentActivity screen = openFromHome(R.id.iv_mary);
        assertTrue(top(screen) instanceof MaryFragment);
        assertEquals("口语", text(screen, R.id.tv_login_label));
        assertEquals("写作", text(screen, R.id.tv_writing));
        assertEquals("我的收藏", text(screen, R.id.cancel));
        ListView list = screen.findViewById(R.id.lv_mary);
        SwipyRefreshLayout refresh = screen.findViewById(R.id.refresh_mary);
        Backend.await(() -> count(list) == 10);
        assertEquals("口语机经 第1篇", row(list, 0));

        // Pulling up at the end loads the next page, so 10 rows become 12; a further pull adds
        // nothing and only shows the end-of-data toast.
        pull(refresh, list, -300);
        Backend.await(() -> count(list) == 12);
        // Resetting first ensures the awaited toast is the one this pull produced, not an earlier
        // one.
        ShadowToast.reset();
        pull(refresh, list, -300);
        Backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(list));

        // Pulling down refreshes back to the first page only, so the count falls from 12 to 10
        // once the spinner stops.
        pull(refresh, list, 300);
        assertTrue(refresh.isRefreshing());
        Backend.await(() -> !refresh.isRefreshing());
        assertEquals(10, count(list));

        // With network(-1) the refresh must report the no-connection toast and, after three idle
        // seconds, leave no spinner running; wifi is restored before the tab switch so the writing
        // list can load.
        network(-1);
        ShadowToast.reset();
        pull(refresh, list, 300);
        Backend.await(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        idle(3000);
        assertFalse(refresh.isRefreshing());
        network(ConnectivityManager.TYPE_WIFI);

        // The await also checks the first row's title so it does not pass on the ten spoken rows
        // still showing.
        screen.findViewById(R.id.tv_writing).performClick();
        Backend.await(() -> count(list) == 10 && row(list, 0).equals("写作机经 第1篇"));
        // Row 1 is the second item, so the details show 第2篇 in both the title and the body.
        tapRow(list, 1);
        assertTrue(top(screen) instanceof DetailsFragment);
        assertEquals("写作机经 第2篇", text(screen, R.id.tv_content_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_content_title).getVisibility());
        assertTrue(text(screen, R.id.tv_content).startsWith("写作机经第2篇"));
    }

    @Test
    public void cachedJijingRowsShowAndOpenWhileTheServerAnswersAnError() throws Exception {
        ListView list = openFromHome(R.id.iv_mary).findViewById(R.id.lv_mary);
        Backend.await(() -> count(list) == 10);
        // Pointing tpo.baseUrl at a path under the server makes later requests fail, and the
        // finally block puts the address back for the remaining tests.
        String server = System.getProperty("tpo.baseUrl");
        System.setProperty("tpo.baseUrl", server + "/down");
        try {
            ShadowToast.reset();
            MineContentActivity again = openFromHome(R.id.iv_mary);
            ListView cached = again.findViewById(R.id.lv_mary);
            // The rows are asserted right after opening, before the failing request reports its
            // toast, so they come from what the first opening loaded; they must still open
            // details.
            assertEquals(10, count(cached));
            Backend.await(() -> "数据获取失败！".equals(ShadowToast.getTextOfLatestToast()));
            tapRow(cached, 1);
            assertTrue(top(again) instanceof DetailsFragment);
            assertEquals("口语机经 第2篇", text(again, R.id.tv_content_title));
        } finally {
            System.setProperty("tpo.baseUrl", server);
        }
    }

    @Test
    public void resourcesPagePastTheLastPageAndOpenDetails() throws Exception {
        MineContentActivity screen = openFromHome(R.id.iv_data);
        assertTrue(top(screen) instanceof InformationFragment);
        assertEquals("资料库", text(screen, R.id.toolbar_title));
        ListView list = screen.findViewById(R.id.listView_information);
        SwipyRefreshLayout refresh = screen.findViewById(R.id.refresh_layout_infomation);
        Backend.await(() -> count(list) == 10);
        pull(refresh, list, -300);
        // The resource list has 14 items: ten on the first page and four on the second.
        Backend.await(() -> count(list) == 14);
        ShadowToast.reset();
        pull(refresh, list, -300);
        Backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, count(list));
        assertEquals("托福资料 14", row(list, 13));

        tapRow(list, 13);
        assertTrue(top(screen) instanceof DetailsFragment);
        assertEquals("托福资料 14", text(screen, R.id.tv_content_title));
        assertTrue(text(screen, R.id.tv_content).startsWith("托福备考资料第14份"));
    }

    @Test
    public void backFromDetailsShowsEachRowOnce() throws Exception {
        MineContentActivity screen = openFromHome(R.id.iv_data);
        ListView list = screen.findViewById(R.id.listView_information);
        Backend.await(() -> count(list) == 10);
        pull(screen.findViewById(R.id.refresh_layout_infomation), list, -300);
        Backend.await(() -> count(list) == 14);
        // After returning from details the list reloads, so the count leaves 14; the set rejects
        // any title seen twice, and the repeated title becomes the assertion message.
        tapRow(list, 12);
        screen.onBackPressed();
        assertTrue(top(screen) instanceof InformationFragment);
        Backend.await(() -> count(list) != 14);
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < count(list); i++) {
            assertTrue(row(list, i), rows.add(row(list, i)));
        }
    }

    @Test
    public void detailsAddsAFavouriteOnceForTheUser() throws Exception {
        // A fresh account is created and logged in so its favourites start empty.
        login(newUser("secret12"), "secret12");
        MineContentActivity screen = openFromHome(R.id.iv_data);
        ListView list = screen.findViewById(R.id.listView_information);
        Backend.await(() -> count(list) == 10);
        tapRow(list, 2);
        ImageView icon = screen.findViewById(R.id.iv_favorite_icon);
        // The outline icon marks an item not yet saved; the first tap must show exactly one toast
        // and switch to the filled icon, and a second tap reports the item as already saved
        // instead of adding it again.
        assertEquals(R.drawable.shoucang_0, icon(icon));
        tapAndAwaitToast(screen, R.id.rl_actionbar_favorite, "收藏成功");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(R.drawable.shouchangxin, icon(icon));
        tapAndAwaitToast(screen, R.id.rl_actionbar_favorite, "已收藏");

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(top(screen) instanceof InformationFragment);

        // the list, opened again, flags the item as this user's favourite
        MineContentActivity again = openFromHome(R.id.iv_data);
        ListView fresh = again.findViewById(R.id.listView_information);
        Backend.await(() -> count(fresh) == 10);
        tapRow(fresh, 2);
        ImageView saved = again.findViewById(R.id.iv_favorite_icon);
        assertEquals(R.drawable.shouchangxin, icon(saved));
        tapAndAwaitToast(again, R.id.rl_actionbar_favorite, "已收藏");
    }

    @Test
    public void favouritesListTheUsersOwnWithPagingAndOpenDetails() throws Exception {
        login(newUser("secret12"), "secret12");
        int me = TPOAppclication.currentUser.getId();
        // Twelve type-1 favourites fill one full page plus two rows; the two type-2 entries belong
        // to the exam-recall list, and the entry for another user id must not appear, which the
        // final count of 12 checks.
        for (int id = 301; id <= 312; id++) {
            favourite(me, id, 1);
        }
        favourite(me, 101, 2);
        favourite(me, 205, 2);
        favourite(me + 1000, 313, 1);

        MineContentActivity screen = openFromHome(R.id.iv_data);
        screen.findViewById(R.id.collect_bt).performClick();
        assertTrue(top(screen) instanceof EnshrineInformationFragment);
        assertEquals("我的收藏", text(screen, R.id.text_view_title));
        ListView list = screen.findViewById(R.id.hot_list_view);
        SwipyRefreshLayout refresh = screen.findViewById(R.id.focus_swipe_container);
        Backend.await(() -> count(list) == 10);
        pull(refresh, list, -300);
        Backend.await(() -> count(list) == 12);
        ShadowToast.reset();
        pull(refresh, list, -300);
        Backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(list));
        assertEquals("托福资料 12", row(list, 11));
        tapRow(list, 11);
        assertTrue(top(screen) instanceof DetailsFragment);
        // Opening a listed favourite's details shows it as already saved.
        tapAndAwaitToast(screen, R.id.rl_actionbar_favorite, "已收藏");

        MineContentActivity jijing = openFromHome(R.id.iv_mary);
        jijing.findViewById(R.id.cancel).performClick();
        assertTrue(top(jijing) instanceof EnshrineMaryFragment);
        ListView saved = jijing.findViewById(R.id.hot_list_view);
        // Only the two type-2 favourites are listed here, in the order the next asserts give.
        Backend.await(() -> count(saved) == 2);
        assertEquals("口语机经 第1篇", row(saved, 0));
        assertEquals("写作机经 第5篇", row(saved, 1));

        // both removed elsewhere: a refresh gets an empty list (every request is answered as page 9 of the list is)
        String server = Backend.start();
        API.getBaseUrl(); // the API's address constants take the stand-in's own address first
        System.setProperty("tpo.baseUrl", server + "/jijing/list?pageNo=9&app=");
        try {
            ShadowToast.reset();
            // A downward pull refreshes the favourites list; an empty answer must clear the rows
            // and show the prompt toast.
            pull(jijing.findViewById(R.id.focus_swipe_container), saved, 300);
            Backend.await(() -> "去机经中收藏你需要的机经吧".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, count(saved));
        } finally {
            System.setProperty("tpo.baseUrl", server);
        }
    }

    @Test
    public void theExperienceListAfterAReturnShowsPageOneAgainAndPagesOnWithoutRepeats() throws Exception {
        // The fragment is hosted in a bare FragmentActivity with type 1 in its arguments, so the
        // test reads its listView and refreshLayout fields directly instead of going through a
        // screen opened from home.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        TestExperienceFragment page = new TestExperienceFragment();
        Bundle speaking = new Bundle();
        speaking.putInt("type", 1);
        page.setArguments(speaking);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        idle(0);
        ListView list = page.listView;
        Backend.await(() -> count(list) == 10);
        pull(page.refreshLayout, list, -300);
        Backend.await(() -> count(list) == 12);

        // Pausing and resuming the host returns the list to its first ten rows; paging again must
        // then reach 12 with no title repeated.
        host.pause().resume();
        Backend.await(() -> count(list) == 10);
        pull(page.refreshLayout, list, -300);
        Backend.await(() -> count(list) == 12);
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < count(list); i++) {
            assertTrue(row(list, i), rows.add(row(list, i)));
        }
    }

    @Test
    public void aFavouriteTheServerRefusesIsReportedAsFailed() throws Exception {
        // A locally built user whose id was never created through newUser; the server's refusal
        // must produce the failure toast and no other toast.
        User unknown = new User();
        unknown.setId(999999);
        TPOAppclication.currentUser = unknown;
        MineContentActivity screen = openFromHome(R.id.iv_data);
        ListView list = screen.findViewById(R.id.listView_information);
        Backend.await(() -> count(list) == 10);
        tapRow(list, 2);
        tapAndAwaitToast(screen, R.id.rl_actionbar_favorite, "收藏失败");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aDocumentDrawnIntoARecycledPictureRowShowsThePlaceholderPicture() throws Exception {
        // Row 0 points at an image on the test server and row 1 at a non-image file name.
        MaryAdapter adapter = new MaryAdapter(RuntimeEnvironment.getApplication(), new JSONArray()
                .put(new JSONObject().put("name", "图片").put("img", Backend.start() + "/files/ad1.png"))
                .put(new JSONObject().put("name", "文档").put("img", "notes.doc")));
        View row = adapter.getView(0, null, null);
        // Waits until the downloaded picture replaces the placeholder in the view built for
        // position 0.
        Backend.await(() -> icon(row, R.id.item_image) != R.drawable.def_bitmap61);
        // The same view is then reused for position 1, as a ListView recycles rows; the document
        // row must reset the image to the placeholder rather than keep the picture.
        assertEquals("文档", text(adapter.getView(1, row, null), R.id.item_text_name));
        assertEquals(R.drawable.def_bitmap61, icon(row, R.id.item_image));
    }

    @Test
    public void guestsAreSentToLoginForAFavouriteAndForTheFavouritesLists() throws Exception {
        // The user is a guest here, as set in guest(); the favourite action in details and both
        // favourites entries, the cancel view on the exam-recall screen and the collect button on
        // the resources screen, must each put LoginFragment on top.
        MineContentActivity screen = openFromHome(R.id.iv_mary);
        ListView list = screen.findViewById(R.id.lv_mary);
        Backend.await(() -> count(list) == 10);
        tapRow(list, 0);
        screen.findViewById(R.id.rl_actionbar_favorite).performClick();
        assertTrue(top(screen) instanceof LoginFragment);

        MineContentActivity jijing = openFromHome(R.id.iv_mary);
        jijing.findViewById(R.id.cancel).performClick();
        assertTrue(top(jijing) instanceof LoginFragment);

        MineContentActivity resources = openFromHome(R.id.iv_data);
        resources.findViewById(R.id.collect_bt).performClick();
        assertTrue(top(resources) instanceof LoginFragment);
    }

    @Test
    public void courseColoursItsSaleLinesAndItsBackIconCloses() throws Exception {
        MineContentActivity screen = openFromHome(R.id.iv_course);
        Fragment course = top(screen);
        assertTrue(course instanceof CourseFragment);
        // The loop inspects these three view ids; the next asserts tie the first and last to the
        // sale option ids and check iv_back's id as well.
        int[] ids = {0x7f0c0101, 0x7f0c0102, 0x7f0c0103};
        assertEquals(R.id.tv_sale_option1, ids[0]);
        assertEquals(R.id.tv_sale_option3, ids[2]);
        assertEquals(R.id.iv_back, 0x7f0c00d1);
        int colour = screen.getResources().getColor(R.color.notice_bg_color);
        for (int id : ids) {
            // Each sale line must carry exactly one foreground colour span, over characters 0 to
            // 5, in notice_bg_color.
            Spanned line = (Spanned) ((TextView) course.getView().findViewById(id)).getText();
            ForegroundColorSpan[] spans = line.getSpans(0, line.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals(0, line.getSpanStart(spans[0]));
            assertEquals(5, line.getSpanEnd(spans[0]));
            assertEquals(colour, spans[0].getForegroundColor());
        }
        assertTrue(text(course.getView(), ids[2]).contains("仅需1元"));
        // Tapping the back icon must finish the activity; idle(100) lets the click's work run
        // before isFinishing is checked.
        course.getView().findViewById(R.id.iv_back).performClick();
        idle(100);
        assertTrue(screen.isFinishing());
    }
}
