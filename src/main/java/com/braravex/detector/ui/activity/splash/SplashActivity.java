/*
 * Startup screen: while starting it loads the native library HBCalc, then passes
 * MSG_CLOSE_ACTIVITY with a 3000 ms delay to handle(), and when handler() receives that code it
 * opens HeartDetectorActivity and finishes itself, so Back does not return here.
 */
package com.braravex.detector.ui.activity.splash;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.braravex.detector.base.BaseHandlerActivity;
import com.braravex.detector.ui.activity.heart_detector.HeartDetectorActivity;

public class SplashActivity extends BaseHandlerActivity{

    private static final int MSG_CLOSE_ACTIVITY = 490;

    private static final int SPLASH_FINISH_DELAYED=3000;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        setListener();
    }
    @Override
    protected void initView(){
        // Loading here means a missing library throws UnsatisfiedLinkError before the delayed
        // message is set up.
        System.loadLibrary("HBCalc");
        handle(MSG_CLOSE_ACTIVITY,SPLASH_FINISH_DELAYED);
    }
    @Override
    protected void setListener(){

    }

    @Override
    protected void handler(int msg){
        switch (msg){
            case MSG_CLOSE_ACTIVITY:
                Intent intent = new Intent(this, HeartDetectorActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
