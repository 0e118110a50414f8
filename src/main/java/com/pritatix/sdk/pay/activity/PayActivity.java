package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Map;

/**
 * 充值界面：列出配置 payWays 里的支付通道（通道别名，逗号分隔），选中后交给 PritatixPay.sureOrder 下单
 */
public class PayActivity extends Activity {

    public static PayActivity instance;

    // 是否经充值结果正常关闭；否则关闭时按支付取消回调
    private boolean mNormalSign = false;

    private RadioGroup mChannelGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(ResUtil.getResId(this, "layout", "lt_pay_activity"));
        Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
        if (payInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(ResUtil.getResId(this, "id", "lt_pay_product"))).setText(
                String.format(ResUtil.getString(this, "lt_pay_product_fmt"),
                        payInfo.get("productName"), payInfo.get("money"), payInfo.get("currency")));

        // 上次成功使用的支付方式（PritatixPay 按用户名记录的通道号）
        Object lastWay = SharedPreferencesUtil.get(this, "payWay_data", String.valueOf(payInfo.get("username")), -1);
        mChannelGroup = (RadioGroup) findViewById(ResUtil.getResId(this, "id", "lt_pay_channel_group"));
        for (String way : String.valueOf(PropertiesUtil.getPropertiesValue("payWays")).split(",")) {
            for (PayChannelEnum channel : PayChannelEnum.values()) {
                if (!channel.getAlias().equals(way.trim())) {
                    continue;
                }
                RadioButton button = new RadioButton(this);
                button.setId(View.generateViewId());
                button.setTag(channel);
                button.setText(ResUtil.getString(this, "lt_pay_way_" + channel.name().toLowerCase()));
                button.setTextColor(0xFF222222);
                mChannelGroup.addView(button);
                if (mChannelGroup.getCheckedRadioButtonId() == -1 || String.valueOf(lastWay).equals(String.valueOf(channel.getChannel()))) {
                    mChannelGroup.check(button.getId());
                }
            }
        }

        findViewById(ResUtil.getResId(this, "id", "lt_pay_sure_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View checked = findViewById(mChannelGroup.getCheckedRadioButtonId());
                if (checked == null) {
                    Toast.makeText(PayActivity.this, ResUtil.getString(PayActivity.this, "lt_pay_choose_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                PritatixPay.getInstance().sureOrder(PayActivity.this, (PayChannelEnum) checked.getTag());
            }
        });
        findViewById(ResUtil.getResId(this, "id", "lt_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setNormalSign(boolean normalSign) {
        this.mNormalSign = normalSign;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付通道拉起的页面把结果交回这里
        PritatixPay.getInstance().onActivityResultForDialog(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (!mNormalSign) {
            // 用户未等到充值结果就关闭了界面
            PritatixPay.getInstance().payFailNotify(ResUtil.getString(this, "lt_pay_cancel_msg"));
        }
    }
}
