/*
 * Image view that shows a face-found or a face-not-found icon, starting with not found; setData
 * switches between the two.
 */
package com.braravex.detector.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braravex.detector.R;

public class FaceView extends ImageView {
	private Drawable mFaceIndicator = null;
	private int width;
	private int height;
	private int facedetect=0;

	public FaceView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mFaceIndicator = this.getResources().getDrawable(R.mipmap.ic_face_nofind);
		setImageDrawable(mFaceIndicator);
	}
	public void setData(int facedetect) {
		this.facedetect=facedetect;
		// Only 0 means not found; any other value, negative included, shows the found icon.
		if(this.facedetect==0){
			mFaceIndicator = this.getResources().getDrawable(R.mipmap.ic_face_nofind);
		}
		else{
			mFaceIndicator = this.getResources().getDrawable(R.mipmap.ic_face_find);
		}
		setImageDrawable(mFaceIndicator);
	}

}
