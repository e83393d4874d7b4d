/*
 * Shows a web page named by the intent extra "webViewUrl" in a ProgressWebView, under a title bar
 * for back, close, scroll-to-top and share. initView builds the URL, adding device query
 * parameters for rotate-award pages, then configures and loads the web view and exposes a
 * JavaScript bridge. setListener takes page titles and share info from the web view. Image saving
 * and sharing use codes passed to handle and acted on in handler, with the image address kept in
 * imgUrl between the two. onActivityResult hands files picked for a page's upload request back to
 * the web view's pending callback.
 */
package com.braravex.detector.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.braravex.detector.R;
import com.braravex.detector.base.BaseHandlerActivity;
import com.braravex.detector.config.StoragePaths;
import com.braravex.detector.util.AppUtils;
import com.braravex.detector.util.HttpHelper;
import com.braravex.detector.util.StringUtils;
import com.braravex.detector.model.ShareModel;
import com.braravex.detector.view.ProgressWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import rx.Subscriber;

public class WebViewActivity extends BaseHandlerActivity {

    @Bind(R.id.web_stress_buluo) ProgressWebView webView;
    @Bind(R.id.tv_title_title) TextView tvTitle;
    @Bind(R.id.tv_title_close) TextView tvClose;
    /**
     * Default address, replaced in initView by the intent extra before loadWebView reads it; it
     * becomes null when the extra is absent.
     */
    private String url = "http://www.webhome.example/";
    private ShareModel shareModel;
    /**
     * MSG_SAVE_IMAGE and SHARE_DIALOG are the codes handler switches on; ID_SAVEIMAGE is the id
     * given to the save-image menu item and matched in its click listener.
     */
    private static final int MSG_WEB_SHARE = 294;
    private static final int SHARE_DIALOG = 513;
    private static final int MSG_SAVE_IMAGE = 542;
    private static final int ID_SAVEIMAGE = 607;

    /**
     * Tapping the title scrolls the page back to its top.
     */
    @OnClick(R.id.tv_title_title) void onClickTitle() {
        webView.scrollTo(0, 0);
    }

    /**
     * Steps back in page history while there is one and reveals the close button, so the user can
     * still leave in one tap; with no history the activity finishes.
     */
    @OnClick(R.id.tv_title_back) void back() {
        if (webView.canGoBack()) {
            webView.goBack();
            tvClose.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @OnClick(R.id.tv_title_close) void close() {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

    }

    /**
     * Runs the work passed to handle: saves the image whose address was last stored in imgUrl, or
     * opens a share chooser with the page title and current URL.
     */
    @Override protected void handler(int msg) {
        switch (msg) {
            case MSG_SAVE_IMAGE:
                // A null or empty address, possible from the hit test or the bridge, skips the
                // download.
                if (!TextUtils.isEmpty(imgUrl)) {
                    saveImage(imgUrl);
                }
                break;
            case SHARE_DIALOG:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, title + " " + webView.getUrl());
                startActivity(Intent.createChooser(share, title));
                // startActivity returns as soon as the chooser is started, so shareCallBack runs
                // before the user picks a target.
                shareCallBack();
                break;
        }
    }

    @SuppressLint({ "JavascriptInterface", "AddJavascriptInterface" })
    @Override protected void initView() {
        try {
            shareModel = new ShareModel();
            url = getIntent().getStringExtra("webViewUrl");
            // URLs containing rotate-award get getAward's parameters appended, after "?" when the
            // URL has no query yet.
            if (StringUtils.isHave(url, "rotate-award")) {
                if (StringUtils.isHave(url, "?")) {
                    url += getAward();
                } else {
                    url += ("?" + getAward());
                }
                System.out.println(url);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Page script reaches SaveImageBridge.savePic under the name xinchao_app, and registering
        // the view for a context menu enables the long-press save entry.
        loadWebView();
        webView.addJavascriptInterface(new SaveImageBridge(), "xinchao_app");
        webView.setActivity(this);
        registerForContextMenu(webView);
    }

    /**
     * On long press, offers a save entry only when the hit test reports an image or an image
     * inside a link; choosing it stores the hit's address in imgUrl and passes MSG_SAVE_IMAGE to
     * handle.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof WebView) {
            final WebView webView = (WebView) v;
            // The hit test is read when the menu is built and captured by the listener, so the
            // saved address matches what was pressed.
            final WebView.HitTestResult result = webView.getHitTestResult();
            MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
                @Override public boolean onMenuItemClick(MenuItem item) {
                    if (ID_SAVEIMAGE == item.getItemId()) {
                        imgUrl = result.getExtra();
                        handle(MSG_SAVE_IMAGE);
                    }
                    return true;
                }
            };
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                menu.setHeaderTitle("图片选项");
                menu.add(0, ID_SAVEIMAGE, 0, "保存图片").setOnMenuItemClickListener(handler);
            }
        }
    }

    /**
     * Reads the whole resource at url into memory in 8192-byte chunks; returns null if the URL is
     * malformed or reading fails.
     */
    private byte[] getImageByteArray(String url) {
        byte[] byteArray = null;
        try {
            InputStream input = (InputStream) new URL(url).getContent();
            byte[] data = new byte[8192];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int count = 0;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            byteArray = output.toByteArray();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Downloads to the path HttpHelper derives from the address and reports the outcome in a
     * toast: the saved path on completion, a failure message on error; values from onNext are
     * ignored.
     */
    private void saveImage(String imgUrl) {
        final String path = HttpHelper.getImageSavePath(imgUrl);
        HttpHelper.downloadFile(path, imgUrl, new Subscriber<String>() {
            @Override public void onCompleted() {
                AppUtils.showToast(WebViewActivity.this, "图片已保存至:" + path);
            }

            @Override public void onError(Throwable e) {
                AppUtils.showToast(WebViewActivity.this, "保存失败");
            }

            @Override public void onNext(String s) {

            }
        });

    }

    /**
     * Each received title goes to the title bar and to the title field that the share chooser
     * uses. Share info from the page replaces shareModel and opens the chooser.
     */
    @Override protected void setListener() {
        webView.setOnTitleReceiveHandler(new ProgressWebView.TitleReceiveHandler() {
            @Override public void handleTitle(String title) {
                tvTitle.setText(title);
                WebViewActivity.this.title = title;
            }

            @Override public void onReceiveShareInfo(ShareModel shareModel) {
                WebViewActivity.this.shareModel = shareModel;
                // Because of the OR, a page with no share info still gets the chooser once any
                // title has arrived.
                if (WebViewActivity.this.shareModel != null || !StringUtils.isEmpty(title)) {
                    handle(SHARE_DIALOG);
                }
            }
        });
    }

    /**
     * Enables JavaScript and DOM storage, fixes zoom off with a single-column layout and a default
     * font size of 18, then loads url.
     */
    @SuppressLint("SetJavaScriptEnabled") private void loadWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDefaultFontSize(18);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setDownloadListener(new DownloadListener() {
            @Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to an external viewer; only the app's own website gets the
                // device parameters appended
                if (url != null && url.startsWith("http://")) {
                    // Only plain http addresses are handled; https or null ones are ignored. For
                    // website URLs, one with a query gets "&" plus getAward's text, one without
                    // gets "?" plus it.
                    String def;
                    if (!url.startsWith(StoragePaths.getWebsite())) {
                        def = url;
                    } else if (AppUtils.isHave(url, "?")) {
                        def = url + "&" + getAward();
                    } else {
                        def = url + "?" + getAward();
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(def)));
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * The back key goes back in page history first and consumes the event; only with no history
     * does the default handling run.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs page script that calls checkShareInfo on window.local_obj, passing whether the page has
     * any element named xinchao_share.
     */
    @OnClick(R.id.tv_webview_share) void onClickShare() {
            webView.loadUrl("javascript:window.local_obj.checkShareInfo(document.getElementsByName('xinchao_share').length>0);");
    }

    // Query parameters identifying this device and install channel
    private String getAward() {
        // Each parameter starts with "&", so the returned text begins with "&" too.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("&awarder_mac=").append(AppUtils.getAndroidId(this));
        stringBuffer.append("&awarder_secure=").append(AppUtils.getAndroidSecure(this));
        stringBuffer.append("&apk_source=").append(AppUtils.getChannelName(this));
        return stringBuffer.toString();
    }

    /**
     * On a rotate-award page, calls the page's shareSuccess function with the Android id, the
     * secure value and the channel name as quoted string arguments.
     */
    private void shareCallBack() {
        if (StringUtils.isHave(webView.getUrl(), "rotate-award")) {
            StringBuffer urlCallBack = new StringBuffer();
            urlCallBack.append("javascript:shareSuccess('");
            urlCallBack.append(AppUtils.getAndroidId(this)).append("','");
            urlCallBack.append(AppUtils.getAndroidSecure(this)).append("','");
            urlCallBack.append(AppUtils.getChannelName(this)).append("');");
            System.out.println("javascript::::::::" + urlCallBack.toString());
            webView.loadUrl(urlCallBack.toString());
        }
    }

    /**
     * The page is blanked before the view is destroyed, and the field is then nulled, so any later
     * use of webView in this activity throws.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        webView.loadUrl("about:blank");
        webView.destroy();
        webView = null;
    }

    public static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Pre-Lollipop path: the single URI comes from the intent's data string, else the camera photo
     * path, else null. A cancel or another request code sends null to both callbacks. Both are
     * then cleared so a later upload starts fresh.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE && resultCode == RESULT_OK) {
            // With no pending callback there is nothing to answer, so the method returns before
            // the clearing at the end.
            if (null == webView.getmUploadMessage() && null == webView.getmUploadCallbackAboveL()) return;
            if (webView.getmUploadCallbackAboveL() != null) {
                // The array-based callback wins when both are set; this return skips the clearing
                // below, and onActivityResultAboveL clears that callback itself.
                onActivityResultAboveL(requestCode, resultCode, intent);
                return;
            }
            Uri result = null;
            if (webView.getmUploadMessage() != null) {
                if (intent != null && intent.getDataString() != null) {
                    String dataString = intent.getDataString();
                    result = Uri.parse(dataString);
                } else if (webView.getmCameraPhotoPath() != null) {
                    result = Uri.parse(webView.getmCameraPhotoPath());
                }
            }
            webView.getmUploadMessage().onReceiveValue(result);
        } else {
            if (webView.getmUploadMessage() != null) {
                webView.getmUploadMessage().onReceiveValue(null);
            }
            if (webView.getmUploadCallbackAboveL() != null) {
                webView.getmUploadCallbackAboveL().onReceiveValue(null);
            }
        }
        webView.setmUploadMessage(null);
        webView.setmUploadCallbackAboveL(null);
    }

    /**
     * Array-based variant: uses the same source order as above, wrapped in a one-element array, or
     * null when neither source gives an address. On a failed or mismatched result, it answers and
     * clears both callbacks.
     */
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || webView.getmUploadCallbackAboveL() == null || resultCode != RESULT_OK) {
            if (webView.getmUploadMessage() != null) {
                webView.getmUploadMessage().onReceiveValue(null);
            }
            if (webView.getmUploadCallbackAboveL() != null) {
                webView.getmUploadCallbackAboveL().onReceiveValue(null);
            }
            webView.setmUploadMessage(null);
            webView.setmUploadCallbackAboveL(null);
            return;
        }
        Uri[] results = null;
        if (webView.getmUploadCallbackAboveL() != null) {
            if (intent != null && intent.getDataString() != null) {
                String dataString = intent.getDataString();
                results = new Uri[]{Uri.parse(dataString)};
            } else if (webView.getmCameraPhotoPath() != null) {
                results = new Uri[]{Uri.parse(webView.getmCameraPhotoPath())};

            }
            webView.getmUploadCallbackAboveL().onReceiveValue(results);
            webView.setmUploadCallbackAboveL(null);
        }
    }

    /**
     * Address of the image to save, written by the context menu or the bridge and read later in
     * handler.
     */
    private String imgUrl;
    /**
     * Latest page title, empty until the web view reports one; used as the chooser's title and
     * share text.
     */
    String title = "";

    /**
     * Android calls JavascriptInterface methods on a background thread. savePic therefore only
     * stores the address and passes MSG_SAVE_IMAGE to handle instead of saving directly.
     */
    final class SaveImageBridge {
        @JavascriptInterface public void savePic(String imgUrl) {
            System.out.println("savePic:" + imgUrl);
            WebViewActivity.this.imgUrl = imgUrl;
            handle(MSG_SAVE_IMAGE);
        }
    }
}
