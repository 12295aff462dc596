package com.cisco.cts_framework.common;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Measures and draws the text it covers in the given typeface (one of the app's Roboto fonts from
 * Tools.getCustomTypeface).
 */
public class RobotoTypefaceSpan extends MetricAffectingSpan {

	private final Typeface typeface;

	public RobotoTypefaceSpan(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
