/*
 * Exercises the main screen after login: the three tabs swap fragments and the title, the back key
 * asks before exiting, and the see-board fills its charts and lists. It also checks that see-board
 * fetch threads outliving the screen break nothing when their replies land. Fragment switches and
 * posted callbacks take effect only after the main looper is idled, so the tab steps idle it
 * before asserting.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.control.SealineListView;
import com.dorlara.ccipmobile.ui.main.MainActivity;
import com.dorlara.ccipmobile.ui.seeboard.SeeBoardFragment;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.Permission;

/** The tabs and the see-board. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {
    private static String title(MainActivity main) {
        return text(main, R.id.textViewTitle);
    }

    @Test
    public void tabsSwitchPagesAndBackAsksToExit() throws Exception {
        MainActivity main = login();
        assertEquals("看板", title(main));
        assertTrue(main.getFragmentManager().findFragmentByTag("Seaboard").isVisible());

        main.findViewById(R.id.radioReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("报表", title(main));
        assertTrue(main.getFragmentManager().findFragmentByTag("Report").isVisible());
        assertFalse(main.getFragmentManager().findFragmentByTag("Seaboard").isVisible());

        main.findViewById(R.id.radioMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("更多", title(main));
        assertTrue(main.getFragmentManager().findFragmentByTag("More").isVisible());

        // A full key press, down then up, is needed for the back handling to fire. It only raises
        // the confirm dialog, so the activity is not yet finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("确定要退出智慧商砼吗?", dialog.getMessage().toString());
        assertFalse(main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // Confirming the exit ends in a call to exit the JVM, and this manager turns that call
        // into a SecurityException. It allows every other permission check, so the previous
        // manager can be put back in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The exception is expected to surface through waitFor, whose condition never becomes
            // true. Afterwards the process is recorded as killed and the online flag is cleared.
            assertThrows(SecurityException.class, () -> waitFor(() -> false));
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(MainActivity.bOnline);
    }

    @Test
    public void seeBoardDropsRepliesThatComeAfterTheMainScreenCloses() throws Exception {
        SealinePublic.g_strPrivateURL = "https://private.example:9080/MobileServices.ashx";
        // A login against the first address sets up the session the main screen needs, before the
        // address is switched.
        new NetMgr(RuntimeEnvironment.getApplication()).login("张三", "123456", "华东商砼");
        // The socket listens on loopback but never accepts, so the see-board's requests hang
        // without a reply until the socket closes.
        try (ServerSocket slow = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            SealinePublic.g_strPrivateURL = "https://private.example:" + slow.getLocalPort() + "/MobileServices.ashx";
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The activity is destroyed only after a fetch thread has started, so a request is
            // certainly still in flight when the screen goes away.
            waitFor(() -> !threadsRunning(SeeBoardFragment.class.getName() + "$").isEmpty());
            main.pause().stop().destroy();
        } // the network comes back only to refuse, so the see-board's replies now arrive
        // Joining every fetch thread and then idling the looper delivers the late results to the
        // destroyed screen. The test passes if nothing throws.
        for (Thread fetch : threadsRunning(SeeBoardFragment.class.getName() + "$")) {
            fetch.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seeBoardShowsChartsAndLists() throws Exception {
        MainActivity main = login();
        FrameLayout left = main.findViewById(R.id.layoutLeftChart);
        FrameLayout right = main.findViewById(R.id.layoutRightChart);
        // The test waits for the right chart to appear, then checks that each frame holds a chart
        // view as its first child.
        waitFor(() -> right.getChildCount() == 1);
        assertTrue(left.getChildAt(0) instanceof GraphicalView);
        assertTrue(right.getChildAt(0) instanceof GraphicalView);

        SealineListView buy = main.findViewById(R.id.listViewBuy);
        // Each list flattens to its cells in row order, name then amount.
        assertEquals("[水泥, 120.0, 石子, 260.0, 砂, 300.0]", texts(buy).toString());
        assertEquals("[城建一公司, 120.0, 路桥集团, 80.0]", texts(main.findViewById(R.id.listViewSale)).toString());
        assertEquals("[今日生产方量, 270.0, 今日销售金额, 92800.0]", texts(main.findViewById(R.id.listViewOther)).toString());
    }
}
