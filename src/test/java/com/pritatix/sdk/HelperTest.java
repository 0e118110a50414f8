/*
 * Checks the customer-service entry, SDK web pages, role reports and unread-message delivery
 * through PritatixSDK. helper chooses an SDK web page, a browser intent, a toast or the Sobot chat
 * screen from the lthelper plug values delivered at init, so tests edit stub.plugs before calling
 * initSdk. Started activities are read from the activity's Robolectric shadow, one per read. The
 * Sobot and Kochava classes used here keep the last start or the recorded events in static fields,
 * which tests reset or read.
 */
package com.pritatix.sdk;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.js.SdkWebActivity;
import com.pritatix.sdk.plug.Kochava;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 客服（helper）、sdk网页（protocol、start）、角色上报与客服未读消息
 */
public class HelperTest extends SdkTestBase {

    private Intent nextStarted() {
        // Pops the next recorded start, or returns null when none is left; each call consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String pageUrl(Intent intent) {
        // Fails unless the intent targets SdkWebActivity, then returns its URL extra.
        assertEquals(SdkWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(SdkWebActivity.EXTRA_URL);
    }

    /** 已实名、已设密码的正式账号经外部登录结果登录 */
    private void login() {
        // The stub user map, serialized as JSON, is passed to loginNotify as an external login
        // result, so login needs no UI. Its flags mark the account as verified and as having a
        // password.
        Map<String, Object> user = stub.addUser("kfuser", "pwd123");
        user.put("realNameAuth", "1");
        user.put("isSetPwd", 1);
        user.put("isFast", "0");
        user.put("showProtocol", "2");
        PritatixSDK.getInstance().loginNotify(new JSONObject(user).toString());
        waitFor(() -> !logins.isEmpty());
    }

    private void initWithHelper(Object... kv) {
        Map<String, Object> p = stub.plugs.get("lthelper");
        // kv holds keys and values in turn; an odd length throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], kv[i + 1]);
        }
        // Init picks up the edited plug. The logout and toast reset then give each test a
        // logged-out start with no leftover toast.
        initSdk();
        PritatixSDK.getInstance().logout(null);
        ShadowToast.reset();
    }

    @Test
    public void helperWebPageNeedsLoginUnlessAllowed() throws Exception {
        // loginUseWebCustomer set to 1 makes the web page require a login: nothing starts, and a
        // toast asks the player to log in.
        initWithHelper("loginUseWebCustomer", "1");
        PritatixSDK.getInstance().helper("", "", "", null);
        waitFor(() -> true);
        assertNull(nextStarted());
        assertEquals("请先登录雷霆账号再发起咨询~", ShadowToast.getTextOfLatestToast());

        login();
        String token = new JSONObject(logins.get(0)).getString("token");
        PritatixSDK.getInstance().helper("", "", "", null);
        waitFor(() -> true);
        String url = pageUrl(nextStarted());
        // The URL carries the login token, game and channel number as query parameters; startsWith
        // leaves any later parameters unchecked.
        assertTrue(url, url.startsWith(stub.base + "/kf?token=" + token + "&game=pxdemo&channelNo=110001"));
    }

    @Test
    public void helperBrowserAndText() {
        // kfType 2 opens the system browser through ACTION_VIEW instead of SdkWebActivity.
        initWithHelper("kfType", "2");
        PritatixSDK.getInstance().helper("", "", "", null);
        waitFor(() -> true);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(stub.base + "/kf?sysnum="));

        inits.clear();
        // kfType 3 treats kfUrl as a message: it is shown as a toast, and nothing is started.
        initWithHelper("kfType", "3", "kfUrl", "客服休息中");
        PritatixSDK.getInstance().helper("", "", "", null);
        waitFor(() -> true);
        assertEquals("客服休息中", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void helperWithoutConfigOpensSobotWithUser() throws Exception {
        // 空的客服配置（配置按名称覆盖，同一进程里先前下发的项仍在）
        stub.plugs.put("lthelper", new HashMap<>());
        initSdk();
        PritatixSDK.getInstance().logout(null);
        ShadowLooper.idleMainLooper();
        // Cleared so that the wait below ends only on this call's start.
        SobotApi.lastStarted = null;
        PritatixSDK.getInstance().helper("", "", "", null);
        waitFor(() -> SobotApi.lastStarted != null);
        // While logged out, the chat nickname is the game name plus a guest suffix.
        assertTrue(SobotApi.lastStarted.getUser_nick().startsWith("演示游戏guest"));

        login();
        String userId = new JSONObject(logins.get(0)).getString("userId");
        PritatixSDK.getInstance().helper("", "", "", null);
        // Waits for the start carrying the logged-in user id, because the earlier guest start is
        // still stored.
        waitFor(() -> userId.equals(SobotApi.lastStarted.getPartnerid()));
        assertTrue(SobotApi.lastStarted.getUser_nick().endsWith(userId));
        assertEquals("stub-sobot-key", SobotApi.lastStarted.getApp_key());
    }

    @Test
    public void unreadMessagesReachGlobalListener() {
        List<Object> notes = new ArrayList<>();
        initSdk();
        PritatixSDK.getInstance().setGlobalNotificationListener(notes::add);
        // Broadcast the SDK listens for: count and text are forwarded to the global listener as
        // noReadNum and newContent under cType Sobot.
        Intent intent = new Intent("sobot_unreadCountBrocast");
        intent.putExtra("noReadCount", 2);
        intent.putExtra("content", "您好");
        activity.sendBroadcast(intent);
        waitFor(() -> !notes.isEmpty());
        Map<?, ?> note = (Map<?, ?>) notes.get(0);
        assertEquals("Sobot", note.get("cType"));
        Map<?, ?> data = (Map<?, ?>) note.get("data");
        assertEquals(2, data.get("noReadNum"));
        assertEquals("您好", data.get("newContent"));
    }

    @Test
    public void notificationTapReachesGlobalListener() {
        List<Object> notes = new ArrayList<>();
        initSdk();
        login();
        PritatixSDK.getInstance().setGlobalNotificationListener(notes::add);
        // Unread count read when a notification tap is handled.
        ZCSobotApi.unReadCount = 3;
        // An intent without the sobot_data extra is ignored; only the tapped-notification intent
        // reaches the listener.
        PritatixSDK.getInstance().onNewIntent(new Intent());
        assertTrue(notes.isEmpty());
        PritatixSDK.getInstance().onNewIntent(new Intent().putExtra("sobot_data", "x"));
        assertEquals(1, notes.size());
        Map<?, ?> note = (Map<?, ?>) notes.get(0);
        assertEquals("Sobot", note.get("cType"));
        assertEquals(3, ((Map<?, ?>) note.get("data")).get("noReadNum"));
    }

    @Test
    public void protocolAndCollectionPages() {
        initSdk();
        PritatixSDK.getInstance().protocol(null);
        waitFor(() -> true);
        Intent page = nextStarted();
        assertEquals(stub.base + "/mobile/sdk/protocol.html", pageUrl(page));
        // The page intent is launched for real, to check that the WebView loads the same URL and
        // exposes jsObject.
        SdkWebActivity web = Robolectric.buildActivity(SdkWebActivity.class, page).setup().get();
        // The WebView is the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pageUrl(page), shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("jsObject") instanceof BaseObject);

        // start maps a page name to its URL; both collection pages open in SdkWebActivity.
        PritatixSDK.getInstance().start("PrivacyCollection", "", null);
        assertEquals("https://game.vendor-a.example/news/14778", pageUrl(nextStarted()));
        PritatixSDK.getInstance().start("ThirdPartyCollection", "", null);
        assertEquals(stub.base + "/protocols/pritatix/v1/third/pxdemo/annex.html", pageUrl(nextStarted()));
    }

    @Test
    public void roleReportsOnlyOnChannel310002() throws Exception {
        // A kochava plug with an appGuid enables the event plug at init.
        stub.plugs.put("kochava", new HashMap<>(Map.of("appGuid", "stub-guid")));
        initSdk();
        String level = "{\"roleLevel\":\"10\"}";
        PritatixSDK.getInstance().createRoleReport("{\"roleId\":\"r1\"}", null);
        PritatixSDK.getInstance().levelUpReport(level, null);
        // On the default channel, neither report reaches Kochava.
        assertTrue(Kochava.EVENTS.isEmpty());

        // Reflection sets the service's channel number to 310002, the only channel for which this
        // test expects reports to be forwarded.
        Field service = PritatixSDK.class.getDeclaredField("mService");
        service.setAccessible(true);
        Field channel = BaseService.class.getDeclaredField("mChannelNo");
        channel.setAccessible(true);
        channel.set(service.get(PritatixSDK.getInstance()), "310002");
        PritatixSDK.getInstance().createRoleReport("{\"roleId\":\"r1\"}", null);
        PritatixSDK.getInstance().levelUpReport(level, null);
        assertEquals(2, Kochava.EVENTS.size());
        // Each event is recorded as a name plus the game's JSON: create-role becomes CreateRole
        // and level-up becomes levelup.
        assertEquals("CreateRole|{\"roleId\":\"r1\"}", String.join("|", Kochava.EVENTS.get(0)));
        assertEquals("levelup|" + level, String.join("|", Kochava.EVENTS.get(1)));
    }
}
