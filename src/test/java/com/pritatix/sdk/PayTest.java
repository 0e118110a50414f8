/*
 * Runs the pay flow end to end. Each test logs in against the backend stub and calls pay with a
 * JSON order from order(). It then takes the pay screen Intent that the SDK started for result
 * from the game activity, builds PayActivity from that Intent, and clicks through the channel
 * choice and the result dialog. Outcomes are read from the pays callback list, from stub.orders
 * keyed by order number, and from static fields of StubPayService. Singletons keep state between
 * tests, so the before-hook and clearFastClick reset it, and a second pay call in the same test
 * always needs clearFastClick first.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.stub.pay.StubPayService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 充值：登录后游戏调用 pay，选择支付通道下单，支付替身给出结果
 */
public class PayTest extends SdkTestBase {

    @Before
    public void setUpPay() {
        // initSdk runs first, then a logout drops any session left in the singleton by an earlier
        // test.
        initSdk();
        PritatixSDK.getInstance().logout(null);
        // An always-true condition just drains the main looper once, so the logout callback lands
        // before its record is cleared.
        waitFor(() -> true);
        logouts.clear();
    }

    /** 后端替身建账号（按需改记录）后用账密登录，返回 sid */
    private String login(String realNameAuth, String adult) {
        // addUser returns the stub's live user record, so the puts below change what the login
        // reply carries.
        Map<String, Object> u = stub.addUser("payer01", "pass123");
        u.put("showProtocol", "2");
        u.put("realNameAuth", realNameAuth);
        u.put("adult", adult);
        // Age follows adult: 30 when adult is "1", otherwise 0.
        u.put("age", "1".equals(adult) ? 30 : 0);
        PritatixUserManager.getInstance().login("payer01", "pass123");
        // Reading index 0 assumes logins was empty before this call, which setUpPay ensures by
        // logging out.
        waitFor(() -> !logins.isEmpty());
        return String.valueOf(JsonUtil.fromJson(logins.get(0)).get("userId"));
    }

    private String order(String sid, int money) {
        // money is written unquoted as a number and extInfo holds a space and an ampersand, so
        // tests can check how it is encoded. orderId is always G1001, so stub.orders counts server
        // orders, not game orders.
        return "{\"productName\":\"60元宝\",\"orderId\":\"G1001\",\"money\":" + money + ",\"userId\":\"" + sid
                + "\",\"currency\":\"CNY\",\"roleId\":\"r1\",\"zoneId\":\"1\",\"extInfo\":\"a b&c\"}";
    }

    /** 游戏调用 pay 后打开的充值界面 */
    private Activity payActivity() {
        return payScreen().get();
    }

    private ActivityController<PayActivity> payScreen() {
        // Peeking waits without consuming the Intent; the get below consumes it, so the next call
        // finds the next pay screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // setup drives create, start and resume so the channel views exist before clicks.
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    private View view(Activity a, String name) {
        return a.findViewById(id(name));
    }

    /**
     * Callers must wait for at least one pay callback first, or the index is -1.
     */
    private Map<String, Object> lastPay() {
        return JsonUtil.fromJson(pays.get(pays.size() - 1));
    }

    /** 在充值界面选第 index 个通道并点确认，返回结果弹框里的返回按钮 */
    private void choose(Activity pay, int index, int taps) {
        ((RadioGroup) view(pay, "lt_pay_channel_group")).getChildAt(index).performClick();
        // taps above 1 repeats the confirm tap to check that only one order is placed.
        for (int i = 0; i < taps; i++) {
            view(pay, "lt_pay_sure_btn").performClick();
        }
        // The result dialog sits above the pay screen, so its back button is found through
        // view(String) on the top dialog, not on the PayActivity.
        waitFor(() -> view("lt_pay_result_back") != null);
        view("lt_pay_result_back").performClick();
    }

    /** 等到内容含 text 的充值提醒弹出 */
    private void remind(String text) {
        // This is a substring match on the top dialog's message, so one reminder text cannot be
        // mistaken for another.
        waitFor(() -> view("lt_tv_message") != null && ((TextView) view("lt_tv_message")).getText().toString().contains(text));
    }

    @Test
    public void verifiedAdultPaysThroughChosenChannel() {
        // Real-name verified ("1") and adult ("1") user, so no reminder blocks the pay screen.
        String sid = login("1", "1");
        PritatixSDK.getInstance().pay(order(sid, 6), callback);
        Activity pay = payActivity();
        assertEquals(4, ((RadioGroup) view(pay, "lt_pay_channel_group")).getChildCount());
        // 连点两次确认只下一单；替身通道未支付 -> 支付取消
        choose(pay, 1, 2);
        waitFor(() -> !pays.isEmpty());
        // One server order despite two confirm taps.
        assertEquals(1, stub.orders.size());
        // The second radio button (index 1) is recorded by the server as chargeChannel "2".
        assertEquals("2", stub.orders.values().iterator().next().get("chargeChannel"));
        // Status "2" with resultCode "-1" is what the game receives for an unpaid (cancelled)
        // channel result.
        assertEquals("2", lastPay().get("status"));
        assertEquals("-1", lastPay().get("resultCode"));
        assertTrue(pay.isFinishing());

        // From here the pay service reports paid, and the tap timer is cleared so this pay call
        // within a second is not ignored.
        StubPayService.setPaid(true);
        clearFastClick();
        PritatixSDK.getInstance().pay(order(sid, 6), callback);
        choose(payActivity(), 0, 1);
        waitFor(() -> pays.size() == 2);
        assertEquals("1", lastPay().get("status"));
        // The number in the callback equals the one the pay service saw last and is a key in
        // stub.orders.
        assertEquals(StubPayService.lastOrder.getPritatixNo(), lastPay().get("pritatixNo"));
        assertNotNull(stub.orders.get(lastPay().get("pritatixNo")));
        // money comes back to the game as the string "6" although the order sent the number 6.
        assertEquals("6", lastPay().get("money"));
        assertEquals("CNY", lastPay().get("currency"));
        // The earlier cancelled order is still stored alongside the paid one.
        assertEquals(2, stub.orders.size());
    }

    /** 直接经 PritatixPay 下单的调用方收到的结果，成功记为 "ok" */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Both methods append, so results keeps the order of outcomes; fail stores the raw message,
     * which allows exact-match assertions.
     */
    private final IPayCallback payCallback = new IPayCallback() {
        @Override
        public void success() {
            results.add("ok");
        }

        @Override
        public void fail(String error) {
            results.add(error);
        }
    };

    @Test
    public void resubmittedOrderMapKeepsExtInfo() {
        String sid = login("1", "1");
        PritatixSDK.getInstance().pay(order(sid, 6), callback);
        choose(payActivity(), 0, 1);
        waitFor(() -> !pays.isEmpty());
        // 支付取消后，调用方以同一订单 map 重新下单
        PritatixPay.getInstance().pay(activity, PritatixPay.getInstance().getPayInfo(), payCallback);
        choose(payActivity(), 0, 1);
        // The second attempt reports to payCallback, so the wait is on results, not pays.
        waitFor(() -> !results.isEmpty());
        assertEquals(2, stub.orders.size());
        for (Map<String, Object> o : stub.orders.values()) {
            // "a b&c" form-encoded once is "a+b%26c". Both orders holding that value shows the
            // reused map is not encoded again, which would give "a%2Bb%2526c".
            assertEquals("a+b%26c", o.get("extInfo"));
        }
    }

    @Test
    public void preChargeOrderOnBusyNetworkFails() {
        // The pre-charge order request fails at the stub, and the 500 in the expected message
        // comes from that failure.
        stub.fail("/pre/createOrder", null, null);
        Map<String, Object> info = new HashMap<>();
        // The pre-charge map is built by hand without any login and goes straight to PritatixPay
        // with payCallback.
        info.put("isJys", true);
        info.put("isPreCharge", "1");
        info.put("money", 6);
        info.put("productName", "60元宝");
        info.put("currency", "CNY");
        PritatixPay.getInstance().pay(activity, info, payCallback);
        // This path shows its own dialog with a payment button instead of PayActivity.
        waitFor(() -> view("lt_jys_pay_alipay") != null);
        view("lt_jys_pay_alipay").performClick();
        waitFor(() -> view("lt_pay_result_back") != null);
        view("lt_pay_result_back").performClick();
        // Exactly one outcome is recorded: the busy-network message with the status code appended,
        // and no success.
        assertEquals(Arrays.asList("您当前网络不佳，请稍后再试：500"), results);
    }

    @Test
    public void payErrorsReachTheGame() {
        // 参数为空 -1002；未登录 -1000；未打开充值界面
        PritatixSDK.getInstance().pay("", callback);
        // An empty order string gives status "2" with -1002 in the message.
        waitFor(() -> pays.size() == 1);
        assertEquals("2", lastPay().get("status"));
        assertTrue(String.valueOf(lastPay().get("resultMsg")).contains("-1002"));
        clearFastClick();
        // userId "1" matches no logged-in user, so the result is -1000.
        PritatixSDK.getInstance().pay(order("1", 6), callback);
        waitFor(() -> pays.size() == 2);
        assertEquals("-1000", lastPay().get("resultCode"));
        // Neither error opened the pay screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void guestGoesThroughWallowCheckFirst() throws Exception {
        String sid = guestLogin().getString("userId");
        // 未实名游客：防沉迷校验不通过 -> 提醒，关闭后充值失败
        PritatixSDK.getInstance().pay(order(sid, 6), callback);
        // The pay call first hits the wallow check endpoint, and the reminder follows from its
        // reply.
        waitFor(() -> stub.last("/pay!checkUserWallow.action") != null);
        remind("未实名认证的用户无法充值");
        // Dismissing the reminder is what triggers the failure callback.
        view("lt_btn_negative").performClick();
        waitFor(() -> pays.size() == 1);
        assertEquals("2", lastPay().get("status"));
        assertTrue(String.valueOf(lastPay().get("resultMsg")).contains("实名"));
        // The failed check stops the flow before any order is created.
        assertEquals(0, stub.orders.size());

        // 已实名成年的游客：校验通过，payLevel 0 不限制 -> 打开充值界面
        Map<String, Object> u = stub.users.get(sid);
        // Editing the live stub record lets the next wallow check pass without a new login.
        u.put("realNameAuth", "1");
        u.put("age", 30);
        clearFastClick();
        PritatixSDK.getInstance().pay(order(sid, 6), callback);
        // payActivity waits for the pay screen Intent, so the test fails by timeout if the guest
        // is still blocked.
        payActivity();
    }

    @Test
    public void payLevelOneRemindsGuestAfterWallowCheck() throws Exception {
        // payLevel is read at init, so it is set first and the SDK is initialised again; inits is
        // cleared so initSdk waits for the new callback.
        stub.payLevel = "1";
        inits.clear();
        initSdk();
        String sid = guestLogin().getString("userId");
        // The guest passes real-name and age checks, so only payLevel "1" produces the guest
        // reminder.
        stub.users.get(sid).put("realNameAuth", "1");
        stub.users.get(sid).put("age", 30);
        PritatixSDK.getInstance().pay(order(sid, 6), callback);
        waitFor(() -> stub.last("/pay!checkUserWallow.action") != null);
        remind("游客账号暂不支持充值");
        view("lt_btn_negative").performClick();
        waitFor(() -> pays.size() == 1);
        assertTrue(String.valueOf(lastPay().get("resultMsg")).contains("游客"));
        // After the guest reminder no pay screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void payLoginPaysThenLogsIn() throws Exception {
        Map<String, Object> u = stub.addUser("payer02", "pass123");
        // A pending amount on the user makes login open the pay screen before the login completes.
        u.put("payLoginAmount", "18");
        u.put("realNameAuth", "1");
        PritatixUserManager.getInstance().login("payer02", "pass123");
        // 充值界面未付款即关闭 -> 登录失败 10019
        ActivityController<PayActivity> pay = payScreen();
        view(pay.get(), "lt_pay_close").performClick();
        assertTrue(pay.get().isFinishing());
        // The rest of the lifecycle runs through destroy before the test waits for the login
        // callback.
        pay.pause().stop().destroy();
        waitFor(() -> !logins.isEmpty());
        // Closing without paying ends the login with status 10019.
        assertEquals("10019", JsonUtil.fromJson(logins.get(0)).get("status"));

        // 付清待充值金额、通道服务端确认后，登录继续
        StubPayService.setPaid(true);
        PritatixUserManager.getInstance().login("payer02", "pass123");
        Activity screen = payActivity();
        ((RadioGroup) view(screen, "lt_pay_channel_group")).getChildAt(0).performClick();
        view(screen, "lt_pay_sure_btn").performClick();
        waitFor(() -> view("lt_pay_result_back") != null);
        String no = StubPayService.lastOrder.getPritatixNo();
        // The order uses the user's pending amount 18, not a game-supplied amount.
        assertEquals("18", stub.orders.get(no).get("money"));
        // Server-side confirmation comes before the back tap, so the login can continue once the
        // result dialog closes.
        stub.confirmPaid(no);
        view("lt_pay_result_back").performClick();
        // finishLogin(1) waits for the second login callback and accepts the protocol dialog if it
        // appears.
        assertEquals(u.get("sid"), finishLogin(1).getString("userId"));
        assertEquals("1", JsonUtil.fromJson(logins.get(1)).get("status"));
    }

    @Test
    public void channelPayOnlyTakesOrderAndLifecycle() throws Exception {
        // Static fields are changed by reflection: the loaded properties switch pay to a channel,
        // and clearing mInstance makes the next PritatixPay.getInstance build a new instance from
        // them.
        Field f = PropertiesUtil.class.getDeclaredField("sProperties");
        f.setAccessible(true);
        Properties props = (Properties) f.get(null);
        String ways = props.getProperty("payWays");
        Field pay = PritatixPay.class.getDeclaredField("mInstance");
        pay.setAccessible(true);
        props.setProperty("payWays", "");
        props.setProperty("channelPay", "stubchannel");
        pay.set(null, null);
        // finally restores payWays and clears mInstance again, so later tests get an instance
        // built from restored properties.
        try {
            String sid = login("1", "1");
            StubPayService.events.clear();
            PritatixSDK.getInstance().pay(order(sid, 6), callback);
            waitFor(() -> !pays.isEmpty());
            // With the channel the game gets resultCode -1, and the pay service received the order
            // amount.
            assertEquals("-1", lastPay().get("resultCode"));
            assertEquals("6", String.valueOf(StubPayService.lastChannelOrder.get("money")));
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            PritatixSDK.getInstance().onResume();
            PritatixSDK.getInstance().onPause();
            PritatixSDK.getInstance().onStop();
            PritatixSDK.getInstance().onActivityResult(1, 0, null);
            // Each lifecycle call on the SDK reaches the channel pay service once, in call order.
            assertEquals(Arrays.asList("onResume", "onPause", "onStop", "onActivityResult"), StubPayService.events);
        } finally {
            props.setProperty("payWays", ways);
            props.setProperty("channelPay", "");
            pay.set(null, null);
        }
    }
}
