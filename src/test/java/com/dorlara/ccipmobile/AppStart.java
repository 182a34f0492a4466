package com.dorlara.ccipmobile;

import android.app.Activity;
import android.content.Intent;

import com.dorlara.ccipmobile.ui.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the service replacement, launches the app as Android does and prints
 * the screen that comes up. `mvn -q test -Dtest=AppStart`
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {
    @Test
    public void start() throws Exception {
        // The same intent the launcher sends, so the splash screen takes its normal start path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent[] started = new Intent[1];
        // peek leaves the intent queued, so nextScreen can still take it with
        // getNextStartedActivity and bring that screen up.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        // Whatever screen the splash chose is the one brought up. nextScreen then asserts it is
        // that class.
        Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = nextScreen(screen);
        System.out.println("Screen: " + screen.getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
