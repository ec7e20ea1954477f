/*
 * Checks that the app's launcher entry works: it asks the package manager for the launch intent
 * declared in the manifest, loads the activity class that intent names, and starts it with
 * Robolectric through its full setup. The backend is started once for the class beforehand, so a
 * launcher screen that loads data on start has a server to call.
 */
package com.dalririo.tpo;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void launcherActivityStartsFromTheManifestAndShowsItsScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent's component rather than being named here, so the test
        // follows whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(launcher, activity.getClass());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // At least one child under android.R.id.content means setContentView ran and the screen
        // has a layout.
        assertTrue(content.getChildCount() > 0);
    }
}
