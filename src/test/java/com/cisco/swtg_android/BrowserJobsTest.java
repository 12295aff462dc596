package com.cisco.swtg_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.SplitToolbar;
import com.cisco.cts_framework.controls.BarCodeScannerActivity;
import com.cisco.cts_framework.controls.CTSJavascriptInterface;
import com.cisco.cts_framework.controls.ScanCodeActivity;
import com.cisco.cts_framework.controls.ShowWebView;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.pocket.PocketApiHandler;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.cts_framework.webaccess.HttpHelper;
import com.cisco.cts_msdk.activity.LoginActivity;
import com.cisco.cts_msdk.activity.LoginErrorActivity;
import com.cisco.swtg.cts.activities.CTSHome;
import com.cisco.swtg.cts.activities.Help;
import com.cisco.swtg.cts.activities.ProductInformation;
import com.cisco.swtg.cts.activities.UserTools;
import com.google.gson.JsonObject;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import stubserver.StubServer;
import stubserver.TelnetDevice;

/**
 * The in-app browser and what hangs off it: pages with their links,
 * menus and JavaScript bridge, the network tools with the CLI terminal to a device, saving a page
 * to the read-later service, scanning for a page, the native sign-in and the licensed scanner
 * screen; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    private static final String ADMIN = "acme_admin";
    private static final String PAGE_ORIGIN = "https://www.pages.example";

    /** A page, its links (PDF, mail, phone), its menu and its JavaScript bridge. */
    @Test
    public void pageLinksMenuAndBridge() throws Exception {
        CTSHome home = AppDriver.launchHome();
        ProductInformation info = open(ProductInformation.class, () -> home.findViewById(R.id.ll_product_info).performClick());
        ShowWebView page = open(ShowWebView.class, () -> info.findViewById(R.id.tv_product_information_product_services).performClick());
        WebView web = page.findViewById(R.id.webview);
        assertTrue(page(page).contains("<h1>Product information</h1>"));

        // The user taps a PDF link: the document viewer the settings name shows it.
        String pdf = "https://files.pages.example/docs/install-guide.pdf";
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pdf);
        assertEquals("https://www.pages.example/docviewer?url=" + pdf, Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(page(page).contains("<h1>Document viewer</h1>"));
        // A mail link goes to the mail app, a phone link to the dialler.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:tac@support.example?subject=Router%20reloads&body=It%20reloads%20at%20noon");
        Intent mail = started(i -> Intent.ACTION_SEND.equals(i.getAction()));
        assertEquals("tac@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Router reloads", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It reloads at noon", String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)));
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_BCC));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+15550100");
        assertEquals("tel:+15550100", started(i -> Intent.ACTION_DIAL.equals(i.getAction())).getDataString());

        // The menu copies the link, mails it, opens it outside.
        Menu menu = ((SplitToolbar) page.findViewById(R.id.toolbar_bottombar)).getMenu();
        menu.performIdentifierAction(R.id.menuCopyLink, 0);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pdf, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu.performIdentifierAction(R.id.menuEmailLink, 0);
        assertEquals(pdf, started(i -> Intent.ACTION_SEND.equals(i.getAction())).getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.menuOpenInExternalBrowser, 0);
        assertEquals(pdf, started(i -> Intent.ACTION_VIEW.equals(i.getAction()) && i.getComponent() == null).getDataString());

        // The page asks the app what it offers and for the device's address; the app scrolls
        // this responsive page past its masthead.
        CTSJavascriptInterface ctsapp = bridge(page);
        assertEquals(new JSONObject("{\"mobileServicesApp\":true,\"scanner\":false}").toString(), new JSONObject(ctsapp.features()).toString());
        InetAddress address = InetAddress.getByName(ctsapp.getDeviceIP());
        assertTrue(!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) != null);
        ctsapp.showHTML("60");
        AppDriver.settle(800);
        assertEquals((int) (60 * page.getResources().getDisplayMetrics().density + 1), web.getScrollY());
    }

    /** The tool pages, and the CLI terminal: the page's WebSocket drives a Telnet session to a device. */
    @Test
    public void toolPagesAndCliTerminal() throws Exception {
        UserTools tools = tools(signedInHome());
        int[] rows = { R.id.ll_ipsec_ohc, R.id.ll_vcs_tool, R.id.ll_cisco_reseller };
        String[] titles = { "IPsec overhead calculator", "VCS record checker", "Partner locator" };
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            ShowWebView tool = open(ShowWebView.class, () -> tools.findViewById(row).performClick());
            assertTrue(page(tool).contains("<h1>" + titles[i] + "</h1>"));
        }
        // The terminal's row is hidden by the code ("Disable Magic CLI"); its click still opens the page.
        View cliRow = tools.findViewById(R.id.ll_magic_cli);
        assertEquals(View.GONE, cliRow.getVisibility());
        ActivityController<ShowWebView> cli = controller(ShowWebView.class, cliRow::performClick);
        try (TelnetDevice device = new TelnetDevice("netops", "netops-pass-1")) {
            assertTrue(page(cli.get()).contains("<h1>Magic CLI</h1>"));
            Terminal terminal = Terminal.open();
            terminal.send("{\"request\":\"connect\",\"type\":\"telnet\",\"host\":\"router.lab.example\",\"port\":" + device.port()
                    + ",\"username\":\"netops\",\"password\":\"netops-pass-1\"}");
            AppDriver.waitUntil(() -> terminal.replies.size() > 0, 10000);
            assertEquals(1, new JSONObject(terminal.replies.get(0)).getInt("connected"));
            terminal.await("Password: \r\ndevice# ");
            terminal.send("{\"request\":\"sendLine\",\"text\":\"show version\"}");
            terminal.await("show version\r\ndevice# ");
            terminal.send("{\"request\":\"windowResized\",\"rows\":\"30\",\"columns\":\"100\"}");
            for (char c : "show terminal\n".toCharArray()) {
                terminal.send("{\"request\":\"sendChar\",\"key\":" + (int) c + "}");
            }
            terminal.await("Width 100, length 30\r\ndevice# ");
            terminal.send("{\"request\":\"disconnect\"}");
            AppDriver.waitUntil(() -> terminal.closed, 10000);
        } finally {
            close(cli);
        }
    }

    /** A page goes to the read-later list: request token, the user allows the app in the browser, back in the app, add. */
    @Test
    public void pageSavedToReadLaterList() throws Exception {
        ReflectionHelpers.setStaticField(PocketApiHandler.class, "accessToken", null);
        CTSHome home = AppDriver.launchHome();
        ActivityController<ShowWebView> screen = controller(ShowWebView.class, () -> helpTile(home));
        ShowWebView page = screen.get();
        ((SplitToolbar) page.findViewById(R.id.toolbar_bottombar)).getMenu().performIdentifierAction(R.id.menuSendToPocket, 0);
        Intent browser = started(i -> Intent.ACTION_VIEW.equals(i.getAction()) && "getpocket.com".equals(i.getData().getHost()));
        // In the browser the user signs in to the service and allows the app; it sends the browser back to the app.
        HttpURLConnection allow = (HttpURLConnection) new URL(browser.getDataString() + "&username=acme.reader&password=reader-pass-1").openConnection();
        allow.setInstanceFollowRedirects(false);
        assertEquals(302, allow.getResponseCode());
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(allow.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ShowWebView.class.getName(),
                page.getPackageManager().queryIntentActivities(back, 0).get(0).activityInfo.name);
        screen.newIntent(back);
        AppDriver.waitUntil(() -> page.getString(R.string.pocket_sent).equals(ShadowToast.getTextOfLatestToast()), 10000);
        JsonObject saved = StubServer.store().find("pocketItems", "user", "acme.reader");
        assertEquals(page.getCurrentUrl(), saved.get("url").getAsString());
        AppDriver.waitUntil(() -> metric("3/sentToPocket") != null, 5000);
    }

    /** A page asks for a scan; without the scan licence key in the settings the app offers none and returns no code. */
    @Test
    public void scanForPageRefusedWithoutLicenceKey() throws Exception {
        ShowWebView page = helpPage(AppDriver.launchHome());
        // The device has a back camera that focuses: only the licence key is missing.
        Shadows.shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        CTSJavascriptInterface ctsapp = bridge(page);
        assertFalse(new JSONObject(ctsapp.features()).getBoolean("scanner"));
        CompletableFuture<String> scan = CompletableFuture.supplyAsync(ctsapp::scanBarcode);
        AppDriver.waitUntil(scan::isDone, 10000);
        assertEquals("", new JSONObject(scan.get()).getString("value"));
        AppDriver.waitUntil(() -> metric("3/scanCanceled") != null, 5000);
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            assertFalse(i.getComponent() != null && BarCodeScannerActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    /**
     * The native sign-in, started as its host would (nothing in the app starts it): for a
     * result, with the backend login URL and headers the framework's extras name. The user signs in
     * with name and password; the backend session opens and the result carries its reply.
     */
    @Test
    public void nativeSignInOpensTheBackendSession() throws Exception {
        CTSHome home = AppDriver.launchHome();
        LoginActivity login = startLogin(home);
        signInWith(login, ADMIN, "admin-pass-1");
        AppDriver.waitUntil(login::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        Intent result = Shadows.shadowOf(login).getResultIntent();
        assertEquals("200", result.getStringExtra("code"));
        assertEquals(ADMIN, new JSONObject(result.getStringExtra("content")).getJSONObject("metadata").getString("username"));
        assertEquals(ADMIN, StubServer.store().find("sessions", "deviceId", FrameworkConstants.deviceId).get("user").getAsString());
    }

    /**
     * The licensed scanner screen (nothing starts it): the licence server refuses, the screen says
     * so and returns no code. (The screen loads the scanner SDK's native library when its class
     * loads; the host lets that call through, as it does for Android's own classes. That takes a
     * sandbox of its own, so this test uses no stand-in server.)
     */
    @Test
    @Config(instrumentedPackages = "com.cisco.cts_framework.controls.ScanCodeActivity")
    public void scannerScreenRefusedLicence() throws Exception {
        // Started as the scanning screens start a scanner: with the scan licence key of the
        // settings, of which there is none.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class)
                .putExtra("scan_license", AppSettingsDao.ScanLicenseKey);
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, intent).setup().get();
        AppDriver.waitUntil(() -> AppDriver.dialogTitled(scanner.getString(R.string.scanner_error_dialog_title)) != null, 20000);
        Dialog refused = AppDriver.dialogTitled(scanner.getString(R.string.scanner_error_dialog_title));
        assertTrue(AppDriver.visibleTexts(refused.getWindow().getDecorView()).contains(scanner.getString(R.string.scanner_error_dialog_message)));
        refused.findViewById(R.id.btnOk).performClick();
        AppDriver.waitUntil(scanner::isFinishing, 5000);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(scanner).getResultCode());
        assertEquals(ScanCodeActivity.ERROR_LICENSE, Shadows.shadowOf(scanner).getResultIntent().getStringExtra(ScanCodeActivity.TAG_ERROR_TYPE));
        assertNull(scanner.getSharedPreferences(FrameworkConstants.appPreferenceName, 0).getString("neoreaderScanLicense", null));
    }

    /**
     * The sign-in cookie is set for the page's parent domain, so its sibling hosts get it too, and
     * no wider. (Robolectric's cookie store keeps cookies per host and drops the Domain attribute,
     * so the test reads the cookie as the app sets it.)
     */
    @Test
    public void signInCookieForTheParentDomainOnly() throws Exception {
        Map<String, String> set = new ConcurrentHashMap<>();
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                set.put(url, value);
                super.setCookie(url, value);
            }
        });
        UserTools tools = tools(signedInHome());
        open(ShowWebView.class, () -> tools.findViewById(R.id.ll_ipsec_ohc).performClick());
        String url = "https://www.pages.example/tools/ipsec-calculator/";
        AppDriver.waitUntil(() -> set.containsKey(url), 10000);
        List<String> cookie = Arrays.asList(set.get(url).split(";"));
        assertTrue(cookie.get(0).endsWith("=" + FrameworkConstants.OAuth_ObSSOCookie));
        assertTrue(cookie.contains("domain=.pages.example"));
    }

    /** A file link over plain http is not fetched: the download fails and nothing is saved. */
    @Test
    public void fileOverPlainHttpNotDownloaded() throws Exception {
        ShowWebView page = helpPage(AppDriver.launchHome());
        String url = "http://files.pages.example/docs/release-notes.txt";
        Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", "", "text/plain", 0);
        AppDriver.waitUntil(() -> String.format(page.getString(R.string.download_failed), url).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "release-notes.txt").exists());
        assertFalse(StubServer.store().find("files", "path", "/docs/release-notes.txt").has("downloads"));
    }

    /** An SSH device whose host key the app does not know is refused before sign-in; the page is told it is not connected. */
    @Test
    public void sshDeviceWithUnknownHostKeyRefused() throws Exception {
        UserTools tools = tools(signedInHome());
        ActivityController<ShowWebView> cli = controller(ShowWebView.class, tools.findViewById(R.id.ll_magic_cli)::performClick);
        SshServer device = SshServer.setUpDefaultServer();
        List<String> signIns = new CopyOnWriteArrayList<>();
        try {
            device.setHost(System.getProperty("stub.address", "127.0.0.1"));
            device.setPort(0);
            device.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
            device.setPasswordAuthenticator((user, password, session) -> signIns.add(user));
            device.start();
            Terminal terminal = Terminal.open();
            terminal.send("{\"request\":\"connect\",\"type\":\"ssh\",\"host\":\"router.lab.example\",\"port\":" + device.getPort()
                    + ",\"username\":\"netops\",\"password\":\"netops-pass-1\"}");
            AppDriver.waitUntil(() -> terminal.closed, 20000);
            assertEquals(0, new JSONObject(terminal.replies.get(0)).getInt("connected"));
            assertTrue(signIns.isEmpty());
        } finally {
            device.stop(true);
            close(cli);
        }
    }

    /** Without a consumer key in the settings nothing is sent to the read-later service; the user is told. */
    @Test
    public void readLaterWithoutConsumerKeyRefused() throws Exception {
        ReflectionHelpers.setStaticField(PocketApiHandler.class, "accessToken", null);
        AppDriver.resetApp();
        StubServer.store().object("settings").addProperty("PocketAndroidKey", "");
        ShowWebView page = helpPage(AppDriver.startHome().get());
        ((SplitToolbar) page.findViewById(R.id.toolbar_bottombar)).getMenu().performIdentifierAction(R.id.menuSendToPocket, 0);
        AppDriver.waitUntil(() -> page.getString(R.string.pocket_not_sent).equals(ShadowToast.getTextOfLatestToast()), 10000);
        AppDriver.waitUntil(() -> metric("3/pocketError") != null, 5000);
        assertEquals("Pocket consumer key is null", metric("3/pocketError").getAsJsonObject("params").get("errorcode").getAsString());
        assertEquals(0, StubServer.store().copy("pocketRequestTokens").getAsJsonArray().size());
    }

    /** The native sign-in's other ways out: a wrong password shows the login error; register and forgot password open their pages. */
    @Test
    public void nativeSignInWrongPasswordAndAccountPages() throws Exception {
        CTSHome home = AppDriver.launchHome();
        LoginActivity login = startLogin(home);
        signInWith(login, ADMIN, "not-the-password");
        LoginErrorActivity error = open(LoginErrorActivity.class, () -> { });
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(error.getString(R.string.invalid_uname_pwd_txt), ((TextView) shown.findViewById(R.id.tvText)).getText().toString());
        shown.findViewById(R.id.btnOk).performClick();
        assertTrue(error.isFinishing());

        ShowWebView register = open(ShowWebView.class, () -> login.findViewById(R.id.btn_register_user).performClick());
        assertTrue(page(register).contains("<h1>Register</h1>"));
        LoginActivity again = startLogin(home);
        ShowWebView reset = open(ShowWebView.class, () -> again.findViewById(R.id.btn_forgot_password).performClick());
        assertTrue(page(reset).contains("<h1>Reset password</h1>"));
    }

    // --- from a tile to a screen ---

    private static CTSHome signedInHome() throws Exception {
        CTSHome home = AppDriver.launchHome();
        AppDriver.signIn(home, ADMIN, "admin-pass-1");
        return open(CTSHome.class, () -> { });
    }

    private static UserTools tools(CTSHome home) {
        return open(UserTools.class, () -> home.findViewById(R.id.ll_magic_cli).performClick());
    }

    private static void helpTile(CTSHome home) {
        home.findViewById(R.id.ll_help).performClick();
        AppDriver.started(Help.class, 30000);
        Robolectric.buildActivity(Help.class).setup();
    }

    /** The help page, from the home tile. */
    private static ShowWebView helpPage(CTSHome home) {
        return open(ShowWebView.class, () -> helpTile(home));
    }

    /** The login screen as its host starts it: for a result, with the backend login call's URL and headers. */
    private static LoginActivity startLogin(CTSHome home) {
        Intent intent = new Intent(home, LoginActivity.class)
                .putExtra(FrameworkConstants.INTENT_EXTRA_TSMAP_URL, GlobalWebServices.getLoginUrl(home))
                .putExtra(FrameworkConstants.INTENT_EXTRA_CONTENT_TYPE, HttpHelper.CONTENT_TYPE_VALUE)
                .putExtra(FrameworkConstants.INTENT_EXTRA_USER_APP, HttpHelper.getUserAppValue())
                .putExtra(FrameworkConstants.INTENT_EXTRA_UDID, FrameworkConstants.deviceId);
        return open(LoginActivity.class, () -> home.startActivityForResult(intent, 1));
    }

    private static void signInWith(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.txt_username)).setText(user);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_sign_in).performClick();
    }

    /**
     * Runs the action, then starts the screen of that class that the app opened (other intents,
     * e.g. permission requests, are passed over).
     */
    private static <T extends Activity> T open(Class<T> type, Runnable action) {
        return controller(type, action).get();
    }

    private static <T extends Activity> ActivityController<T> controller(Class<T> type, Runnable action) {
        action.run();
        return AppDriver.open(type, 30000);
    }

    /** The first intent the app starts (from now on) that matches. */
    private static Intent started(Predicate<Intent> match) {
        return AppDriver.started(match, 30000);
    }

    /**
     * Leaves the CLI page: the app stops its terminal server. Java-WebSocket 1.3.0's stop() ends
     * the server's selector thread without closing the selector, so the closed server channel
     * keeps port 8090 bound until the process ends; the selector is closed here as the end of
     * the process would, and the app's session table is emptied as in a new process.
     */
    private static void close(ActivityController<ShowWebView> cli) throws Exception {
        Object server = ReflectionHelpers.getStaticField(ShowWebView.class, "wsServer");
        cli.pause().stop().destroy();
        ((Selector) ReflectionHelpers.getField(server, "selector")).close();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ShowWebView.class, "magicCLIMap")).clear();
    }

    // --- readers ---

    /** The page's JavaScript bridge, as the page's script sees it. */
    private static CTSJavascriptInterface bridge(ShowWebView page) {
        return (CTSJavascriptInterface) Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("ctsapp");
    }

    /** The page the screen's web view shows, as the browser gets it. */
    private static String page(Activity screen) throws Exception {
        return AppDriver.page(screen.findViewById(R.id.webview));
    }

    /** The latest metric of that activity, or null. */
    private static JsonObject metric(String activity) {
        List<JsonObject> metrics = AppDriver.storeRows("metrics", "activity", activity);
        return metrics.isEmpty() ? null : metrics.get(metrics.size() - 1);
    }

    /**
     * The CLI page's part: a WebSocket client of the app's terminal server on this device,
     * opened from the page's origin. Text frames are the app's replies, binary frames what the
     * device prints.
     */
    private static final class Terminal extends WebSocketClient {
        final List<String> replies = new CopyOnWriteArrayList<>();
        final StringBuffer screen = new StringBuffer();
        volatile boolean opened;
        volatile boolean closed;

        private Terminal() {
            super(URI.create("ws://" + InetAddress.getLoopbackAddress().getHostAddress() + ":8090"), new Draft_17(),
                    Collections.singletonMap("Origin", PAGE_ORIGIN), 5000);
        }

        static Terminal open() {
            Terminal terminal = new Terminal();
            terminal.connect();
            AppDriver.waitUntil(() -> terminal.opened || terminal.closed, 10000);
            return terminal;
        }

        /** Waits until the device has printed the text. */
        void await(String text) {
            AppDriver.waitUntil(() -> screen.toString().contains(text), 10000);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
        }

        @Override
        public void onMessage(String message) {
            replies.add(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            screen.append(StandardCharsets.US_ASCII.decode(bytes));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            closed = true;
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
