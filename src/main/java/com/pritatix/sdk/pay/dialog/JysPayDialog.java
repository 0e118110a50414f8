package com.pritatix.sdk.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

/**
 * 角色妖充值：选择支付宝或微信后交给 PritatixPay.sureOrder 下单
 */
public class JysPayDialog extends Dialog {

    private final Activity mActivity;

    public JysPayDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(activity, "layout", "lt_jys_pay_dialog"));
        setCancelable(false);
        Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
        ((TextView) findViewById(ResUtil.getResId(activity, "id", "lt_pay_product"))).setText(
                String.format(ResUtil.getString(activity, "lt_pay_product_fmt"),
                        payInfo.get("productName"), payInfo.get("money"), payInfo.get("currency")));
        bindChannel("lt_jys_pay_alipay", PayChannelEnum.ALIPAY);
        bindChannel("lt_jys_pay_wechat", PayChannelEnum.WECHAT);
        findViewById(ResUtil.getResId(activity, "id", "lt_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ShushuLogHelper.getInstance().clickReport(mActivity, "jys_choosePay_close_clickBtn");
                // 未下单就关闭，按支付取消回调
                PritatixPay.getInstance().payFailNotify(ResUtil.getString(mActivity, "lt_pay_cancel_msg"));
            }
        });
    }

    private void bindChannel(String idName, final PayChannelEnum channel) {
        findViewById(ResUtil.getResId(mActivity, "id", idName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ShushuLogHelper.getInstance().clickReport(mActivity, "jys_choosePay_" + channel.name().toLowerCase() + "_clickBtn");
                PritatixPay.getInstance().sureOrder(mActivity, channel);
            }
        });
    }
}
