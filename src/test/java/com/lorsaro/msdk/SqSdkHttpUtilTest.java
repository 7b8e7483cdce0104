/*
 * Exercises the two SqSdkHttpUtil copies, from com.lorsaro.common.util and com.belvazo.data,
 * against the shared back end and against servers each test starts itself. Every request reports
 * through callBack into answers, which waitFor polls by size. The host names use the reserved
 * .example domain, which does not resolve, so requests to them get through only by way of an
 * HttpDNS answer. stopServers puts httpdns.url back on the back end after each test.
 */
package com.lorsaro.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsaro.common.util.HttpDNSUtils;
import com.lorsaro.common.util.SqRequestCallBack;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Both SqSdkHttpUtil: a listed host that does not resolve is retried at the HttpDNS answer. */
public class SqSdkHttpUtilTest extends SdkTestBase {
    /**
     * Each callback appends "ok <body>" or "error <msg>", in the order the answers arrive.
     */
    final List<String> answers = new ArrayList<>();
    final SqRequestCallBack callBack = new SqRequestCallBack() {
        @Override
        public void onRequestSuccess(String result) {
            answers.add("ok " + result);
        }

        @Override
        public void onRequestError(String msg) {
            answers.add("error " + msg);
        }
    };

    /**
     * The key shows in the back end's record of /sdk/statistics which copy sent a request.
     */
    HashMap<String, String> params(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        return params;
    }

    /**
     * The listed host's request must come back as the back end's state-1 reply and be the first
     * one recorded since setUp's reset; the unlisted host's request must fail with
     * UnknownHostException.
     */
    void assertRetriedThenRefused(String key) {
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(0), answers.get(0).startsWith("ok {\"state\":1"));
        assertEquals(key, backend.received("/sdk/statistics").get(0).get("key"));
        assertTrue(answers.get(1), answers.get(1).contains("UnknownHostException"));
    }

    /** A server of the test's own: keeps each request's method and answers every one with reply. */
    final List<String> methods = new ArrayList<>();
    /**
     * Volatile because the server's thread reads it in the handler while the test thread sets it.
     */
    volatile String reply = "";
    final List<HttpServer> servers = new ArrayList<>();

    String serve(HttpServer server) {
        server.createContext("/", exchange -> {
            methods.add(exchange.getRequestMethod());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        servers.add(server);
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The HttpDNS address points at a server of the test's own that answers dnsReply. */
    void httpDnsAnswers(String dnsReply) throws Exception {
        // Encoded with enEBC, just as the back end encodes its /d answer.
        reply = HttpDNSUtils.enEBC(dnsReply);
        System.setProperty("httpdns.url", "http://" + serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)) + "/d");
    }

    @After
    public void stopServers() {
        // Restored first because setUp sets this property only when the back end is first made, so
        // a later test would otherwise query a stopped server.
        System.setProperty("httpdns.url", backend.httpDnsUrl());
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    @Test
    public void getSendsAGetOnTheNormalPath() throws Exception {
        String address = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        com.lorsaro.common.util.SqSdkHttpUtil.getInstance(activity).get("http://" + address + "/q", params("a"), callBack);
        com.belvazo.data.SqSdkHttpUtil.getInstance(activity).get("http://" + address + "/q", params("b"), callBack);
        waitFor(() -> answers.size() == 2);
        assertEquals("[GET, GET]", methods.toString());
    }

    @Test
    public void anHttpDnsAnswerWithoutTtlIsAnErrorAndOneAddressIsEnough() throws Exception {
        // An empty answer, with no ",ttl" part, makes the lorsaro copy fail with an empty message.
        // A bare "address,60", without the back end's "address;" prefix, is enough for the belvazo
        // copy.
        httpDnsAnswers("");
        com.lorsaro.common.util.SqSdkHttpUtil.getInstance(activity).post("http://m-api.sdkvendor-cn.example/sdk/statistics", params("a"), callBack);
        waitFor(() -> answers.size() == 1);
        assertEquals("error ", answers.get(0));

        httpDnsAnswers(backend.address() + ",60");
        com.belvazo.data.SqSdkHttpUtil.getInstance(activity).post("http://s-api.alpha.example/sdk/statistics", params("b"), callBack);
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(1), answers.get(1).startsWith("ok {\"state\":1"));
    }

    @Test
    public void theFallbackRefusesACertificateThatIsNotTrusted() throws Exception {
        // keytool makes a self-signed pair named for the host the request uses, so the refusal can
        // come only from trust, not from a name mismatch.
        File store = new File(System.getProperty("java.io.tmpdir"), "sqsdk-test-" + System.nanoTime() + ".p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "k", "-dname", "CN=pvt-api.sdkvendor-cn.example", "-storepass", "secret", "-keystore", store.getPath())
                .start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        String address = serve(https);
        // The key store already sits in memory, so the file is no longer needed.
        store.delete();

        httpDnsAnswers(address + ",60");
        com.lorsaro.common.util.SqSdkHttpUtil.getInstance(activity).post("https://pvt-api.sdkvendor-cn.example/sdk/statistics", params("a"), callBack);
        waitFor(() -> answers.size() == 1);
        // The copy reports its own fixed text, not the TLS exception's message.
        assertEquals("error 网络请求失败", answers.get(0));
    }

    @Test
    public void lorsaroCopy() {
        com.lorsaro.common.util.SqSdkHttpUtil http = com.lorsaro.common.util.SqSdkHttpUtil.getInstance(activity);
        http.post("http://s-api.sdkvendor-cn.example/sdk/statistics", params("lorsaro"), callBack);
        // Waiting keeps the answers in order, so index 0 is the listed host's reply.
        waitFor(() -> answers.size() == 1);
        http.post("http://unlisted.sdkvendor.example/sdk/statistics", params("unlisted"), callBack);
        assertRetriedThenRefused("lorsaro");
    }

    @Test
    public void belvazoCopy() {
        com.belvazo.data.SqSdkHttpUtil http = com.belvazo.data.SqSdkHttpUtil.getInstance(activity);
        http.post("http://m.api.release.example/sdk/statistics", params("belvazo"), callBack);
        // Same check with the belvazo copy's own listed and unlisted hosts.
        waitFor(() -> answers.size() == 1);
        http.post("http://unlisted.release.example/sdk/statistics", params("unlisted"), callBack);
        assertRetriedThenRefused("belvazo");
    }
}
