package com.cisco.swtg.cts.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.WeakBaseContext;

import java.util.Vector;

/**
 * List adapter over a Vector of rows that holds its screen weakly, so a list does not keep a
 * finished activity alive. Unless a subclass draws them, rows are drawn by the screen's
 * Base.getView(item, position, convertView, parent). The Vector is shared, not copied: refresh
 * swaps in another one, notifyDataSetChanged shows changes made to it in place.
 */
public class WeakReferencedBaseAdapter<T> extends BaseAdapter {

	private final WeakBaseContext context;
	private Vector<T> data;

	public WeakReferencedBaseAdapter(Base context, Vector<T> data) {
		this.context = new WeakBaseContext(context);
		this.data = data;
	}

	/**
	 * The screen, or null once it has been collected.
	 */
	public Base getContext() {
		return context.getContext();
	}

	/**
	 * The rows, or null when none were given.
	 */
	public Vector<T> getData() {
		return data;
	}

	public void refresh(Vector<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getContext().getView(getItem(position), position, convertView, parent);
	}
}
