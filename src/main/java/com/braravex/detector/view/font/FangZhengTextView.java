/*
 * Text view drawn in the FontManager shared typeface that can switch to the number typeface and
 * shows integers through a counting animation, with each frame writing the shown value back to
 * nowNumber so the next count starts there.
 */
package com.braravex.detector.view.font;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FangZhengTextView extends TextView{

    public FangZhengTextView(Context context) {
        super(context);
        if (!isInEditMode()) initTypeFace();
    }

    public FangZhengTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) initTypeFace();
    }

    private void initTypeFace() {
        this.setTypeface(FontManager.getFangzhengFont(getContext()));
    }

    public void setUltraLitaFont() {
        this.setTypeface(FontManager.getNumberFont(getContext()));
    }

    /**
     * Starts at 0, so the first setNumber counts up from 0.
     */
    private int nowNumber = 0;

    ValueAnimator mAnimator;

    @SuppressWarnings("unused")
    public void setNumber(int number) {
        // A call made while a count is running is dropped, not queued: setNumber(80) then
        // setNumber(50) mid-count ends with 80 shown.
        if (mAnimator == null || !mAnimator.isRunning()) {
            mAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder
                    .ofInt("number", nowNumber, number));
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue("number");
                    // 显示数字
                    FangZhengTextView.this.setText(String.valueOf(value));
                    // Updated per frame rather than at the end, so nowNumber tracks the shown text
                    // frame by frame.
                    nowNumber = value;
                }
            });
            // 动画时间为500毫秒
            mAnimator.setDuration(500);
            // 动画目标为当前控件
            mAnimator.setTarget(FangZhengTextView.this);
            // 开始动画
            mAnimator.start();
        }
    }
}
