/*
 * Stand-in for the live module's HTTP client (not served): POSTs the JSON body and answers
 * on the calling thread with the parsed JSON answer (HTTP 200), else the code (or -1) and a message.
 */
package com.tencent.liteav.yyk.common.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class TCHTTPMgr {
    private static final TCHTTPMgr instance = new TCHTTPMgr();

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }

    public static TCHTTPMgr getInstance() {
        return instance;
    }

    public void requestWithSign(String url, JSONObject body, Callback callback) {
        JSONObject data;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure(code, connection.getResponseMessage());
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            callback.onFailure(-1, String.valueOf(e.getMessage()));
            return;
        }
        callback.onSuccess(data);
    }
}
