/*
 * Routes every click on views using this listener to onClick of the Base activity given at
 * construction, obtained through getContext().
 */
package com.cisco.cts_framework.listener;

import android.view.View;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;

public class DefaultClickListener extends WeakBaseContext implements View.OnClickListener {

	public DefaultClickListener(Base activity) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
		getContext().onClick(v);
	}
}
