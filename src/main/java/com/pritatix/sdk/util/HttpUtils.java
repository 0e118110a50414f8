/*
 * Adapts form-style requests to HttpUtilsNew, which does all sending, timeouts and callbacks. Map
 * parameters are turned into a URL-encoded form body by formParams; string parameters pass through
 * unchanged.
 */
package com.pritatix.sdk.util;

import com.pritatix.sdk.callback.Callable;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 旧版网络请求：参数按表单（k=v&k=v）或调用方拼好的字符串（如 params=json）原样提交，不加密。
 * 收发、超时与异步回调（后台线程请求，主线程回调）沿用 HttpUtilsNew
 */
public class HttpUtils {

    /**
     * 同步GET，params 拼在 ? 后
     */
    public static String get(String url, String params) {
        return HttpUtilsNew.get(url, params);
    }

    /**
     * 同步POST表单
     */
    public static String post(String url, Map<String, Object> params) {
        return HttpUtilsNew.post(url, formParams(params));
    }

    /**
     * 异步POST表单
     */
    public static void asyncPost(String url, Map<String, ?> params, Callable<String> callback) {
        // The cast gives the null header map a type, so the call resolves to the overload that
        // takes headers.
        HttpUtilsNew.asyncPost(url, formParams(params), (Map<String, String>) null, callback);
    }

    /**
     * 异步POST，params 为已拼好的字符串
     */
    public static void asyncPost(String url, String params, Callable<String> callback) {
        HttpUtilsNew.asyncPost(url, params, callback);
    }

    public static void asyncPost(String url, String params, Map<String, String> headers, Callable<String> callback) {
        HttpUtilsNew.asyncPost(url, params, headers, callback);
    }

    /**
     * 参数转为 k=v&k=v（值做URL编码）
     */
    private static String formParams(Map<String, ?> params) {
        // Keys are appended as they are and only values are URL-encoded, e.g. {a:"x y", b:1} gives
        // "a=x+y&b=1". Pairs follow the map's iteration order, and a null value becomes the text
        // "null". A null map or an encoding failure lands in the catch and returns whatever was
        // built so far, possibly "".
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
