/*
 * Sends GET, form POST and JSON POST requests through HttpUtil. When a request to one of the
 * listed API hosts fails, it retries the same request directly against IP addresses for that host,
 * first fetching them from an HttpDNS endpoint if needed. The public methods pass the response or
 * error to the caller's callback. A failure on a listed host records lastDnsTimestamp, and for the
 * next minute later requests to listed hosts skip the normal attempt and go straight to the IP
 * fallback. Looked-up IPs are kept in ipCache per host until their ttl runs out, and each fallback
 * walks that list one IP per failed attempt.
 */
package com.belvazo.data;

import android.content.Context;
import android.util.Log;

import com.lorsaro.common.net.HttpRequestCallBack;
import com.lorsaro.common.net.HttpUtil;
import com.lorsaro.common.util.HttpDNSUtils;
import com.lorsaro.common.util.SqRequestCallBack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SqSdkHttpUtil {
    private static final String TAG = "SqSdkHttpUtil";
    /**
     * Length of the fallback window in milliseconds (60 s). isDNSAttack compares against this,
     * measured from lastDnsTimestamp.
     */
    private static final long EFFECTIVE_TIME = 60*1000L;
    private static final String HTTP_DNS_ID = "YOUR_HTTP_DNS_ID";             //DnsId
    // default HttpDNS address; the system property httpdns.url replaces it
    private static final String HTTP_DNS_URL = "http://119.29.29.29/d";       //HttpDns url
    private static final String METHOD_GET = "get";
    private static final String METHOD_POST = "post";
    /**
     * Only URLs whose host exactly equals one of these entries can use the IP fallback. needRetry
     * uses a case-sensitive equals, so other subdomains or different casing never match.
     */
    private static final String[] hosts = new String[]{
            //Release
            "m.api.release.example",
            "s.api.release.example",
            "mpay.api.release.example",
            "spay.api.release.example",
            "pvt.api.release.example",
            //alpha
            "m-api.alpha.example",
            "s-api.alpha.example",
            "mpay-api.alpha.example",
            "spay-api.alpha.example",
            "pvt-api.alpha.example",
    };

    private Context mContext;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile SqSdkHttpUtil instance;
    /**
     * Entries are added only by httpDNS after a parsed reply. downGradeRequest removes an entry
     * once it is found past its ttl.
     */
    Map<String, IpModel> ipCache; // key host, value ips
    /**
     * Set only when a normal request to a listed host fails. It starts at 0, so isDNSAttack stays
     * false until the first such failure.
     */
    long lastDnsTimestamp;

    private SqSdkHttpUtil(Context context) {
        this.mContext = context;
        this.ipCache = new HashMap<>();
    }

    public static SqSdkHttpUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SqSdkHttpUtil.class) {
                if (instance == null) {
                    // Stores the application context so the singleton does not hold an Activity.
                    // Contexts passed to later calls are ignored.
                    instance = new SqSdkHttpUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs the fallback at once while inside the failure window. Otherwise it tries the normal
     * request and switches to the fallback only if that fails for a listed host. All other errors
     * pass through unchanged.
     */
    public void post(final String url, final Map<String, String> params, final SqRequestCallBack callBack) {
        // URLs containing the analytics tracking host never use the fallback, even if their host
        // were listed.
        if (isDNSAttack() && !url.contains("track.analytics.example") && needRetry(getHost(url))) { //DNS劫持中
            downGradeRequest(METHOD_POST, url, params, null,
                    DownGradeRequest.CONTENT_TYPE.FORM, callBack);
        } else { //正常访问
            HttpUtil.getInstance(mContext).post(url, params, new HttpRequestCallBack() {
                @Override
                public void onRequestSuccess(String response) {
                    callBack.onRequestSuccess(response);
                }

                @Override
                public void onRequestError(String errMsg) {
                    if (!url.contains("track.analytics.example") && needRetry(getHost(url))) {
                        // Restarts the 60 s window, so requests to listed hosts during the next
                        // minute skip the direct attempt.
                        lastDnsTimestamp = System.currentTimeMillis();
                        downGradeRequest(METHOD_POST, url, params, null,
                                DownGradeRequest.CONTENT_TYPE.FORM, callBack);
                    } else {
                        callBack.onRequestError(errMsg);
                    }
                }
            });
        }
    }

    /**
     * Same flow as post, but the body is a JSONObject and the fallback is tagged JSON so retry
     * calls postJson.
     */
    public void postJson(final String url, final JSONObject jsonParams, final SqRequestCallBack callBack) {
        if (isDNSAttack() && !url.contains("track.analytics.example") && needRetry(getHost(url))) { //DNS劫持中
            downGradeRequest(METHOD_POST, url, null, jsonParams,
                    DownGradeRequest.CONTENT_TYPE.JSON, callBack);
        } else { //正常访问
            HttpUtil.getInstance(mContext).postJson(url, jsonParams, null, new HttpRequestCallBack() {
                @Override
                public void onRequestSuccess(String response) {
                    callBack.onRequestSuccess(response);
                }

                @Override
                public void onRequestError(String errMsg) {
                    if (!url.contains("track.analytics.example") && needRetry(getHost(url))) {
                        lastDnsTimestamp = System.currentTimeMillis();
                        downGradeRequest(METHOD_POST, url, null, jsonParams,
                                DownGradeRequest.CONTENT_TYPE.JSON, callBack);
                    } else {
                        callBack.onRequestError(errMsg);
                    }
                }
            });
        }
    }

    /**
     * Same flow as post, using GET. The fallback is tagged with the get method so retry calls
     * HttpUtil.get with the Host header.
     */
    public void get(final String url, final HashMap<String, String> params, final SqRequestCallBack callBack) {
        if (isDNSAttack() && !url.contains("track.analytics.example") && needRetry(getHost(url))) { //DNS劫持中
            downGradeRequest(METHOD_GET, url, params, null,
                    DownGradeRequest.CONTENT_TYPE.FORM, callBack);
        } else { //正常访问
            HttpUtil.getInstance(mContext).get(url, params, null, new HttpRequestCallBack() {
                @Override
                public void onRequestSuccess(String response) {
                    callBack.onRequestSuccess(response);
                }

                @Override
                public void onRequestError(String errMsg) {
                    if (!url.contains("track.analytics.example") && needRetry(getHost(url))) {
                        lastDnsTimestamp = System.currentTimeMillis();
                        downGradeRequest(METHOD_GET, url, params, null,
                                DownGradeRequest.CONTENT_TYPE.FORM, callBack);
                    } else {
                        callBack.onRequestError(errMsg);
                    }
                }
            });
        }
    }

    // retries the request against cached IPs of the host, resolving them via HttpDNS first if needed
    final void downGradeRequest(String method, String url, Map<String, String> params,
                                JSONObject jsonParams, DownGradeRequest.CONTENT_TYPE contentType, SqRequestCallBack callBack) {
        // The cache is keyed by host alone, so for example every path on m.api.release.example
        // shares one IP list.
        String host = getHost(url);
        IpModel ipModel = ipCache.get(host);
        if (ipModel != null) {
            if (ipModel.isEffective()) {
                DownGradeRequest downGradeRequest = new DownGradeRequest(
                        method, url, ipModel, params, jsonParams, contentType, callBack);
                retry(downGradeRequest);
            } else {
                // A stale entry is dropped before the new lookup, so a failed lookup leaves no
                // entry and the next fallback looks it up again.
                ipCache.remove(host);
                httpDNS(method, url, params, jsonParams, contentType, callBack);
            }
        } else {
            httpDNS(method, url, params, jsonParams, contentType, callBack);
        }
    }

    /**
     * Each call takes the next unused IP and sends the request there. A failed attempt calls retry
     * again on the same DownGradeRequest, so ipIndex keeps advancing. With two cached IPs, for
     * example, the first and then the second are tried, and a third call gets null and reports
     * failure.
     */
    final void retry(final DownGradeRequest downGradeRequest) {
        Log.e(TAG, "retry --> " + downGradeRequest.ipIndex);
        String ip = downGradeRequest.getRetryIp();
        if (ip != null) {
            // Only the host part of the URL is swapped for the IP. Scheme, port, path and query
            // stay as they were.
            String requestUrl = exchangeHost(ip, downGradeRequest.url);
            if (downGradeRequest.method.equals(METHOD_GET)) {
                Map<String, String> mapHost = new HashMap<>();
                // The original host name travels in the Host header because the URL now names an
                // IP, so the server still sees which site is meant.
                mapHost.put("Host", getHost(downGradeRequest.url));
                HttpUtil.getInstance(mContext).get(requestUrl, downGradeRequest.params, mapHost, new HttpRequestCallBack() {
                    @Override
                    public void onRequestSuccess(String response) {
                        log("retry --> onRequestSuccess: " + response);
                        downGradeRequest.callBack.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestError(String errMsg) {
                        // Moves to the next IP only while the cached entry is still within its
                        // ttl. Once it has expired, the request fails here with no fresh lookup.
                        if (downGradeRequest.ipModel.isEffective()) {
                            retry(downGradeRequest);
                        } else {
                            downGradeRequest.callBack.onRequestError("网络请求失败");
                        }
                    }
                });
            } else { // post
                Map<String, String> mapHost = new HashMap<>();
                mapHost.put("Host", getHost(downGradeRequest.url));
                if (downGradeRequest.contentType == DownGradeRequest.CONTENT_TYPE.FORM) {
                    HttpUtil.getInstance(mContext).post(requestUrl, downGradeRequest.params, mapHost, new HttpRequestCallBack() {
                        @Override
                        public void onRequestSuccess(String response) {
                            log("retry --> onRequestSuccess: " + response);
                            downGradeRequest.callBack.onRequestSuccess(response);
                        }

                        @Override
                        public void onRequestError(String errMsg) {
                            if (downGradeRequest.ipModel.isEffective()) {
                                retry(downGradeRequest);
                            } else {
                                downGradeRequest.callBack.onRequestError("网络请求失败");
                            }
                        }
                    });
                } else {
                    HttpUtil.getInstance(mContext).postJson(requestUrl, downGradeRequest.jsonParams, mapHost, new HttpRequestCallBack() {
                        @Override
                        public void onRequestSuccess(String response) {
                            log("retry --> onRequestSuccess: " + response);
                            downGradeRequest.callBack.onRequestSuccess(response);
                        }

                        @Override
                        public void onRequestError(String errMsg) {
                            if (downGradeRequest.ipModel.isEffective()) {
                                retry(downGradeRequest);
                            } else {
                                downGradeRequest.callBack.onRequestError("网络请求失败");
                            }
                        }
                    });
                }
            }
        } else {
            // Reached when every IP in the entry has been tried, or the entry held none.
            downGradeRequest.callBack.onRequestError("网络请求失败");
        }
    }

    private void httpDNS(final String method, final String url, final Map<String, String> params, final JSONObject jsonParams,
                         final DownGradeRequest.CONTENT_TYPE contentType, final SqRequestCallBack callBack) {
        final String host = getHost(url);
        // Builds the lookup URL from the httpdns.url system property when set, else the default
        // address. The host goes in dn, encoded by HttpDNSUtils.enEBC, and the reply is decoded
        // with deEBC before parsing.
        String dns = System.getProperty("httpdns.url", HTTP_DNS_URL) + "?dn=" + HttpDNSUtils.enEBC(host) + "&id="+ HTTP_DNS_ID + "&ttl=1";
        HttpUtil.getInstance(mContext).get(dns, new HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(String rsp) {
                rsp = HttpDNSUtils.deEBC(rsp);
                log(rsp);
                //加载ip成功 缓存下来
                String[] parts = rsp.split(",");
                if (parts.length > 0) {
                    String[] ips = parts[0].split(";");  //get ip
                    if (parts.length > 1) {
                        // valid dns data.
                        int ttl = Integer.parseInt(parts[1]);
                        IpModel ipModel = new IpModel(ips, ttl, System.currentTimeMillis());
                        ipCache.put(host, ipModel);
                        // Calls downGradeRequest again, which now finds this fresh entry and
                        // starts retry with the first IP.
                        downGradeRequest(method, url, params, jsonParams, contentType, callBack);
                    } else {
                        //错误
                        callBack.onRequestError(rsp);
                    }
                } else {
                    //错误
                    callBack.onRequestError(rsp);
                }
            }
            @Override
            public void onRequestError(String errMsg) {
                //加载ip失败
                log("http dns request error: " + errMsg);
                // A failed lookup reaches the caller with the lookup's own error message, not the
                // original request's error.
                callBack.onRequestError(errMsg);
            }
        });
    }

    /**
     * Returns "" for a null, empty or malformed URL. needRetry never matches "", so such URLs
     * never use the fallback.
     */
    final String getHost(String url) {
        String host = "";
        if (url != null && !"".equals(url)) {
            try {
                URL url1 = new URL(url);
                host = url1.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        log("getHost url: " + url + ", host: " + host);
        return host;
    }

    private String exchangeHost(String newHost, String url) {
        log("exchangeHost ip --> " + newHost + ", url --> " + url);
        String resultUrl = "";
       try {
           URL url1 = new URL(url);
           log(url1.getProtocol());
           String path = url1.getFile();
           log(path);
           resultUrl = url1.getProtocol() + "://" + newHost + (url1.getPort() == -1 ? "" : ":" + url1.getPort()) + path;
       } catch (MalformedURLException e) {
           e.printStackTrace();
       }
        log(resultUrl);
        return resultUrl;
    }

    final void log(String log) {
        Log.e(TAG, log);
    }

    private boolean isDNSAttack() {
        // True for the first 60 s after lastDnsTimestamp. At 59,999 ms it is still true; at 60,000
        // ms it is false.
        return (System.currentTimeMillis() - lastDnsTimestamp) < EFFECTIVE_TIME;
    }

    final boolean needRetry(String host) {
        boolean isNeed = false;
        // A linear scan over the fixed host list, which stops at the first exact match.
        for (int i = 0; i < hosts.length; i++) {
            if (host.equals(hosts[i])) {
                isNeed = true;
                break;
            }
        }

        return isNeed;
    }

    /**
     * Holds one HttpDNS result: the IP list, its ttl in seconds, and the local time the reply
     * arrived.
     */
    static class IpModel {
        private String[] ips;
        private int ttl;
        private long requestTimestamp;

        IpModel(String[] ips, int ttl, long requestTimestamp) {
            this.ips = ips;
            this.ttl = ttl;
            this.requestTimestamp = requestTimestamp;
        }

        boolean isEffective() {
            long interval = System.currentTimeMillis() - requestTimestamp;
            // Integer division rounds elapsed time down to whole seconds. With ttl 60, 59,999 ms
            // gives 59 and still counts, while 60,000 ms gives 60 and does not.
            return (interval / 1000 ) < ttl;
        }
    }

    // retry request
    static class DownGradeRequest {
        /**
         * FORM sends the params map and JSON sends jsonParams. retry uses this only for POST,
         * since GET always sends params.
         */
        public enum CONTENT_TYPE {
            FORM, JSON,
        }
        IpModel ipModel;
        /**
         * Starts at 0, and getRetryIp moves it forward by one on each call. Because the same
         * object is passed through every recursive retry, each IP is tried at most once per
         * request.
         */
        int ipIndex; // ip index
        String method;
        CONTENT_TYPE contentType;
        String url;
        Map<String, String> params;
        JSONObject jsonParams;
        SqRequestCallBack callBack;

        DownGradeRequest(String method, String url, IpModel ipModel,
                         Map<String, String> params, JSONObject jsonParams,
                         CONTENT_TYPE contentType,
                         SqRequestCallBack callBack) {
            this.method = method;
            this.url = url;
            this.ipModel = ipModel;
            this.contentType = contentType;
            this.params = params;
            this.jsonParams = jsonParams;
            this.callBack = callBack;
        }

        // next cached IP to try, or null when all have been used
        String getRetryIp() {
            String ip = null;
            // Once ipIndex reaches the array length, the method returns null and retry reports
            // failure.
            if (ipIndex < ipModel.ips.length) {
                ip = ipModel.ips[ipIndex++];
            }
            return ip;
        }
    }
}
