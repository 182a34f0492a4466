/*
 * Covers the More tab and each screen it opens: notice, help and feedback lists with their
 * details, posting feedback, changing the password, the share, about, chat and register screens,
 * logout, and the heartbeat that runs while logged in. The helpers chain together. morePage logs
 * in and switches tab, open clicks a row and returns the activity it started, openItem clicks a
 * list entry once it has loaded, and detail reads a detail screen once its fields are filled.
 * Lists and details load asynchronously, so every read waits for content first.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlara.ccipmobile.model.data.NetMgr;
import com.dorlara.ccipmobile.ui.main.LoginActivity;
import com.dorlara.ccipmobile.ui.main.MainActivity;
import com.dorlara.ccipmobile.ui.main.RegisterActivity;
import com.dorlara.ccipmobile.ui.more.AboutActivity;
import com.dorlara.ccipmobile.ui.more.ChatActivity;
import com.dorlara.ccipmobile.ui.more.FeedBackDetailActivity;
import com.dorlara.ccipmobile.ui.more.FeedBackListActivity;
import com.dorlara.ccipmobile.ui.more.FeedBackNowActivity;
import com.dorlara.ccipmobile.ui.more.HelpDetailActivity;
import com.dorlara.ccipmobile.ui.more.HelpListActivity;
import com.dorlara.ccipmobile.ui.more.ModifyPasswordActivity;
import com.dorlara.ccipmobile.ui.more.NoticeDetailActivity;
import com.dorlara.ccipmobile.ui.more.NoticeListActivity;
import com.dorlara.ccipmobile.ui.more.ShareActivity;
import com.dorlara.framework.util.SealineDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import mobileservices.MobileServices;

/** The more page and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestSupport {
    private static MainActivity morePage() throws Exception {
        MainActivity main = login();
        // Idling the main looper applies the tab's fragment switch, so its rows can be clicked.
        main.findViewById(R.id.radioMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) throws Exception {
        from.findViewById(row).performClick();
        return nextScreen(screen);
    }

    private static <T extends Activity> T openItem(Activity list, int position, Class<T> screen) throws Exception {
        ListView view = list.findViewById(R.id.listViewMain);
        // The adapter is set and filled asynchronously, so the click waits until an entry exists
        // at the wanted position. For position 1 that means at least two entries.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > position);
        // Passing the adapter's own view for that position makes the click reach the list's item
        // listener as a tap on that row.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
        return nextScreen(screen);
    }

    /** The texts of a detail screen's fields once they are filled. */
    private static List<String> detail(Activity screen) throws Exception {
        View fields = screen.findViewById(R.id.layoutMainContainer);
        waitFor(() -> !texts(fields).isEmpty());
        return texts(fields);
    }

    @Test
    public void noticesListAndOpenByIdentity() throws Exception {
        NoticeListActivity list = open(morePage(), R.id.tableRowNotice, NoticeListActivity.class);
        ListView view = list.findViewById(R.id.listViewMain);
        waitFor(() -> view.getAdapter() != null);
        // The expected date is computed from the current day, so the check holds whatever day the
        // test runs.
        String today = SealineDateTime.getNow().toString("yyyy-MM-dd");
        assertEquals("系统升级公告 " + today, rows(view).get(0));
        assertEquals(2, rows(view).size());

        NoticeDetailActivity notice = openItem(list, 0, NoticeDetailActivity.class);
        // The detail screen lists the title, the date with its time, then the content, in that
        // order.
        assertEquals(List.of("系统升级公告", today + " 08:00", "本周六晚系统升级，暂停服务两小时。"), detail(notice));
    }

    @Test
    public void helpListsAndOpensATopic() throws Exception {
        HelpListActivity list = open(morePage(), R.id.tableRowHelp, HelpListActivity.class);
        HelpDetailActivity help = openItem(list, 1, HelpDetailActivity.class);
        List<String> fields = detail(help);
        assertEquals("如何修改密码", fields.get(0));
        // Only the title and the body at index 2 are checked.
        assertEquals("在更多页点击修改密码，输入原密码和两次新密码。", fields.get(2));
    }

    @Test
    public void feedbackListsTheCompanysAndTakesANewOne() throws Exception {
        FeedBackListActivity list = open(morePage(), R.id.tableRowFeedBack, FeedBackListActivity.class);
        ListView view = list.findViewById(R.id.listViewMain);
        waitFor(() -> view.getAdapter() != null);
        // The list starts with a single entry, before the new one is posted.
        assertEquals(List.of("报表加载慢"), rows(view));
        assertEquals("月报打开需要十几秒。", detail(openItem(list, 0, FeedBackDetailActivity.class)).get(2));

        FeedBackNowActivity form = open(list, R.id.buttonFeedBack, FeedBackNowActivity.class);
        EditText title = form.findViewById(R.id.editTextTitle);
        EditText content = form.findViewById(R.id.editTextContent);
        // A title of only spaces counts as empty, and so does a missing content. Both checks toast
        // at once, without waiting.
        title.setText("  ");
        form.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("标题不能为空", lastToast());
        title.setText("看板无数据");
        form.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("内容不能为空", lastToast());
        content.setText("周末看板为空。");
        // Only a complete form is sent. The screen finishes once the save succeeds.
        form.findViewById(R.id.buttonSubmit).performClick();
        waitFor(form::isFinishing);
        assertTrue(ShadowToast.showedToast("保存反馈信息成功！"));

        // After a refresh the list reloads, and the new entry comes first, ahead of the older one.
        list.findViewById(R.id.imageButtonTitleRefresh).performClick();
        waitFor(() -> rows(view).size() == 2);
        assertEquals("看板无数据", rows(view).get(0));
    }

    @Test
    public void passwordChangeChecksBothEntriesAndTheOldPassword() throws Exception {
        ModifyPasswordActivity screen = open(morePage(), R.id.tableRowModifyPassword, ModifyPasswordActivity.class);
        EditText old = screen.findViewById(R.id.editTextOldPassword);
        EditText fresh = screen.findViewById(R.id.editTextNewPassword);
        EditText repeat = screen.findViewById(R.id.editTextRepeatPassword);
        old.setText("123456");
        fresh.setText("abc789");
        repeat.setText("abc788");
        // A mismatch between the two new entries is caught before any network call, so its toast
        // is read at once even though the old password is right.
        screen.findViewById(R.id.buttonOk).performClick();
        assertEquals("您两次输入的密码不一致，请重新输入！", lastToast());

        old.setText("000000");
        repeat.setText("abc789");
        // Once the entries match, the old password is checked asynchronously, so the rejection
        // toast has to be awaited.
        screen.findViewById(R.id.buttonOk).performClick();
        waitFor(() -> ShadowToast.showedToast("原密码不正确"));

        old.setText("123456");
        screen.findViewById(R.id.buttonOk).performClick();
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("修改成功！"));
        // Logging in again proves the change was stored: the old password is now refused and the
        // new one accepted.
        NetMgr net = new NetMgr(screen);
        assertEquals(NetMgr.LoginResult.PasswordError, net.login("张三", "123456", "华东商砼"));
        assertEquals(NetMgr.LoginResult.Successful, net.login("张三", "abc789", "华东商砼"));
    }

    @Test
    public void shareAboutChatAndRegisterOpen() throws Exception {
        MainActivity main = morePage();
        ShareActivity share = open(main, R.id.tableRowShare, ShareActivity.class);
        // The SMS button starts a send-to intent whose body carries the download path of the app's
        // package.
        share.findViewById(R.id.imageViewMessage).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("/apk/zhst.apk"));

        // These three screens are only checked to open from their rows.
        open(main, R.id.tableRowAbout, AboutActivity.class);
        open(main, R.id.tableRowChat, ChatActivity.class);
        open(main, R.id.tableRowRegister, RegisterActivity.class);
    }

    @Test
    public void logoutAsksThenOpensLogin() throws Exception {
        MainActivity main = morePage();
        main.findViewById(R.id.tableRowLogout).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("确定要注销吗?", dialog.getMessage().toString());
        // Cancelling the dialog leaves the main screen running. The second attempt confirms
        // instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.findViewById(R.id.tableRowLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming opens the login screen, finishes the main screen and clears the online flag.
        nextScreen(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(MainActivity.bOnline);
    }

    @Test
    public void heartbeatRunsUntilLogout() throws Exception {
        MainActivity main = morePage();
        // The toast carrying the heartbeat value signals that a beat was sent. The stored row is
        // then read directly from the backend's database.
        waitFor(() -> ShadowToast.showedToast("1"));
        try (Connection conn = MobileServices.connect(); Statement st = conn.createStatement();
                ResultSet beat = st.executeQuery("SELECT COMPANY_CODE, USER_NAME, DEVICE, VAL FROM HEARTBEAT")) {
            assertTrue(beat.next());
            assertEquals("HD001 张三 860000000000001 1", String.join(" ", beat.getString(1), beat.getString(2),
                    beat.getString(3), beat.getString(4)));
        }

        main.findViewById(R.id.tableRowLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> heartbeatThreads().isEmpty()); // the loop has ended, so no further heartbeat is sent
    }
}
