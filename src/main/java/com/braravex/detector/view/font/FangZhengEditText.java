/*
 * Text input field that applies the FontManager shared typeface in each of its three constructors,
 * skipped in the layout editor preview, and lets callers swap to the number typeface afterwards
 * through setUltraLitaFont.
 */
package com.braravex.detector.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FangZhengEditText extends EditText{
    public FangZhengEditText(Context context) {
        super(context);
        if (!isInEditMode()) initTypeFace();
    }

    public FangZhengEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) initTypeFace();
    }

    public FangZhengEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) initTypeFace();
    }

    /**
     * Runs after super construction, so it overrides any typeface set from XML attributes.
     */
    private void initTypeFace() {
        this.setTypeface(FontManager.getFangzhengFont(getContext()));
    }

    public void setUltraLitaFont() {
        this.setTypeface(FontManager.getNumberFont(getContext()));
    }
}
