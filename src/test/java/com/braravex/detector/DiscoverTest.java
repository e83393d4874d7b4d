/*
 * Robolectric tests of the message list screen and its row adapter. They cover paging, refresh,
 * server errors, missing network, row taps and the hidden server switch. Each test starts
 * ApiServer first and reads the request it last received. Helpers wait for the list, scroll to its
 * end or trigger a refresh, while real time passes for io-thread requests. answering swaps in a
 * one-reply local server through the HTTP proxy port.
 */
package com.braravex.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braravex.detector.base.BaseApplication;
import com.braravex.detector.device.ApiServer;
import com.braravex.detector.device.Device;
import com.braravex.detector.model.DiscoverModel;
import com.braravex.detector.ui.activity.DiscoverActivity;
import com.braravex.detector.ui.activity.WebViewActivity;
import com.braravex.detector.ui.adapter.DiscoverRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Tests read ApiServer.lastRequest, so the server is started before each one.
     */
    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    /**
     * Reads the latest toast's custom text view, and returns null when no toast has been shown.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }

    private static RecyclerView list(DiscoverActivity activity) {
        return activity.findViewById(R.id.rv_discover);
    }

    private static DiscoverActivity open() {
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        // Waits for the first page of 10 rows before a test goes on.
        Device.idleUntil(() -> list(activity).getAdapter().getItemCount() == 10, 10000);
        return activity;
    }

    /** Scrolls down to the last row, as a finger would, and lets the list come to rest. */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollBy(0, -300);
        Device.idleFor(1000);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Device.idleFor(3000);
    }

    /** The pull to refresh, let go: the layout hands it to the screen's handler. */
    private static void refresh(DiscoverActivity activity) {
        PtrFrameLayout ptr = activity.findViewById(R.id.ptr_recyclerView);
        // Calls the handler stored in the layout directly, skipping the pull gesture.
        ReflectionHelpers.<PtrHandler>getField(ptr, "mPtrHandler").onRefreshBegin(ptr);
    }

    /** Lets a request that reached the server come back to the screen. */
    private static void settle() {
        try {
            // The request runs on an io thread, so real time must pass before idling the main
            // looper delivers its result.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(RecyclerView list, int position, int id) {
        SimpleDraweeView view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // True once the row's image view holds a loaded image.
        return view.getHierarchy().hasImage();
    }

    @Test
    public void theFirstPageShowsTenRowsWithTheirImagesAndTheEndAddsTheRest() {
        DiscoverActivity activity = open();
        RecyclerView list = list(activity);
        Device.idleUntil(() -> shown(list, 0, R.id.dr_discover_image) && shown(list, 0, R.id.dr_discover_corner), 10000);
        scrollToEnd(list);
        // The first page of 10 plus a next page of 3 gives 13 rows.
        Device.idleUntil(() -> list.getAdapter().getItemCount() == 13, 10000);
    }

    @Test
    public void anEmptyPageKeepsTheStartAndRefreshReloadsPageZero() {
        DiscoverActivity activity = open();
        scrollToEnd(list(activity));
        Device.idleUntil(() -> list(activity).getAdapter().getItemCount() == 13, 10000);
        // Pages so far: start=0 gave 10 rows and start=1 gave 3. Each later scroll asks for
        // start=2, gets nothing and leaves 13 rows, so an empty page does not advance the start.
        for (int i = 0; i < 2; i++) {
            ApiServer.lastRequest = null;
            scrollToEnd(list(activity));
            Device.idleUntil(() -> ApiServer.lastRequest != null, 10000);
            assertTrue(ApiServer.lastRequest.getQuery().contains("start=2"));
            settle();
            assertEquals(13, list(activity).getAdapter().getItemCount());
        }
        refresh(activity);
        Device.idleUntil(() -> list(activity).getAdapter().getItemCount() == 10, 10000);
        // Refresh asks for start=0 again and replaces the list with its 10 rows.
        assertTrue(ApiServer.lastRequest.getQuery().contains("start=0"));
    }

    /** Runs run while a server that answers every request with json stands in for the API server. */
    private static void answering(String json, Runnable run) throws Exception {
        // Port 0 lets the system choose any free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String port = System.getProperty("http.proxyPort");
        // Points the HTTP proxy port at this server, so every app request is answered with json.
        // The finally block restores the previous port and stops the server.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            run.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
    }

    @Test
    public void aStatusOtherThanOneToastsTheServersMessage() throws Exception {
        // A status other than 1 shows the server's msg as a toast.
        answering("{\"status\":0,\"msg\":\"签名错误\"}", () -> {
            Robolectric.buildActivity(DiscoverActivity.class).setup();
            Device.idleUntil(() -> "签名错误".equals(toast()), 10000);
        });
    }

    @Test
    public void aRefreshThatGetsAnEmptyPageEmptiesTheList() throws Exception {
        DiscoverActivity activity = open();
        answering("{\"status\":1,\"data\":[]}", () -> {
            refresh(activity);
            Device.idleUntil(() -> list(activity).getAdapter().getItemCount() == 0, 10000);
        });
        Device.idleFor(100);
        // After a frame, no rows remain drawn either.
        assertEquals(0, list(activity).getChildCount());
    }

    @Test
    public void aRecycledRowKeepsNoLinkOfTheRowItShowedBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverModel page = new DiscoverModel(), none = new DiscoverModel();
        page.setImage_link("http://www.sample-host.example/article/1.html");
        page.setImage_tags("1");
        none.setImage_tags("0");
        RecyclerView.Adapter adapter = new DiscoverRecyclerAdapter(Arrays.asList(page, none), activity);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // The same holder is bound to the linked row and then to a row without a link. Its tap
        // then starts nothing, so binding clears the earlier link.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkItToastsAnError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getByMap answers null, and the screen shows its network error
        // toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(DiscoverActivity.class).setup();
        Device.idleUntil(() -> "网络错误,请检查联网状态".equals(toast()), 10000);
    }

    /** Taps, each with the frame after it (Butter Knife's click listeners wait for it before the next). */
    static void tap(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fiveQuickTapsOnTheTitleSwitchTheServer() {
        DiscoverActivity activity = open();
        Device.idleFor(1000);
        // Four taps show nothing. The fifth switches to the test server and shows a toast.
        tap(activity, R.id.tv_title_title, 4);
        assertEquals(null, toast());
        tap(activity, R.id.tv_title_title, 1);
        assertEquals("已经切换到测试服务器", toast());
        assertFalse(BaseApplication.getInstance().isApiRelease());
        refresh(activity);
        // A refresh after the switch goes to the test host.
        Device.idleUntil(() -> "api.test.sample-host.example".equals(ApiServer.lastRequest.getHost()), 10000);
        Device.idleFor(1500);
        // Five more taps switch back to the release server.
        tap(activity, R.id.tv_title_title, 5);
        assertEquals("已经切换到正式服务器", toast());
        assertTrue(BaseApplication.getInstance().isApiRelease());
    }

    @Test
    public void tappingARowOpensItsPageOrTheMarketAndBackCloses() {
        DiscoverActivity activity = open();
        RecyclerView list = list(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Row 0 opens WebViewActivity with its link in the webViewUrl extra.
        assertEquals("http://www.sample-host.example/article/1.html", page.getStringExtra("webViewUrl"));
        list.scrollToPosition(4);
        Device.idleFor(100);
        // Row 4 leads to an app market. With no market app installed, a toast says so instead.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("您的系统中没有安装应用市场", toast());
        // The title's back button finishes the screen.
        tap(activity, R.id.tv_title_back, 1);
        assertTrue(activity.isFinishing());
    }
}
