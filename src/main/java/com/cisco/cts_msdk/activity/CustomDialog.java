package com.cisco.cts_msdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Untitled, cancelable dialog whose content width follows the screen size.
 */
public class CustomDialog extends Dialog {

    private int popupWidth;

    public CustomDialog(Context context) {
        this(context, null);
    }

    /**
     * context is cast to Activity, so any other Context throws ClassCastException.
     */
    public CustomDialog(Context context, View view) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dialogWidth;
        int dialogHeight;

        // calculate dialog dimensions from the screen size
        dialogWidth = dm.widthPixels;
        dialogHeight = dm.heightPixels;
        if(dialogHeight<= 0 || dialogWidth <= 0) {
            // fallback size when the screen metrics are unavailable
            dialogHeight= 426;
            dialogWidth = 320;
        }

        // popup width will be 9/10ths of the smaller screen dimension
        if(dialogWidth < dialogHeight) {
            // For example, 1080x1920 gives 1080 - 108 = 972 px; the 320x426 fallback gives 320 -
            // 32 = 288 px.
            popupWidth = dialogWidth - (dialogWidth / 10);
        } else {
            popupWidth = dialogHeight - (dialogHeight / 10);
        }

        if (view != null) {
            addContentView(view, new ViewGroup.LayoutParams(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Return popup width in pixels
     * @return the popup width in pixels
     */
    public int getPopupWidth() {
        return popupWidth;
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
