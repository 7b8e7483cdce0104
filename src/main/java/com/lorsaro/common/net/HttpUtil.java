/*
 * A lazily created singleton that sends HTTP requests. Each request opens an HttpURLConnection on
 * a new thread and posts the outcome to the main looper through deliver(). GET puts URL-encoded
 * params in the query string; post() sends them as a form body, and postJson sends the JSON text.
 * A status of 400 or more, or any exception, becomes onRequestError. Any other response has its
 * body read as UTF-8 and passed to onRequestSuccess. The sslIgnore flag is shared by all requests,
 * and each request reads it once when it is issued.
 */
package com.lorsaro.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 网络请求工具：每个请求在后台线程执行，结果回调在主线程
 */
public class HttpUtil {
    /**
     * Milliseconds, applied separately to connecting and to reading, so one request can take up to
     * about 20 seconds.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static HttpUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because callers on different threads may set and read it.
     */
    private volatile boolean sslIgnore;

    private HttpUtil() {
    }

    /**
     * The context is not used; synchronized makes concurrent first calls share one instance.
     */
    public static synchronized HttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void get(String url, IHttpRequestCallBack callBack) {
        get(url, null, null, callBack);
    }

    public void get(String url, Map<String, String> params, Map<String, String> headers,
                    IHttpRequestCallBack callBack) {
        String query = encode(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        request("GET", url, headers, null, null, callBack);
    }

    public void post(String url, Map<String, String> params, IHttpRequestCallBack callBack) {
        post(url, params, null, callBack);
    }

    public void post(String url, Map<String, String> params, Map<String, String> headers,
                     IHttpRequestCallBack callBack) {
        request("POST", url, headers, "application/x-www-form-urlencoded", encode(params), callBack);
    }

    public void postJson(String url, JSONObject json, Map<String, String> headers,
                         IHttpRequestCallBack callBack) {
        // A null json is sent as the text "null".
        request("POST", url, headers, "application/json", String.valueOf(json), callBack);
    }

    /**
     * true: 之后带 Host 头的 HTTPS 连接（HttpDNS 降级后按 IP 访问）按 Host 头的域名校验证书；false: 按连接的地址校验
     */
    public void setSSLIgnore(boolean ignore) {
        sslIgnore = ignore;
    }

    private void request(final String method, final String url, final Map<String, String> headers,
                         final String contentType, final String body, final IHttpRequestCallBack callBack) {
        // Captured before the thread starts, so a later setSSLIgnore call does not change a
        // request already issued.
        final boolean ignore = sslIgnore;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Applies only when the flag is set, the connection is HTTPS and a "Host"
                    // header is given; otherwise the default verifier checks the URL's host.
                    if (ignore && conn instanceof HttpsURLConnection && headers != null && headers.containsKey("Host")) {
                        verifyHost((HttpsURLConnection) conn, headers.get("Host"));
                    }
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    if (body != null) {
                        conn.setDoOutput(true);
                        // Set after the caller's headers, so it replaces any Content-Type given
                        // there; the charset matches the UTF-8 bytes written below.
                        conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // Example: a 404 reports "HTTP 404" as the error, and the error body is not
                    // read.
                    if (code >= 400) {
                        deliver(callBack, false, "HTTP " + code);
                    } else {
                        deliver(callBack, true, read(conn.getInputStream()));
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Covers a malformed URL, timeouts and I/O failures; the exception's
                    // toString() becomes the error text.
                    deliver(callBack, false, e.toString());
                }
            }
        }).start();
    }

    private void deliver(final IHttpRequestCallBack callBack, final boolean success, final String text) {
        // Callbacks always run on the main thread; a null callBack throws there, not on the worker
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onRequestSuccess(text);
                } else {
                    callBack.onRequestError(text);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies in 4 KB chunks until end of stream, then decodes the whole body at once, so
        // multi-byte characters split across chunks stay intact.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Returns "" for null or empty params; a null value is encoded as the text "null"; pairs
     * follow the map's iteration order.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available on the platform, so this checked exception cannot
                // occur in practice.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static void verifyHost(HttpsURLConnection conn, final String host) {
        conn.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Ignores the hostname the connection supplies and checks the session's
                // certificate against the Host header value with the default verifier.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
            }
        });
    }
}
