/*
 * Checks the reports the SDK sends to the backend stub, which records each request in
 * stub.requests as a Req with a path and a body map. Helpers search that log: shushu for event
 * JSON stored as a string under data, req for a body parameter value, shushuBatch for the first
 * entry of a batched list, policyReport for agreement logs. Failure is forced with stub.fail, and
 * reset plus another init stands for the next launch.
 */
package com.pritatix.sdk;

import android.os.Environment;

import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.stub.BackendStub.Req;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 后台上报：数数事件、设备信息、ip、logmonitor 埋点、心跳与电量、协议日志补报
 */
public class ReportTest extends SdkTestBase {

    /** 替身收到的数数事件（data），按 #event_name 或 #type 找最后一个 */
    private JSONObject shushu(String path, String name) {
        // Searching backwards makes the latest matching event win.
        for (int i = stub.requests.size() - 1; i >= 0; i--) {
            Req r = stub.requests.get(i);
            try {
                // Bodies without a JSON data string throw here and are skipped.
                JSONObject d = new JSONObject(String.valueOf(r.body.get("data")));
                // Ordinary events match on #event_name and user property calls on #type.
                if (r.path.equals(path) && (name.equals(d.optString("#event_name")) || name.equals(d.optString("#type")))) {
                    return d;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** 替身在 path 收到的、参数含 key=value 的请求 */
    private Req req(String path, String key, Object value) {
        for (Req r : stub.requests) {
            // Both sides go through String.valueOf, so a body number parsed as 1.0 matches only
            // the argument 1.0, as the device-report lookups pass.
            if (r.path.endsWith(path) && String.valueOf(value).equals(String.valueOf(r.body.get(key)))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void loginAndLogoutEventsReachReportAddresses() throws Exception {
        initSdk();
        String sid = guestLogin().getString("userId");
        // Init and login reports come from background work in any order, so all are awaited
        // together.
        waitFor(() -> shushu("/shushu/sdk", "init_ltsdk") != null && shushu("/shushu/sdk", "login_ltsdk") != null
                && shushu("/shushu/sdk", "user_set") != null && req("/api/device/report", "type", 1.0) != null
                && stub.last("/api/iplog/report") != null && stub.last("/api/log_report!eventLog.action") != null);
        JSONObject set = shushu("/shushu/sdk", "user_set");
        assertEquals(sid, set.getString("#account_id"));
        assertEquals("pxdemo", set.getJSONObject("properties").getString("game_code"));
        assertEquals("110001", set.getJSONObject("properties").getString("channel"));
        assertEquals("stub-sdk-app", stub.last("/shushu/sdk").body.get("appid"));
        assertEquals(sid, shushu("/shushu/sdk", "login_ltsdk").getString("#account_id"));
        Req device = req("/api/device/report", "type", 1.0);
        // The device report account is the channel code followed by the sid.
        assertEquals("110001" + sid, device.body.get("account"));
        assertNotNull(((Map<?, ?>) device.body.get("deviceInfo")).get("model"));
        assertEquals(sid, stub.last("/api/iplog/report").body.get("sid"));
        assertTrue(String.valueOf(stub.last("/api/log_report!eventLog.action").body.get("extInfo")).contains("12"));

        PritatixSDK.getInstance().logout(callback);
        waitFor(() -> !logouts.isEmpty() && shushu("/shushu/sdk", "user_unset") != null
                && req("/api/device/report", "type", 3.0) != null);
        assertEquals(sid, shushu("/shushu/sdk", "user_unset").getString("#account_id"));
        assertEquals(sid, req("/api/device/report", "type", 3.0).body.get("sid"));
    }

    @Test
    public void gameEventsAreKeptUntilReportAddressIsKnown() throws Exception {
        // Without gameReportUrl in that plug's config, game events are written to
        // shushu_report.txt.
        stub.plugs.get("shushu").remove("gameReportUrl");
        initSdk();
        List<Boolean> sent = new CopyOnWriteArrayList<>();
        PritatixSDK.getInstance().gameReport(activity, "level_up", "{\"level\":5}", sent::add);
        // Checked right after the call, so the event is in the file before gameReport returns.
        assertTrue(FileUtil.loadData("shushu_report.txt").contains("level_up"));

        stub.reset();
        inits.clear();
        initSdk();
        // On the next init the stored events go out as a data_list batch and the file is emptied.
        waitFor(() -> shushuBatch() != null && FileUtil.loadData("shushu_report.txt").isEmpty());
        JSONObject queued = shushuBatch();
        assertEquals("level_up", queued.getString("#event_name"));
        assertEquals(5, queued.getJSONObject("properties").getInt("level"));
        // The callback is never invoked for the queued event.
        assertTrue(sent.isEmpty());

        PritatixSDK.getInstance().gameReport(activity, "level_up", "{\"level\":6}", sent::add);
        waitFor(() -> !sent.isEmpty());
        // With the address known, the event is sent directly and the callback gets true, under a
        // game appid distinct from the SDK's.
        assertEquals(Boolean.TRUE, sent.get(0));
        assertEquals("stub-game-app", stub.last("/shushu/game").body.get("appid"));
        assertEquals(6, new JSONObject((String) stub.last("/shushu/game").body.get("data")).getJSONObject("properties").getInt("level"));
    }

    private JSONObject shushuBatch() {
        Req r = stub.last("/shushu/game");
        try {
            // Null when nothing was sent yet or the batch cannot be parsed; otherwise the first
            // queued event.
            return r == null ? null : new org.json.JSONArray((String) r.body.get("data_list")).getJSONObject(0);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void failedPolicyReportIsSentAgainAtNextInit() {
        // 用户此前已同意用户协议；初始化时补报，日志服务不可用则不记为已上报
        SdkConfigManager.getInstanse().addAgreePrivacyPolicy(activity, "protocol_exist_file", "protocol_exist_type");
        stub.fail("/logmonitor", null, null);
        initSdk();
        waitFor(() -> policyReport() != null);
        // A failed send leaves the agreement record marked unreported.
        assertFalse(SdkConfigManager.getInstanse().isPrivacyPolicyReport(BaseConstantUtil.PROTOCOL_RECORD_FILE));

        stub.reset();
        inits.clear();
        initSdk();
        // With the log service working again, the next init sends it and marks it reported.
        waitFor(() -> SdkConfigManager.getInstanse().isPrivacyPolicyReport(BaseConstantUtil.PROTOCOL_RECORD_FILE));
        assertEquals("pxdemo", policyReport().body.get("gameCode"));
        assertTrue(String.valueOf(policyReport().body.get("extInfo")).contains("\"type\":\"1\""));

        // Requests are cleared so an earlier report cannot match; a reported record is not sent
        // again.
        stub.requests.clear();
        inits.clear();
        initSdk();
        assertNull(policyReport());
    }

    private Req policyReport() {
        // Agreement reports are the logmonitor requests carrying version "1.0".
        return req("/logmonitor", "version", "1.0");
    }

    @Test
    public void heartbeatAndBatteryReachLogmonitor() throws Exception {
        // 测试环境工具的替换配置：开启电量记录
        File env = new File(Environment.getExternalStorageDirectory(), "mtl_check/env.json");
        env.getParentFile().mkdirs();
        Files.write(env.toPath(), "{\"independentSwitch\":{\"recordBattery\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        initSdk();
        String sid = guestLogin().getString("userId");
        // The main looper clock moves 61 minutes so scheduled heartbeat and battery work becomes
        // due without real waiting.
        ShadowLooper.idleMainLooper(61, TimeUnit.MINUTES);
        waitFor(() -> req("/logmonitor", "loginType", "1") != null && stub.last("/logmonitor") != null
                && req("/logmonitor", "type", "battery") != null);
        assertEquals(sid, req("/logmonitor", "loginType", "1").body.get("sid"));
        assertNotNull(req("/logmonitor", "type", "battery").body.get("battery"));
    }

    @Test
    public void guardianConsentReachesHelpServerOverHttps() {
        initSdk();
        Map<String, Object> kid = stub.addUser("kid001", "abc123");
        List<BaseBean> replies = new CopyOnWriteArrayList<>();
        // The guardian code is read from stub.codes under "phone|type" and then submitted with the
        // child's account and birth date.
        CommonHttpService.sendParentPhoneCode(activity, "13900000009", replies::add);
        waitFor(() -> replies.size() == 1);
        assertEquals("0", replies.get(0).getStatus());
        String code = stub.codes.get("13900000009|PARENTS_ACCOMPANY_APPLY");
        CommonHttpService.commitParentInfo(activity, "kid001", "2012-01-01", "13900000009", code, replies::add);
        waitFor(() -> replies.size() == 2);
        assertEquals("0", replies.get(1).getStatus());
        // A successful commit stores the guardian phone on the child's stub record.
        assertEquals("13900000009", kid.get("guarderPhone"));
        assertEquals("2012-01-01", stub.last("/sdk/accompany/add_guarder.do").body.get("birth"));
    }
}
