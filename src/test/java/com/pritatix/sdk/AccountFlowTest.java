/*
 * Guest account tests: a guest is registered through fastRegister and then upgraded, either from
 * the account center with an ID card and phone, or from the guest reminder by binding an existing
 * phone account. Results are checked both in the login callback JSON and in the stub's user
 * records.
 */
package com.pritatix.sdk;

import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 游客中心与游客升级：身份证+手机号注册，或绑定已有账号；升级后 loginCallBack 报告正式账号
 */
public class AccountFlowTest extends SdkTestBase {

    private static final String PHONE = "13722223333";

    @Before
    public void setUp() {
        // 上个测试留下的登录态
        initSdk();
        PritatixSDK.getInstance().logout(null);
    }

    /** 等到显示中的提示框上有该文字的按钮后点击 */
    private void clickButton(String name, String text) {
        // Prompts reuse the same button ids, so the wait also requires the expected text, making
        // sure the right prompt is on screen before clicking.
        waitFor(() -> view(name) instanceof TextView && text.equals(((TextView) view(name)).getText().toString()));
        click(name);
    }

    /** 游客注册，返回替身里的游客记录 */
    private Map<String, Object> guestRegistered() {
        PritatixSDK.getInstance().fastRegister(callback);
        // The guest record is the stub user with isFast "1"; null if none matches.
        waitFor(() -> !stub.users.isEmpty() && view("lt_btn_positive") != null);
        for (Map<String, Object> g : stub.users.values()) {
            if ("1".equals(g.get("isFast"))) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void guestCentreUpgradesByIdCardAndPhone() {
        Map<String, Object> g = guestRegistered();
        clickButton("lt_btn_negative", "进入游戏");
        // 首次登录须同意协议
        waitFor(() -> view("lt_btn_policy_agree") != null);
        click("lt_btn_policy_agree");
        waitFor(() -> !logins.isEmpty());
        // The first login callback marks the user as a guest.
        assertTrue(logins.get(0).contains("\"isGuest\":\"1\""));

        PritatixSDK.getInstance().accountCenter(callback);
        clickButton("lt_btn_positive", "升级账号");
        fill("lt_et_real_name", "李四");
        fill("lt_et_id_card", "110101199001011234");
        click("lt_btn_submit");
        fill("item_area_phone_num", PHONE);
        fill("item_code", sendCode(PHONE, "REGISTER_DYNAMIC"));
        click("lt_btn_submit");
        // The upgrade produces a second login callback, now with the phone number as username.
        waitFor(() -> logins.size() == 2);
        assertTrue(logins.get(1), logins.get(1).contains("\"userName\":\"" + PHONE + "\""));
        // The guest record itself is converted: isFast becomes "0", realNameAuth "1", and no guest
        // stays stored locally.
        assertEquals("0", g.get("isFast"));
        assertEquals("1", g.get("realNameAuth"));
        assertEquals(null, PritatixUserManager.getInstance().loadGuestUser());
    }

    @Test
    public void guestRemindUpgradesByBindingAccount() {
        // The account to bind is seeded before the guest is registered.
        Map<String, Object> u = stub.addUser(PHONE, "abc123");
        u.putAll(Map.of("phoneNum", PHONE, "bind", "1", "realNameAuth", "1", "adult", "1", "age", 30, "showProtocol", "2"));
        Map<String, Object> g = guestRegistered();
        clickButton("lt_btn_positive", "立即升级");
        // Switches from the upgrade form to binding an existing account.
        click("lt_common_bottom_tv");
        fill("item_area_phone_num", PHONE);
        fill("item_code", sendCode(PHONE, "GUEST_UPGRADE"));
        click("lt_btn_submit");
        waitFor(() -> !logins.isEmpty());
        assertTrue(logins.get(0), logins.get(0).contains("\"userName\":\"" + PHONE + "\""));
        // Binding removes the guest record, keyed by sid, from the stub.
        assertEquals(null, stub.users.get(g.get("sid")));
    }
}
