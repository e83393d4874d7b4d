/*
 * Holds fixed storage directories under external storage, built once when the class loads, and
 * server base addresses that are chosen on each call from the release flag stored in
 * BaseApplication.
 */
package com.braravex.detector.config;

import android.os.Environment;

import com.braravex.detector.base.BaseApplication;

public class StoragePaths {

    /**
     * All directory paths end with a slash, so a file name can be appended directly.
     */
    public static final String AUDIO_DIR = Environment.getExternalStorageDirectory() + "/stress/audio/";

    public static final String SCREENSHOT_DIR = Environment.getExternalStorageDirectory()
            + "/stress/ScreenShot/";

    public static final String DEEP_BREATHE_DIR = Environment.getExternalStorageDirectory()
            + "/stress/deep_breathe/";

    public static final String APK_DIR = Environment.getExternalStorageDirectory() + "/stress/apk/";

    public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/stress/cache/";

    public static final String PICTURES_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getPath() + "/stress/";

    private static boolean isApiRelease() {
        // Needs BaseApplication.onCreate to have run; before then getInstance returns null and
        // this throws.
        return BaseApplication.getInstance().isApiRelease();
    }

    public static String getReleaseServer() {
        // With no stored flag, isApiRelease is true and the release host is returned; storing
        // false switches to the test host.
        return isApiRelease() ? "http://api.sample-host.example/stress/v2/" : "http://api.test.sample-host.example/stress/v2/";
    }

    public static String getWebsite() {
        return isApiRelease() ? "http://www.sample-host.example/" : "http://web.test.sample-host.example/";
    }
}
