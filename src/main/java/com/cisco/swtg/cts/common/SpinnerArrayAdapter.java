package com.cisco.swtg.cts.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cisco.cts_framework.common.Tools;

/**
 * Spinner adapter of the search-case screens: the choices, a TextView layout each, shown in the
 * app's regular Roboto font both in the spinner and in its drop-down list. The array is not
 * copied, so a choice changed in it shows once the spinner is redrawn.
 */
public class SpinnerArrayAdapter extends ArrayAdapter<CharSequence> {

	public SpinnerArrayAdapter(Context context, int resource, CharSequence[] objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return withFont(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return withFont(super.getDropDownView(position, convertView, parent));
	}

	private static View withFont(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(Tools.getCustomTypeface(0));
		}
		return view;
	}
}
