/*
 * Walks the extra steps a password login can require before the game gets its callback. Each test
 * creates a stub user whose flags trigger one step, logs in from the login page through pwdLogin,
 * then answers the dialog that appears. It then checks both the callback list and the stub's user
 * map, which the stub updates as the SDK calls it. Tests that rely on time advance the main looper
 * rather than waiting in real time.
 */
package com.pritatix.sdk;

import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 登录回包要求的各步骤：短信验证、注销中、实名、设置密码提醒、公告、激活、防沉迷踢下线
 */
public class LoginStepsTest extends SdkTestBase {

    /** 等含有该 id 控件的弹框出现 */
    private void waitView(String name) {
        waitFor(() -> view(name) != null);
    }

    /** 等正在显示的弹框里出现含 text 的提示 */
    private void waitMessage(String text) {
        // Uses contains, so any surrounding text in the message is ignored.
        waitFor(() -> view("lt_tv_message") != null && ((TextView) view("lt_tv_message")).getText().toString().contains(text));
    }

    private String str(String name) {
        // Resolves a string resource by name at run time, so expected texts follow the SDK's own
        // resources.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** 游戏调用登录；login 一秒内重复调用会被忽略，先清掉上次调用的时刻 */
    private void login() {
        clearFastClick();
        PritatixSDK.getInstance().login(callback);
    }

    /** 建一个已实名、已设密码的账号，按 flags 改它的登录标记后在登录页以账密登录 */
    private Map<String, Object> pwdLogin(String name, Object... flags) {
        Map<String, Object> u = stub.addUser(name, "abc123");
        u.put("realNameAuth", "1");
        u.put("showProtocol", "2");
        // flags holds keys and values in turn; an odd length throws on the missing value.
        for (int i = 0; i < flags.length; i += 2) {
            u.put((String) flags[i], flags[i + 1]);
        }
        initSdk();
        login();
        waitView("item_username");
        fill("item_username", name);
        fill("item_password", "abc123");
        // The agreement box must be checked, or submit does not send the login.
        click("lt_cb_agreement");
        click("lt_btn_submit");
        return u;
    }

    @Test
    public void smsVerifyLogsInWithTheIssuedCode() {
        pwdLogin("13800000011", "isCodeVerify", 1);
        waitView("tv_code");
        assertTrue(logins.isEmpty());
        String code = sendCode("13800000011", "LOGIN_VERIFY");
        // A code sure to differ from the issued one: it fails with 10002, and the code page stays
        // open for a retry with the real code.
        fill("item_code", "000000".equals(code) ? "111111" : "000000");
        click("lt_btn_submit");
        waitFor(() -> !logins.isEmpty());
        assertTrue(logins.get(0).contains("10002"));
        fill("item_code", code);
        click("lt_btn_submit");
        waitFor(() -> logins.size() == 2);
        // The second callback carries the user's sid, so the real code completed the login.
        assertTrue(logins.get(1).contains(stub.user("13800000011").get("sid").toString()));
    }

    @Test
    public void pendingDeletionCancelledThenLoginContinues() {
        Map<String, Object> u = pwdLogin("13800000012", "userDestroyStatus", 1);
        // The positive button cancels the pending deletion.
        waitView("lt_btn_positive");
        assertTrue(logins.isEmpty());
        click("lt_btn_positive");
        waitFor(() -> !logins.isEmpty());
        // The stub resets userDestroyStatus to 0 once the cancel request arrives, and login then
        // continues with the same token.
        assertEquals(0, u.get("userDestroyStatus"));
        assertTrue(logins.get(0).contains(u.get("token").toString()));
    }

    @Test
    public void realNameBoundAtLoginThenLoggedInAgain() {
        Map<String, Object> u = pwdLogin("13800000013", "realNameAuth", "0");
        waitView("lt_et_id_card");
        fill("lt_et_real_name", "张三");
        fill("lt_et_id_card", "1234");
        click("lt_btn_submit");
        // A short ID is rejected on the device with a toast; no bind request reaches the stub.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(stub.last("/bind_idcard"));
        fill("lt_et_id_card", "110101199001011234");
        click("lt_btn_submit");
        waitFor(() -> !logins.isEmpty());
        assertEquals("1", u.get("realNameAuth"));
        // After binding, the login is checked again through check_login.do.
        assertNotNull(stub.last("/check_login.do"));
        assertTrue(logins.get(0).contains("\"adult\":\"1\""));
    }

    @Test
    public void setPwdRemindedOnSixthLoginWithoutPassword() {
        Map<String, Object> u = pwdLogin("13800000014", "isSetPwd", 0);
        // pwdLogin gives callback 1. Each pass waits for callback n before calling login again, so
        // passes 1 to 5 start logins 2 to 6. The sixth login shows the reminder instead of a
        // callback, which leaves the count at 5.
        for (int n = 1; n < 6; n++) {
            int done = n;
            waitFor(() -> logins.size() == done);
            login();
        }
        waitMessage(str("lt_user_set_pwd_msg"));
        assertEquals(5, logins.size());
        click("lt_btn_positive");
        waitView("lt_et_pwd");
        fill("lt_et_pwd", "newpwd1");
        fill("lt_et_pwd_confirm", "newpwd1");
        click("lt_btn_submit");
        waitFor(() -> logins.size() == 6);
        assertEquals(1, u.get("isSetPwd"));
        // Setting the password logs in again through login.do, which gives the sixth callback.
        assertNotNull(stub.last("/login.do"));
    }

    @Test
    public void noticeShownBeforeLoginCompletes() {
        pwdLogin("13800000015", "noticeId", "N1");
        waitMessage("公告内容（N1）");
        assertTrue(logins.isEmpty());
        click("lt_btn_single");
        waitFor(() -> logins.size() == 1);
        // 公告请求失败时不弹公告，登录照常完成
        stub.fail("/get_notice.do", "10004", "登录已过期");
        login();
        // Even with the notice request failing, login still gives its second callback.
        waitFor(() -> logins.size() == 2);
    }

    @Test
    public void status9AsksForActivationCode() {
        // Status 9 makes the login wait for an activation code; the stub accepts only
        // activateCode.
        Map<String, Object> u = pwdLogin("13800000016", "status", "9", "activateCode", "ACT1");
        waitView("lt_et_activate_code");
        fill("lt_et_activate_code", "WRONG");
        click("lt_btn_activate_confirm");
        // A wrong code gives only a toast and no login callback.
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        fill("lt_et_activate_code", "ACT1");
        click("lt_btn_activate_confirm");
        // 激活后继续登录：游戏只收到一次登录结果，玩家即为 sdk 的登录用户
        waitFor(() -> !logins.isEmpty());
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).contains("\"status\":\"1\""));
        assertTrue(logins.get(0).contains(u.get("token").toString()));
        // The SDK's logged-in user is the same stub user after activation.
        assertEquals(u.get("sid"), PritatixUserManager.getInstance().getLoginUser().getSid());
        // 游戏主动调用 activate 也弹出激活页，关闭则回调状态 2
        PritatixSDK.getInstance().activate(callback);
        // Cancelling the activation page reports status 2 as a second login callback.
        waitView("lt_btn_activate_cancel");
        click("lt_btn_activate_cancel");
        waitFor(() -> logins.size() == 2);
        assertTrue(logins.get(1).contains("\"status\":\"2\""));
    }

    @Test
    public void kickedOutWhenUsableTimeRunsOut() {
        // usableTime 60: after 50 seconds of looper time there is no kick. Another 11 seconds
        // passes 60, so the kick notice shows, with one logout callback and no logged-in user.
        pwdLogin("13800000017", "usableTime", 60L);
        waitFor(() -> !logins.isEmpty());
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(logouts.isEmpty());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        waitMessage(str("lt_user_kick_msg"));
        assertEquals(1, logouts.size());
        assertTrue(logouts.get(0).contains("\"status\":\"1\""));
        assertNull(PritatixUserManager.getInstance().getLoginUser());
    }
}
