/*
 * Covers init with the backend stub up and down. When it answers, login and pay URLs come from its
 * config, and an init report goes to /shushu/sdk. When it is stopped, the local config is used,
 * and the init callback fires only once, even after the config timeout has passed.
 */
package com.pritatix.sdk;

import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.stub.BackendStub;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 初始化：配置来自后端替身；替身不可用时使用本地配置，回调只来一次
 */
public class InitTest extends SdkTestBase {

    @Test
    public void initLoadsConfigFromBackend() {
        initSdk();
        assertEquals(Boolean.TRUE, inits.get(0));
        assertNotNull(stub.last("/config/pxdemo/1"));
        assertEquals(stub.base, SdkConfigManager.getInstanse().getLoginUrl());
        assertTrue(SdkConfigManager.getInstanse().getPayUrl().startsWith(stub.base));
        // 初始化上报(init_ltsdk)发往配置里的数数地址，耗时从本次初始化算起
        waitFor(() -> initReport() != null);
        Map<String, Object> data = JsonUtil.fromJson(String.valueOf(initReport().body.get("data")));
        // The report's data is a JSON string nested in the request body, with init_time under
        // properties.
        double initTime = Double.parseDouble(String.valueOf(((Map<?, ?>) data.get("properties")).get("init_time")));
        assertTrue("init_time=" + initTime, initTime >= 0 && initTime < 60000);
    }

    @Test
    public void initUsesLocalConfigOnceWhenBackendDown() throws Exception {
        stub.stop();
        try {
            initSdk();
            // 等过4秒的超时定时器，回调仍只有一次
            long end = System.currentTimeMillis() + SdkConfigManager.TIMEOUT_CONFIG + 1500;
            // Waits TIMEOUT_CONFIG plus 1.5 seconds, so a late timeout callback would show up as a
            // second entry.
            waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(1, inits.size());
            assertEquals(Boolean.TRUE, inits.get(0));
            // 本地配置的渠道参数（无在线配置才有的 findPasswordUrl）
            Map<String, Object> channel = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
            assertEquals("400-000-0000", channel.get("gmPhoneNum"));
            assertNull(channel.get("findPasswordUrl"));
        } finally {
            // Restarted even on failure, so stub again refers to a running backend.
            stub = BackendStub.start();
        }
    }

    private BackendStub.Req initReport() {
        // Returns the first init_ltsdk report, matched on the data text, or null while none has
        // been sent.
        for (BackendStub.Req r : stub.requests) {
            if (r.path.equals("/shushu/sdk") && String.valueOf(r.body.get("data")).contains("init_ltsdk")) {
                return r;
            }
        }
        return null;
    }
}
