/*
 * Lazily loads pritatix.properties from the classpath once, caches it, and returns trimmed values
 * by key. The public constants are the key names callers pass in.
 */
package com.pritatix.sdk.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取类路径下的 pritatix.properties
 */
public class PropertiesUtil {

    public static final String GAME = "game";
    public static final String CHANNEL_TYPE = "channelType";
    public static final String GAME_NAME = "gameName";
    public static final String SDK_VERSION_NAME = "sdkVersionName";
    public static final String CHANNEL_PAY_PROXY = "channelPayProxy";

    private static final String FILE_NAME = "pritatix.properties";
    /**
     * Set once by load and never reset, so changes to the resource after the first read are not
     * seen.
     */
    private static Properties sProperties;

    /**
     * Synchronized so concurrent first calls load the file only once.
     */
    private static synchronized Properties load() {
        if (sProperties == null) {
            Properties properties = new Properties();
            try (InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(FILE_NAME)) {
                // If the resource is missing, the stream is null and the reader constructor
                // throws; the catch logs it and the Properties stays empty.
                properties.load(new InputStreamReader(is, "UTF-8"));
            } catch (Exception e) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "读取" + FILE_NAME + "失败", e);
            }
            // Assigned even after a failure, so a failed load is cached and every lookup then
            // returns "".
            sProperties = properties;
        }
        return sProperties;
    }

    /**
     * @return 配置值，不存在时返回""
     */
    public static String getPropertiesValue(String key) {
        // The "" default and trim mean this never returns null, and surrounding spaces are
        // dropped.
        return load().getProperty(key, "").trim();
    }
}
