package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.swtg.cts.activities.CTSHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInFromHomeStoresTheUsersEntitlements() throws Exception {
        CTSHome home = AppDriver.launchHome();
        assertFalse(FrameworkConstants.isLoggedIn);
        AppDriver.signIn(home, "acme_admin", "admin-pass-1");
        assertTrue(FrameworkConstants.isLoggedIn);
        assertEquals("acme_admin", FrameworkConstants.authUserName);
        assertTrue(FrameworkConstants.hasServiceContract);
    }
}
