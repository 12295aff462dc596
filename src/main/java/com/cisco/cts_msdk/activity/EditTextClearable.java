/*
 * Text field that shows a clear icon at its right edge only while it holds text, plus an underline
 * drawable below. onTextChanged toggles the icon, and a touch listener tests each press against
 * the icon bounds, shifted by a fixed margin, and empties the text on a hit.
 */
package com.cisco.cts_msdk.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cisco.swtg_android.R;

public class EditTextClearable extends EditText {

	/**
	 * Raw pixel shift applied to the touch point so taps near the icon still count.
	 */
	private final static int EXTRA_TAP_AREA = 13;
	private Drawable clearButton;
	private Drawable underline;

	public EditTextClearable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextClearable(Context context) {
		super(context);
		init();
	}

	public void init() {
		clearButton = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_gray);
		underline = ContextCompat.getDrawable(getContext(), R.drawable.edit_text_underline_selector);
		// Bounds start at (0,0) with the icon's size; ClearListener compares touch points against
		// them after measuring x from the right edge.
		clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
		setCompoundDrawablesWithIntrinsicBounds(null, null, getText().length() < 1 ? null : clearButton, underline);
		setOnTouchListener(new ClearListener());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (text.length() < 1) {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, underline);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null, clearButton,
					underline);
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	private class ClearListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Rect bounds = clearButton.getBounds();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// add extra margin to the button
				int x = (int) event.getX();
				int y = (int) event.getY();
				x += EXTRA_TAP_AREA;
				y -= EXTRA_TAP_AREA;

				// Converts x to distance from the right edge, e.g. width 500 and tap x 480 gives
				// 500 - (480 + 13) = 7; with tap y 30 giving 17, a 24x24 icon contains (7,17) and
				// the text is cleared.
				x = v.getWidth() - x;
				if (x <= 0) {
					x += EXTRA_TAP_AREA; // fixes to possible x < 0 values, which should not occur, if the element is visible.
				}
				if (y <= 0) {
					y = (int) event.getY(); // if y is whatsoever invalid, set back to original y.
				}

				// Only ACTION_DOWN on the icon is consumed; all other touches return false so
				// normal editing continues. setText("") reaches onTextChanged, which hides the
				// icon.
				if (bounds.contains(x, y)) {
					setText("");
					return true;
				}
			}
			return false;
		}

	}

}
