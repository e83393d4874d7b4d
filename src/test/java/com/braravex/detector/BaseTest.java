/*
 * Robolectric tests of the base layer. They cover BaseHandlerActivity's delayed handling and
 * fades, BaseApplication's activity registry, its preferences plus cache, and the switch between
 * release and test servers.
 */
package com.braravex.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.braravex.detector.base.BaseApplication;
import com.braravex.detector.base.BaseHandlerActivity;
import com.braravex.detector.config.StoragePaths;
import com.braravex.detector.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    /**
     * Minimal screen that records each id its handler receives and whether every call ran on the
     * main thread.
     */
    public static class Probe extends BaseHandlerActivity {
        final List<Integer> handled = Collections.synchronizedList(new ArrayList<>());
        /**
         * Once any call runs off the main looper, &= keeps this false.
         */
        boolean onMainThread = true;

        @Override protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This layout provides the tv_toast_content view that the fade test animates.
            setContentView(R.layout.layout_toast);
        }

        @Override protected void initView() {
        }

        @Override protected void setListener() {
        }

        @Override protected void handler(int id) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            handled.add(id);
        }
    }

    @Test
    public void handleRunsTheHandlerOnTheMainThreadAfterTheDelayAndNotAfterDestroy() throws Exception {
        ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).setup();
        Probe probe = controller.get();
        long start = System.currentTimeMillis();
        probe.handle(1, 300);
        // Running only the tasks due now shows the 300 ms delay has not fired yet.
        Device.idleFor(0);
        assertTrue(probe.handled.isEmpty());
        Device.idleUntil(() -> probe.handled.contains(1), 5000);
        // Wall-clock time confirms that at least the requested 300 ms passed before id 1 arrived.
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertTrue(probe.onMainThread);

        probe.handle(2, 200);
        // Id 2 is still pending at destroy. After waiting past its 200 ms, the list still holds
        // only 1, so destroy drops pending handles.
        controller.pause().stop().destroy();
        Thread.sleep(500);
        Device.idleFor(0);
        assertEquals(Collections.singletonList(1), probe.handled);
    }

    @Test
    public void theFadesEndHiddenGoneOrShown() {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        View view = probe.findViewById(R.id.tv_toast_content);
        // Each fade lasts 100 ms, and idling 200 ms lets it end. The three calls end at INVISIBLE,
        // VISIBLE and GONE.
        probe.invisibleView(view, 100);
        Device.idleFor(200);
        assertEquals(View.INVISIBLE, view.getVisibility());
        probe.showView(view, 100);
        Device.idleFor(200);
        assertEquals(View.VISIBLE, view.getVisibility());
        probe.hideView(view, 100);
        Device.idleFor(200);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void theRegistryKeepsOneActivityPerClass() {
        Probe first = Robolectric.buildActivity(Probe.class).setup().get();
        Probe second = Robolectric.buildActivity(Probe.class).setup().get();
        // Neither call finishes the first Probe, while destroyActivitys finishes the second. The
        // second registration took the first one's place.
        BaseApplication.destroyActivityByActivityName(first);
        assertFalse(first.isFinishing());
        BaseApplication.destroyActivitys();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void preferencesAndCacheAndTheServerMode() {
        BaseApplication app = BaseApplication.getInstance();
        // The value is stored as JSON text in preferences and as the object itself in the cache.
        // Removal clears both.
        app.saveSharePreferenceAndCache("user", Collections.singletonMap("name", "li"));
        assertEquals("{\"name\":\"li\"}", app.sp.getString("user", null));
        assertEquals(Collections.singletonMap("name", "li"), app.cache.get("user"));
        app.removeSharePreferenceAndCache("user");
        assertNull(app.sp.getString("user", null));
        assertNull(app.cache.get("user"));

        // Release mode is the default. Saving isApiRelease as false moves both the API server and
        // the website to their test hosts.
        assertTrue(app.isApiRelease());
        assertEquals("http://api.sample-host.example/stress/v2/", StoragePaths.getReleaseServer());
        app.saveSharePreference("isApiRelease", false);
        assertEquals("http://api.test.sample-host.example/stress/v2/", StoragePaths.getReleaseServer());
        assertEquals("http://web.test.sample-host.example/", StoragePaths.getWebsite());
    }
}
