package com.braravex.detector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆形的frameLayout
 */
public class CycleFrameLayout extends FrameLayout {
    public CycleFrameLayout(Context context) {
        super(context);
    }

    public CycleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clips drawing to a circle sized by width alone. For a 200x300 view the circle has centre
     * (100,100) and radius 100, and the lower 100 px are cut off. The circle is intersected with
     * the clip the parent had set.
     */
    @Override
    public void draw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        Path path = new Path();
        path.addCircle(width / 2, width / 2, width / 2, Path.Direction.CCW);
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
