/*
 * Gives the tests shared Robolectric steps: opening activities through a fully set-up controller,
 * reading text, drawable resources and rows from views, sending taps and drags, checking which
 * activity the app started, and logging in through the home and login screens. Waits go through
 * Backend.await, which polls a condition. next reads the application's started-activity queue at
 * once, while started polls it; each read takes one intent off that queue, so successive reads see
 * successive starts.
 */
package com.dalririo.tpo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalririo.tpo.activity.MainActivity;
import com.dalririo.tpo.activity.MineContentActivity;
import com.jalrodex.tpolibrary.MyTPOActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests' shared steps on the app's screens: opening them, reading and tapping their views, logging in. */
public final class Screens {

    private Screens() {
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view the list's adapter makes for the row at position. */
    public static View row(AdapterView<?> list, int position) {
        // The convertView is null, so the adapter builds a fresh row view each call, independent
        // of what the list shows.
        return list.getAdapter().getView(position, null, list);
    }

    /** The resource an ImageView's drawable was made from. */
    public static int icon(View image) {
        // The Robolectric shadow records the resource id a drawable was inflated from; the view
        // must be an ImageView with a drawable set.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    public static int icon(View root, int id) {
        return icon(root.findViewById(id));
    }

    public static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The ImageViews inside the group, depth first. */
    public static List<ImageView> images(View group) {
        List<ImageView> found = new ArrayList<>();
        // The group must be a ViewGroup; ImageViews are collected in child order, with nested
        // groups searched before later siblings.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            View child = ((ViewGroup) group).getChildAt(i);
            if (child instanceof ImageView) {
                found.add((ImageView) child);
            } else if (child instanceof ViewGroup) {
                found.addAll(images(child));
            }
        }
        return found;
    }

    /** Runs the main looper millis on. */
    public static void idle(long millis) {
        // Advances the looper clock by millis and runs the tasks that come due; 0 runs only what
        // is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger put down at (10, 5), moved to (toX, toY) 50 ms later and lifted there upAfter ms after the start. */
    public static void drag(View view, float toX, float toY, long upAfter) {
        // All three events share down time t, so the move arrives 50 ms and the lift upAfter ms
        // after the down, which is what any speed or duration check in the view sees.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + upAfter, MotionEvent.ACTION_UP, toX, toY, 0));
        // Runs whatever the gesture posted to the main looper before the caller checks the result.
        idle(0);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views and onStart work are in place.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app as the launcher does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is the one the manifest's launcher activity declares, so this opens
        // whichever activity that is.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The practice library (MyTPOActivity) of this type: 1 the TPO lists, 2 the question types. */
    public static MyTPOActivity library(int type) {
        return open(MyTPOActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTPOActivity.class).putExtra("type", type));
    }

    /** The activity the app has started next (from any of its contexts), which must be of this class. */
    public static Intent next(Class<?> type) {
        // Takes the intent off the queue; a second call returns the start after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the next activity the app starts; it must be of this class unless that is null. */
    public static Intent started(Class<?> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (type != null) {
            assertEquals(type.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /** Waits until the list shows, with this many rows below its header. */
    public static void awaitRows(ListView list, int rows) throws InterruptedException {
        // The adapter's count includes the header row, hence rows + 1.
        Backend.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() == rows + 1);
    }

    /** The connection the device has: a ConnectivityManager.TYPE_..., or -1 for none. */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network, which reads as offline.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    // ---- the account screens ----

    /** Opens the home screen, taps the view and opens the MineContentActivity that the tap starts. */
    public static MineContentActivity openFromHome(int viewId) {
        // A null intent lets Robolectric build the default intent for the home activity.
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(viewId).performClick();
        // Without the 100 ms advance, the click debounce would still be swallowing clicks when the
        // next screen is tapped.
        idle(100); // ButterKnife's click debouncing lets clicks through again
        return open(MineContentActivity.class, next(MineContentActivity.class));
    }

    public static Fragment top(MineContentActivity screen) {
        // Idling the main looper first runs pending fragment transactions, so the fragment found
        // is the one currently shown.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_mine_content);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast. */
    public static void tapAndAwaitToast(Activity screen, int id, final String toast) throws Exception {
        // Reset first so a toast left from an earlier step with the same text cannot satisfy the
        // wait.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        try {
            Backend.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // The failure reports the latest toast, which usually tells why the expected one never
            // came.
            throw new AssertionError("no toast " + toast + "; the latest: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Logs in through the home head icon and the login screen. */
    public static void login(String phone, String password) throws Exception {
        MineContentActivity screen = openFromHome(R.id.iv_student_head);
        type(screen, R.id.et_login_phone, phone);
        type(screen, R.id.et_password, password);
        tapAndAwaitToast(screen, R.id.btn_login, "登录成功");
        // A successful login also finishes the login screen.
        assertTrue(screen.isFinishing());
    }
}
