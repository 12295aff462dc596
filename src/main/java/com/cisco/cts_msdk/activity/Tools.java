/*
 * Static cache of Roboto typefaces loaded from app assets and keyed by the ROBOTO_* constants.
 * initCustomFonts fills it once, and getCustomTypeface returns Typeface.DEFAULT before that, for
 * an unknown key, or for a font that failed to load.
 */
package com.cisco.cts_msdk.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

public class Tools {
    private static float miminumTabletSizeInches = 6.f;

    public static final int ROBOTO_REGULAR = 0;
    public static final int ROBOTO_BOLD = 1;
    public static final int ROBOTO_ITALIC = 2;
    public static final int ROBOTO_BOLD_ITALIC = 3;
    public static final int ROBOTO_LIGHT = 4;
    public static final int ROBOTO_MEDIUM = 5;
    private static SparseArray<Typeface> CUSTOM_FONTS;

    public static Typeface getCustomTypeface(int typeface) {
        Typeface tf = null;

        if(CUSTOM_FONTS != null) {
            tf = CUSTOM_FONTS.get(typeface);
        }

        // Covers both an uninitialised cache and a null stored by createTypeFace.
        if(tf == null) {
            tf = Typeface.DEFAULT;
        }

        return tf;
    }

    public static void initCustomFonts(Context context) {
        // Only the first call loads fonts; later calls, even with another context, do nothing.
        if(CUSTOM_FONTS == null) {
            // Capacity 6 matches the six fonts put below.
            CUSTOM_FONTS = new SparseArray<Typeface>(6);

            CUSTOM_FONTS.put(ROBOTO_REGULAR, createTypeFace(context.getAssets(), "fonts/Roboto-Regular.ttf"));
            CUSTOM_FONTS.put(ROBOTO_BOLD, createTypeFace(context.getAssets(), "fonts/Roboto-Bold.ttf"));
            CUSTOM_FONTS.put(ROBOTO_BOLD_ITALIC, createTypeFace(context.getAssets(), "fonts/Roboto-BoldItalic.ttf"));
            CUSTOM_FONTS.put(ROBOTO_ITALIC, createTypeFace(context.getAssets(), "fonts/Roboto-Italic.ttf"));
            CUSTOM_FONTS.put(ROBOTO_LIGHT, createTypeFace(context.getAssets(), "fonts/Roboto-Light.ttf"));
            CUSTOM_FONTS.put(ROBOTO_MEDIUM, createTypeFace(context.getAssets(), "fonts/Roboto-Medium.ttf"));
        }
    }

    private static Typeface createTypeFace(final AssetManager assetManager, final String fontName) {
        Typeface newTypeface = null;

        try {
            // Any exception is swallowed and null is returned and stored, so lookups of that font
            // fall back to Typeface.DEFAULT.
            newTypeface = Typeface.createFromAsset(assetManager, fontName);
        } catch(Exception ex) {
        }

        return newTypeface;
    }
}
