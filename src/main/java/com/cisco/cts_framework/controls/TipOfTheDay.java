/*
 * Shows a tip dialog in one of two ways: once per start-up, drawn from a string array, or as a
 * single tip guarded by a preference flag. All state lives in static fields shared by the start-up
 * show, the dialog listeners and updateToolTipsStatus. updateToolTipsStatus writes the start-up
 * choice, tip index and version to shared preferences when the start-up dialog closes with OK or
 * back. The start-up path must run first so currentVersion and tipArray are loaded, and
 * decideToShowTooltip decides whether a version change turns the tips back on.
 */
package com.cisco.cts_framework.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

import java.util.Date;
import java.util.Properties;
import java.util.Random;

public class TipOfTheDay extends CustomDialog {
    /**
     * This index into tipArray is loaded from preferences at start-up, changed by Next, and saved
     * when the dialog closes.
     */
    private static int tipIndex = 0;
    private static boolean nextTipEnabled = false;
    /**
     * This flag decides whether tips appear on later start-ups; ticking the dialog's checkbox sets
     * it to false.
     */
    private static boolean showOnStartup = false;
    private static Random random = new Random(new Date().getTime());
    private static String currentVersion = null;
    private static String[] tipArray = null;
    /**
     * This is the position of the version token treated as the patch number; when the first
     * difference falls there, tips are not shown again.
     */
    private final static int PATCH = 2;

    private TipOfTheDay(Activity context, View view) {
        super(context, view);
    }

    public static void show(final Activity context) {

        CTSLogger.logInfoMessage("TipOfTheDay.show()");
        final SharedPreferences preferences = context.getSharedPreferences(FrameworkConstants.appPreferenceName, 0);
        Properties ciscoLifeProps = Tools.getCiscoLifeProperties(context);

        //Retrieve Build Version and Current Version
        String buildVersion = context.getString(R.string.strVersion).trim();
        currentVersion = preferences.getString("currentVersion", null);
        CTSLogger.logInfoMessage("Build Version :" + buildVersion + ", Stored Current Version :" + currentVersion);

        //Retrieve Cisco.Life Properties - Show Tip Property
        String lifeShowToolTipsStr = ciscoLifeProps.getProperty("showToolTips", "false").trim();
        CTSLogger.logInfoMessage("- cisco.life showToolTips =" + lifeShowToolTipsStr);

        // When the version matches, the saved choice is used, defaulting to the showToolTips
        // property. When the stored version is different or missing, showOnStartup changes only if
        // decideToShowTooltip agrees; otherwise it keeps its earlier static value. currentVersion
        // becomes the build version but reaches preferences only when updateToolTipsStatus runs.
        if (currentVersion != null && currentVersion.trim().equalsIgnoreCase(buildVersion)) {
            showOnStartup = preferences.getBoolean("showToolTips", "true".equalsIgnoreCase(lifeShowToolTipsStr));
        } else {
            if (decideToShowTooltip(buildVersion, currentVersion)) {
                showOnStartup = "true".equalsIgnoreCase(lifeShowToolTipsStr);
            }
            currentVersion = buildVersion;
        }
        CTSLogger.logInfoMessage("Show Tip on Startup :" + showOnStartup);

        if (showOnStartup) {
            nextTipEnabled = "true".equalsIgnoreCase(ciscoLifeProps.getProperty("nextTipEnabled", "false").trim());
            tipArray = context.getResources().getStringArray(R.array.tip_array);
            tipIndex = preferences.getInt("tipIndex", Integer.valueOf(ciscoLifeProps
                    .getProperty("tipIndex")));
            CTSLogger.logInfoMessage("Tip Index :" + tipIndex);
            showToolTip(context, context.getString(R.string.tipOfTheDayTitle),
                    getNextToolTip(context), new Runnable() {
                        public void run() {
                            updateToolTipsStatus(preferences);
                        }

                    });

            // The dialog's show returns before the user answers, so this runs before OK. With Next
            // disabled, OK then saves showToolTips as false, so the tip appears once per version.
            if (!nextTipEnabled) {
                showOnStartup = false;
            }

        }
    }

    public static void show(final Activity context, final String prefShownProp, String title,
            String tip) {
        final SharedPreferences preferences = context.getSharedPreferences(FrameworkConstants.appPreferenceName, 0);
        Properties ciscoLifeProps = Tools.getCiscoLifeProperties(context);

        Boolean shown = preferences.getBoolean(prefShownProp, false);
        final boolean nextEnabled = "true".equalsIgnoreCase(ciscoLifeProps.getProperty("nextTipEnabled", "false").trim());
        // Clearing the flag before showToolTip hides the checkbox and Next button, which would
        // otherwise need tipArray. The OK task restores the flag from the property and marks
        // prefShownProp as true. Back does not run that task, so the tip is offered again next
        // time.
        nextTipEnabled = false;
        if (!shown) {
            showToolTip(context, title, tip, new Runnable() {
                public void run() {
                    TipOfTheDay.nextTipEnabled = nextEnabled;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(prefShownProp, true);
                    editor.commit();
                }
            });
        }
    }

    private static void showToolTip(final Activity context, String title, String tip,
            final Runnable okTask) {
        LayoutInflater inflater = context.getLayoutInflater();
        View popup = inflater.inflate(R.layout.tip_of_the_day, null);
        final TextView currentTipText = (TextView) popup.findViewById(R.id.currentTipText);
        TextView tipTitleText = (TextView) popup.findViewById(R.id.tipOfTheDayTitle);
        currentTipText.setText(tip);
        tipTitleText.setText(title);
        Button btnOk = (Button) popup.findViewById(R.id.btnOk);
        Button btnNext = (Button) popup.findViewById(R.id.btnNext);
        // The checkbox and Next button appear only when nextTipEnabled is set. Next also needs at
        // least two tips, and it picks a random index that can repeat the current tip.
        if (nextTipEnabled) {
            CheckBox showOnStartUpCheck = (CheckBox) popup.findViewById(R.id.showOnStartUpCheck);
            showOnStartUpCheck.setVisibility(View.VISIBLE);
            if (tipArray.length > 1) {
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipIndex = random.nextInt(tipArray.length);
                        currentTipText.setText(getNextToolTip(context));
                    }
                });
            }
            showOnStartUpCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    showOnStartup = !isChecked;
                }
            });
        }

        // OK runs the caller's task before dismissing, so the saved state includes any checkbox or
        // Next change made in the dialog.
        final TipOfTheDay tipOfTheDay = new TipOfTheDay(context, popup);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okTask.run();
                tipOfTheDay.dismiss();
            }
        });

        tipOfTheDay.show();
    }

    /**
     * Back saves the startup choice, index and version the same way OK does in the startup
     * variant, once that variant has loaded them.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences preferences = getContext().getSharedPreferences(FrameworkConstants.appPreferenceName, 0);

        //Cache show on start up and updated tip index
        if (currentVersion != null) {
            updateToolTipsStatus(preferences);
        }

        super.onBackPressed();
    }

    protected static void updateToolTipsStatus(SharedPreferences preferences) {

        // commit writes synchronously; the start-up show reads these three keys back on the next
        // launch.
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("showToolTips", showOnStartup);
        //Update Tip Index in Cache
        editor.putInt("tipIndex", tipIndex);
        //Update Current Version in Cache
        editor.putString("currentVersion", currentVersion);
        editor.commit();
    }

    protected static String getNextToolTip(Activity context) {
        // A stored index past the end of the array falls back to the first tip, for example index
        // 7 when only five tips exist.
        return tipIndex < tipArray.length ? tipArray[tipIndex]
                : tipArray[0];
    }

    public static boolean decideToShowTooltip(String buildVersion, String currentVersion) {
        //Compare versions only if currentVersion is not null
        if (currentVersion == null)
            return true;

        boolean shouldShow = false;

        //Split the versions into tokens
        String[] buildVersionArray = buildVersion.trim().split("\\.");
        String[] currentVersionArray = currentVersion.trim().split("\\.");

        //Initialize
        int bVer = 0;
        int cVer = 0;
        int compareToLength = 0;
        int firstInconsistency = -1;

        //Find The Minimum Length
        if (buildVersionArray.length != currentVersionArray.length)
            compareToLength = Math.min(buildVersionArray.length, currentVersionArray.length);
        else
            compareToLength = buildVersionArray.length;

        //Compare the versions
        for (int i = 0; i < compareToLength; i++) {

            // Only tokens up to the first difference and within the shorter version are parsed. A
            // non-numeric token there returns false, for example stored 1.2.beta against build
            // 1.2.3.
            try {
                //Parse the integer values at corresponding position value
                cVer = Integer.parseInt(currentVersionArray[i]);
                bVer = Integer.parseInt(buildVersionArray[i]);

            } catch (NumberFormatException nfe) {
                //If the version consists of alpha characters, do not show the Tip
                CTSLogger.logErrorMessage("TipOfTheDay - Version number contains alpha characters");
                return false;
            }

            //Compare the values
            if (cVer != bVer) {
                firstInconsistency = i;
                break;
            }
        }

        //If the first inconsistency occurred on Patch, do not show the Tip of the Day
        if (firstInconsistency == PATCH)
            shouldShow = false;
        else
            shouldShow = true;

        //If no inconsistency occurred and the build version has more parts, do not show the Tip
        if (firstInconsistency == -1 && buildVersionArray.length > currentVersionArray.length)
            shouldShow = false;

        return shouldShow;
    }
}
