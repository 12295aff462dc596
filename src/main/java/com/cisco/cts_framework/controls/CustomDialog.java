/*
 * A title-less dialog whose optional content view is given a width of 90% of the shorter screen
 * side and wraps its height. The shorter constructors chain to the full one, with no view and
 * cancelable true by default. getPopupWidth exposes the computed width for callers that size their
 * own content.
 */
package com.cisco.cts_framework.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cisco.cts_framework.logging.CTSLogger;

public class CustomDialog extends Dialog{
    private int popupWidth;

	public CustomDialog(Context context){
        this(context,null);
	}

    public CustomDialog(Context context, View view){
        this(context,view,true);
    }

    public CustomDialog(Context context, View view, Boolean cancelable)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable); 
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;


        CTSLogger.logDebugMessage("Display: widthPx:" + width + " HeightPx:" + height);

        // Falls back to a 320x426 screen when the metrics are not positive.
        if(height <= 0 || width <= 0) {
            height = 426;
            width = 320;
        }
        // Integer arithmetic on the shorter side: a 1080x1920 screen gives 1080 - 108 = 972.
        if(width < height) {
            popupWidth = width - (width/10);
        } else {
            popupWidth = height - (height/10);
        }
        if(view != null)
            addContentView(view, new ViewGroup.LayoutParams(popupWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public int getPopupWidth() {
        return popupWidth;
    }

    /**
     * On back press, dismiss the popup
     */
    @Override
    public void onBackPressed()
    {
        // Dismisses directly, so a back press closes the dialog even when it was built as
        // non-cancelable.
        this.dismiss();
    }

	
}
