/*
 * Runs the app's start for the README command under Robolectric with native graphics. It launches
 * the launcher activity, follows activities that finish while starting another, and runs the main
 * looper for three seconds so that background replies and timers land. It then prints the last
 * activity's class and its visible non-empty texts, and draws its window into a PNG file.
 */
package com.dalririo.tpo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of README's start command: launches the manifest's launcher activity under Robolectric, prints the
 * started activity's class and the visible texts of its screen, and writes a screenshot to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity activity = Screens.launch();
        Intent next;
        // The loop follows a started activity only while the current one is finishing. For
        // example, a guide that forwards to home is replaced by home, and the loop stops at the
        // first screen that stays.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
            // The next activity's class is loaded by name from the intent's component.
            activity = Screens.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        // The looper is idled repeatedly for three seconds in 50 ms steps, instead of once, so
        // that work posted later by network callbacks also runs.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("Started: " + activity.getClass().getName());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.print(texts);
        View root = activity.getWindow().getDecorView();
        // The window may not have been laid out to a size, and createBitmap refuses a width or
        // height of 0, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The walk is depth first. An invisible view is skipped together with all its children, even
     * visible ones. Every TextView subclass with text, such as a button or an edit field, is
     * printed on its own indented line.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
