/*
 * An EditText that shows a clear icon at its right end while it holds text, and empties the field
 * when that icon is tapped. The icon is wrapped in a GravityCompoundDrawable set as the right
 * compound drawable. It is shown or hidden by switching its alpha between 255 and 0 on text
 * changes and on every draw. A touch listener turns each touch-down into icon coordinates and
 * tests them against the icon's bounds.
 */
package com.cisco.cts_framework.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cisco.cts_msdk.activity.GravityCompoundDrawable;
import com.cisco.swtg_android.R;

public class ClearableEdit extends EditText {

	/**
	 * Pixels added around the icon so touches slightly outside it still count.
	 */
	private static final int EXTRA_TAP_AREA = 13;
	private Drawable clearButton;
	private GravityCompoundDrawable gravityCompoundDrawable;

	public ClearableEdit(Context context, AttributeSet attr)
	{
		super(context, attr);
		init();
	}

	public ClearableEdit(Context context)
	{
		super(context);
		init();
	}

	@SuppressWarnings("deprecation")
	public void init()
	{
		clearButton = ContextCompat.getDrawable(getContext(), R.drawable.ic_clearableedit_gray);
		gravityCompoundDrawable = new GravityCompoundDrawable(clearButton);
		// Both drawables get bounds (0, 0, width, height); the touch test uses clearButton's
		// bounds.
		clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
		gravityCompoundDrawable.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
		// Hidden by transparency, not removed, so the icon keeps its space and the text does not
		// shift when it appears.
		clearButton.setAlpha(0);
		setCompoundDrawables(null, null, gravityCompoundDrawable, null);

		setOnTouchListener(new ClearListener());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// The EditText constructor can set text before init runs, so clearButton may still be null
		// here.
		if (clearButton != null)
		{
			if (text.length() < 1)
				clearButton.setAlpha(0);
			else
				clearButton.setAlpha(255);
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}


	@Override
	protected void onDraw(Canvas canvas) {

		// Reapplies the empty-or-not rule on each draw, so the icon also matches text set without
		// a change callback.
		if (getText().toString().equals(""))
			clearButton.setAlpha(0);
		else
			clearButton.setAlpha(255);

		super.onDraw(canvas);
	}

	@SuppressWarnings("deprecation")
	private class ClearListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Rect bounds = clearButton.getBounds();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Measures from the right edge: x becomes width - (touchX + 13) and y becomes
				// touchY - 13. For example, with width 300, a touch at (280, 30) and a 24x24 icon
				// gives x = 7 and y = 17, which falls inside the bounds and clears the text.
				int x, y;
				x = (int)event.getX();
				y = (int)event.getY();
				x += EXTRA_TAP_AREA;
				y -= EXTRA_TAP_AREA;
				x = v.getWidth() - x;
				if (x <= 0)
					x += EXTRA_TAP_AREA;
				if (y <= 0)
					y = (int)event.getY();

				if (bounds.contains(x, y) && !getText().toString().equals("")) {
					setText("");
					// Consuming the press keeps it from reaching the EditText. Returning false
					// elsewhere leaves normal cursor and editing behaviour intact.
					return true;
				}
			}
			return false;
		}
	}
}
