package com.cisco.cts_framework.listener;

import android.view.View;
import android.widget.AdapterView;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;

/**
 * Sends every list item click on to the context's own onItemClick handler.
 */
public class DefaultListItemClickListener extends WeakBaseContext implements AdapterView.OnItemClickListener {

	public DefaultListItemClickListener(Base activity) {
		super(activity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		getContext().onItemClick(parent, view, position, id);
	}
}
