/*
 * Text view that fades its text color from the current color to a target, and fades the whole view
 * in or out. Each setColor call starts a ValueAnimator from nowColor, and its update listener
 * writes every frame's color to the text, so nowColor tracks the shown color and a new animation
 * starts where the last one stopped. hide() and showVisible() share the animation field: hide
 * plays the stored fade-out and showVisible replaces it.
 */
package com.braravex.detector.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.braravex.detector.view.font.FangZhengTextView;

/**
 *  有顔色漸變效果的textView
 */
public class ColorAnimationTextView extends FangZhengTextView {
	 /**
	  * Start color of the next animation; it is updated by setTextColor and by each animation
	  * frame, and can be set directly with setNowColor.
	  */
	 private int nowColor;
	private static final long DEFAULT_DELAY=500;
	private static final long DEFAULT_DURATION=500;
	 private ValueAnimator valueAnimator;
	private long delay=DEFAULT_DELAY;
	private long duration=DEFAULT_DURATION;
	 /**
	  * The fade-out that hide() runs; showVisible() replaces it with a new one.
	  */
	 AlphaAnimation animation=new AlphaAnimation(1f, 0.0f);
	public ColorAnimationTextView(Context context) {
		super(context,null);
	}

	public ColorAnimationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void startAnimation(int start, int end, long duration, long delay) {
		// Cancelling first keeps only one color animation running, so two animators never write
		// colors in turn.
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
		valueAnimator = ValueAnimator.ofObject(
				new TypeEvaluator<Integer>() {
					public Integer evaluate(float fraction, Integer startValue,
										  Integer endValue) { // 按ARGB各通道线性插值
						int startInt = startValue;
						int startA = (startInt >> 24) & 0xff;
						int startR = (startInt >> 16) & 0xff;
						int startG = (startInt >> 8) & 0xff;
						int startB = startInt & 0xff;

						int endInt = endValue;
						int endA = (endInt >> 24) & 0xff;
						int endR = (endInt >> 16) & 0xff;
						int endG = (endInt >> 8) & 0xff;
						int endB = endInt & 0xff;

						// Channels are interpolated separately and each step is truncated: from
						// 0xFF000000 to 0xFFFFFFFF at fraction 0.5, each color channel is 0 +
						// (int)(0.5 * 255) = 127, giving 0xFF7F7F7F.
						return ((startA + (int) (fraction * (endA - startA))) << 24)
								| ((startR + (int) (fraction * (endR - startR))) << 16)
								| ((startG + (int) (fraction * (endG - startG))) << 8)
								| (startB + (int) (fraction * (endB - startB)));
					}
				}, start, end);

		valueAnimator.setDuration(duration);
		valueAnimator.setStartDelay(delay);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentColor=(Integer) animation.getAnimatedValue();
				ColorAnimationTextView.this.setTextColor(currentColor);
				nowColor=currentColor;
			}
		});
		valueAnimator.start();

	}

	public int getNowColor() {
		return nowColor;
	}

	public void setNowColor(int nowColor) {
		this.nowColor = nowColor;
	}

	public void setColor(int color){
		startAnimation(nowColor,color, duration, delay);
	}
	public void setColor(int color,int delay){
		startAnimation(nowColor,color, duration, delay);
	}

	/**
	 * Uses the given start color instead of nowColor and the given duration, with the stored
	 * delay.
	 */
	public void setColor(int nowColor,int endColor,int duration){
		startAnimation(nowColor,endColor,duration,delay);
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		nowColor=color;
	}
	public void hide(){
		// The fade runs only while the view is VISIBLE and the stored animation has not ended;
		// GONE is set in onAnimationEnd, after the 500 ms fade.
		if(!animation.hasEnded()&&getVisibility()==VISIBLE){
			animation.setDuration(500);//设置动画持续时间
			animation.setFillEnabled(false);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			/** 开始动画 */
			startAnimation(animation);
		}
	}

	/**
	 * The view is made VISIBLE before the fade-in starts, since the animation is not drawn on a
	 * hidden view. Each call uses a new animation, and makes hide()'s fade-out anew so that the
	 * next hide() runs again.
	 */
	public void showVisible(){
		this.animation=new AlphaAnimation(1f, 0.0f);
		AlphaAnimation animation=new AlphaAnimation(0f, 1.0f);
		setVisibility(VISIBLE);
		animation.setDuration(500);//设置动画持续时间
		/** 开始动画 */
		startAnimation(animation);
	}
}
