/*
 * SwitchCompat whose text uses the FontManager shared typeface, applied after super construction
 * in all three constructors except in the layout editor preview; setUltraLitaFont later replaces
 * it with the number typeface.
 */
package com.braravex.detector.view.font;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class FangzhengSwitch extends SwitchCompat{
    public FangzhengSwitch(Context context) {
        super(context);
        if (!isInEditMode()) initTypeFace();
    }

    public FangzhengSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) initTypeFace();
    }

    public FangzhengSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) initTypeFace();
    }

    private void initTypeFace() {
        this.setTypeface(FontManager.getFangzhengFont(getContext()));
    }

    /**
     * Both typefaces come from the FontManager cache, so switching reuses a cached object after
     * the first load.
     */
    public void setUltraLitaFont() {
        this.setTypeface(FontManager.getNumberFont(getContext()));
    }
}
