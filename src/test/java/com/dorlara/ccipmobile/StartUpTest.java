/*
 * Starts SplashActivity under different conditions and checks where it leads. With a cached
 * company the service knows, it opens the login screen and fills the SealinePublic fields. With an
 * unknown company, or with no cache and no service, it opens registration, prefilled from the
 * cache where one exists. A newer server version raises a dialog whose buttons either open the
 * download link or move on. Registration is tested by filling and submitting the form.
 * cacheCompany and the read-back both use DatabaseMgr in the order initDb, use, closeDb.
 */
package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.dorlara.ccipmobile.model.data.DatabaseMgr;
import com.dorlara.ccipmobile.model.utils.SealinePublic;
import com.dorlara.ccipmobile.ui.main.LoginActivity;
import com.dorlara.ccipmobile.ui.main.RegisterActivity;
import com.dorlara.ccipmobile.ui.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import mobileservices.MobileServices;

/** The start and the registration jobs. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestSupport {
    private static final String PRIVATE_URL = "https://private.example:9080/MobileServices.ashx";

    /**
     * Writes the company into the app's local cache so the next SplashActivity finds it. The
     * database is opened before the write and closed after it.
     */
    private static void cacheCompany(String name, String code) {
        DatabaseMgr db = new DatabaseMgr(RuntimeEnvironment.getApplication());
        db.initDb();
        db.cacheCompanyInfo(name, code);
        db.closeDb();
    }

    @Test
    public void nothingCachedAndNoServiceOpensRegistration() throws Exception {
        // With the service stopped and nothing cached, the splash screen still reaches
        // registration, with an empty name.
        MobileServices.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        RegisterActivity register = nextScreen(RegisterActivity.class);
        assertEquals("", text(register, R.id.editTextCompanyName));
    }

    @Test
    public void knownCompanyCachedOpensLogin() throws Exception {
        cacheCompany("华东商砼集团", "HD001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextScreen(LoginActivity.class);
        // A known company fills in the private address, the company code and a device id before
        // the login screen shows.
        assertEquals(PRIVATE_URL, SealinePublic.g_strPrivateURL);
        assertEquals("HD001", SealinePublic.g_strCompanyCode);
        assertEquals("860000000000001", SealinePublic.g_strDeviceID);
    }

    @Test
    public void unknownCompanyCachedOpensRegistrationFilledIn() throws Exception {
        cacheCompany("已注销集团", "XX404");
        Robolectric.buildActivity(SplashActivity.class).setup();
        RegisterActivity register = nextScreen(RegisterActivity.class);
        // An unknown company falls through to registration, with both fields prefilled from the
        // cache.
        assertEquals("已注销集团", text(register, R.id.editTextCompanyName));
        assertEquals("XX404", text(register, R.id.editTextCompanyCode));
    }

    @Test
    public void newerVersionAsksToDownload() throws Exception {
        try (Connection conn = MobileServices.connect(); Statement st = conn.createStatement()) {
            // Raising the server's version code to 2 makes the splash screen offer a download.
            st.execute("UPDATE APP_VERSION SET VERSION_CODE = 2");
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Choosing download starts a VIEW intent for the package link. Even after 1.5 seconds and
        // an idle looper, no other screen follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://mobile.example:9080/apk/ccipmobile.apk", browser.getDataString());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Resetting the shadow drops the first dialog, so the wait sees only the second splash
        // screen's dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining the download lets the start-up continue, and with nothing cached it lands on
        // registration.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextScreen(RegisterActivity.class);
    }

    private RegisterActivity submit(String name, String code) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.editTextCompanyName)).setText(name);
        ((EditText) register.findViewById(R.id.editTextCompanyCode)).setText(code);
        register.findViewById(R.id.buttonSubmit).performClick();
        return register;
    }

    @Test
    public void registrationChecksTheCompany() throws Exception {
        submit("华东商砼集团", "");
        // A blank code is refused with an immediate toast, before any server call, so no wait is
        // needed.
        assertEquals("请输入集团名称和编号", lastToast());

        submit("华东商砼集团", "HD002");
        // A wrong code is refused only after the service answers, so the test waits for the toast.
        waitFor(() -> "该集团尚未注册或编号不正确".equals(lastToast()));

        submit("华东商砼集团", "HD001");
        nextScreen(LoginActivity.class);
        // A correct code opens the login screen, sets the private address and caches the company
        // under "集团名称" and "集团代码".
        assertEquals(PRIVATE_URL, SealinePublic.g_strPrivateURL);
        DatabaseMgr db = new DatabaseMgr(RuntimeEnvironment.getApplication());
        db.initDb();
        HashMap<String, String> cached = db.getCachedCompanyInfo();
        db.closeDb();
        assertEquals("华东商砼集团", cached.get("集团名称"));
        assertEquals("HD001", cached.get("集团代码"));
    }
}
