package com.dorlara.ccipmobile;

import static org.junit.Assert.assertEquals;

import com.dorlara.ccipmobile.ui.main.RegisterActivity;
import com.dorlara.ccipmobile.ui.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTestSupport {
    @Test
    public void nothingCachedOpensRegistration() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        RegisterActivity register = nextScreen(RegisterActivity.class);
        assertEquals("", ((android.widget.EditText) register.findViewById(R.id.editTextCompanyName)).getText().toString());
    }
}
