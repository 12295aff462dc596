/*
 * Maps a case severity level from 1 to 4 onto a label and a colored drawable, then applies both to
 * a TextView. getInstance lazily builds one shared instance. Its constructor reads the four label
 * strings into static fields and keeps the context that is later used to load drawables.
 * setSeverity is the only public entry: it asks getSeverityColor and getSeverityText for the level
 * and writes both into the view.
 */
package com.cisco.swtg.cts.srm.activities.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.swtg_android.R;

public class CaseSeverityLevel {

    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass, so labels and drawables always come from the first context given.
     */
    private static CaseSeverityLevel instance = null;

    private static String SEV1;
    private static String SEV2;
    private static String SEV3;
    private static String SEV4;

    private Context baseContext;

    private CaseSeverityLevel(Context context) {

        SEV1 = context.getString(R.string.severity_level_1);
        SEV2 = context.getString(R.string.severity_level_2);
        SEV3 = context.getString(R.string.severity_level_3);
        SEV4 = context.getString(R.string.severity_level_4);

        baseContext = context;
    }

    public static CaseSeverityLevel getInstance(Context context) {
        if (instance == null) {
            instance = new CaseSeverityLevel(context);
        }
        return instance;
    }

    /**
     * Levels outside 1 to 4 match no case and yield the empty string, so the view shows no label.
     */
    private String getSeverityText(int level) {

        String levelString = "";

        switch (level) {

            case 1:
                levelString = SEV1;
                break;

            case 2:
                levelString = SEV2;
                break;

            case 3:
                levelString = SEV3;
                break;

            case 4:
                levelString = SEV4;
                break;
        }

        return levelString;
    }

    /**
     * A level outside 1 to 4 leaves d null, and setSeverity passes that on, so the view gets no
     * left drawable.
     */
    private Drawable getSeverityColor(int level) {

        Drawable d = null;

        switch (level) {

            case 1:
                d = ContextCompat.getDrawable (baseContext, R.drawable.severity_1_red);
                break;

            case 2:
                d = ContextCompat.getDrawable(baseContext, R.drawable.severity_2_orange);
                break;

            case 3:
                d = ContextCompat.getDrawable(baseContext, R.drawable.severity_3_yellow);
                break;

            case 4:
                d = ContextCompat.getDrawable(baseContext, R.drawable.severity_4_blue);
                break;
        }

        return d;
    }

    public void setSeverity(TextView severityTextView, int level) {
        CTSLogger.logDebugMessage("level == " + level);
        Drawable d = getSeverityColor(level);

        severityTextView.setText(getSeverityText(level));
        // The drawable goes in the left slot at its own intrinsic size, and the 8 is the pixel gap
        // between it and the text.
        severityTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        severityTextView.setCompoundDrawablePadding(8);
        severityTextView.setGravity(Gravity.CENTER_HORIZONTAL);

    }
}
