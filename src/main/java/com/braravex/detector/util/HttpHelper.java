/*
 * Runs HTTP work on RxJava's io scheduler and delivers results to the subscriber on the Android
 * main thread. getByMap builds a query and signed headers, then parses the body into a JsonResult.
 * downloadFile writes the body to a file and emits its path. Both share read, which accepts only
 * HTTP 200 and always disconnects.
 */
package com.braravex.detector.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.braravex.detector.base.ResultSubscriber;
import com.braravex.detector.config.StoragePaths;
import com.braravex.detector.model.JsonResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求：在io线程请求，在主线程回调
 */
public class HttpHelper {

    /**
     * GET url?params, with the header map and its signature (header "sig") as request headers; the
     * body is parsed into a JsonResult. Without a network the subscriber gets null; a failed
     * request reaches onError.
     */
    public static void getByMap(final Context context, final String url, final Map<String, String> params,
            final Map<String, String> header, ResultSubscriber subscriber) {
        // fromCallable defers all of this until subscription, and subscribeOn moves it off the
        // main thread.
        Observable.fromCallable(() -> {
            if (!NetworkUtils.isConnected(context)) {
                return null;
            }
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first pair gets "?" and later pairs get "&", each key and value URL-encoded
                // in the map's iteration order. For example, start=0 then count=10 gives
                // "?start=0&count=10". An empty map adds no query at all.
                query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Set after the header loop, so this computed value replaces any "sig" entry in the
            // header map. It signs the params together with the header's "ver" value.
            connection.setRequestProperty("sig", AppUtils.getSig(params, header.get("ver")));
            // The body is decoded as UTF-8 before parsing. A non-200 status throws inside read and
            // reaches the subscriber's onError.
            return JSON.parseObject(new String(read(connection), "UTF-8"), JsonResult.class);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 图片保存路径：Pictures/stress/ 加上地址里的文件名
     */
    public static String getImageSavePath(String url) {
        return StoragePaths.PICTURES_DIR + AppUtils.url2FileName(url);
    }

    /**
     * Downloads url into the file at path (making its folders) off the main thread; the subscriber
     * gets onNext(path) and onCompleted, or onError, on the main thread.
     */
    public static void downloadFile(final String path, final String url, Subscriber<String> subscriber) {
        Observable.fromCallable(() -> {
            // read throws on any status other than 200, so a failed download creates no file and
            // reaches onError.
            byte[] data = read((HttpURLConnection) new URL(url).openConnection());
            File file = new File(path);
            // path must contain a folder part, because getParentFile is null for a bare file name.
            file.getParentFile().mkdirs();
            // try-with-resources closes the file even when the write throws.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return path;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Reads the whole response body into memory, 8 KB at a time.
     */
    private static byte[] read(HttpURLConnection connection) throws IOException {
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + connection.getURL());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return out.toByteArray();
        } finally {
            // Runs on every path, including the non-200 throw, so no connection is left open.
            connection.disconnect();
        }
    }
}
