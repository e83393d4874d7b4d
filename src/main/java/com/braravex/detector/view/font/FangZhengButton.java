/*
 * Button that, outside the layout editor preview, draws its text in the shared typeface from
 * FontManager, and can be switched to the number typeface by calling setUltraLitaFont after
 * construction.
 */
package com.braravex.detector.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FangZhengButton extends Button{
    public FangZhengButton(Context context) {
        super(context);
        if (!isInEditMode()) initTypeFace();
    }

    public FangZhengButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) initTypeFace();
    }

    private void initTypeFace() {
        this.setTypeface(FontManager.getFangzhengFont(getContext()));
    }

    public void setUltraLitaFont() {
        this.setTypeface(FontManager.getNumberFont(getContext()));
    }
}
