/*
 * Runs the demo game end to end on Robolectric against a local backend stub, playing the player's
 * part in every SDK dialog and printing each result. The test drives GameActivity's public methods
 * in a fixed order (init, guest login, pay, user centre, logout, quit), and after each step it
 * waits until GameActivity.results holds an entry for that step. SDK requests run on background
 * threads, so await keeps draining the main looper until the awaited result or dialog appears, and
 * fails after 15 seconds. Dialog buttons are found by resource name on whichever dialog
 * ShadowDialog last showed.
 */
package com.pritatix.sdk.demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * 示例运行：启动后端替身，建出演示游戏界面 GameActivity，依次点它的按钮（初始化、游客登录、支付、
 * 用户中心、注销、退出），SDK 弹出的界面按玩家的选择点过，打印每一步的结果。
 * 不以 Test 结尾，普通测试不会跑它；运行：mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Built in run() before any helper is used; has() and id() read from it.
     */
    private GameActivity game;

    @Test
    public void run() throws Exception {
        // Started first so that the SDK requests made during init already have a backend to reach.
        BackendStub stub = BackendStub.start();
        System.out.println("[demo] 后端替身：" + stub.base);

        // 初始化（GameActivity.onCreate）
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // onCreate calls initSDK, whose callback records an entry beginning "init ", which is what
        // this waits for.
        awaitResult("init");

        // 游客登录：游客提醒里选“进入游戏”，协议弹框（若有）点同意
        game.guestLogin();
        // The guest reminder must be on screen before its button can be clicked, so this waits for
        // the view to exist, not for a result.
        await("游客提醒", () -> dialogView("lt_btn_negative") != null);
        dialogView("lt_btn_negative").performClick();
        // Either the login finishes at once or a policy dialog appears first; waiting on both
        // covers both paths.
        await("登录", () -> has("login") || dialogView("lt_btn_policy_agree") != null);
        if (!has("login")) {
            dialogView("lt_btn_policy_agree").performClick();
        }
        awaitResult("login");

        // 支付：演示账号在后端已实名且成年（否则防沉迷不许充值）；在充值界面点“确认支付”，
        // 支付替身答未支付，在结果框点返回
        for (Map<String, Object> user : stub.users.values()) {
            // Edits the stub's user maps in place for every account, because the test does not
            // know which id the guest login created; this has to happen before pay() is called.
            user.put("realNameAuth", "1");
            user.put("adult", "1");
            user.put("age", 30);
        }
        game.pay();
        // Robolectric records the activity the SDK starts for a result without launching it, so
        // the test builds PayActivity from the recorded intent itself; getNext also removes that
        // intent from the queue.
        await("充值界面", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        pay.findViewById(id("lt_pay_sure_btn")).performClick();
        await("支付结果", () -> has("pay") || dialogView("lt_pay_result_back") != null);
        if (!has("pay")) {
            dialogView("lt_pay_result_back").performClick();
        }
        awaitResult("pay");

        // 用户中心：打开后看一眼再关上
        Dialog before = ShadowDialog.getLatestDialog();
        game.accountCenter();
        // Compared with the dialog captured before the call, so an older dialog that is still
        // showing is not taken for the user centre.
        await("用户中心", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog centre = ShadowDialog.getLatestDialog();
        View title = dialogView("lt_tv_title");
        System.out.println("[demo] accountCenter: " + centre.getClass().getSimpleName()
                + (title instanceof TextView ? "「" + ((TextView) title).getText() + "」" : "") + " 已打开");
        centre.dismiss();

        // 注销、退出
        game.logout();
        awaitResult("logout");
        game.quit();
        awaitResult("quit");
    }

    /**
     * Matches the step name plus a space, the format GameActivity.print writes; for example
     * has("pay") is true for "pay {...}".
     */
    private boolean has(String step) {
        for (String r : game.results) {
            if (r.startsWith(step + " ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The wait ends on the first callback for the step, whether it reports success or failure.
     */
    private void awaitResult(String step) {
        await(step, () -> has(step));
    }

    /** 一边处理主线程消息一边等待（请求在后台线程） */
    private void await(String what, BooleanSupplier condition) {
        // 15000 ms overall; each pass runs queued main-thread work, then sleeps 20 ms so
        // background requests can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("等待超时：" + what + "，当前弹框：" + ShadowDialog.getLatestDialog());
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more drain after the condition holds, so work posted alongside the callback runs
        // before the next step.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks the id up in the app's package by name, because the SDK's layouts are referenced by
     * name here rather than through R.
     */
    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /** 当前显示的弹框上的控件，没有则为 null */
    private View dialogView(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing keeps its views from being
        // returned.
        return d != null && d.isShowing() ? d.findViewById(id(name)) : null;
    }
}
