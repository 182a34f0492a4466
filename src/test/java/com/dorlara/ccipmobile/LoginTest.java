/*
 * Drives the login screen under Robolectric against the test backend: prefilling from the local
 * user cache, refusing bad input, and a successful login that opens the main screen and is written
 * back to the cache. Each test builds a fresh LoginActivity, so the prefill checks read whatever
 * the database held when the screen was set up.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.dorlara.ccipmobile.model.data.DatabaseMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.main.LoginActivity;
import com.dorlara.ccipmobile.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
    @Test
    public void fieldsComeFromTheCache() {
        // The cache is written and closed before the activity is built, because the screen reads
        // it during setup. The remember flag is false, so the stored password must not reach the
        // password field.
        DatabaseMgr db = new DatabaseMgr(RuntimeEnvironment.getApplication());
        db.initDb();
        db.cacheUserInfo("李四", "654321", "华东商砼", false);
        db.closeDb();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("李四", text(login, R.id.editTextUserName));
        assertEquals("华东商砼", text(login, R.id.editTextEnterprise));
        assertEquals("", text(login, R.id.editTextPassword));
    }

    @Test
    public void loginRefusesAnEmptyNameAndAWrongPassword() throws Exception {
        // An empty user name is rejected at once, before any network call, so the toast can be
        // read without waiting.
        loginScreen("华东商砼", "", "123456", false).findViewById(R.id.buttonLogin).performClick();
        assertEquals("请输入用户名", lastToast());

        // A phone without telephony gives no device id; the user can still try again.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        LoginActivity login = loginScreen("华东商砼", "张三", "000000", false);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> "密码错误".equals(lastToast()));
        // A second attempt after a failure still runs. Waiting for a third toast (one for the
        // empty name, two for the wrong password) shows the second attempt went through again, and
        // the user id stays at zero.
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("密码错误", lastToast());
        assertEquals(0, SealinePublic.g_nUserId);
    }

    @Test
    public void rightPasswordOpensMainAndIsRemembered() throws Exception {
        // Ticking remember-password here is what makes the rebuilt screen below restore both the
        // password and the checkbox.
        loginScreen("华东商砼", "张三", "123456", true).findViewById(R.id.buttonLogin).performClick();
        nextScreen(MainActivity.class);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(1, SealinePublic.g_nUserId);
        assertEquals(1, SealinePublic.g_nCompanyID);

        DatabaseMgr db = new DatabaseMgr(RuntimeEnvironment.getApplication());
        db.initDb();
        HashMap<String, Object> cached = db.getCachedUserInfo();
        db.closeDb();
        assertEquals("张三", cached.get("登录用户名"));
        assertEquals(Boolean.TRUE, cached.get("记住密码"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("123456", text(again, R.id.editTextPassword));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRememberPassword)).isChecked());
    }
}
