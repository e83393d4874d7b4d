/*
 * Builds the app's custom views inside a plain Robolectric activity and checks each on its own:
 * the progress ring's attributes and listener calls, drawing of the rings, hiding of the tip and
 * path views, the refresh image's frame choice, and the number view counting to its value. The
 * animations run on the main looper's clock, so tests move it on with Device.idleFor before
 * checking the end state.
 */
package com.braravex.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.braravex.detector.device.Device;
import com.braravex.detector.view.ColorAnimationTextView;
import com.braravex.detector.view.CycleFrameLayout;
import com.braravex.detector.view.CycleProgressBar;
import com.braravex.detector.view.MyPathView;
import com.braravex.detector.view.font.FangZhengTextView;
import com.braravex.detector.view.refresh.StressRefreshImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * A bare Activity gives the views a context and a window without any app layout.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cycleProgressBarReadsItsAttributesAndReportsProgressThenCompletion() {
        // Attributes given as a layout would give them: a 4px stroke, progress 7 and max 40.
        CycleProgressBar bar = new CycleProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeWidth, "4px")
                .addAttribute(R.attr.progress, "7")
                .addAttribute(R.attr.max, "40")
                .build());
        assertEquals(7, bar.getProgress());
        assertEquals(40, bar.getMax());
        List<String> heard = new ArrayList<>();
        bar.setListener(new CycleProgressBar.ProgressListener() {
            @Override public void ProgressChange(long progress) {
                heard.add("change " + progress);
            }

            @Override public void onComplete(long progress) {
                heard.add("complete " + progress);
            }
        });
        // Progress 39 of 40 reports only a change; reaching the max reports only completion, with
        // no change call for it.
        bar.setProgress(39);
        bar.setProgress(40);
        assertEquals("[change 39, complete 40]", heard.toString());
    }

    @Test
    public void theRingsDrawWhenMadeInCodeOnACurrentTarget() {
        // Sets the Canvas compatibility version to 35 so drawing follows a current target's rules;
        // the test passes if neither draw throws.
        ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion",
                ReflectionHelpers.ClassParameter.from(int.class, 35));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Made in code without an attribute set, so both views draw with their default attributes.
        new CycleFrameLayout(activity).draw(canvas);
        CycleProgressBar bar = new CycleProgressBar(activity);
        bar.setMax(100);
        bar.setProgress(25);
        bar.draw(canvas);
    }

    @Test
    public void theTipHidesAgainAfterItWasShown() {
        ColorAnimationTextView tip = new ColorAnimationTextView(activity);
        activity.setContentView(tip);
        // Hiding before anything was shown must still end GONE after 600 ms.
        tip.hide();
        Device.idleFor(600);
        assertEquals(View.GONE, tip.getVisibility());
        // Showing and then hiding again checks that hide still ends GONE after a show animation
        // has run.
        tip.showVisible();
        Device.idleFor(600);
        tip.hide();
        Device.idleFor(600);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void theRefreshImageShowsFrameIndexPlusOneAndLoopsAboveTwentyTwo() {
        StressRefreshImageView image = new StressRefreshImageView(activity);
        // 0.5 picks the resource numbered 12 and 0 picks 01, the frame index plus one; at 1.5 the
        // looping animation runs instead of a single frame.
        image.setPercent(0.5f);
        assertEquals(R.mipmap.whaleball_incoming_12, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.setPercent(0f);
        assertEquals(R.mipmap.whaleball_incoming_01, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.setPercent(1.5f);
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
    }

    @Test
    public void pathViewHideEndsGone() {
        MyPathView path = new MyPathView(activity);
        activity.setContentView(path);
        // show makes the view visible at once, while hide animates and needs 1100 ms of clock to
        // end GONE.
        path.show();
        assertEquals(View.VISIBLE, path.getVisibility());
        path.hide();
        Device.idleFor(1100);
        assertEquals(View.GONE, path.getVisibility());
    }

    @Test
    public void setNumberCountsToItsNumber() {
        FangZhengTextView number = new FangZhengTextView(activity);
        number.setUltraLitaFont();
        // The count is animated, so the text is only checked after 600 ms; counting down to 7 must
        // also end exactly there.
        number.setNumber(42);
        Device.idleFor(600);
        assertEquals("42", number.getText().toString());
        number.setNumber(7);
        Device.idleFor(600);
        assertEquals("7", number.getText().toString());
    }
}
