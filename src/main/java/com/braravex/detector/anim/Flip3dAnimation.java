/*
 * Rotates a view about the vertical axis through a fixed center point, sweeping the Y angle from a
 * start to an end value while moving it along the camera's depth axis. A new Camera is made in
 * initialize, which the animation framework calls before applyTransformation. Each frame builds
 * the transformation matrix from the camera, then shifts it so the turn happens about the given
 * center rather than the view's top-left corner.
 */
package com.braravex.detector.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * <p>
 * 说明: 翻面动画.
 */
public class Flip3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    /**
     * Created in initialize, not in the constructor, so applyTransformation relies on initialize
     * having run first.
     */
    private Camera camera;

    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth,
            boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, // 应该这么理解：
            // 时间的流逝应该对应着由0~1
            // 这么一个过程
            // （系统控制自动的）
            Transformation t) { // 具体的转换方式
        final float fromDegrees = this.fromDegrees;
        // Linear sweep between the two angles; for example, from 0 to 90 with interpolatedTime 0.5
        // gives 45 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        camera.save();
        // With reverse set, the view moves away from 0 to depth as time runs; otherwise it comes
        // back from depth to 0. With depth 300 at time 0.25, that is 75 or 225.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        // Undoes the save so the camera's translate and rotate do not build up from one frame to
        // the next.
        camera.restore();

        // The pre- and post-translate pair moves the center to the origin, applies the camera
        // turn, then moves it back, so a center of (50, 50) stays fixed on screen.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

    }
}
