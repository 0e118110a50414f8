/*
 * 后端替身（测试用）：代替SDK的配置、登录/账号、支付与日志服务器。
 * 这是登录与计费后端的普通替身，不是真实服务：只在 127.0.0.1 上用 JDK 自带的 com.sun.net.httpserver 监听，
 * 端口取自 pritatix.properties 的 sdkConfigUrl。收发格式沿用SDK自己的 AesUtil/DesUtil/MD5Util/JsonUtil。
 * 它按收到的内容作答：游客注册建用户、密码登录核对存下的(DES)密码、验证码须是它发出的、下单给出新的 pritatixNo；
 * 收到的每个请求都留下（路径 + 解密后的参数 + 请求头），测试可读。
 */
package com.pritatix.stub;

import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PropertiesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendStub {

    /** 一次收到的请求：路径、解密后的参数、请求头（键不分大小写） */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, Object> body;
        public final Map<String, String> headers;

        Req(String method, String path, Map<String, Object> body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers = headers;
        }
    }

    private static BackendStub sInstance;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 收到的请求，按先后 */
    public final List<Req> requests = new CopyOnWriteArrayList<>();
    /** 用户记录：sid -> 字段（即登录回包 data 的字段，测试可直接改 isCodeVerify、userDestroyStatus、realNameAuth、isSetPwd、noticeId、usableTime、status 等） */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** 发出的验证码：手机号(无手机号时为账号) + "|" + 短信类型 -> 验证码 */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** 订单：pritatixNo -> 下单参数 + payStatus */
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** 配置下发的插件：插件名 -> 参数（reset 时恢复默认，测试可增删改） */
    public final Map<String, Map<String, Object>> plugs = new ConcurrentHashMap<>();
    /** 渠道配置下发的充值等级 payLevel（reset 时恢复 "0"） */
    public volatile String payLevel = "0";
    /** 服务地址，如 http://127.0.0.1:18766 */
    public final String base;

    private final Map<String, String[]> mFails = new ConcurrentHashMap<>();
    private final String mConfigPath;
    private final HttpServer mServer;
    private final HttpsServer mTlsServer;
    /** https 服务地址（sdkConfigUrl 端口 + 1）：SDK 总把帮助中心 helpUrl 改为 https，它指向这里 */
    public final String tlsBase;
    private long mNextSid = 100001;
    private int mOrderSeq = 0;

    private BackendStub() throws Exception {
        URI uri = URI.create(PropertiesUtil.getPropertiesValue("sdkConfigUrl"));
        base = uri.getScheme() + "://127.0.0.1:" + uri.getPort();
        mConfigPath = uri.getPath();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        tlsBase = "https://127.0.0.1:" + (uri.getPort() + 1);
        mTlsServer = startTls(uri.getPort() + 1);
        reset();
    }

    /**
     * 同一处理的 https 端口。证书用 JDK 的 keytool 现场生成（SAN 为 127.0.0.1，主机名校验照常），
     * 只在本测试进程里被信任（设为 HttpsURLConnection 的默认 SSLSocketFactory）
     */
    private HttpsServer startTls(int port) throws Exception {
        File ks = File.createTempFile("stub-tls", ".p12");
        ks.delete();
        ks.deleteOnExit();
        Process pr = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "stubpass").redirectErrorStream(true).start();
        readAll(pr.getInputStream());
        pr.waitFor();
        char[] pw = "stubpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    /** 启动替身；已在运行则返回同一个，stop 之后再调用会以空状态重新启动 */
    public static synchronized BackendStub start() {
        if (sInstance == null) {
            try {
                sInstance = new BackendStub();
            } catch (Exception e) {
                throw new IllegalStateException("后端替身启动失败", e);
            }
        }
        return sInstance;
    }

    public synchronized void stop() {
        mServer.stop(0);
        mTlsServer.stop(0);
        synchronized (BackendStub.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /** 清空用户、验证码、订单、请求记录与失败开关 */
    public synchronized void reset() {
        requests.clear();
        users.clear();
        codes.clear();
        orders.clear();
        mFails.clear();
        payLevel = "0";
        plugs.clear();
        plugs.put("hart", map("hart", "2"));
        plugs.put("lthelper", map("kfType", "1", "kfUrl", base + "/kf", "loginUseWebCustomer", "0"));
        plugs.put("sobot", map("appKey", "stub-sobot-key", "serviceMode", "3", "vipGroupId", "", "groupId", ""));
        plugs.put("ipLog", map("ipLogSwitch", "1"));
        plugs.put("shushu", map("gameReportUrl", base + "/shushu/game", "gameAppId", "stub-game-app",
                "sdkReportSwitch", "1", "sdkAppId", "stub-sdk-app", "sdkReportUrl", base + "/shushu/sdk"));
        plugs.put("ltdevice", map("switch", "1", "delayTime", "30"));
        plugs.put("vipwelfare", map("vipSwitch", "1", "descText", "福利中心", "downloadUrl", base + "/mobile/sdk/welfare.html",
                "scheme", "pritatixwelfare://open"));
    }

    /**
     * 让路径以 pathSuffix 结尾的请求失败：status 为 null 时回 HTTP 500（SDK视为网络不佳），
     * 否则回 {status, message}、不带 data
     */
    public void fail(String pathSuffix, String status, String message) {
        mFails.put(pathSuffix, new String[]{status, message});
    }

    /** 路径以 pathSuffix 结尾的最后一个请求，没有则为 null */
    public Req last(String pathSuffix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(pathSuffix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** 按账号名找用户记录 */
    public Map<String, Object> user(String username) {
        for (Map<String, Object> u : users.values()) {
            if (username != null && username.equals(u.get("username"))) {
                return u;
            }
        }
        return null;
    }

    /**
     * 通道的服务端确认订单已付款（由测试调用，替身自己无从得知客户端通道已付）；
     * 付清的支付登录单解除该用户的先充值再登录
     */
    public void confirmPaid(String pritatixNo) {
        Map<String, Object> o = orders.get(pritatixNo);
        o.put("payStatus", "paid");
        if ("1".equals(s(o, "isPayLogin"))) {
            user(s(o, "username")).remove("payLoginAmount");
        }
    }

    /** 建一个已设置密码的正式账号（密码以 DES 密文存放） */
    public synchronized Map<String, Object> addUser(String username, String password) {
        Map<String, Object> u = newUser(username, "0");
        u.put("pwd", DesUtil.encrypt(password));
        u.put("isSetPwd", 1);
        return u;
    }

    // ---------------- 传输 ----------------

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, Object> p = decode(new String(raw, StandardCharsets.UTF_8));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                p.putAll(form(query));
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            requests.add(new Req(ex.getRequestMethod(), path, p, headers));

            String out = null;
            for (Map.Entry<String, String[]> f : mFails.entrySet()) {
                if (path.endsWith(f.getKey())) {
                    out = f.getValue()[0] == null ? "" : env(f.getValue()[0], f.getValue()[1], null);
                }
            }
            if (out == null) {
                synchronized (this) {
                    out = route(path, p);
                }
            }
            int code = out == null ? 404 : out.isEmpty() ? 500 : 200;
            String type = out != null && out.startsWith("<") ? "text/html" : "application/json";
            byte[] bytes = (out == null ? "" : out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** 请求体：AES 加密的 JSON、明文 JSON、"params=<json>" 或 k=v&k=v 表单 */
    private static Map<String, Object> decode(String body) {
        String s = body.trim();
        if (s.isEmpty()) {
            return new LinkedHashMap<>();
        }
        Map<String, Object> m = toMap(s);
        if (m != null) {
            return m;
        }
        if (s.startsWith("params=")) {
            String v = s.substring(7);
            m = toMap(v);
            if (m == null) {
                m = toMap(urlDecode(v));
            }
            if (m != null) {
                return m;
            }
        }
        // 表单里的 params 为 json 时（如性能日志 params=<json>&game=..），展开到同一层
        m = form(s);
        Map<String, Object> inner = m.get("params") == null ? null : toMap(String.valueOf(m.get("params")));
        if (inner != null) {
            m.remove("params");
            m.putAll(inner);
        }
        return m;
    }

    private static Map<String, Object> form(String s) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(urlDecode(kv.substring(0, i)), urlDecode(kv.substring(i + 1)));
            }
        }
        return m;
    }

    private static Map<String, Object> toMap(String s) {
        try {
            String t = s.startsWith("{") ? s : AesUtil.decrypt(s);
            if (t != null && t.trim().startsWith("{")) {
                Map<String, Object> m = JsonUtil.fromJson(t);
                return m == null ? null : new LinkedHashMap<>(m);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String json(Object o) {
        return JsonUtil.getInstance().toJson(o);
    }

    /** 回包信封 {status, message, data}，data 为 AES 密文 */
    private static String env(String status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        if (data != null) {
            m.put("data", AesUtil.encrypt(json(data)));
        }
        return json(m);
    }

    private static String ok(Object data) {
        return env("0", "成功", data);
    }

    /** 参数取字符串：整数值的数字不带小数点，缺失为 "" */
    private static String s(Map<String, ?> p, String k) {
        Object v = p.get(k);
        if (v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())) {
            return String.valueOf(((Number) v).longValue());
        }
        return v == null ? "" : String.valueOf(v);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String rnd(int len, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String token() {
        return rnd(32, "0123456789abcdef");
    }

    // ---------------- 路由 ----------------

    private String route(String path, Map<String, Object> p) {
        if (path.startsWith(mConfigPath + "/")) {
            return config(path);
        }
        if (path.endsWith(".html") || path.startsWith("/kf")) {
            return "<html><head><meta charset=\"utf-8\"><title>后端替身页面</title></head><body><h3>后端替身页面</h3><p>"
                    + path + "</p></body></html>";
        }
        // 日志类：收下即可
        if (path.endsWith("/api/iplog/report") || path.endsWith("/api/device/report")) {
            return env("0", "成功", null);
        }
        if (path.startsWith("/shushu")) {
            return json(map("code", 0, "msg", "ok"));
        }
        // 授权登录：地址未知（loginUrl + 空路径），按参数里的 authCode 认出
        if (path.equals("/") && p.containsKey("authCode")) {
            Map<String, Object> u = users.get(s(p, "toSid"));
            if (u == null || !s(p, "loginToken").equals(u.get("token"))) {
                return env("10004", "登录已过期，请重新登录", null);
            }
            return ok(map("authCode", s(p, "authCode"), "toSid", s(u, "sid")));
        }
        if (path.equals("/") || path.startsWith("/logmonitor") || path.contains("log_report") || path.contains("plugin_check_log")) {
            return json(map("status", "success", "code", 0, "message", "ok"));
        }
        String k = path.substring(path.lastIndexOf('/'));
        switch (k) {
            // ---- 登录服 ----
            case "/guest_reg.do": {
                Map<String, Object> u = newUser(null, "1");
                return login(u, map("isRegister", 1));
            }
            case "/guest_login.do":
            case "/login.do": {
                Map<String, Object> u = user(s(p, "username"));
                if (u == null) {
                    return env("10001", "账号不存在", null);
                }
                if (u.get("pwd") != null || k.equals("/login.do")) {
                    String sent = DesUtil.decrypt(s(p, "password"));
                    if (u.get("pwd") == null || sent.isEmpty() || !sent.equals(DesUtil.decrypt((String) u.get("pwd")))) {
                        return env("10001", "账号或密码错误", null);
                    }
                }
                u.put("token", token());
                return login(u, null);
            }
            case "/check_login.do":
            case "/guest_check_login.do": {
                Map<String, Object> u = auth(p);
                return u == null ? env("10004", "登录已过期，请重新登录", null) : login(u, null);
            }
            case "/code_login.do": {
                String phone = s(p, "phone");
                if (!checkCode(phone, s(p, "code"))) {
                    return env("10002", "验证码错误", null);
                }
                Map<String, Object> u = byPhone(phone);
                Map<String, Object> extra = null;
                if (u == null) {
                    u = newUser(phone, "0");
                    u.put("phoneNum", phone);
                    u.put("bind", "1");
                    extra = map("isRegister", 1);
                }
                u.put("token", token());
                return login(u, extra);
            }
            case "/douyin_login.do": {
                String code = s(p, "token");
                if (code.isEmpty()) {
                    return env("10002", "云游戏登录凭证为空", null);
                }
                Map<String, Object> u = null;
                for (Map<String, Object> x : users.values()) {
                    if (code.equals(x.get("cloudCode"))) {
                        u = x;
                    }
                }
                Map<String, Object> extra = null;
                if (u == null) {
                    u = newUser("dy" + rnd(6, "0123456789"), "0");
                    u.put("cloudCode", code);
                    extra = map("isRegister", 1);
                }
                u.put("token", token());
                return login(u, extra);
            }
            case "/login_verify_code.do": {
                Map<String, Object> u = user(s(p, "username"));
                if (u == null || !s(p, "loginVerifyAccess").equals(s(u, "loginVerifyAccess"))) {
                    return env("10004", "登录验证已失效，请重新登录", null);
                }
                if (!checkCode(s(p, "username"), s(p, "code"), "LOGIN_VERIFY")) {
                    return env("10002", "验证码错误", null);
                }
                u.put("token", token());
                return login(u, map("isCodeVerify", 0));
            }
            case "/quick_upgrade.do": {
                Map<String, Object> g = users.get(s(p, "sid"));
                String phone = s(p, "phone");
                if (g == null || !"1".equals(g.get("isFast"))) {
                    return env("10004", "游客账号不存在", null);
                }
                if (byPhone(phone) != null) {
                    return env("10001", "该手机号已注册", null);
                }
                if (!checkCode(phone, s(p, "code"), "REGISTER_DYNAMIC", "REG_OVERSEA")) {
                    return env("10002", "验证码错误", null);
                }
                String err = realName(g, s(p, "idCard"), s(p, "realName"));
                if (err != null) {
                    return env("10005", err, null);
                }
                g.put("username", phone);
                g.put("phoneNum", phone);
                g.put("bind", "1");
                g.put("isFast", "0");
                g.put("guestUpgrade", "1");
                g.put("token", token());
                return login(g, null);
            }
            case "/bind_account.do": {
                Map<String, Object> g = users.get(s(p, "sid"));
                String account = s(p, "phone");
                if (g == null || !"1".equals(g.get("isFast"))) {
                    return env("10004", "游客账号不存在", null);
                }
                if (!checkCode(account, s(p, "code"), "GUEST_UPGRADE", "UPGRADE_OVERSEA")) {
                    return env("10002", "验证码错误", null);
                }
                Map<String, Object> u = user(account);
                if (u == null) {
                    u = newUser(account, "0");
                    u.put("phoneNum", account);
                    u.put("bind", "1");
                }
                users.remove(s(g, "sid"));
                u.put("guestUpgrade", "1");
                u.put("token", token());
                return login(u, null);
            }
            case "/get_notice.do": {
                Map<String, Object> u = auth(p);
                if (u == null) {
                    return env("10004", "登录已过期，请重新登录", null);
                }
                String id = s(u, "noticeId");
                return ok(map("noticeId", id, "title", "公告", "content", id.isEmpty() ? "" : "公告内容（" + id + "）"));
            }
            // ---- 账号服 ----
            case "/send_phone_code":
            case "/send_oversea_code":
            case "/send_login_verify_code":
            case "/phone_code.do":
                return sendCode(p);
            case "/cancel_destroy": {
                Map<String, Object> u = auth(p);
                if (u == null) {
                    return env("10004", "登录已过期，请重新登录", null);
                }
                u.put("userDestroyStatus", 0);
                return ok(null);
            }
            case "/check_user_exists":
                return ok(map("isExists", user(s(p, "username")) != null));
            case "/set_pwd": {
                Map<String, Object> u = user(s(p, "username"));
                if (u == null || !s(p, "token").equals(u.get("token")) || !s(p, "code").equals(u.get("code"))) {
                    return env("10004", "登录已过期，请重新登录", null);
                }
                return setPwd(u, s(p, "password"));
            }
            case "/modify_pwd": {
                Map<String, Object> u = user(s(p, "username"));
                String phone = s(p, "phone");
                if (u == null || !phone.equals(u.get("phoneNum"))) {
                    return env("10003", "手机号与账号不匹配", null);
                }
                if (!DesUtil.decrypt(s(p, "password")).matches("\\S{6,20}")) {
                    return env("10006", "密码须为6-20位字符", null);
                }
                if (!checkCode(phone, s(p, "code"), "PWD_BACK", "PWD_BACK_OVERSEA")) {
                    return env("10002", "验证码错误", null);
                }
                return setPwd(u, s(p, "password"));
            }
            case "/login_verify_set": {
                Map<String, Object> u = user(s(p, "username"));
                if (u == null || !s(p, "sid").equals(u.get("sid"))) {
                    return env("10004", "账号不存在", null);
                }
                if (!checkCode(s(p, "username"), s(p, "code"), "LOGIN_VERIFY_SET")) {
                    return env("10002", "验证码错误", null);
                }
                u.put("isOpenVerify", "1".equals(s(p, "type")) ? 1 : 0);
                return ok(null);
            }
            case "/get_bind_status":
            case "/douyin_get_bind_status": {
                if (path.contains("/id_card/")) {
                    Map<String, Object> u = user(s(p, "username"));
                    boolean bound = u != null && "1".equals(u.get("realNameAuth"));
                    return ok(map("isBind", bound, "realName", bound ? s(u, "realName") : "", "idCard", bound ? mask(s(u, "idCard")) : ""));
                }
                Map<String, Object> u = auth(p);
                if (u == null) {
                    return env("10004", "登录已过期，请重新登录", null);
                }
                return ok(map("isBind", "1".equals(u.get("bind")), "phone", s(u, "phoneNum")));
            }
            case "/bind": {
                Map<String, Object> u = auth(p);
                String phone = s(p, "phone");
                if (u == null) {
                    return env("10004", "登录已过期，请重新登录", null);
                }
                Map<String, Object> other = byPhone(phone);
                if (other != null && other != u) {
                    return env("10011", "该手机号已绑定其他账号", null);
                }
                if (!checkCode(phone, s(p, "code"), "BIND", "BIND_PHONE_OVERSEA")) {
                    return env("10002", "验证码错误", null);
                }
                u.put("phoneNum", phone);
                u.put("bind", "1");
                return ok(null);
            }
            case "/code_bind":
            case "/modify_wallow": {
                Map<String, Object> u = user(s(p, "username"));
                if (u == null) {
                    return env("10004", "账号不存在", null);
                }
                if (!checkCode(s(p, "phone"), s(p, "code"), "BIND_ID_CARD_DYNAMIC", "BIND_ID_CARD_OVERSEA")) {
                    return env("10002", "验证码错误", null);
                }
                return realNameReply(u, p);
            }
            case "/bind_idcard":
            case "/douyin_bind":
            case "/bind_identity": {
                Map<String, Object> u = path.contains("/channel/") ? users.get(s(p, "sid")) : auth(p);
                if (u == null) {
                    return env("10004", "登录已过期，请重新登录", null);
                }
                return realNameReply(u, p);
            }
            case "/add_guarder.do": {
                Map<String, Object> u = user(s(p, "username"));
                if (u == null || !checkCode(s(p, "phone"), s(p, "code"), "PARENTS_ACCOMPANY_APPLY")) {
                    return env("10002", "验证码错误", null);
                }
                u.put("guarderPhone", s(p, "phone"));
                return ok(null);
            }
            case "/show_auth_login": {
                Map<String, Object> u = users.get(s(p, "sid"));
                return ok(map("qualify", String.valueOf(u != null && !"1".equals(u.get("isFast")))));
            }
            case "/activate": {
                // 激活码由测试放在用户记录的 activateCode 上；成功状态为 "0"（激活页按 STATUS_SUCCESS 判断）
                Map<String, Object> u = auth(p);
                String code = s(p, "activateCode");
                if (u == null || code.isEmpty() || !code.equals(u.get("activateCode"))) {
                    return env("10002", "激活码无效", null);
                }
                u.put("status", "1");
                return env("0", "激活成功", null);
            }
            // ---- 渠道登录校验：X3 回 AES data，X4（表单）把明文 JSON 放在 message ----
            case "/channel_login_verify":
            case "/channel_login_check":
                return channelVerify(p, k.equals("/channel_login_check"));
            // ---- 支付服 ----
            case "/pay!checkUserWallow.action":
                return wallow(p);
            case "/pay!createOrder.action":
            case "/pay!createAuthOrder.action":
            case "/android":
            case "/auth_android":
                return order(p, path, false, true);
            case "/create_order":
            case "/createOrder":
                return order(p, path, true, true);
            case "/pay!createChannelOrder.action":
                return order(p, path, false, false);
            case "/create_channel_order":
                return order(p, path, true, false);
            case "/pay!channelNotify.action": {
                Map<String, Object> o = orders.get(s(p, "pritatixNo"));
                boolean jys = s(p, "game").matches("\\d{5,}");
                if (o == null) {
                    return env("-1", "订单不存在", null);
                }
                // 测试在订单上放 busy=n：前 n 次通知回 20015（处理中，SDK 会重试）
                int busy = o.containsKey("busy") ? ((Number) o.get("busy")).intValue() : 0;
                if (busy > 0) {
                    o.put("busy", busy - 1);
                    return env("20015", "订单处理中", null);
                }
                o.put("payStatus", "notified");
                return env(jys ? "1" : "0", "成功", null);
            }
            default:
                return null;
        }
    }

    // ---------------- 配置 C1 ----------------

    /** GET <sdkConfigUrl>/<game>/<version>：{token, SdkConfig}，所有地址指向本替身 */
    private String config(String path) {
        String[] seg = path.substring(mConfigPath.length() + 1).split("/");
        if (!seg[0].equals(PropertiesUtil.getPropertiesValue("game"))) {
            return null;
        }
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[]{"loginUrl", "loginChannelUrl", "payUrl", "ltPayUrl", "backupLtPayUrl", "accountUrl",
                "memberUrl", "kernelUrl", "adsUrl", "logUrl", "helpUrl", "sdkLogUrl", "bbsUrl", "skyeyeUrl",
                "backupLoginUrl1", "backupLoginUrl2", "backupPayUrl1", "backupPayUrl2", "surveyUrl"}) {
            c.put(k, base);
        }
        c.put("logmonitorUrl", base + "/logmonitor");
        c.put("helpUrl", tlsBase);
        c.put("recordBattery", "0");
        c.put("checkSim", "0");
        c.put("urlApis", cfg("showAuthLogin", base + "/sdk/auth/show_auth_login", "payNotify", "/sdk/pay!channelNotify.action"));
        c.put("channels", cfg("pritatix", json(map("payLevel", payLevel, "gmPhoneNum", "400-000-0000", "askSetPwd", "1",
                "findPasswordUrl", base + "/mobile/sdk/find_pwd.html", "lvRedDotSwitch", "1"))));
        List<Map<String, Object>> plugList = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : plugs.entrySet()) {
            plugList.add(map("name", e.getKey(), "value", json(e.getValue())));
        }
        c.put("plugs", plugList);
        String raw = DesUtil.encryptConfig(json(c));
        return json(map("token", MD5Util.getMD5(raw + BaseConstantUtil.G_1), "SdkConfig", raw));
    }

    private static List<Map<String, Object>> cfg(String... nv) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < nv.length; i += 2) {
            list.add(map("name", nv[i], "value", nv[i + 1]));
        }
        return list;
    }

    // ---------------- 用户 ----------------

    private Map<String, Object> newUser(String username, String isFast) {
        String sid = String.valueOf(mNextSid++);
        Map<String, Object> u = new ConcurrentHashMap<>();
        u.putAll(map("sid", sid, "userId", sid, "uid", Long.parseLong(sid),
                "username", username != null ? username : rnd(8, "abcdefghijkmnpqrstuvwxyz23456789"),
                "token", token(), "status", "1", "isFast", isFast, "bind", "0", "phoneNum", "",
                "adult", "-1", "age", 0, "realNameAuth", "0", "isSetPwd", 0, "isCodeVerify", 0,
                "userDestroyStatus", 0, "noticeId", "", "usableTime", 0L, "guestUpgrade", "0", "showProtocol", "1",
                "registTime", String.valueOf(System.currentTimeMillis()), "code", token()));
        users.put(sid, u);
        return u;
    }

    private Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> u : users.values()) {
            if (!phone.isEmpty() && (phone.equals(u.get("phoneNum")) || phone.equals(u.get("username")))) {
                return u;
            }
        }
        return null;
    }

    /** sid + token 对得上的用户 */
    private Map<String, Object> auth(Map<String, Object> p) {
        Map<String, Object> u = users.get(s(p, "sid"));
        return u != null && s(p, "token").equals(u.get("token")) ? u : null;
    }

    /** 登录回包：data 为用户记录（去掉密码），按记录上的标记作答 */
    private String login(Map<String, Object> u, Map<String, Object> extra) {
        // 用户记录带 payLoginAmount 时须先充值再登录（10019，data 为待支付金额）
        if (u.get("payLoginAmount") != null) {
            return env("10019", "请先充值再登录", map("amount", s(u, "payLoginAmount"), "msg", "1"));
        }
        Map<String, Object> d = new LinkedHashMap<>(u);
        d.remove("pwd");
        d.remove("activateCode");
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (extra != null) {
            d.putAll(extra);
        }
        if ("1".equals(s(d, "isCodeVerify"))) {
            String access = token();
            u.put("loginVerifyAccess", access);
            d.put("loginVerifyAccess", access);
        }
        return env("9".equals(u.get("status")) ? "9" : "0", "登录成功", d);
    }

    /**
     * 渠道登录校验：按测试放在用户记录上的 channelToken 认人；记录上 ban=1 为封号(10003)；
     * guideRealName 为记录上的实名引导方式，实名后不再引导
     */
    private String channelVerify(Map<String, Object> p, boolean form) {
        Map<String, Object> u = null;
        for (Map<String, Object> x : users.values()) {
            if (!s(p, "channelToken").isEmpty() && s(p, "channelToken").equals(x.get("channelToken"))) {
                u = x;
            }
        }
        if (u == null || "1".equals(u.get("ban"))) {
            String code = u == null ? "10004" : "10003";
            String msg = u == null ? "渠道登录凭证无效" : "该账号已被封禁";
            return form ? json(map("status", "2", "type", code, "message", msg)) : env(code, msg, null);
        }
        u.put("token", token());
        String guide = "1".equals(u.get("realNameAuth")) || !u.containsKey("guideRealName") ? "0" : s(u, "guideRealName");
        Map<String, Object> d = map("userId", s(u, "sid"), "token", s(u, "token"), "auth", s(u, "adult"), "age", s(u, "age"),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "guideChannelAuth", guide,
                "showProtocol", s(u, "showProtocol"), "channelNo", s(p, "channelNo"));
        return form ? json(map("status", "1", "type", "1", "message", json(d))) : ok(d);
    }

    private String setPwd(Map<String, Object> u, String desPwd) {
        if (!DesUtil.decrypt(desPwd).matches("\\S{6,20}")) {
            return env("10006", "密码须为6-20位字符", null);
        }
        u.put("pwd", desPwd);
        u.put("isSetPwd", 1);
        return ok(null);
    }

    /** 核对身份证号与姓名并写入实名信息，出错时返回提示 */
    private static String realName(Map<String, Object> u, String idCard, String name) {
        // Only the shape of the number is checked. The checksum carried by the 18th character of
        // an 18-digit ID is not verified, and neither is the birth date, so any digits of the
        // right length pass.
        if (name.trim().isEmpty() || !idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return "身份证号或姓名格式不正确";
        }
        String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(birth.substring(0, 4));
        int md = Integer.parseInt(birth.substring(4, 8));
        int age = now.get(Calendar.YEAR) - year - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md ? 1 : 0);
        u.put("idCard", idCard);
        u.put("realName", name);
        u.put("realNameAuth", "1");
        u.put("age", age);
        u.put("adult", age >= 18 ? "1" : "0");
        return null;
    }

    private String realNameReply(Map<String, Object> u, Map<String, Object> p) {
        String err = realName(u, s(p, "idCard"), s(p, "realName"));
        return err != null ? env("10005", err, null) : ok(map("adult", u.get("adult"), "age", u.get("age")));
    }

    private static String mask(String idCard) {
        return idCard.length() < 8 ? idCard : idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4);
    }

    // ---------------- 验证码 ----------------

    private String sendCode(Map<String, Object> p) {
        String phone = s(p, "phone");
        String key = phone.isEmpty() ? s(p, "username") : phone;
        String type = s(p, "type");
        if (key.isEmpty() || type.isEmpty()) {
            return env("10002", "手机号或短信类型为空", null);
        }
        Map<String, Object> owner = byPhone(phone);
        if (type.startsWith("REG") && owner != null) {
            return env("10001", "该手机号已注册", null);
        }
        if (type.startsWith("BIND_PHONE") || type.equals("BIND")) {
            if (owner != null) {
                return env("10011", "该手机号已绑定其他账号", null);
            }
        }
        if (type.startsWith("PWD_BACK")) {
            Map<String, Object> u = user(s(p, "username"));
            if (u == null || !phone.equals(u.get("phoneNum"))) {
                return env("10003", "手机号与账号绑定的手机不一致", null);
            }
        }
        if (type.startsWith("LOGIN_VERIFY") && user(key) == null) {
            return env("10004", "账号不存在", null);
        }
        codes.put(key + "|" + type, rnd(6, "0123456789"));
        return ok(map("limit", "0"));
    }

    /** 验证码须是发给该手机号(或账号)的；给出类型时须是其中一种类型的，核对成功即作废 */
    private boolean checkCode(String key, String code, String... types) {
        for (Map.Entry<String, String> e : codes.entrySet()) {
            String[] kt = e.getKey().split("\\|", 2);
            boolean typeOk = types.length == 0;
            for (String t : types) {
                typeOk |= t.equals(kt[1]);
            }
            if (kt[0].equals(key) && typeOk && e.getValue().equals(code)) {
                codes.remove(e.getKey());
                return true;
            }
        }
        return false;
    }

    // ---------------- 支付 ----------------

    /** 防沉迷：未实名不可充值；未满8岁不可充值；8-15岁单笔不超50，16-17岁单笔不超100 */
    private String wallow(Map<String, Object> p) {
        Map<String, Object> u = auth(p);
        if (u == null) {
            return env("10004", "登录已过期，请重新登录", null);
        }
        if (!"1".equals(u.get("realNameAuth"))) {
            return env("20026", "根据国家规定，未实名认证的用户无法充值，请先完成实名认证", null);
        }
        int age = Integer.parseInt(s(u, "age"));
        int amount = (int) Double.parseDouble(s(p, "amount").isEmpty() ? "0" : s(p, "amount"));
        // Only the single-payment limit is applied. The monthly totals that the same national
        // rules set for players under 18 are not tracked here.
        if (age < 18 && (age < 8 || amount > (age < 16 ? 50 : 100))) {
            return env("20025", age < 8 ? "根据国家规定，未满8周岁的用户无法充值" : "根据国家规定，您本次充值金额超出限额", null);
        }
        return ok(null);
    }

    /** 下单：核对登录态（渠道单除外；支付登录单认单上 username 的待充值用户）与金额，给出新的 pritatixNo */
    private String order(Map<String, Object> p, String path, boolean jys, boolean checkUser) {
        String okStatus = jys ? "1" : "0";
        Map<String, Object> payLoginUser = "1".equals(s(p, "isPayLogin")) ? user(s(p, "username")) : null;
        boolean payLogin = payLoginUser != null && payLoginUser.get("payLoginAmount") != null;
        if (checkUser && auth(p) == null && !payLogin) {
            return env("10004", "登录已过期，请重新登录", null);
        }
        String amount = s(p, "amount").isEmpty() ? s(p, "money") : s(p, "amount");
        double money;
        try {
            money = Double.parseDouble(amount);
        } catch (Exception e) {
            money = 0;
        }
        if (money <= 0) {
            return env("10007", "下单金额不正确", null);
        }
        String no = "PT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++mOrderSeq);
        Map<String, Object> o = new ConcurrentHashMap<>();
        for (Map.Entry<String, Object> e : p.entrySet()) {
            if (e.getValue() != null) {
                o.put(e.getKey(), e.getValue());
            }
        }
        o.put("pritatixNo", no);
        o.put("payStatus", "unpaid");
        o.put("orderPath", path);
        orders.put(no, o);
        return env(okStatus, "下单成功", map("pritatixNo", no, "amount", amount, "money", amount,
                "productName", s(p, "productName"), "chargeChannel", s(p, "chargeChannel"), "gameOrderNo", s(p, "gameOrderNo")));
    }
}
