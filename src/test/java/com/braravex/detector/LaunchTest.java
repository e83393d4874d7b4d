/*
 * Launches the activity the manifest names as launcher and checks that, within 10 s, it starts the
 * heart detector screen and finishes itself.
 */
package com.braravex.detector;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.braravex.detector.device.Device;
import com.braravex.detector.ui.activity.heart_detector.HeartDetectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchOpensTheHeartDetectorAndFinishesTheSplash() {
        Activity splash = Device.launch();
        Activity next = Device.follow(splash, 10000);
        assertTrue(next instanceof HeartDetectorActivity);
        assertTrue(splash.isFinishing());
    }
}
