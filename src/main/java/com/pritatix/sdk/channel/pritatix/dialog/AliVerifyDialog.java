/*
 * Shows a locally generated four-character code, asks the user to type it back, and on a match
 * passes a parameter map to the callable set by showAliVerify. The code and its random id live in
 * fields that refreshCaptcha always replaces together. That happens at construction, when the code
 * text is tapped, and after every wrong entry, so a failed attempt always faces a new code.
 * Success dismisses the dialog before the callback runs. Closing the dialog any other way never
 * calls back.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 发送短信前的人机验证：显示一串字符验证码，用户照着输入，输入正确后把验证参数交给回调。
 * 回调 Map：_ltcaptcha_mode 为 1（Double，只带验证码和验证码 id），_ltcaptcha_captchaId、_ltcaptcha_captchaCode
 */
public class AliVerifyDialog extends CommonScaleDialog {
    // 去掉易混淆的 0/O、1/I
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    /**
     * One SecureRandom instance is shared by every refresh and picks each character independently.
     */
    private final SecureRandom mRandom = new SecureRandom();
    private TextView mCaptchaTv;
    private EditText mCaptchaEdit;
    private String mCaptchaId;
    private String mCaptchaCode;
    private Callable<Map> mCallable;

    public AliVerifyDialog(Activity activity) {
        super(activity);
        setSubContentView("lt_ali_verify_dialog", false, 1);
        setIDialogName("AliVerifyDialog");
        setLtTitle("安全验证");
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int layoutId) {
                mCaptchaTv = subView.findViewById(ResUtil.getId(activity, "lt_tv_captcha"));
                mCaptchaEdit = subView.findViewById(ResUtil.getId(activity, "lt_et_captcha"));
                // 点击验证码换一个
                mCaptchaTv.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshCaptcha();
                    }
                }));
                // The first code is drawn here during construction, so mCaptchaCode is non-null
                // before the submit button can be pressed.
                refreshCaptcha();
            }
        });
        setBackType(1);
        setSubmitText("确定", new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = mCaptchaEdit.getText().toString().trim();
                // The input is trimmed and compared ignoring case, so typing abcd matches a
                // displayed ABCD.
                if (!mCaptchaCode.equalsIgnoreCase(input)) {
                    ToastUtils.show("验证码错误，请重新输入");
                    refreshCaptcha();
                    return;
                }
                Map<String, Object> result = new HashMap<>();
                // The mode is stored as the Double 1.0, not an Integer, as the map contract in the
                // class comment requires.
                result.put("_ltcaptcha_mode", 1d);
                result.put("_ltcaptcha_captchaId", mCaptchaId);
                result.put("_ltcaptcha_captchaCode", mCaptchaCode);
                // Dismissing first means the callable always runs after this dialog is closed.
                dismiss();
                if (mCallable != null) {
                    mCallable.call(result);
                }
            }
        }));
    }

    private void refreshCaptcha() {
        StringBuilder code = new StringBuilder();
        // Four draws from the 32-character set give 32^4 = 1,048,576 possible codes.
        for (int i = 0; i < 4; i++) {
            code.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        mCaptchaCode = code.toString();
        mCaptchaId = UUID.randomUUID().toString();
        mCaptchaTv.setText(mCaptchaCode);
        // Clearing the field ensures a stale entry is never compared against the new code.
        mCaptchaEdit.setText("");
    }

    /**
     * 显示验证弹框，验证通过后回调验证参数；关闭则不回调
     */
    public void showAliVerify(Callable<Map> callable) {
        // The callable is kept in a field because the submit listener reads it at click time. A
        // null callable simply skips the callback.
        mCallable = callable;
        show();
    }
}
