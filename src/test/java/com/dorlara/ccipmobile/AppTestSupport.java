package com.dorlara.ccipmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.main.LoginActivity;
import com.dorlara.ccipmobile.ui.main.MainActivity;
import com.dorlara.framework.data.dataset.DataTable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobileservices.MobileServices;

/** Starts the service replacement, clears the app-wide state and gives the phone a device id. */
public abstract class AppTestSupport {
    @Before
    public void startServices() throws Exception {
        MobileServices.start();
        MobileServices.reset();
        SealinePublic.g_strPrivateURL = "";
        SealinePublic.g_strCompanyName = "";
        SealinePublic.g_strCompanyCode = "";
        SealinePublic.g_strDeviceID = "";
        SealinePublic.g_strUserName = "";
        SealinePublic.g_nUserId = 0;
        SealinePublic.g_nEnterpriseID = 0;
        SealinePublic.g_nCompanyID = 0;
        SealinePublic.g_nLastDays = 9999;
        SealinePublic.g_dtUserPower = new DataTable("权限");
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the device id is set, so the app's device-id read
        // succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Gives the phone a fixed device id for screens that read it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    /** Ends the main screen's heartbeat as the app does and waits for its thread, so it posts into no later test. */
    @After
    public void endHeartbeat() throws InterruptedException {
        // Cleared before the interrupt: once woken, the loop sees bOnline false and ends, so join
        // returns.
        MainActivity.bOnline = false;
        for (Thread beat : heartbeatThreads()) {
            beat.interrupt(); // cuts its 3 s sleep short; the loop then ends on bOnline
            beat.join();
        }
    }

    /** The running threads of MainActivity's heartbeat loop. */
    public static List<Thread> heartbeatThreads() {
        return threadsRunning(MainActivity.HeartbeatThread.class.getName());
    }

    /** The running threads with a frame in a class whose name starts with classNamePrefix. */
    public static List<Thread> threadsRunning(String classNamePrefix) {
        List<Thread> threads = new ArrayList<Thread>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(classNamePrefix)) {
                    threads.add(thread);
                    // Only ends this thread's stack scan. forEach moves on to the next thread.
                    return;
                }
            }
        });
        return threads;
    }

    /** The login screen of the registered company, filled in as a user would. */
    public static LoginActivity loginScreen(String enterprise, String user, String password, boolean remember) {
        // Set before the activity is built, so the screen sees a registered company when it is
        // created.
        SealinePublic.g_strPrivateURL = "https://private.example:9080/MobileServices.ashx";
        SealinePublic.g_strCompanyCode = "HD001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextEnterprise)).setText(enterprise);
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBoxRememberPassword)).setChecked(remember);
        return login;
    }

    /** Logs 张三 in through the login screen and brings up the main screen. */
    public static MainActivity login() throws InterruptedException {
        loginScreen("华东商砼", "张三", "123456", false).findViewById(R.id.buttonLogin).performClick();
        return nextScreen(MainActivity.class);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second wall-clock limit. Each pass runs the work worker threads have posted to the
        // main looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that turns true on the
            // last pass still passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Gives worker threads time to progress between looper passes.
            Thread.sleep(20);
        }
    }

    /** Waits for the app to start an activity and brings that activity up. */
    public static <T extends Activity> T nextScreen(Class<T> expected) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call waits for a new
        // start.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue("started " + started[0].getComponent(),
                expected.getName().equals(started[0].getComponent().getClassName()));
        // Built with the started intent, so the screen gets the extras the app put on it.
        ActivityController<T> controller = Robolectric.buildActivity(expected, started[0]);
        return controller.setup().get();
    }

    /** The text of a screen's text view. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Each row of a list as the texts it shows, joined by spaces. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // A null convertView makes each row view fresh, without a laid-out list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The texts a screen shows, in view order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        List<View> views = SealinePublic.getAllChildViews(root);
        // The root comes first, ahead of its descendants.
        views.add(0, root);
        for (View view : views) {
            // Only each view's own visibility is checked. Empty texts are skipped.
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                    && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
