/*
 * Robolectric tests that drive the account center through its real dialogs while the stub answers
 * requests and keeps user records as maps. Most tests call login, which seeds a stub user, resets
 * the session with signOut and logs in through the login dialog. openCentre then opens the center
 * and clickItem taps its entries. Assertions check what the dialogs show and how the stub records
 * changed, such as the stored password, the bound phone or flags.
 */
package com.pritatix.sdk;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.DesUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 账号中心及其入口：绑定手机、修改/设置密码、登录管理、实名、找回密码等（后端替身作答）
 */
public class AccountCenterTest extends SdkTestBase {

    /**
     * Used both as the number to bind and as the already bound number for users created with a
     * phone.
     */
    private static final String PHONE = "13911112222";

    /** 替身中建一个已实名的正式账号并经登录首页账密登录 */
    private Map<String, Object> login(String username, String pwd, String phone, Object... extra) {
        Map<String, Object> u = stub.addUser(username, pwd);
        // extra is read as key and value pairs, so it must have an even length, or extra[i + 1]
        // throws ArrayIndexOutOfBoundsException; each key must be a String.
        for (int i = 0; i < extra.length; i += 2) {
            u.put((String) extra[i], extra[i + 1]);
        }
        // A phone marks the account bound; with null the record keeps whatever bind state the stub
        // gave it.
        if (phone != null) {
            u.put("phoneNum", phone);
            u.put("bind", "1");
        }
        // These fields make the seeded account already verified and adult, as the helper's comment
        // describes.
        u.put("realNameAuth", "1");
        u.put("adult", "1");
        u.put("age", 30);
        u.put("showProtocol", "2");
        // Each login starts from a freshly initialized SDK with no session and no leftover
        // dialogs.
        initSdk();
        signOut();
        // 同一秒内重复调用 login 会被忽略
        clearFastClick();
        PritatixSDK.getInstance().login(callback);
        waitFor(() -> top() instanceof LoginDialog);
        fill("item_username", username);
        fill("item_password", pwd);
        click("lt_cb_agreement");
        click("lt_btn_submit");
        // Waits for the login callback, then clears the list so each test only sees logins from
        // its own steps.
        waitFor(() -> !logins.isEmpty());
        logins.clear();
        return u;
    }

    /** 上个测试留下的登录态与登录首页（其弹框属于已销毁的 Activity）在此清掉 */
    private void signOut() {
        PritatixSDK.getInstance().logout(null);
        DialogStack.getInstance().clear();
        PritatixUserManager.getInstance().setShowLoginHome(0);
        logouts.clear();
    }

    private Dialog openCentre() {
        PritatixSDK.getInstance().accountCenter(callback);
        // Waiting for lt_tv_version tells the center apart from the login dialog that
        // accountCenter shows when nobody is signed in.
        waitFor(() -> top() != null && view("lt_tv_version") != null);
        return top();
    }

    private void clickItem(Dialog centre, String name) {
        // The 600 ms pause keeps consecutive taps farther apart than ClickProxy's 500 ms interval,
        // so a tap right after the previous one is not dropped.
        SystemClock.sleep(600);
        centre.findViewById(id(name)).performClick();
        waitFor(() -> true);
    }

    private String text(Dialog d, String item) {
        // Entry rows share the inner lt_tv_text id, so the row is found first and the label is
        // looked up inside it.
        return ((TextView) d.findViewById(id(item)).findViewById(id("lt_tv_text"))).getText().toString();
    }

    private void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void centreShowsUserOrLoginHome() {
        initSdk();
        signOut();
        PritatixSDK.getInstance().accountCenter(callback);
        // With no session the center entry falls back to the login dialog.
        waitFor(() -> top() instanceof LoginDialog);

        login("13800000001", "abc123", null);
        Dialog centre = openCentre();
        // The username is shown masked: 13800000001 becomes 138****0001.
        assertEquals("示例账号：138****0001", ((TextView) view("lt_tv_username")).getText().toString());
        assertEquals("1.0.0", ((TextView) view("lt_tv_version")).getText().toString());
        assertEquals("修改密码", text(centre, "lt_ll_change_password"));
        assertEquals("去绑定手机号", text(centre, "lt_ll_bind_phone"));
    }

    @Test
    public void bindPhone() {
        Map<String, Object> u = login("bindme", "abc123", null);
        Dialog centre = openCentre();
        clickItem(centre, "lt_ll_bind_phone");
        fill("item_area_phone_num", PHONE);
        String code = sendCode(PHONE, "BIND");
        // The wrong code always differs from the sent one: if the stub sent 000000 the test enters
        // 111111, otherwise 000000.
        fill("item_code", "000000".equals(code) ? "111111" : "000000");
        click("lt_btn_submit");
        waitToast("验证码错误");
        // The rejected code leaves the stub record unbound.
        assertEquals("0", u.get("bind"));

        fill("item_code", code);
        click("lt_btn_submit");
        waitToast("绑定成功");
        assertEquals(PHONE, u.get("phoneNum"));
        assertEquals("查看已绑定手机号", text(centre, "lt_ll_bind_phone"));
        clickItem(centre, "lt_ll_bind_phone");
        // Once bound, the same entry shows the masked number in a toast instead of the bind form.
        waitToast("已绑手机号：139****2222");
    }

    @Test
    public void changePasswordEndsSession() {
        Map<String, Object> u = login("pwduser", "abc123", PHONE);
        Dialog centre = openCentre();
        clickItem(centre, "lt_ll_change_password");
        fill("item_area_phone_num", PHONE);
        String code = sendCode(PHONE, "PWD_BACK");
        fill("item_code", code);
        click("lt_btn_submit");
        fill("lt_et_pwd", "newpwd9");
        fill("lt_et_pwd_confirm", "newpwd9");
        click("lt_btn_submit");
        // Changing the password ends the session and brings the login dialog back.
        waitFor(() -> !logouts.isEmpty() && top() instanceof LoginDialog);
        // The stored password is decrypted with DesUtil before comparing.
        assertEquals("newpwd9", DesUtil.decrypt((String) u.get("pwd")));
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
    }

    @Test
    public void setPasswordLogsInAgain() {
        // 替身下发 isSetPwd=0（账号没有自设密码）
        Map<String, Object> u = login("nopwd", "abc123", null, "isSetPwd", 0);
        Dialog centre = openCentre();
        // With isSetPwd 0 the entry offers to set a password, and the flow below asks for no SMS
        // code.
        assertEquals("设置密码", text(centre, "lt_ll_change_password"));
        clickItem(centre, "lt_ll_change_password");
        fill("lt_et_pwd", "set12345");
        fill("lt_et_pwd_confirm", "set12345");
        click("lt_btn_submit");
        // Setting a password logs out and logs in again as the same user, which the login callback
        // JSON shows.
        waitFor(() -> !logouts.isEmpty() && !logins.isEmpty());
        assertEquals("set12345", DesUtil.decrypt((String) u.get("pwd")));
        assertTrue(logins.get(0).contains("\"userName\":\"nopwd\""));
    }

    @Test
    public void loginManageSwitchesSmsVerify() {
        Map<String, Object> u = login("manage", "abc123", PHONE);
        Dialog centre = openCentre();
        clickItem(centre, "lt_ll_login_manage");
        click("switch_btn");
        // This code is requested for the username rather than the phone, with its own
        // LOGIN_VERIFY_SET type.
        String code = sendCode("manage", "LOGIN_VERIFY_SET");
        fill("item_code", code);
        click("lt_btn_submit");
        // Compared as Integer 1, so a String "1" in the record would not satisfy the wait.
        waitFor(() -> Integer.valueOf(1).equals(u.get("isOpenVerify")));
    }

    @Test
    public void realNameByPresenter() {
        Map<String, Object> u = login("realme", "abc123", null);
        // Marked unverified after login, so the presenter's submit has a flag to change.
        u.put("realNameAuth", "0");
        new BindIdCardPresenter(activity, PritatixUserManager.getInstance().getLoginUser(), false, true, "",
                v -> DialogStack.getInstance().clear()).show();
        waitFor(() -> view("lt_et_id_card") != null);
        fill("lt_et_real_name", "张三");
        // An 18-character ID ending in X, which the format check accepts.
        fill("lt_et_id_card", "11010119900101123X");
        click("lt_btn_submit");
        waitFor(() -> "1".equals(u.get("realNameAuth")));
        assertEquals("张三", u.get("realName"));
    }

    @Test
    public void findPassword() {
        Map<String, Object> u = login("findme", "abc123", PHONE);
        PasswordPresenter presenter = new PasswordPresenter(activity, null);
        presenter.showFindPwd();
        waitFor(() -> view("lt_et_account") != null);
        fill("lt_et_account", "nobody");
        click("lt_btn_submit");
        // An unknown account stops at the first step with a toast.
        waitToast("账号不存在");

        fill("lt_et_account", "findme");
        click("lt_btn_submit");
        waitFor(() -> view("tv_code") != null);
        fill("item_area_phone_num", PHONE);
        fill("item_code", sendCode(PHONE, "PWD_BACK"));
        click("lt_btn_submit");
        fill("lt_et_pwd", "found123");
        fill("lt_et_pwd_confirm", "found123");
        click("lt_btn_submit");
        waitToast("新密码设置成功，请重新登录");
        assertEquals("found123", DesUtil.decrypt((String) u.get("pwd")));
        // After the reset the locally saved password for the account is an empty string, so it
        // must be entered again.
        assertEquals("", PritatixUserManager.getInstance().getPassword(activity, "findme"));
    }

    @Test
    public void simpleEntries() {
        login("entries", "abc123", null);
        // Type 0 makes switch account only log out; the center opened later without it uses the
        // default type 1.
        PritatixSDK.getInstance().accountCenter("{\"type\":\"0\"}", callback);
        waitFor(() -> view("lt_tv_version") != null);
        Dialog centre = top();
        clickItem(centre, "lt_ll_user_agreement");
        assertTrue(top() instanceof com.pritatix.sdk.view.PrivacyPolicyDialog);
        top().dismiss();
        ShadowActivity sa = Shadows.shadowOf(activity);
        clickItem(centre, "lt_ll_welfare_center");
        // The welfare entry starts an Activity with this data URI; the next two entries are only
        // checked to start something.
        assertEquals("pritatixwelfare://open", sa.getNextStartedActivity().getDataString());
        clickItem(centre, "lt_ll_privacy_collection");
        assertNotNull(sa.getNextStartedActivity());
        clickItem(centre, "lt_ll_contact_helper");
        assertNotNull(sa.getNextStartedActivity());
        // 授权登录入口在替身答复资格后才显示
        waitFor(() -> centre.findViewById(id("lt_ll_auth_login")).getVisibility() == View.VISIBLE);
        clickItem(centre, "lt_ll_auth_login");
        assertTrue(top() instanceof com.pritatix.sdk.channel.pritatix.dialog.AuthLoginPolicyDialog);
        top().dismiss();
        // Delete account is only clicked; nothing about its result is asserted.
        clickItem(centre, "lt_ll_delete_account");

        // 切换账号：type 非 1 只登出；默认 type 1 登出并回到登录首页
        clickItem(centre, "lt_btn_switch_account");
        waitFor(() -> !logouts.isEmpty());
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        // With type 0 no login dialog follows the logout.
        assertFalse(top() instanceof LoginDialog);
        login("entries2", "abc123", null);
        clickItem(openCentre(), "lt_btn_switch_account");
        waitFor(() -> !logouts.isEmpty() && top() instanceof LoginDialog);
    }
}
