/*
 * Sends form-encoded POST requests off the main thread and hands the outcome back on it. httpPost
 * starts a new thread for each call, and that thread runs post. post builds the body, sends it
 * with the given headers and reads the whole reply. The reply or any exception is then posted
 * through a handler bound to the main looper, so the callback runs there. getRequestManager
 * returns the one shared instance.
 */
package com.zendeto.bozhuan.utils;

import android.os.Handler;
import android.os.Looper;

import com.zendeto.bozhuan.intf.IRequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求: 在后台线程发 POST 表单, 在主线程回调
 */
public class RequestFactory {
    private static final RequestFactory manager = new RequestFactory();
    /**
     * Bound to the main looper when created, so every callback posted through it runs on the main
     * thread, whichever thread called httpPost.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestFactory getRequestManager() {
        return manager;
    }

    public void httpPost(final String url, final Map<String, String> headers, final Map<String, String> params, final IRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(url, headers, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null exception message into the text null, so
                            // onFailure never receives null.
                            callback.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, Map<String, String> headers, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Pairs are joined with & in the map's iteration order; version=1.2 and a=b give
                // version=1.2&a=b.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each get ten seconds; a timeout becomes an exception and so
            // reaches onFailure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported as a failure such
            // as HTTP 404.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
