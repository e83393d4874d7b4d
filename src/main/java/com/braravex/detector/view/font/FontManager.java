/*
 * Loads two typefaces from font assets on first request and caches each in a static field, so the
 * font views share one instance per typeface.
 */
package com.braravex.detector.view.font;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    static Typeface numberTypeface;
    static String numberFontPath = "fonts/avenir_next_ult_light.otf";

    static Typeface fangzhengTypeface;
    static String fangzhengFontPath = "fonts/fzyy.TTF";

    /**
     * Only the first call's context is used to read assets; later calls ignore the argument.
     */
    public static Typeface getNumberFont(Context context) {
        if (numberTypeface == null) {
            numberTypeface = Typeface.createFromAsset(context.getAssets(), numberFontPath);
        }
        return numberTypeface;
    }

    public static Typeface getFangzhengFont(Context context) {
        if (fangzhengTypeface == null) {
            fangzhengTypeface = Typeface.createFromAsset(context.getAssets(), fangzhengFontPath);
        }
        return fangzhengTypeface;
    }
}
