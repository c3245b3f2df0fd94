/*
 * Minimal POST client. postAsync starts a new thread for each call, runs the blocking post on it
 * and hands the HttpResponse to the callback on that same thread, so callers must switch to the
 * main thread before touching UI. post never throws: every failure becomes code -1 with a null
 * body.
 */
package com.brirator.framework.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    public interface HttpCallback {
        void onRequestFinish(HttpResponse httpResponse);
    }

    /**
     * 在子线程中 POST，结束后在该线程回调；连接失败时 code 为 -1
     */
    public void postAsync(final String url, final String body, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onRequestFinish(post(url, body));
            }
        }).start();
    }

    private HttpResponse post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 10 seconds to connect and 10 seconds for each read; a timeout throws and ends
            // up as -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Only a 200 reply has its body read. Any other status returns that code with an empty
            // string, not null.
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                }
            }
            return new HttpResponse(code, bytes.toString("UTF-8"));
        } catch (Exception e) {
            return new HttpResponse(-1, null);
        }
    }
}
