/*
 * Circular progress ring drawn as one arc that starts at the top of the view. progress and max set
 * the sweep and backCycle picks the direction. Each setProgress redraws and tells the listener
 * whether max was reached. finishProgress and toZeroAnim drive setProgress from a ValueAnimator
 * over 1500 ms, and they share the animator field, so finishProgress starts only when the stored
 * animator is not running.
 */
package com.braravex.detector.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.braravex.detector.R;

public class CycleProgressBar extends View{

    /**
     * 画笔
     */
    private Paint backPaint;
    private Paint progressPaint;
    //圆环的半径
    private int radius;
    // 扇形所在矩形
    private RectF arcRect;
    // 视图宽度
    private int width;
    // 视图高度
    private int height;


    /**
     * 画笔的属性
     */
    // 进度条圆弧的宽带
    private int strokeWidth;
    // 进度条的颜色
    private int color;
    /**
     * true draws the arc counter-clockwise from the top, false draws it clockwise.
     */
    private boolean backCycle;
    private long progress;
    private long max;
    /**
     * Set by reset() and cleared by the next onDraw, so the transparent fill happens once.
     */
    private boolean needClear=false;
    private ProgressListener listener=null;

    private long lastProgress=0;

    /**
     * onDraw uses progressPaint and arcRect, which the AttributeSet constructor creates.
     */
    public CycleProgressBar(Context context) {
        this(context,null);
    }
    public CycleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by index from R.styleable.cycleProgress; without attrs all fields
            // keep their Java defaults, so max stays 0.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.cycleProgress);
            try {
                progress = array.getInt(2, 0);
                max=array.getInt(3,100);
                strokeWidth = array.getDimensionPixelSize(0, 10);
                radius = array.getDimensionPixelSize(1, 50);
                color = array.getColor(4,0xff0000ff);
            } finally {
                // recycle in finally returns the TypedArray even if a read throws.
                array.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(needClear){
            canvas.drawColor(Color.TRANSPARENT);
            needClear=false;
        }

        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // This replaces the radius read from attributes: it is half the width less the stroke
        // width, e.g. for a 200x200 view with strokeWidth 10 the radius is 90 and the square runs
        // from (10,10) to (190,190), leaving room for the stroke.
        radius = width / 2 - strokeWidth;

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth + 4);
        // 设置扇形所在矩形位置
        arcRect.set(width / 2 - radius, height / 2 - radius, width / 2
                + radius, height / 2 + radius);

        // The sweep is 360 times progress/max, starting from -90 degrees at the top: progress 25
        // of max 100 gives 90 degrees, ending at the right side when clockwise and at the left
        // when counter-clockwise.
        if(backCycle){
            //逆时针
            canvas.drawArc(arcRect, -90,
                    -360 * ((float) progress / max), false,
                    progressPaint);
        }else{
            //顺时针
            //转360=1圈 除以最大值
            canvas.drawArc(arcRect, -90,
                    360 * ((float) progress / max), false,
                    progressPaint);
        }
    }

    private void initPaints() {
        // 实例化画笔
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setDither(true);
        backPaint.setStrokeJoin(Paint.Join.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(color);
        progressPaint.setAntiAlias(true);
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle( Paint.Style.STROKE);
        progressPaint.setDither(true);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);

        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is the spec size in each direction whatever the mode, so wrap_content
        // takes all the space the parent offers.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    ValueAnimator animator;
    public void setProgress(long progress) {
        this.lastProgress=progress;
        // backCycle is true when the new value is not above the old one, so going from 40 to 30,
        // or staying at 40, draws counter-clockwise.
        this.backCycle=this.progress>=progress;
        this.progress = progress;
        invalidate();
        if(listener!=null){
            // Any value at or above max counts as complete; below max the listener gets
            // ProgressChange.
            if(max<=this.progress){
                listener.onComplete(progress);
            }else{
                listener.ProgressChange(progress);
            }
        }
    }
    /**
     * Used by the animations, which fix the direction instead of deriving it from the old value.
     */
    public void setProgress(long progress,boolean backCycle) {
        this.backCycle=backCycle;
        this.progress = progress;
        invalidate();
        if(listener!=null){
            if(max<=this.progress){
                listener.onComplete(progress);
            }else{
                listener.ProgressChange(progress);
            }
        }
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }
    public long getMax(){
        return max;
    }

    /**
     * Sets progress to 0 without calling the listener.
     */
    public void reset(){
       needClear=true;
        progress=0;
        invalidate();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }


    public boolean isBackCycle() {
        return backCycle;
    }

    public long getProgress() {
        return progress;
    }

    public void setIsBackCycle(boolean backCycle) {
        this.backCycle = backCycle;
    }
    public interface ProgressListener{
        void ProgressChange(long progress);
        void onComplete(long progress);
    }

    public void finishProgress(final boolean complete){
        // A call while the stored animator runs is ignored.
        if(animator==null||!animator.isRunning()){
            int start=0;
            int end=0;
            // With complete, the bar runs clockwise from the current value up to max - 10 (e.g. 30
            // to 90 for max 100), then onAnimationEnd starts toZeroAnim from max; otherwise the
            // clockwise arc shrinks from the current value to 0.
            if(complete){
                start=(int)getProgress();
                end=(int)getMax()-10;
            }else{
                start=(int)getProgress();
                end=0;
            }
            animator=ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("progress", start, end));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue("progress");// 获得当前动画的进度值
                    setProgress(value,false);
                    lastProgress= value;
                }
            });
            animator.setDuration(1500);

            animator.setInterpolator(new LinearInterpolator());
            animator.setTarget(CycleProgressBar.this);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // onAnimationEnd also runs after a cancel, so a cancelled complete animation still
                // starts the return to zero.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(complete){
                        toZeroAnim((int)getMax(),true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

    }

    public void toZeroAnim(int start,final boolean backCycle){
        // Starts without checking the stored animator; it replaces the field and starts at once.
        // Each frame goes through setProgress(value, backCycle), so frames at max report
        // onComplete and lower frames report ProgressChange.
        animator=ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("progress", start, 0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue("progress");// 获得当前动画的进度值
                setProgress(value,backCycle);
                lastProgress= value;
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);
        animator.setTarget(CycleProgressBar.this);
        animator.start();
    }

}
