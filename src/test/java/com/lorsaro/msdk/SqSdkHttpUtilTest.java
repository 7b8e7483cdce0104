package com.lorsaro.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsaro.common.util.SqRequestCallBack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Both SqSdkHttpUtil: a listed host that does not resolve is retried at the HttpDNS answer. */
public class SqSdkHttpUtilTest extends SdkTestBase {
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

    HashMap<String, String> params(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        return params;
    }

    void assertRetriedThenRefused(String key) {
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(0), answers.get(0).startsWith("ok {\"state\":1"));
        assertEquals(key, backend.received("/sdk/statistics").get(0).get("key"));
        assertTrue(answers.get(1), answers.get(1).contains("UnknownHostException"));
    }

    @Test
    public void lorsaroCopy() {
        com.lorsaro.common.util.SqSdkHttpUtil http = com.lorsaro.common.util.SqSdkHttpUtil.getInstance(activity);
        http.post("http://s-api.sdkvendor-cn.example/sdk/statistics", params("lorsaro"), callBack);
        waitFor(() -> answers.size() == 1);
        http.post("http://unlisted.sdkvendor.example/sdk/statistics", params("unlisted"), callBack);
        assertRetriedThenRefused("lorsaro");
    }

    @Test
    public void belvazoCopy() {
        com.belvazo.data.SqSdkHttpUtil http = com.belvazo.data.SqSdkHttpUtil.getInstance(activity);
        http.post("http://m.api.release.example/sdk/statistics", params("belvazo"), callBack);
        waitFor(() -> answers.size() == 1);
        http.post("http://unlisted.release.example/sdk/statistics", params("unlisted"), callBack);
        assertRetriedThenRefused("belvazo");
    }
}
