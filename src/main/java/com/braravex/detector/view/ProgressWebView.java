/*
 * WebView that draws a thin load bar, reports page titles, and answers page file requests with a
 * chooser. The chooser lists both files and a new camera photo. The host activity must be set with
 * setActivity before a page asks for a file, because the chooser result is delivered there. The
 * activity then reads the held upload callback and the photo path through the getters. Pages can
 * call local_obj.checkShareInfo, and the answer is passed to the TitleReceiveHandler on the UI
 * thread.
 */
package com.braravex.detector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.braravex.detector.config.StoragePaths;
import com.braravex.detector.model.ShareInfo;
import com.braravex.detector.model.ShareModel;
import com.braravex.detector.ui.activity.WebViewActivity;

import java.io.File;

/**
 * 带加载进度条的WebView：把标题和分享信息交给TitleReceiveHandler，网页选文件时打开选择器
 */
public class ProgressWebView extends WebView {

    /**
     * Callbacks for the host screen. onReceiveShareInfo receives null when the page has no share
     * info.
     */
    public interface TitleReceiveHandler {
        void handleTitle(String title);

        void onReceiveShareInfo(ShareModel shareModel);
    }

    private final ProgressBar progressbar;
    private Activity activity;
    private TitleReceiveHandler titleReceiveHandler;
    /**
     * Held from the single-Uri file request until the activity delivers the chooser result.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Held from the Uri-array file request until the activity delivers the chooser result.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Stored with a "file:" prefix so the activity can turn it into a Uri if the camera was
     * picked.
     */
    private String mCameraPhotoPath;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Six pixels tall at the top-left of the WebView, using the absolute-position layout
        // params.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressbar);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this view rather than handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once loading reaches 100 and shows it again when a new load
                // begins.
                progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                progressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleReceiveHandler != null) {
                    titleReceiveHandler.handleTitle(title);
                }
            }

            // Android 4.1 to 4.4
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true means the callback must later be answered with the chooser
                // result.
                mUploadCallbackAboveL = filePathCallback;
                pickFile();
                return true;
            }
        });
        // The page sees this object as window.local_obj. Only methods marked @JavascriptInterface
        // can be called from script.
        addJavascriptInterface(new ShareBridge(), "local_obj");
    }

    /** Offers the files of the device and a photo taken now; the answer comes to the activity. */
    private void pickFile() {
        // A timestamp name keeps each new photo from overwriting an earlier one.
        File photo = new File(StoragePaths.PICTURES_DIR, System.currentTimeMillis() + ".jpg");
        photo.getParentFile().mkdirs();
        mCameraPhotoPath = "file:" + photo.getAbsolutePath();
        // The camera app writes its photo to this file rather than returning it in the result.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        Intent files = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        // The camera intent is added as an extra entry in the file chooser, so the user can pick
        // either one.
        Intent chooser = Intent.createChooser(files, "选择文件").putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, WebViewActivity.FILECHOOSER_RESULTCODE);
    }

    final class ShareBridge {
        /** The page says whether it has xinchao_share elements; the answer is given on the main thread. */
        @JavascriptInterface
        public void checkShareInfo(final boolean hasShareInfo) {
            // Script calls arrive on a WebView background thread. post moves the work to the UI
            // thread, where getTitle and getUrl must be called.
            post(new Runnable() {
                @Override
                public void run() {
                    ShareModel shareModel = null;
                    if (hasShareInfo) {
                        ShareInfo info = new ShareInfo();
                        info.setTitle(getTitle());
                        info.setUrl(getUrl());
                        shareModel = new ShareModel();
                        // Only the first share type is filled, with the current page's title and
                        // address.
                        shareModel.setType1(info);
                    }
                    if (titleReceiveHandler != null) {
                        titleReceiveHandler.onReceiveShareInfo(shareModel);
                    }
                }
            });
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnTitleReceiveHandler(TitleReceiveHandler titleReceiveHandler) {
        this.titleReceiveHandler = titleReceiveHandler;
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }

    public void setmUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }

    public String getmCameraPhotoPath() {
        return mCameraPhotoPath;
    }
}
