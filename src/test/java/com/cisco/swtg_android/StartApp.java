package com.cisco.swtg_android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.swtg.cts.activities.CTSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (see README): launches CTSLauncher under Robolectric as the launcher would,
 * against the stand-in server, follows the screens it opens and prints what each shows.
 * -Dlink=<uri>: a deep link or the sign-in redirect (cts://com.cisco.cts/?code=…) to launch with.
 * -Dsignin=<user>:<password>: sign in from the home screen (the browser's part done here).
 * -Dtap=<id>,<id>,…: then tap these views by id name, or "row:<n>" for the n-th row of the list;
 * "<id>=<text>" types into a field, "<id>=<n>" chooses a spinner's n-th item, "link:<url>" taps a
 * link with that address on the page shown.
 * -Dstore=<table>.<field>=<value>,…: first set these fields of the stand-in's one-object tables
 * (e.g. signin.accessTokenSeconds=5, to see the token refresh within a run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private Activity screen;
    private Uri signInPage;

    @Test
    public void start() throws Exception {
        AppDriver.resetApp();
        for (String set : System.getProperty("store", "").split(",")) {
            if (!set.isEmpty()) {
                String[] field = set.split("=", 2);
                int dot = field[0].indexOf('.');
                stubserver.StubServer.store().object(field[0].substring(0, dot)).addProperty(field[0].substring(dot + 1), field[1]);
            }
        }
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        screen = Robolectric.buildActivity(CTSLauncher.class, intent).setup().get();
        followScreens();
        String signIn = System.getProperty("signin", "");
        if (!signIn.isEmpty()) {
            String[] user = signIn.split(":", 2);
            if (signInPage != null) { // the app opened the sign-in page itself (a link while signed out)
                AppDriver.finishSignIn(signInPage, user[0], user[1]);
            } else {
                AppDriver.signIn((Base) screen, user[0], user[1]);
            }
            System.out.println("signed in as " + user[0]);
            followScreens();
        }
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            if (tap.startsWith("row:")) {
                AppDriver.clickRow(firstList(screen.getWindow().getDecorView()), Integer.parseInt(tap.substring(4)));
            } else if (tap.startsWith("link:")) { // the user taps a link with that address on the page
                WebView web = (WebView) AppDriver.find(screen.getWindow().getDecorView(), v -> v instanceof WebView);
                Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap.substring(5));
            } else if (tap.contains("=")) { // type into a field, or choose a spinner's n-th item
                String[] field = tap.split("=", 2);
                View view = screen.findViewById(id(field[0]));
                if (view instanceof Spinner) {
                    ((Spinner) view).setSelection(Integer.parseInt(field[1]));
                } else {
                    ((TextView) view).setText(field[1]);
                }
            } else {
                int id = id(tap);
                View view = screen.findViewById(id);
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (view == null && dialog != null && dialog.isShowing()) {
                    view = dialog.findViewById(id); // a button of the dialog on top
                }
                if (view != null) {
                    view.performClick();
                } else if (!Shadows.shadowOf(screen).clickMenuItem(id)) { // else an action of the menu
                    throw new AssertionError("no view " + tap + " on " + screen.getClass().getSimpleName());
                }
            }
            System.out.println("tapped " + tap);
            followScreens();
        }
    }

    /** Lets the app work for -Dwait ms, starting each screen it opens, then prints the last one. */
    private void followScreens() throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("wait", 6000);
        while (System.currentTimeMillis() < end) {
            AppDriver.settle(200);
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = Shadows.shadowOf(screen).getNextStartedActivity()) != null;) {
                started.add(0, next); // the host hands them back newest first
            }
            for (Intent next : started) {
                if (next.getComponent() != null) {
                    System.out.println("started: " + next);
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    screen = Robolectric.buildActivity(type, next).setup().get();
                } else {
                    System.out.println("handed to another app: " + next);
                    if (next.getExtras() != null) {
                        for (String key : next.getExtras().keySet()) {
                            Object value = next.getExtras().get(key);
                            System.out.println("  " + key + ": " + (value instanceof String[] ? Arrays.toString((String[]) value) : value));
                        }
                    }
                    if (next.getData() != null && "code".equals(next.getData().getQueryParameter("response_type"))) {
                        signInPage = next.getData();
                    }
                }
            }
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        for (String text : AppDriver.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + AppDriver.visibleTexts(dialog.getWindow().getDecorView()));
        }
    }

    /** The id of that name in the app's resources, else in Android's (an alert's button1). */
    private int id(String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        return id != 0 ? id : screen.getResources().getIdentifier(name, "id", "android");
    }

    /** The first list under view that is not hidden itself. */
    private static ListView firstList(View view) {
        return (ListView) AppDriver.find(view, v -> v instanceof ListView && v.getVisibility() == View.VISIBLE);
    }
}
