/*
 * Runs whole login sessions through PritatixSDK against the backend stub. It covers the login home
 * dialog, auto login with a saved user, guest register and login, cloud and external login
 * results, logout, account switching, the three quit forms, the adult extra info and the help
 * dialog. setUp initializes the SDK. Login results arrive on the shared logins list, so
 * finishLogin is given the number of callbacks seen so far. The UI is driven by filling and
 * clicking views in the latest dialog, with the main looper advanced wherever debounce or posted
 * work needs time to pass.
 */
package com.pritatix.sdk;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.dialog.CommonDialog;
import com.pritatix.sdk.view.ExitDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 登录会话：游客、账密、自动登录、云游戏、外部登录结果，登出、切换账号、退出、防沉迷信息、客服电话，均经 PritatixSDK
 */
public class LoginTest extends SdkTestBase {

    @Before
    public void setUp() {
        initSdk();
    }

    private View view(Dialog dialog, String name) {
        // Looks up a view inside the given dialog by resource name.
        return dialog.findViewById(id(name));
    }

    /** 等到最新弹框是 type 且正显示 */
    private Dialog waitDialog(Class<? extends Dialog> type) {
        // Both checks are needed, because a dismissed dialog can still be the latest one.
        waitFor(() -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return latestDialog();
    }

    /** 游戏调用 login（同一秒内重复调用会被忽略，清掉上次调用的时刻） */
    private void gameLogin() {
        clearFastClick();
        PritatixSDK.getInstance().login(callback);
    }

    /** 在登录首页填账号密码、勾选协议并提交 */
    private void submit(Dialog home, String name, String pwd) {
        // 防连点按界面时钟计，人两次点击之间总有间隔
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ((TextView) view(home, "item_username").findViewById(id("et_content"))).setText(name);
        ((TextView) view(home, "item_password").findViewById(id("et_content"))).setText(pwd);
        ((CheckBox) view(home, "lt_cb_agreement")).setChecked(true);
        // Sends only if the debounce window has passed; the looper advance above provides the gap.
        view(home, "lt_btn_submit").performClick();
    }

    /** 账号登录到回调：无保存用户时 login 打开登录首页，提交正确密码 */
    private JSONObject accountLogin(String name, String pwd) throws Exception {
        // Callback count before the call, so finishLogin waits for the next one.
        int n = logins.size();
        gameLogin();
        submit(waitDialog(LoginDialog.class), name, pwd);
        return finishLogin(n);
    }

    private boolean welcomeShown() {
        // The welcome text is searched for among every view in the window manager, and it must be
        // visible.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View v : wm.getViews()) {
            ArrayList<View> found = new ArrayList<>();
            v.findViewsWithText(found, "欢迎回来", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && v.isShown()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void accountLoginFromLoginHome() throws Exception {
        stub.addUser("player01", "pass123").put("realNameAuth", "1");
        gameLogin();
        Dialog home = waitDialog(LoginDialog.class);
        // 空密码只提示
        submit(home, "player01", "");
        // An empty password stops on the device: only a toast, and no login request.
        waitFor(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stub.last("/login.do"));
        // 密码错误：替身的提示，未登录
        submit(home, "player01", "wrong1");
        // A wrong password does produce a callback, with the stub's code 10001 and message, while
        // the home dialog stays open for another try.
        waitFor(() -> !logins.isEmpty());
        JSONObject bad = new JSONObject(logins.get(0));
        assertEquals("10001", bad.getString("status"));
        assertEquals("账号或密码错误", bad.getString("memo"));
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        assertTrue(home.isShowing());
        // 密码正确
        submit(home, "player01", "pass123");
        JSONObject ok = finishLogin(1);
        Map<String, Object> u = stub.user("player01");
        assertEquals(u.get("sid"), ok.getString("userId"));
        assertEquals(u.get("token"), ok.getString("token"));
        assertEquals("0", ok.getString("isGuest"));
        // A successful account login is followed by the welcome view.
        waitFor(this::welcomeShown);
    }

    @Test
    public void savedAccountWithAreaLogsInUnderItsArea() throws Exception {
        stub.addUser("(852)abc", "pass123").put("realNameAuth", "1");
        // Logs in directly through the user manager, so this account becomes the most recent saved
        // one.
        PritatixUserManager.getInstance().login("(852)abc", "pass123");
        finishLogin(0);
        // 切换账号后登录首页预填最近账号，地区前缀只在地区栏显示
        PritatixSDK.getInstance().switchAccount(callback);
        Dialog home = waitDialog(LoginDialog.class);
        TextView name = view(home, "item_username").findViewById(id("et_content"));
        // The (852) prefix is removed from the name field, but the login request still sends the
        // full name.
        assertEquals("abc", name.getText().toString());
        submit(home, "abc", "pass123");
        finishLogin(1);
        assertEquals("(852)abc", stub.last("/login.do").body.get("username"));
    }

    @Test
    public void autoLoginUsesSavedUserOrFallsBackToLoginHome() throws Exception {
        stub.addUser("player02", "pass123").put("realNameAuth", "1");
        String sid = accountLogin("player02", "pass123").getString("userId");
        latestDialog().dismiss();
        // 保存的用户直接登录，不弹登录首页
        gameLogin();
        // The saved user is verified through check_login.do, and no home dialog is shown.
        waitFor(() -> logins.size() > 1);
        assertEquals(sid, new JSONObject(logins.get(1)).getString("userId"));
        assertNotNull(stub.last("/check_login.do"));
        assertFalse(latestDialog() instanceof LoginDialog && latestDialog().isShowing());
        // 令牌过期：回调失败，清掉保存的用户并显示登录首页
        stub.user("player02").put("token", "stale");
        gameLogin();
        waitFor(() -> logins.size() > 2);
        // A 10004 failure clears the saved user and brings up the home dialog.
        assertEquals("10004", new JSONObject(logins.get(2)).getString("status"));
        waitDialog(LoginDialog.class);
        assertNull(PritatixUserManager.getInstance().getAutoLoginUser(activity));
    }

    @Test
    public void guestRegisterThenLogsSameGuestIn() throws Exception {
        // The first guest login registers through guest_reg.do; the second logs the same guest in
        // through guest_login.do and creates no new stub user.
        JSONObject first = guestLogin();
        assertEquals("1", first.getString("isGuest"));
        assertEquals("1", first.getString("status"));
        Map<String, Object> u = stub.users.get(first.getString("userId"));
        assertEquals(u.get("token"), first.getString("token"));
        assertNotNull(stub.last("/guest_reg.do"));

        JSONObject second = guestLogin();
        assertEquals(first.getString("userId"), second.getString("userId"));
        assertEquals("1", second.getString("isGuest"));
        assertNotNull(stub.last("/guest_login.do"));
        assertEquals(1, stub.users.size());
        // 游客的自动登录走游客校验
        gameLogin();
        // The saved guest is verified through guest_check_login.do; finishLogin(2) waits for the
        // third callback.
        enterGame();
        JSONObject auto = finishLogin(2);
        assertEquals(first.getString("userId"), auto.getString("userId"));
        assertNotNull(stub.last("/guest_check_login.do"));
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        guestLogin();
        PritatixSDK.getInstance().logout(callback);
        waitFor(() -> logouts.size() == 1);
        JSONObject out = new JSONObject(logouts.get(0));
        assertEquals("1", out.getString("status"));
        assertEquals("注销成功", out.getString("memo"));
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        assertNull(PritatixUserManager.getInstance().getAutoLoginUser(activity));
        // Logout also empties the login sid held by the config manager.
        assertEquals("", SdkConfigManager.getInstanse().getLoginSid());
        // 切换账号：登出并打开登录首页
        guestLogin();
        // switchAccount logs out first, so the logout count reaches 2 before the home dialog
        // shows.
        PritatixSDK.getInstance().switchAccount(callback);
        Dialog home = waitDialog(LoginDialog.class);
        assertEquals(2, logouts.size());
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        // 带 type 1：登出后打开登录首页（type 0 只登出，见 AccountCenterTest.simpleEntries）
        home.dismiss();
        // Type 1 also logs out, giving the third logout callback, then opens the home dialog.
        PritatixSDK.getInstance().switchAccount("1", callback);
        waitFor(() -> logouts.size() == 3);
        waitDialog(LoginDialog.class);
    }

    @Test
    public void quitInAllThreeForms() throws Exception {
        // A plain quit calls back at once with status 1.
        PritatixSDK.getInstance().quit(callback);
        waitFor(() -> quits.size() == 1);
        assertEquals("1", new JSONObject(quits.get(0)).getString("status"));
        assertEquals("退出成功", new JSONObject(quits.get(0)).getString("memo"));
        // 带参数：退出确认框，取消不回调，确定回调 1
        PritatixSDK.getInstance().quit("ext", callback);
        waitDialog(ExitDialog.class);
        // Cancel closes the confirm box without a callback, so the count stays at 1.
        view("lt_btn_negative").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, quits.size());
        assertFalse(latestDialog().isShowing());
        PritatixSDK.getInstance().quit("ext", callback);
        waitDialog(ExitDialog.class);
        view("lt_btn_positive").performClick();
        waitFor(() -> quits.size() == 2);
        assertEquals("1", new JSONObject(quits.get(1)).getString("status"));
        // 游戏未退出时经确认框回调 20，已退出时直接回调 1
        PritatixSDK.getInstance().quit(false, "ext", callback);
        waitDialog(ExitDialog.class);
        view("lt_btn_positive").performClick();
        waitFor(() -> quits.size() == 3);
        assertEquals("20", new JSONObject(quits.get(2)).getString("status"));
        // Dismissed so the final check can see that quit(true, ...) opens no dialog.
        latestDialog().dismiss();
        PritatixSDK.getInstance().quit(true, "ext", callback);
        waitFor(() -> quits.size() == 4);
        assertEquals("1", new JSONObject(quits.get(3)).getString("status"));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void cloudLoginWithCloudCode() throws Exception {
        Map<String, Object> u = stub.addUser("dy100200", "pass123");
        u.put("cloudCode", "cloud-code-1");
        u.put("realNameAuth", "1");
        // The cloud code is sent as the token field of the login request, and the matching stub
        // user is logged in.
        PritatixSDK.getInstance().cloudLogin("cloud-code-1");
        JSONObject ok = finishLogin(0);
        assertEquals(u.get("sid"), ok.getString("userId"));
        assertEquals(u.get("token"), ok.getString("token"));
        assertEquals("cloud-code-1", stub.last("/douyin_login.do").body.get("token"));
    }

    @Test
    public void loginNotifyRunsTailOrReportsFailure() throws Exception {
        // A status 1 result logs the user in without any login request or page. The later status 3
        // result is passed through to the callback and leaves nobody logged in.
        PritatixSDK.getInstance().loginNotify("{\"status\":\"1\",\"sid\":\"900001\",\"uid\":900001,\"username\":\"outer01\","
                + "\"token\":\"tk900001\",\"realNameAuth\":\"1\",\"isSetPwd\":1}");
        JSONObject ok = finishLogin(0);
        assertEquals("900001", ok.getString("userId"));
        assertEquals("tk900001", ok.getString("token"));
        assertTrue(PritatixUserManager.getInstance().isUserLogin());
        PritatixSDK.getInstance().loginNotify("{\"status\":\"3\",\"sid\":\"900001\"}");
        waitFor(() -> logins.size() == 2);
        assertEquals("3", new JSONObject(logins.get(1)).getString("status"));
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
    }

    @Test
    public void adultExtInfoAndHelpPage() {
        List<String> ext = new ArrayList<>();
        // With nobody logged in, adult is -1, and the result arrives as a JSON string.
        PritatixSDK.getInstance().getChannelExtInfo("", "adult", ext::add);
        assertEquals("[{\"adult\":\"-1\"}]", ext.toString());
        // The help dialog shows the support phone number from the configuration; its negative
        // button closes it.
        PritatixSDK.getInstance().showHelpPage();
        waitFor(() -> latestDialog() instanceof CommonDialog && latestDialog().isShowing());
        assertEquals("客服电话：400-000-0000", ((TextView) view("lt_tv_message")).getText().toString());
        view("lt_btn_negative").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void guestRegisterFailsAfterBackupHosts() throws Exception {
        // Every guest_reg.do attempt fails. The request is sent three times, then status -1 with a
        // network message is reported, and no guest is saved.
        stub.fail("/guest_reg.do", null, null);
        PritatixSDK.getInstance().fastRegister(callback);
        waitFor(() -> !logins.isEmpty());
        JSONObject bad = new JSONObject(logins.get(0));
        assertEquals("-1", bad.getString("status"));
        assertTrue(bad.getString("memo").contains("网络不佳"));
        assertEquals(3, stub.requests.stream().filter(r -> r.path.endsWith("/guest_reg.do")).count());
        assertNull(PritatixUserManager.getInstance().loadGuestUser());
    }
}
