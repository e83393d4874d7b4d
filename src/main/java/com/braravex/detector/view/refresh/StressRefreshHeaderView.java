/*
 * Pull-to-refresh header that centers a StressRefreshImageView and feeds it the pull library's
 * over-drag ratio. setUp must run before the refresh callbacks, since it creates the tension
 * indicator they read and installs it on the frame layout. Reset shows the first frame; refresh
 * start raises the ratio to at least 1.5; moves and completion pass it unchanged.
 */
package com.braravex.detector.view.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

public class StressRefreshHeaderView extends LinearLayout implements PtrUIHandler{
    StressRefreshImageView imageView;
    private PtrFrameLayout mPtrFrameLayout;
    private PtrTensionIndicator mPtrTensionIndicator;

    public StressRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) init();
    }

    public StressRefreshHeaderView(Context context) {
        super(context);
        if (!isInEditMode()) init();
    }

    public StressRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init();
    }

    /**
     * Replaces the frame layout's indicator, so the ratios read here come from the same indicator
     * that tracks the drag.
     */
    public void setUp(PtrFrameLayout ptrFrameLayout) {
        mPtrFrameLayout = ptrFrameLayout;

        mPtrTensionIndicator = new PtrTensionIndicator();
        mPtrFrameLayout.setPtrIndicator(mPtrTensionIndicator);
    }

    private void init() {
        imageView = new StressRefreshImageView(getContext());
        addView(imageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Set on every layout pass, so children stay centered even if gravity was changed
        // elsewhere.
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        System.out.println("onUIReset");
        // A percent of 0 stops any running animation and shows frame 01.
        imageView.setPercent(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        float ratio = mPtrTensionIndicator.getOverDragPercent();
        System.out.println("onUIRefreshPrepare:" + ratio);
        imageView.setPercent(ratio);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        float ratio = mPtrTensionIndicator.getOverDragPercent();
        System.out.println("onUIRefreshBegin:" + ratio);
        // The image view starts its looping refresh animation only above 22 of 22 frames, so a
        // refresh begun below 1.5 (33 frames) is pushed to 1.5 to force it.
        if (ratio < 1.5f) {
            imageView.setPercent(1.5f);
        } else {
            imageView.setPercent(ratio);
        }
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        float ratio = mPtrTensionIndicator.getOverDragPercent();
        // Passes the raw ratio, so once it falls to 22 frames or fewer the looping animation stops
        // and a pull frame shows.
        imageView.setPercent(ratio);
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        float ratio = mPtrTensionIndicator.getOverDragPercent();
        // Called as the header moves; the image view ignores repeated ratios above 22 frames while
        // its animation runs, so this does not restart it.
        imageView.setPercent(ratio);
        invalidate();
    }
}
