package com.cisco.swtg_android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cisco.swtg.cts.activities.CTSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start command (see README): launches CTSLauncher under Robolectric as the launcher would,
 * against the stand-in server, follows the screens it opens and prints what the last one shows.
 * -Dlink=<uri> passes a deep link or the sign-in redirect (cts://com.cisco.cts/?code=…).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startHost();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        Activity screen = Robolectric.buildActivity(CTSLauncher.class, intent).setup().get();
        long end = System.currentTimeMillis() + Long.getLong("wait", 8000);
        while (System.currentTimeMillis() < end) {
            AppDriver.settle(200);
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started: " + next.getComponent().getClassName() + " " + next);
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        for (String text : AppDriver.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
