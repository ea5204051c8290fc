/** Stand-in for the OkGo HTTP library's POST request: posts a JSON body on a background thread. */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostRequest<T> {
    private final String url;
    private String json = "";

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> upJson(JSONObject json) {
        return upJson(json == null ? null : json.toString());
    }

    public PostRequest<T> upJson(String json) {
        this.json = json == null ? "" : json;
        return this;
    }

    /** POSTs the JSON; onSuccess (2xx) or onError, then onFinish, all on the main thread. */
    public void execute(final StringCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                final Response<String> response = send();
                HttpUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (response.getException() == null) {
                                callback.onSuccess(response);
                            } else {
                                callback.onError(response);
                            }
                        } finally {
                            callback.onFinish();
                        }
                    }
                });
            }
        }, "PostRequest").start();
    }

    private Response<String> send() {
        HttpURLConnection conn = null;
        int code = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are fixed at 15 seconds here; OkGo takes its timeouts from its
            // OkHttpClient, whose defaults are 60 seconds each.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = json.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            code = conn.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
            return new Response<String>(code, body, ok ? null : new IOException("HTTP " + code));
        } catch (IOException | RuntimeException e) {
            return new Response<String>(code, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
