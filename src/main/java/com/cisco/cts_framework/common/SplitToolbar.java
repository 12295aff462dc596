package com.cisco.cts_framework.common;

import android.content.Context;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bottom bar of the in-app browser (show_webview). Its menu view takes the whole width of the bar,
 * so the action items are spread evenly across it instead of gathering at its end.
 */
public class SplitToolbar extends Toolbar {

	public SplitToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof ActionMenuView) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		super.addView(child, index, params);
	}
}
