package com.cisco.cts_msdk.activity;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Shows a drawable as a TextView compound drawable at the top of the text area instead of centred
 * on its height (the clear button of ClearableEdit, whose touch test looks at the top). Size,
 * drawing, alpha and colour filter are the wrapped drawable's, and a change to it (its alpha)
 * redraws the view.
 */
public class GravityCompoundDrawable extends Drawable implements Drawable.Callback {

	private final Drawable drawable;

	public GravityCompoundDrawable(Drawable drawable) {
		this.drawable = drawable;
		drawable.setCallback(this);
	}

	@Override
	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable.getIntrinsicHeight();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		drawable.setBounds(bounds);
	}

	@Override
	public void draw(Canvas canvas) {
		// The TextView has moved the canvas down to centre this drawable in the space between its
		// compound paddings; moving it back up by half the free space puts it at the top.
		int offset = 0;
		Callback callback = getCallback();
		if (callback instanceof TextView) {
			TextView view = (TextView) callback;
			int space = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
			offset = (space - getBounds().height()) / 2;
		}
		int saveCount = canvas.save();
		canvas.translate(0, -offset);
		drawable.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void setAlpha(int alpha) {
		drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		drawable.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return drawable.getOpacity();
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
