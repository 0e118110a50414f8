package com.mtl.check.utils;

import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身：代替外部测试环境检测库 com.mtl.check.utils.EnvUtils（无公开仓库提供）。
 * 读取 外部存储/mtl_check/env.json（测试工具写入的环境替换配置，如 sdkDomain、independentSwitch），不存在时返回空Map
 */
public class EnvUtils {

    private static final EnvUtils INSTANCE = new EnvUtils();

    private EnvUtils() {
    }

    public static EnvUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getEnvInfo() {
        File file = new File(Environment.getExternalStorageDirectory(), "mtl_check/env.json");
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                Map<String, Object> map = new Gson().fromJson(reader, Map.class);
                if (map != null) {
                    return map;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HashMap<>();
    }
}
