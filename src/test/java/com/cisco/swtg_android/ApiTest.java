/*
 * Three Robolectric tests drive the app's start and screens through AppDriver, then check what
 * reached the stub server's store and the app's statics. Each test begins from a reset store and
 * cleared session state. Replies that arrive on background threads are polled for with waitUntil,
 * up to 20 seconds.
 */
package com.cisco.swtg_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cisco.cts_framework.business.SettingsBL;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.swtg.cts.activities.CTSHome;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The app's API calls as its screens make them (BaseBL, HttpHelper, the parsers) against the
 * stand-in server: the settings and device registration of the start, a refused token, metrics.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Test
    public void theStartRegistersTheDeviceAndReadsTheSettingsOfTheStore() throws Exception {
        AppDriver.resetApp();
        // The settings are edited after resetApp has restored the seed, and startHome does not
        // reset again, so the start reads these values.
        JsonObject settings = StubServer.store().object("settings");
        settings.addProperty("ServerMessage", "Maintenance tonight");
        settings.addProperty("contractReminders", "45,15");
        settings.addProperty("contractsMaxLimit", 250);
        settings.addProperty("sntcHidden", false);
        AppDriver.startHome();

        assertEquals("Maintenance tonight", AppSettingsDao.serverMessage);
        // The text "45,15" must arrive as the int array {45, 15}, in the same order.
        assertArrayEquals(new int[] {45, 15}, AppSettingsDao.contractReminders);
        assertEquals(250, AppSettingsDao.contractsMaxLimit);
        assertFalse(AppSettingsDao.sntcHidden);
        // Looks up the devices row whose deviceId is this install's id; a null here means no
        // registration reached the server.
        JsonObject device = StubServer.store().find("devices", "deviceId", FrameworkConstants.deviceId);
        assertNotNull("auth/freshDevice recorded the device", device);
        assertEquals(FrameworkConstants.deviceId, Store.text(device, "udid"));
    }

    @Test
    public void aRefusedTokenEndsInTheAuthenticationErrorOfTheScreen() throws Exception {
        CTSHome home = AppDriver.launchHome();
        // With the access token row gone, the server refuses the token the app still holds.
        StubServer.store().remove("tokens", "type", "access");
        // the home screen's settings refresh, once the last one is over five minutes old (Base.onResume)
        FrameworkConstants.lastSettingsTimeInMillis -= 6 * 60 * 1000;
        new SettingsBL(home).onlyGetSettings();

        String expected = home.getString(R.string.Authentication_Error);
        // A one-element array lets the lambda hand the dialog it found back out to the test.
        Dialog[] shown = new Dialog[1];
        AppDriver.waitUntil(() -> (shown[0] = AppDriver.dialogTitled(expected)) != null, 20000);
        // closed as the user does, which lets the screen's later calls go on
        shown[0].findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void aMetricIsRecordedWithTheDevice() throws Exception {
        CTSHome home = AppDriver.launchHome();
        home.findViewById(R.id.ll_support_communities).performClick();

        JsonObject[] metric = new JsonObject[1];
        // The metric is written by a background call, so the store is polled rather than read
        // once.
        AppDriver.waitUntil(() -> (metric[0] = StubServer.store().find("metrics", "activity", "3/cscAccessedLoggedOutUser")) != null, 20000);
        assertEquals("POST", Store.text(metric[0], "method"));
        assertEquals(FrameworkConstants.deviceId, Store.text(metric[0], "deviceId"));
        // The user field must be present as JSON null; if it were missing, get would return null
        // and this line would throw.
        assertTrue(metric[0].get("user").isJsonNull());
    }
}
