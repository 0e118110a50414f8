package com.pritatix.sdk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
    }
}
