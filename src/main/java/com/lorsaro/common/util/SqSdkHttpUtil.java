/*
 * Sends GET and POST requests through HttpUtil and, when one to a listed host fails, falls back to
 * resolving that host through an HTTP DNS service and resending to each returned IP in turn,
 * keeping the original name in a Host header. Shared state: lastDnsTimestamp opens a one-minute
 * window after such a failure, during which listed hosts skip the normal attempt, and ipCache
 * keeps resolved IPs per host until their TTL lapses. Calls flow from post or get to
 * downGradeRequest, then to retry, or to httpDNS, which fills the cache and returns to
 * downGradeRequest.
 */
package com.lorsaro.common.util;

import android.content.Context;
import android.util.Log;

import com.lorsaro.common.net.HttpRequestCallBack;
import com.lorsaro.common.net.HttpUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SqSdkHttpUtil {
    private static final String TAG = "SqSdkHttpUtil";
    private Context mContext;
    /**
     * Resolved IPs keyed by host name. httpDNS puts entries here, and downGradeRequest drops an
     * entry once its TTL has passed; every callback of this singleton reads and writes the same
     * map.
     */
    private Map<String, IpModel> ipCache;
    private static volatile SqSdkHttpUtil instance;


    private static final String METHOD_GET = "get";
    private static final String METHOD_POST = "post";


    /**
     * Sent as the id query parameter of every lookup URL built in httpDNS.
     */
    private static final String HTTP_DNS_ID = "7128";
    // default HttpDNS address; the system property httpdns.url replaces it
    private static final String HTTP_DNS_URL = "http://119.29.29.29/d";

    // 可通过 HTTP DNS 降级请求的域名
    private static final String[] hosts = {
            "m.api.m.sdkvendor.example",
            "s.api.m.sdkvendor.example",
            "mpay.api.m.sdkvendor.example",
            "spay.api.m.sdkvendor.example",
            "pvt.api.m.sdkvendor.example",
            "m-api.sdkvendor-cn.example",
            "s-api.sdkvendor-cn.example",
            "mpay-api.sdkvendor-cn.example",
            "spay-api.sdkvendor-cn.example",
            "pvt-api.sdkvendor-cn.example"
    };

    /**
     * Time in ms of the last failed request to a listed host. It starts at 0, so the window
     * checked in isDNSAttack stays closed until the first such failure.
     */
    private long lastDnsTimestamp;
    /**
     * Length of that window: 1 × 60 × 1000 = 60,000 ms.
     */
    private static final long EFFECTIVE_TIME = 1 * 60 * 1000;


    private SqSdkHttpUtil(Context ctx) {
        this.mContext = ctx;

        ipCache = new HashMap<>();
    }

    /**
     * Double-checked locking on the volatile field builds one shared object. It keeps the
     * application context so the singleton does not hold a shorter-lived context; the context
     * passed on later calls is ignored.
     */
    public static SqSdkHttpUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SqSdkHttpUtil.class) {
                if (instance == null) {
                    instance = new SqSdkHttpUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Outside the window, or for URLs containing the track host, the request is sent normally and
     * falls back only after an error on a listed host. Inside the window, a listed host goes
     * straight to the fallback without a normal attempt.
     */
    public void post(final String url,
                     final HashMap<String, String> params,
                     final SqRequestCallBack callBack) {
        Log.e(TAG, "post url" + url);
        if (isDNSAttack() && !url.contains("track.sdkvendor-cn.example")) {
            if (needRetry(getHost(url))) {
                downGradeRequest(METHOD_POST, url, params, callBack);
            } else {
                HttpUtil.getInstance(mContext).post(url, params, new HttpRequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        Log.e(TAG, "post url" + url + ",onRequestSuccess'");
                        callBack.onRequestSuccess(result);
                    }

                    @Override
                    public void onRequestError(String msg) {
                        Log.e(TAG, "post url" + url + ",onRequestError'");
                        if (!url.contains("track.sdkvendor-cn.example") && needRetry(getHost(url))) {
                            // Stamping the time before falling back opens the one-minute window,
                            // so following requests to listed hosts skip the normal attempt.
                            lastDnsTimestamp = System.currentTimeMillis();
                            downGradeRequest(METHOD_POST, url, params, callBack);
                        } else {
                            callBack.onRequestError(msg);
                        }
                    }
                });
            }
        } else {
            HttpUtil.getInstance(mContext).post(url, params, new HttpRequestCallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    Log.e(TAG, "post url" + url + ",onRequestSuccess'");
                    callBack.onRequestSuccess(result);
                }

                @Override
                public void onRequestError(String msg) {
                    Log.e(TAG, "post url" + url + ",onRequestError'");
                    if (!url.contains("track.sdkvendor-cn.example") && needRetry(getHost(url))) {
                        lastDnsTimestamp = System.currentTimeMillis();
                        downGradeRequest(METHOD_POST, url, params, callBack);
                    } else {
                        callBack.onRequestError(msg);
                    }
                }
            });
        }
    }

    /**
     * Same routing as post, but through HttpUtil.get with no extra headers and without logging.
     */
    public void get(final String url,
                    final HashMap<String, String> params,
                    final SqRequestCallBack callBack) {
        if (isDNSAttack() && !url.contains("track.sdkvendor-cn.example")) {
            if (needRetry(getHost(url))) {
                downGradeRequest(METHOD_GET, url, params, callBack);
            } else {
                HttpUtil.getInstance(mContext).get(url, params, null, new HttpRequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        callBack.onRequestSuccess(result);
                    }

                    @Override
                    public void onRequestError(String msg) {
                        if (!url.contains("track.sdkvendor-cn.example") && needRetry(getHost(url))) {
                            lastDnsTimestamp = System.currentTimeMillis();
                            downGradeRequest(METHOD_GET, url, params, callBack);
                        } else {
                            callBack.onRequestError(msg);
                        }
                    }
                });
            }
        } else {
            HttpUtil.getInstance(mContext).get(url, params, null, new HttpRequestCallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    callBack.onRequestSuccess(result);
                }

                @Override
                public void onRequestError(String msg) {
                    if (!url.contains("track.sdkvendor-cn.example") && needRetry(getHost(url))) {
                        lastDnsTimestamp = System.currentTimeMillis();
                        downGradeRequest(METHOD_GET, url, params, callBack);
                    } else {
                        callBack.onRequestError(msg);
                    }
                }
            });
        }
    }

    /**
     * Uses the cached IPs while their TTL holds. A stale entry is removed before a new lookup, and
     * a missing entry also triggers one. After httpDNS succeeds it calls back into this method, so
     * the second pass normally finds a fresh entry and goes to retry.
     */
    private void downGradeRequest(String method, String url, HashMap<String, String> params,
                                  SqRequestCallBack callBack) {
        String host = getHost(url);
        IpModel ipModel = ipCache.get(host);
        if (ipModel != null) {
            if (ipModel.isEffective()) {
                DownGradeRequest downGradeRequest = new DownGradeRequest(method, url, ipModel, params, callBack);
                retry(downGradeRequest);
            } else {
                ipCache.remove(host);
                httpDNS(method, url, params, callBack);
            }
        } else {
            httpDNS(method, url, params, callBack);
        }
    }

    /**
     * Tries one IP per call. getRetryIp hands out the next unused address, and each error callback
     * calls retry again while the cached TTL still holds. With IPs [a, b], a failure on a moves on
     * to b, and a failure on b reaches the null branch and reports the fixed failure message.
     */
    private void retry(final DownGradeRequest downGradeRequest) {
        log("retry --> " + downGradeRequest.ipIndex);
        String ip = downGradeRequest.getRetryIp();
        if (ip != null) {
            String url = exchangeHost(ip, downGradeRequest.url);
            if (downGradeRequest.method.equals(METHOD_GET)) {
                final Map<String, String> headers = new HashMap<>();
                // The Host header carries the original name, so the server can choose the right
                // site even though the URL names an IP.
                headers.put("Host", getHost(downGradeRequest.url));

                // The flag stays set on the shared HttpUtil until isDNSAttack finds the window
                // closed and clears it.
                HttpUtil.getInstance(mContext).setSSLIgnore(true);
                HttpUtil.getInstance(mContext).get(url, downGradeRequest.params,
                        headers,
                        new HttpRequestCallBack() {
                            @Override
                            public void onRequestSuccess(String result) {
                                log("retry --> onRequestSuccess: " + result);
                                downGradeRequest.callBack.onRequestSuccess(result);
                            }

                            @Override
                            public void onRequestError(String msg) {
                                if (downGradeRequest.ipModel.isEffective()) {
                                    retry(downGradeRequest);
                                } else {
                                    downGradeRequest.callBack.onRequestError("网络请求失败");
                                }
                            }
                        }
                );
            } else {
                Map<String, String> headers = new HashMap<>();
                headers.put("Host", getHost(downGradeRequest.url));

                HttpUtil.getInstance(mContext).setSSLIgnore(true);
                HttpUtil.getInstance(mContext).post(url, downGradeRequest.params,
                        headers,
                        new HttpRequestCallBack() {
                            @Override
                            public void onRequestSuccess(String result) {
                                log("retry --> onRequestSuccess: " + result);
                                downGradeRequest.callBack.onRequestSuccess(result);
                            }

                            @Override
                            public void onRequestError(String msg) {
                                if (downGradeRequest.ipModel.isEffective()) {
                                    retry(downGradeRequest);
                                } else {
                                    downGradeRequest.callBack.onRequestError("网络请求失败");
                                }
                            }
                        }
                );
            }
        } else {
            downGradeRequest.callBack.onRequestError("网络请求失败");
        }
    }

    /**
     * Looks up the host with HttpDNSUtils.enEBC applied to it and ttl=1 in the query. On success
     * it caches the result and re-enters downGradeRequest; on failure it passes the message
     * straight to the caller.
     */
    private void httpDNS(final String method, final String url,
                         final HashMap<String, String> params,
                         final SqRequestCallBack callBack) {
        final String host = getHost(url);
        String enHost = HttpDNSUtils.enEBC(host);
        String requestUrl = System.getProperty("httpdns.url", HTTP_DNS_URL) + "?dn=" + enHost + "&id=" + HTTP_DNS_ID + "&ttl=1";
        HttpUtil.getInstance(mContext).get(requestUrl, new HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                // The reply is decoded with deEBC and read as IPs joined by ';', a comma, then the
                // TTL in seconds: "a;b,60" gives ips [a, b] and ttl 60. A reply with fewer than
                // two comma parts is reported as the error text.
                String ipStr = HttpDNSUtils.deEBC(result);
                log(ipStr);
                String[] strs = ipStr.split(",");
                if (strs.length < 2) {
                    callBack.onRequestError(ipStr);
                    return;
                }
                String[] ips = strs[0].split(";");
                int ttl = Integer.parseInt(strs[1]);
                IpModel ipModel = new IpModel(ips, ttl, System.currentTimeMillis());
                // Caching before re-entering lets downGradeRequest find the fresh entry and go to
                // retry instead of looking the host up again.
                ipCache.put(host, ipModel);
                downGradeRequest(method, url, params, callBack);
            }

            @Override
            public void onRequestError(String msg) {
                log("http dns request error: " + msg);
                callBack.onRequestError(msg);
            }
        });
    }


    /**
     * Holds one fallback's inputs and the cursor ipIndex into the IP list. A new one is built on
     * each downGradeRequest pass, so each request walks the list from the first IP.
     */
    private static class DownGradeRequest {
        String method;
        String url;
        IpModel ipModel;
        HashMap<String, String> params;
        SqRequestCallBack callBack;
        int ipIndex;

        DownGradeRequest(String method, String url, IpModel ipModel,
                         HashMap<String, String> params,
                         SqRequestCallBack callBack) {
            this.method = method;
            this.url = url;
            this.ipModel = ipModel;
            this.params = params;
            this.callBack = callBack;
        }

        /**
         * Returns ips[ipIndex] and then advances the cursor, or returns null once the list is used
         * up. With two IPs, calls one and two return them and call three returns null.
         */
        String getRetryIp() {
            if (ipIndex < ipModel.ips.length) {
                return ipModel.ips[ipIndex++];
            } else {
                return null;
            }
        }
    }

    /**
     * One lookup result: the IPs, the TTL in seconds, and the local time in ms when the result was
     * stored.
     */
    private static class IpModel {
        private String[] ips;
        private int ttl;
        private long requestTimestamp;

        IpModel(String[] ips, int ttl, long requestTimestamp) {
            this.ips = ips;
            this.ttl = ttl;
            this.requestTimestamp = requestTimestamp;
        }

        /**
         * Elapsed ms is divided by 1000 and truncated. With ttl 60, 59,999 ms gives 59 < 60 and is
         * still fresh; 60,000 ms gives 60 and is stale.
         */
        boolean isEffective() {
            return ((System.currentTimeMillis() - requestTimestamp) / 1000) < ttl;
        }
    }

    /**
     * Returns an empty string for a null, empty or malformed URL. needRetry never matches that
     * string, so such URLs never reach the fallback.
     */
    private String getHost(String url) {
        String host = "";
        if (url != null && !"".equals(url)) {
            try {
                URL u = new URL(url);
                host = u.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        log("getHost url: " + url + ", host: " + host);
        return host;
    }

    /**
     * Returns an empty string when the URL is malformed.
     */
    private String exchangeHost(String ip, String url) {
        log("exchangeHost ip --> " + ip + ", url --> " + url);
        String resultUrl = "";
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            log(protocol);
            String path = u.getFile();
            log(path);
            resultUrl = protocol + "://" + ip + (u.getPort() == -1 ? "" : ":" + u.getPort()) + path;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        log(resultUrl);
        return resultUrl;
    }


    private void log(String log) {
        Log.e(TAG, log);
    }

    /**
     * True while less than a minute has passed since lastDnsTimestamp. When it is false, it also
     * switches SSL ignoring off on HttpUtil, so the setting made in retry is cleared on the first
     * check after the window closes.
     */
    private boolean isDNSAttack() {
        boolean result = System.currentTimeMillis() - lastDnsTimestamp < EFFECTIVE_TIME;
        if (!result) {
            HttpUtil.getInstance(mContext).setSSLIgnore(false);
        }
        return result;
    }

    /**
     * Exact, case-sensitive match against the hosts list, so subdomains and any other host return
     * false.
     */
    private boolean needRetry(String host) {
        boolean result = false;
        for (int i = 0; i < hosts.length; i++) {
            if (host.equals(hosts[i])) {
                result = true;
                break;
            }
        }
        return result;
    }
}
