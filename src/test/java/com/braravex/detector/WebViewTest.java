/*
 * Opens the web view screen with an address extra and checks page loading, the title, back and
 * close, file choosing, sharing and image saving, and the device parameters added to award pages
 * and downloads. Calls from a page into the app are made by reflection on the JavaScript
 * interfaces the screen registered on its WebView. ApiServer, started before each test, answers
 * image downloads through the JVM's http proxy properties. Results from background work are
 * awaited with Device.idleUntil, which runs the main looper against real time.
 */
package com.braravex.detector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.braravex.detector.config.StoragePaths;
import com.braravex.detector.device.ApiServer;
import com.braravex.detector.device.Device;
import com.braravex.detector.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * An ordinary article address that gets no extra parameters; loaded URLs and share text are
     * compared against it.
     */
    private static final String PAGE = "http://www.sample-host.example/article/1.html";

    @Before
    public void startServer() throws Exception {
        // start returns at once when a server already exists, so the server and the proxy
        // properties are set up once per JVM although this runs before every test.
        ApiServer.start();
    }

    /**
     * The screen takes its address from the webViewUrl extra.
     */
    private static WebViewActivity open(String url) {
        return Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("webViewUrl", url)).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_stress_buluo);
    }

    /** What the page calls on a JavaScript interface the screen gave it. */
    private static void callPage(WebView web, String name, String method, Class<?> type, Object arg) throws Exception {
        // Finds the object registered under name and its public method taking one argument of
        // type, then invokes it as page script would; setAccessible allows the call even when the
        // bridge class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        Method m = bridge.getClass().getMethod(method, type);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    @Test
    public void aLinkOpensWithItsTitleAndThePagesSavePicSavesTheImage() throws Exception {
        WebViewActivity activity = open(PAGE);
        ShadowWebView web = shadowOf(web(activity));
        assertEquals(PAGE, web.getLastLoadedUrl());
        // The title reaches the title bar through the chrome client, as a page load would report
        // it.
        web.getWebChromeClient().onReceivedTitle(web(activity), "第一篇");
        assertEquals("第一篇", ((TextView) activity.findViewById(R.id.tv_title_title)).getText().toString());

        String image = "http://img.sample-host.example/discover/message.png";
        File saved = new File(StoragePaths.PICTURES_DIR, "message.png");
        // Deleted first so the length check proves this call wrote the file.
        saved.delete();
        // ApiServer answers with the file of that name from its images directory; the save
        // finishes in the background, so the wait polls for the toast naming the saved path.
        callPage(web(activity), "xinchao_app", "savePic", String.class, image);
        Device.idleUntil(() -> ("图片已保存至:" + saved.getPath()).equals(DiscoverTest.toast()), 10000);
        assertTrue(saved.length() > 0);

        // No file of that name exists there, so ApiServer answers 404 and the failure toast must
        // show.
        callPage(web(activity), "xinchao_app", "savePic", String.class, "http://img.sample-host.example/none.png");
        Device.idleUntil(() -> "保存失败".equals(DiscoverTest.toast()), 10000);
    }

    @Test
    public void rotateAwardPagesAndDownloadsGetTheDevicesAwardParameters() {
        // The address is read back from the intent and opened again; since it has a query,
        // awarder_mac and apk_source=official must follow after an ampersand.
        String url = open("http://www.sample-host.example/rotate-award/index.html?a=1").getIntent().getStringExtra("webViewUrl");
        String loaded = shadowOf(web(open(url))).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url + "&awarder_mac="));
        assertTrue(loaded, loaded.contains("&apk_source=official"));
        // Without a query the parameters follow a question mark and an ampersand.
        loaded = shadowOf(web(open("http://www.sample-host.example/rotate-award/"))).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://www.sample-host.example/rotate-award/?&awarder_mac="));

        WebViewActivity page = open(PAGE);
        // A download from the page's own host gets the parameters after a double ampersand; one
        // from another host is started unchanged.
        shadowOf(web(page)).getDownloadListener().onDownloadStart("http://www.sample-host.example/app.apk?v=2", "", "", "", 0);
        String download = shadowOf(page).getNextStartedActivity().getDataString();
        assertTrue(download, download.startsWith("http://www.sample-host.example/app.apk?v=2&&awarder_mac="));
        shadowOf(web(page)).getDownloadListener().onDownloadStart("http://cdn.other.example/app.apk", "", "", "", 0);
        assertEquals("http://cdn.other.example/app.apk", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        WebViewActivity activity = open(PAGE);
        // With history, back goes back once in the page, shows the close button and keeps the
        // screen open; without history the same tap finishes it.
        shadowOf(web(activity)).setCanGoBack(true);
        DiscoverTest.tap(activity, R.id.tv_title_back, 1);
        assertEquals(1, shadowOf(web(activity)).getGoBackInvocations());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_title_close).getVisibility());
        assertFalse(activity.isFinishing());
        shadowOf(web(activity)).setCanGoBack(false);
        DiscoverTest.tap(activity, R.id.tv_title_back, 1);
        assertTrue(activity.isFinishing());
    }

    /** The device's media store: a file to be written by the camera gets a content address. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every call gets one fixed content address under EXTRA_STREAM; the other operations do
         * nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void thePickedFileReachesThePagesCallback() {
        // Registered under the media store authority, so calls to the media store while the
        // chooser is prepared get a content address.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        WebViewActivity activity = open(PAGE);
        // A one-element array lets the lambda record the value handed to the page.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> got[0] = value;
        shadowOf(web(activity)).getWebChromeClient().onShowFileChooser(web(activity), callback, null);
        // The chooser is started for a result; returning RESULT_OK with the file as data must hand
        // exactly that one address to the page's callback.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Uri file = Uri.parse("content://files/report.pdf");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, got[0]);
    }

    @Test
    public void shareAsksThePageAndSharesItsTitleAndAddress() throws Exception {
        WebViewActivity activity = open(PAGE);
        shadowOf(web(activity)).getWebChromeClient().onReceivedTitle(web(activity), "第一篇");
        // Sharing first asks the page by loading a javascript: address naming
        // local_obj.checkShareInfo.
        DiscoverTest.tap(activity, R.id.tv_webview_share, 1);
        assertTrue(shadowOf(web(activity)).getLastLoadedUrl().contains("local_obj.checkShareInfo"));
        // a javascript: load leaves a real WebView's address as it was; Robolectric's takes it
        ReflectionHelpers.setField(shadowOf(web(activity)), "originalUrl", PAGE);
        // The page answers true through local_obj; the share chooser may be started from
        // background work, so the wait polls for it.
        callPage(web(activity), "local_obj", "checkShareInfo", boolean.class, true);
        Device.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent, whose text is the title, a space, then the page
        // address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("第一篇 " + PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
