/*
 * PathView that can be hidden at once or faded in and out over 1000 ms. init hides the view and
 * ends the path animation right away, show makes the view visible before fading it in, and hide
 * fades it out and then sets GONE.
 */
package com.braravex.detector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.eftimoff.androipathview.PathView;

public class MyPathView extends PathView {

    public MyPathView(Context context) {
        super(context);
    }

    public MyPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void init(){
        setVisibility(View.GONE);
        setFillAfter(true);
        // Zero delay and zero duration end the path animation at once rather than drawing it over
        // time.
        getPathAnimator().
                delay(0).
                duration(0).
                start();
    }
    public void show(){
        setVisibility(View.VISIBLE);
        //新建一个AlphaAnimation对象,传入需要的参数
        AlphaAnimation animation=new AlphaAnimation(0f, 1.0f);
        animation.setDuration(1000);//设置动画持续时间
         /** 开始动画 */
        startAnimation(animation);

    }
    public void hide(){
        //动画要隐藏的时候，透明度从1到0，即把图片全透明，即为隐藏
        AlphaAnimation animation=new AlphaAnimation(1.0f, 0f);
        animation.setDuration(1000);//设置动画持续时间
        // With fill disabled the zero alpha is not kept after the end; the view is hidden by
        // setting GONE in onAnimationEnd instead.
        animation.setFillEnabled(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }
}
