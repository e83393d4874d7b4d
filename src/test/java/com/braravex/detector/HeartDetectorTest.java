/*
 * Drives the heart detector screen under Robolectric, with camera frames and face events played by
 * Device. It checks the shown heart rate, breath rate and HRV, the face icon and the ring reset
 * when the face is lost, camera release and reopening across pause and resume, and the title bar
 * link. Each test gets a freshly set-up activity from the field initializers. The last test calls
 * HBCalc directly with a generated sine pulse: InitData, then StartCalc, before samples count, and
 * SetCanfinish(1) before a result is reported.
 */
package com.braravex.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.braravex.detector.device.Device;
import com.braravex.detector.ui.activity.DiscoverActivity;
import com.braravex.detector.ui.activity.heart_detector.HeartDetectorActivity;
import com.braravex.detector.view.CycleProgressBar;
import com.braravex.detector.view.FaceView;
import com.zenvitor.xinchao.stressandroid.utils.HBCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HeartDetectorTest {
    /**
     * Built and taken through create, start and resume when JUnit makes the test instance, and
     * JUnit makes a new one per test, so every test starts from a fresh running activity.
     */
    private final ActivityController<HeartDetectorActivity> controller =
            Robolectric.buildActivity(HeartDetectorActivity.class).setup();
    private final HeartDetectorActivity activity = controller.get();

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the mipmap resource id the face view's drawable was created from, so it can be
     * compared with R.mipmap constants.
     */
    private int face() {
        return shadowOf(((FaceView) activity.findViewById(R.id.iv_heart_face)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void framesPulsingAtOneRateShowThatRate() {
        Device.playCamera(activity, 80, () -> "测量完成".equals(text(R.id.tv_heart_tip)), 60000);
        assertEquals(80, Integer.parseInt(text(R.id.tv_heart_rate)), 2);
        // Device swings the frames' brightness and beat interval BREATHS times a minute, so that
        // is the breath rate the screen should find.
        assertEquals(Device.BREATHS, Integer.parseInt(text(R.id.tv_heart_breath)), 2);
        assertTrue(Integer.parseInt(text(R.id.tv_heart_hrv)) > 0);
    }

    @Test
    public void aFaceLostBeforeTheEndSendsTheRingBackAndStartsOver() {
        CycleProgressBar ring = activity.findViewById(R.id.cpb_heart_progress);
        // Stops once the ring is at least half full, so the face is lost in mid-measurement.
        Device.playCamera(activity, 70, () -> ring.getProgress() >= 50, 60000);
        assertEquals(R.mipmap.ic_face_find, face());
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Device.showFace(camera, false);
        // Lets 2 s pass on the app's clock so the lost-face handling posted to the main looper
        // runs.
        Device.idleFor(2000);
        assertEquals(R.mipmap.ic_face_nofind, face());
        assertEquals(0, ring.getProgress());
        assertEquals("未检测到面部，测量重新开始", text(R.id.tv_heart_tip));
        // seen again: a new measurement runs from the start to its own result
        Device.playCamera(activity, 70, () -> ring.getProgress() > 0, 60000);
        // A run that starts over has little progress when first seen above zero; under 10 shows it
        // did not carry on from about 50.
        assertTrue(ring.getProgress() < 10);
        Device.playCamera(activity, 70, () -> "测量完成".equals(text(R.id.tv_heart_tip)), 60000);
        assertEquals(70, Integer.parseInt(text(R.id.tv_heart_rate)), 2);
    }

    @Test
    public void theCameraIsReleasedOnPauseAndOpenedAgainOnResume() {
        Camera first = ReflectionHelpers.getField(activity, "camera");
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        Camera second = ReflectionHelpers.getField(activity, "camera");
        assertFalse(shadowOf(second).isReleased());
    }

    @Test
    public void theTitleBarOpensTheMessageCenter() {
        activity.findViewById(R.id.tv_heart_discover).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Samples of a pulse at bpm, 30 a second for seconds, with beat intervals swinging by swing ms. */
    private static void pulse(HBCalc calc, int bpm, double swing, int seconds) {
        double phase = 0;
        // Samples start at 1000 ms and come every 33 ms, about 30 a second; for seconds = 20 that
        // is t = 1000 to 20998, 607 samples.
        for (long t = 1000; t < 1000 + seconds * 1000L; t += 33) {
            // The beat interval is 60000/bpm ms, swung by swing times a sine with a 4 s cycle; for
            // bpm 60 and swing 80 it runs from 920 to 1080 ms.
            double ibi = 60000.0 / bpm + swing * Math.sin(2 * Math.PI * t / 4000.0);
            // Phase grows by the step's share of the current interval, so one full cycle is one
            // beat even while the interval changes.
            phase += 33 / ibi;
            calc.Add(100 + 5 * Math.sin(2 * Math.PI * phase), t);
        }
    }

    @Test
    public void noResultBeforeSetCanfinishAndHrvFollowsTheSpreadOfTheBeats() {
        HBCalc calc = new HBCalc();
        calc.InitData();
        calc.Add(100, 0);
        assertEquals("samples before StartCalc are dropped", 0, calc.Add(100, 1));
        calc.StartCalc();
        pulse(calc, 60, 0, 20);
        // Twenty seconds of a steady 60 bpm pulse still gives no finish until SetCanfinish(1)
        // allows it.
        assertEquals(0, calc.GetFinish());
        calc.SetCanfinish(1);
        assertEquals(1, calc.GetFinish());
        assertEquals(60, calc.GetHbr());
        assertTrue(calc.GetHRV() <= 2);
        int steadyPeace = calc.GetPeace();

        // InitData then StartCalc restarts the calculation; this time finishing is allowed before
        // any samples arrive.
        calc.InitData();
        calc.StartCalc();
        calc.SetCanfinish(1);
        // Three seconds at 60 bpm is about three beats, too few to finish even though finishing is
        // allowed.
        pulse(calc, 60, 80, 3);
        assertEquals("too few beats", 0, calc.GetFinish());
        // Intervals swinging by up to 80 ms must raise HRV above 30 and GetPeace above the value
        // from the steady pulse.
        pulse(calc, 60, 80, 20);
        assertTrue(calc.GetHRV() > 30);
        assertTrue(calc.GetPeace() > steadyPeace);
    }
}
