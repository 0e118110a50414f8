/*
 * Drives the channel base class through a small subclass that acts as a channel adapter, and
 * checks what reaches the shared callback lists and the backend stub. Login goes to loginVerify,
 * or to loginVerifyOld when formVerifyUrl is set. Payment goes through generateOrder, and the base
 * class hands each created order back through doChannelPay, which the subclass only records. The
 * test then plays the channel by calling paid, which sends a receipt through payNotify2Server. The
 * pending notify is kept in a file per channel and game until the server accepts it, so a failed
 * notify can be sent again later.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.constant.GuideType;
import com.pritatix.sdk.dialog.CommonDialog;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 第三方渠道基类：用测试子类（代替渠道适配器）走登录校验、实名引导、渠道下单与到账通知
 */
public class ChannelSdkBaseTest extends SdkTestBase {

    /** 测试用渠道适配器：渠道 SDK 登录后给出 channelToken，支付由测试代为通知 */
    static class TestChannel extends ChannelSdkBase {
        /**
         * Filled by doChannelPay and polled by the test's wait conditions; the copy-on-write list
         * allows reads and adds from different threads.
         */
        final List<Bundle> channelPays = new CopyOnWriteArrayList<>();
        /**
         * Sent in the verify request as channelToken; setUp gives the stub user the same value,
         * and any other value makes verification fail.
         */
        String channelToken;
        /**
         * When non-null, login uses loginVerifyOld with this full URL instead of the relative
         * mLoginVerifyUrl.
         */
        String formVerifyUrl;

        TestChannel(Activity activity) {
            super(activity, "test");
            // Path appended to the configured login host; the stub answers it, and tests find the
            // request by its suffix.
            mLoginVerifyUrl = "/sdk/channel/channel_login_verify";
            mPayNotifyType = 1;
        }

        @Override
        public void init(Callable<Boolean> callable) {
            // Reports success at once, since this channel has no SDK of its own to start.
            callable.call(true);
        }

        @Override
        public void doSdkLogin(IPritaTixCallback cb) {
            // Kept so the base class can deliver the login result to the test's shared callback.
            mIPritaTixCallback = cb;
            // Base verify parameters first, then the channel's own credential on top.
            Map<String, Object> data = getVerifyParams();
            data.put("channelToken", channelToken);
            if (formVerifyUrl != null) {
                loginVerifyOld(formVerifyUrl, data, null);
            } else {
                loginVerify(data, null);
            }
        }

        @Override
        public void doSdkLogout(IPritaTixCallback cb) {
            mHandler.sendEmptyMessage(7);
        }

        @Override
        public void doSdkQuit(IPritaTixCallback cb) {
            mHandler.sendEmptyMessage(8);
        }

        @Override
        public void doSdkPay(String json, IPritaTixCallback cb) {
            mIPritaTixCallback = cb;
            // The game's JSON is parsed and formatted into order parameters, then sent to create
            // an order. On success the base class passes the order to doChannelPay, and on failure
            // the pay callback gets status 2.
            generateOrder(payFormat(getPayParams(json)), null);
        }

        @Override
        public void doChannelPay(Bundle msg) {
            // Only records the order; nothing is paid until the test calls paid with its
            // pritatixNo.
            channelPays.add(msg);
        }

        /** 渠道支付完成：把渠道凭据通知服务端 */
        void paid(String pritatixNo) {
            // Hand-built JSON, so pritatixNo is inserted as is and must not contain a quote; the
            // receipt is fixed.
            payNotify2Server("{\"pritatixNo\":\"" + pritatixNo + "\",\"game\":\"" + mGame + "\",\"receipt\":\"r1\"}", null, 3, null);
        }

        String savedOrder() {
            // Pending-notify file keyed by channel number and game. Tests expect it to be
            // non-empty while a notify is unacknowledged and an empty string once it succeeds.
            return FileUtil.loadPritatixData(mChannelNo + "_" + mGame + "_order.txt");
        }
    }

    private TestChannel channel;
    private Map<String, Object> user;

    @Before
    public void setUp() {
        initSdk();
        // Records privacy agreement before any channel call is made.
        SdkConfigManager.getInstanse().addAgreePrivacyPolicy(activity, "protocol_exist_file", "protocol_exist_type");
        channel = new TestChannel(activity);
        // The stub user and the channel get the same token below, so the first verify matches.
        user = stub.addUser("ch_user", "abc123");
        user.put("channelToken", "ct-1");
        channel.channelToken = "ct-1";
    }

    private Map<String, Object> last(List<String> list) {
        // Parses the newest callback payload; it throws if the list is still empty.
        return JsonUtil.fromJson(list.get(list.size() - 1));
    }

    private View view(View root, String name) {
        return root.findViewById(id(name));
    }

    private void login(int count) {
        channel.doSdkLogin(callback);
        // count is cumulative: the second login in a test waits for two callbacks, not one.
        waitFor(() -> logins.size() >= count);
    }

    /** 通知失败后的重试询问框（等待提示框也是 AlertDialog，不算） */
    private AlertDialog retryDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The waiting indicator is a ProgressDialog, which is itself an AlertDialog, so it is
        // filtered out to leave only the retry prompt.
        return d instanceof ProgressDialog ? null : d;
    }

    private void pay(String money) {
        // money is spliced in as a raw JSON number; notifyUri points at the stub's /cp path.
        channel.doSdkPay("{\"money\":" + money + ",\"orderId\":\"g-1\",\"productId\":\"p1\",\"notifyUri\":\"" + stub.base + "/cp\"}", callback);
    }

    @Test
    public void loginVerifyReachesGameOrFailsWithMessage() {
        login(1);
        Map<String, Object> back = last(logins);
        assertEquals("1", back.get("status"));
        assertEquals(user.get("sid"), back.get("userId"));
        assertEquals(user.get("token"), back.get("token"));
        assertEquals("110001", back.get("channelNo"));
        assertEquals("ct-1", stub.last("/channel_login_verify").body.get("channelToken"));

        // A token the stub does not know: verify fails, and the callback carries status 2 with the
        // stub's message.
        channel.channelToken = "ct-unknown";
        login(2);
        assertEquals("2", last(logins).get("status"));
        assertEquals("渠道登录凭证无效", last(logins).get("memo"));
    }

    @Test
    public void formVerifyShowsBanNoticeBeforeCallback() {
        user.put("ban", "1");
        // A full URL built from the configured login channel host switches TestChannel to
        // loginVerifyOld.
        channel.formVerifyUrl = SdkConfigManager.getInstanse().getLoginChannelUrl() + "/sdk/channel/channel_login_check";
        channel.doSdkLogin(callback);
        // The ban notice shows before any login callback. The callback, with code 10003, arrives
        // only after the single button is pressed.
        waitFor(() -> latestDialog() instanceof CommonDialog && latestDialog().isShowing());
        assertTrue(logins.isEmpty());
        View notice = latestDialog().getWindow().getDecorView();
        assertEquals("该账号已被封禁", ((TextView) view(notice, "lt_tv_message")).getText().toString());
        view(notice, "lt_btn_single").performClick();
        waitFor(() -> !logins.isEmpty());
        assertEquals("10003", last(logins).get("status"));

        // With the ban lifted, the same form path logs in normally.
        user.remove("ban");
        login(2);
        assertEquals(user.get("token"), last(logins).get("token"));
    }

    @Test
    public void guideRealNameOpensDialogAndLogsInAgain() {
        // The guide flag makes verification open realNameDialog instead of reporting a login
        // result.
        user.put("guideRealName", GuideType.GUIDE.getType());
        channel.doSdkLogin(callback);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("realNameDialog") != null);
        assertTrue(logins.isEmpty());
        View form = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("realNameDialog")).getView();
        ((TextView) view(form, "lt_et_real_name")).setText("张三");
        ((TextView) view(form, "lt_et_id_card")).setText("110101199001011234");
        // Submitting binds the ID through /aes/channel/bind_idcard and then logs in again, which
        // gives one success callback with adult set to 1.
        view(form, "lt_btn_real_name_submit").performClick();
        waitFor(() -> !logins.isEmpty());
        assertEquals(user.get("sid"), stub.last("/aes/channel/bind_idcard").body.get("sid"));
        assertEquals("1", last(logins).get("status"));
        assertEquals("1", last(logins).get("adult"));
    }

    @Test
    public void orderFailsWithCodeOrGoesToChannelPayAndNotifyRetries() {
        // A zero amount is rejected when the order is created. The failure message joins the
        // stub's text with code 10007, and doChannelPay is not reached.
        pay("0");
        waitFor(() -> !pays.isEmpty());
        assertEquals("2", last(pays).get("status"));
        assertEquals("下单金额不正确:10007", last(pays).get("resultMsg"));

        pay("6");
        waitFor(() -> !channel.channelPays.isEmpty());
        String no = channel.channelPays.get(0).getString("pritatixNo");
        assertTrue(stub.orders.containsKey(no));
        // With busy set to 1, the test expects exactly two notify requests and no retry prompt.
        stub.orders.get(no).put("busy", 1);
        channel.paid(no);
        // Checked as soon as paid returns: the pending order is written before the server's answer
        // arrives.
        assertTrue(!channel.savedOrder().isEmpty());
        waitFor(() -> pays.size() == 2);
        assertEquals("1", last(pays).get("status"));
        assertEquals(no, last(pays).get("pritatixNo"));
        assertEquals("notified", stub.orders.get(no).get("payStatus"));
        // Two notify requests: the one answered busy and the resend that succeeds.
        assertEquals(2, stub.requests.stream().filter(r -> r.path.endsWith("/pay!channelNotify.action")).count());
        assertEquals("", channel.savedOrder());
    }

    @Test
    public void failedNotifyIsSentAgainOnNextPay() {
        pay("6");
        waitFor(() -> !channel.channelPays.isEmpty());
        String no = channel.channelPays.get(0).getString("pritatixNo");
        // busy set to 3 outlasts the automatic resends, so the retry prompt appears.
        stub.orders.get(no).put("busy", 3);
        channel.paid(no);
        waitFor(() -> retryDialog() != null && retryDialog().isShowing());
        // Declining the retry reports status 2 to the game but keeps the pending order file.
        retryDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !pays.isEmpty());
        assertEquals("2", last(pays).get("status"));
        assertTrue(!channel.savedOrder().isEmpty());

        // The next pay sends the saved notify first. The callback carries the old order number,
        // and the stub still holds a single order.
        pay("12");
        waitFor(() -> pays.size() == 2);
        assertEquals("1", last(pays).get("status"));
        assertEquals(no, last(pays).get("pritatixNo"));
        assertEquals(1, stub.orders.size());
        assertEquals("", channel.savedOrder());
    }
}
