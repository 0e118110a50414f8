/*
 * Tests the launch privacy dialog and the agreement dialog shown before login. open() runs an
 * action and waits for a new, showing dialog of a given type, and click() taps a view by id name
 * and drains the main looper so dismissals and started activities are processed. Agreement given
 * in one launch persists within the test, so a later launch skips the dialog.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.pritatix.sdk.demo.GameActivity;
import com.pritatix.sdk.dialog.AgreePrivacyDialog;
import com.pritatix.sdk.view.PrivacyPolicyIndexDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动隐私弹框与登录前的同意协议弹框
 */
public class PrivacyTest extends SdkTestBase {

    @Test
    public void launchGateAsksOnceThenStartsGame() {
        // 首次启动不同意：关闭启动页，不进入游戏，也不记录
        Dialog refused = open(() -> SdkConfigManager.getInstanse().dealPrivacy(activity), PrivacyPolicyIndexDialog.class);
        // Refusing on first launch only finishes the launcher; no activity is started.
        click(refused, "lt_btn_privacy_negative");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 再次启动仍弹框；同意后进入游戏主界面
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog agreed = open(() -> SdkConfigManager.getInstanse().dealPrivacy(second), PrivacyPolicyIndexDialog.class);
        click(agreed, "lt_btn_privacy_positive");
        assertFalse(agreed.isShowing());
        assertGameStarted(second);

        // 已同意：直接进入，不再弹框
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfigManager.getInstanse().dealPrivacy(third);
        ShadowLooper.idleMainLooper();
        // The latest dialog is still the agreed one, so no new dialog was created for the third
        // launch.
        assertSame(agreed, latestDialog());
        assertGameStarted(third);
    }

    @Test
    public void agreementDialogCallsBackOnlyOnAgree() {
        List<Object> results = Collections.synchronizedList(new ArrayList<>());
        Dialog refused = open(() -> SdkConfigManager.getInstanse().showAgreePrivacyDialog(activity, results::add), AgreePrivacyDialog.class);
        click(refused, "lt_btn_privacy_negative");
        assertFalse(refused.isShowing());
        assertTrue(results.isEmpty());

        Dialog agreed = open(() -> SdkConfigManager.getInstanse().showAgreePrivacyDialog(activity, results::add), AgreePrivacyDialog.class);
        click(agreed, "lt_btn_privacy_positive");
        assertFalse(agreed.isShowing());
        // Only the agree button calls back, once, with "positive"; refusing calls back nothing.
        assertEquals(List.of("positive"), results);
    }

    /** 执行 action 后等到新的 type 弹框显示 */
    private Dialog open(Runnable action, Class<? extends Dialog> type) {
        Dialog before = latestDialog();
        action.run();
        // Comparing against the earlier dialog's identity keeps a dialog left from a previous step
        // from ending the wait.
        waitFor(() -> latestDialog() != before && type.isInstance(latestDialog()) && latestDialog().isShowing());
        return latestDialog();
    }

    private void click(Dialog dialog, String idName) {
        dialog.findViewById(id(idName)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertGameStarted(Activity launcher) {
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The launcher must start GameActivity and finish itself.
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
