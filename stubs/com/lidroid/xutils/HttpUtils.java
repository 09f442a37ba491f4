// Stand-in for xUtils 2's HttpUtils: sends the request with HttpURLConnection on a background
// thread and calls the RequestCallBack back on the main thread (no cache; expiry is ignored).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {
    private volatile int timeoutMs;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Does nothing here, so every request goes to the network; in xUtils this expiry sets how long
     * GET responses are cached.
     */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * Returns nothing, where xUtils returns an HttpHandler that can cancel the request.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void send(final HttpRequest.HttpMethod method, final String url,
                     final RequestParams params, final RequestCallBack callBack) {
        final int timeout = timeoutMs;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String text = null;
                Exception error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method.name());
                    byte[] body = null;
                    if (params != null) {
                        for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                            if (h.getValue() != null) conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                        if (params.getBodyEntity() != null) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            params.getBodyEntity().writeTo(bytes);
                            body = bytes.toByteArray();
                        }
                    }
                    if (body != null && method != HttpRequest.HttpMethod.GET) {
                        conn.setDoOutput(true);
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    text = in == null ? "" : readAll(in);
                    conn.disconnect();
                } catch (Exception e) {
                    // A failure ends the request at once; xUtils retries failed requests, three
                    // times by default.
                    error = e;
                }
                final int status = code;
                final String result = text;
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null && status >= 200 && status < 300) {
                            ResponseInfo info = new ResponseInfo();
                            info.result = result;
                            callBack.onSuccess(info);
                        } else {
                            String msg = failure != null ? String.valueOf(failure.getMessage()) : result;
                            // For a non-2xx answer the message is "HTTP " plus the code and msg is
                            // the response body, whereas xUtils passes the reason phrase.
                            callBack.onFailure(new HttpException(
                                    failure != null ? msg : "HTTP " + status, failure), msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Percent-encodes (UTF-8) only characters above 0x7F and spaces; the rest is left as is. */
    static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xFF;
            if (c > 0x7F || c == ' ') sb.append('%').append(String.format("%02X", c));
            else sb.append((char) c);
        }
        return sb.toString();
    }
}
