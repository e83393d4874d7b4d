package com.braravex.detector.util;

import android.util.Log;

/**
 * Sends a message to the Android log at error level.
 */
public class Logger {

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
