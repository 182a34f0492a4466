/*
 * Hosts two of the app's parts the way a calling screen would, after logging in against the
 * service replacement that AppTestSupport starts. The message list fragment goes into the main
 * screen's container; the task board adapter goes into a bare activity. The expected rows, car
 * numbers and drivers are whatever the replacement serves. Because the list's data arrives later
 * and list rows exist only after layout, each check first waits, idles the main looper or lays the
 * list out.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.main.MainActivity;
import com.dorlara.ccipmobile.ui.seeboard.MessageListFragment;
import com.dorlara.framework.widget.grid.TaskListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The message list and the task board, as a caller hosts them. */
@RunWith(RobolectricTestRunner.class)
public class CallerPartsTest extends AppTestSupport {
    @Test
    public void messageListMarksAllRead() throws Exception {
        // Login brings up the main screen whose container hosts the fragment.
        MainActivity main = login();
        MessageListFragment fragment = new MessageListFragment();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        main.getFragmentManager().beginTransaction().add(R.id.layoutMainContainer, fragment, "Messages").commitNow();
        ListView list = fragment.getView().findViewById(R.id.list_message);
        // The adapter is set only once the message data arrives, so the test waits for it before
        // reading rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of("新订单待审批 城建一公司 C30 120方 未读 今天 09:30", "工程项目变更 路桥集团 工地地址变更 未读 昨天 16:00"), rows(list));

        // Marking all read installs a new adapter rather than changing the old one, so the wait
        // compares identity with this reference.
        Object before = list.getAdapter();
        fragment.getView().findViewById(R.id.setAllRead).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(List.of("新订单待审批 城建一公司 C30 120方 已读 今天 09:30", "工程项目变更 路桥集团 工地地址变更 已读 昨天 16:00"), rows(list));
    }

    /**
     * Car views sit as direct children of a lane, in order.
     */
    private static View carIn(ViewGroup lane, int index) {
        return lane.getChildAt(index);
    }

    @Test
    public void taskBoardShowsLanesAndPopups() throws Exception {
        login();
        // A plain Activity hosts the list, so nothing but the task adapter fills it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new TaskListAdapter(activity, new NetMgr(activity).getTaskBoardData()));
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView creates row views only during layout, so it is measured and laid out at 480
        // by 800 before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getCount());

        View first = list.getChildAt(0);
        assertEquals("城建一公司 C30", ((TextView) first.findViewById(R.id.txtText)).getText().toString());
        LinearLayout to = first.findViewById(R.id.listTo);
        LinearLayout from = first.findViewById(R.id.listFrom);
        assertEquals(1, to.getChildCount());
        assertEquals("沪A1002", ((TextView) carIn(to, 0).findViewById(R.id.txtCarNo)).getText().toString());
        // getCreatedFromResId tells which drawable the car icon was built from. The car in the to
        // lane must use car_blue_right.
        assertEquals(R.drawable.car_blue_right, shadowOf(((ImageView) carIn(to, 0).findViewById(R.id.btnCar)).getDrawable()).getCreatedFromResId());
        assertEquals("沪A1004", ((TextView) carIn(from, 0).findViewById(R.id.txtCarNo)).getText().toString());

        first.findViewById(R.id.btnStation).performClick();
        // The later checks read this same popup object again after each dismiss, so they rely on
        // every click reusing one PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("沪A1001", String.join("", texts(grid.getAdapter().getView(0, null, grid))));

        popup.dismiss();
        list.getChildAt(2).findViewById(R.id.btnProject).performClick();
        // A project with no cars shows a single text view in place of the grid.
        assertEquals("暂无车辆", ((TextView) ((ViewGroup) popup.getContentView()).getChildAt(0)).getText().toString());

        popup.dismiss();
        carIn(to, 0).performClick();
        String detail = ((TextView) ((ViewGroup) popup.getContentView()).getChildAt(0)).getText().toString();
        // The detail text is checked by prefix and contained parts only, so its separators and the
        // order after the car number can change.
        assertTrue(detail, detail.startsWith("车号:沪A1002") && detail.contains("司机:钱师傅") && detail.contains("电话:13800000002"));
    }
}
