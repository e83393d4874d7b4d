/*
 * Image view that turns a pull ratio into a numbered pull frame, or, beyond 22 frames, into a
 * looping refresh animation that keeps running until a ratio at or below 22 frames arrives.
 */
package com.braravex.detector.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braravex.detector.R;
import com.braravex.detector.util.ResourceIdHelper;

public class StressRefreshImageView extends ImageView {
    private int progress = 0;
    AnimationDrawable animationDrawable;

    public StressRefreshImageView(Context context) {
        super(context);
        setImageResource(R.mipmap.whaleball_incoming_22);
    }

    public StressRefreshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.mipmap.whaleball_incoming_22);
    }

    /**
     * 设置加载比例
     *
     * @param percent 按比例显示对应的下拉帧,
     *                换算后超过第 22 帧时播放刷新动画
     */
    public void setPercent(float percent) {
        // Example: 0.5 × 22 = 11 gives frame 12; 1.0 gives 22, frame 23; 1.03 × 22 = 22.66 rounds
        // to 23, starting the animation.
        progress = Math.round(percent * 22);
        if (progress <= 22) {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            // Names below 10 get a leading zero: progress 4 loads whaleball_incoming_05, progress
            // 9 loads whaleball_incoming_10.
            if (progress + 1 < 10) {
                setImageResource(ResourceIdHelper.getMipMapId(getContext(), "whaleball_incoming_0" + (progress + 1)));
            } else {
                setImageResource(ResourceIdHelper.getMipMapId(getContext(), "whaleball_incoming_" + (progress + 1)));
            }
        } else if (progress > 22) {
            // Already animating, so return early instead of reloading the drawable and restarting
            // it.
            if (animationDrawable != null && animationDrawable.isRunning()) {
                return;
            }
            setImageResource(R.drawable.anim_drawable_refresh);
            animationDrawable = (AnimationDrawable) getDrawable();
            animationDrawable.start();
        }
        invalidate();
    }
}
