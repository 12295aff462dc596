/*
 * Forwards each touch event to onTouch of the Base activity given at construction and returns its
 * result, so the activity decides whether the event is consumed.
 */
package com.cisco.cts_framework.listener;

import android.view.MotionEvent;
import android.view.View;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;

public class DefaultTouchListener extends WeakBaseContext implements View.OnTouchListener {

	public DefaultTouchListener(Base activity) {
		super(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return getContext().onTouch(v, event);
	}

}
