package com.braravex.detector.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The stand-in device of the start command: Robolectric hosts the app as Android would (the
 * launcher activity from the manifest, under its Application), with the stub API server behind the
 * JVM's proxy. It starts each activity the app asks for, plays the display and the front camera
 * (a face, and frames whose brightness pulses at the given heart rate), and prints each screen
 * it reaches with its visible texts.
 * Run: mvn -q test -Dtest=Device [-Dbpm=90]
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
    /** Breaths a minute in the frames' slow swing; the beat interval swings with it. */
    public static final int BREATHS = 16;
    static final int FRAME_MS = 33;

    @Test
    public void run() throws Exception {
        ApiServer.start();
        Activity splash = launch();
        print(splash);
        Activity heart = follow(splash, 10000);
        print(heart);
        TextView tip = heart.findViewById(com.braravex.detector.R.id.tv_heart_tip);
        playCamera(heart, Integer.getInteger("bpm", 72), () -> "测量完成".contentEquals(tip.getText()), 60000);
        print(heart);
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return start(intent.setClassName(app, info.activityInfo.name));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start another one, then starts that. */
    public static Activity follow(Activity from, long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return start(next[0]);
    }

    /** Runs the main looper while real time passes (for the app's background threads) until done. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock run. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Plays the display and the camera the activity opened: the surface is created (once), a face is
     * seen, and a frame comes every FRAME_MS ms on the app's clock, pulsing at bpm, until done or
     * maxMs.
     */
    public static void playCamera(Activity activity, int bpm, BooleanSupplier done, long maxMs) {
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        for (SurfaceView view : views(activity.getWindow().getDecorView(), SurfaceView.class)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (!shadowOf(camera).isPreviewing()) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        showFace(camera, true);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int pixels = size.width * size.height;
        byte[] frame = new byte[pixels * 3 / 2];
        long start = SystemClock.elapsedRealtime();
        long last = start;
        double phase = 0;
        while (!done.getAsBoolean() && SystemClock.elapsedRealtime() - start < maxMs) {
            idleFor(FRAME_MS);
            long now = SystemClock.elapsedRealtime();
            double breath = Math.sin(2 * Math.PI * now / 60000.0 * BREATHS);
            phase += (now - last) / (60000.0 / bpm * (1 + 0.05 * breath));
            last = now;
            double brightness = 120 + 4 * Math.sin(2 * Math.PI * phase) + 3 * breath;
            int level = (int) brightness;
            int brighter = (int) ((brightness - level) * pixels);
            Arrays.fill(frame, 0, brighter, (byte) (level + 1));
            Arrays.fill(frame, brighter, pixels, (byte) level);
            if (shadowOf(camera).isPreviewing()) {
                shadowOf(camera).invokePreviewCallback(frame);
            }
        }
        idleFor(2000);
    }

    /** The camera's face detection reports a face, or none. */
    public static void showFace(Camera camera, boolean seen) {
        Camera.FaceDetectionListener listener = ReflectionHelpers.getField(camera, "mFaceListener");
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(-300, -300, 300, 300);
        face.score = 90;
        listener.onFaceDetection(seen ? new Camera.Face[]{face} : new Camera.Face[0], camera);
    }

    public static void print(Activity activity) {
        StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==");
        for (TextView text : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.isShown() && text.getText().length() > 0) {
                screen.append("\n  ").append(text.getText());
            }
        }
        System.out.println(screen);
    }

    public static <V> List<V> views(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
