/*
 * Shared helpers for the login and phone dialogs: they turn a generic input row into a phone field
 * with an area-code picker or an area-name picker, show the agreement checkbox, and restrict
 * input. The area pickers all read the COUNTRIES array and report the picked CountryBean through a
 * Callable, while the TextView is updated in place. setAgreement registers each dialog's checkbox
 * under its dialog name in a static map, so setAgreementBtn can change it later from any thread,
 * but only after setAgreement has run for that name.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.bean.CountryBean;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ResUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录、手机号类弹框的公共视图工具：区号选择、协议勾选、输入框处理
 */
public class CommonViewUtil {

    /**
     * 可选的国家/地区，第一个为默认
     */
    public static final CountryBean[] COUNTRIES = {
            new CountryBean("中国大陆", "86"),
            new CountryBean("中国香港", "852"),
            new CountryBean("中国澳门", "853"),
            new CountryBean("中国台湾", "886")
    };

    // 各弹框的协议勾选框，按弹框名保存（弱引用，不影响弹框回收）
    private static final Map<String, WeakReference<CheckBox>> sAgreementBoxes = new HashMap<>();

    /**
     * 手机号输入行：行内的区号文字可点击选择区号（onlyChina 为 true 时不可选）
     *
     * @param item           输入行（lt_item_input）
     * @param defaultCountry 默认区号，null 为中国大陆
     * @return "areaText" 区号文字，"phoneNumEdit" 手机号输入框
     */
    public static Map<String, View> getAreaPhoneItem(final Activity activity, final View item, boolean onlyChina,
                                                     CountryBean defaultCountry, final Callable<CountryBean> callable) {
        // Hides the row's icon and turns its content field into a phone-number field; the
        // no-whitespace filter is added on top of any filters the layout already set.
        item.findViewById(ResUtil.getId(activity, "iv_icon")).setVisibility(View.GONE);
        EditText phoneEdit = item.findViewById(ResUtil.getId(activity, "et_content"));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint("请输入手机号码");
        setEditTextInputSpace(phoneEdit);

        final TextView areaText = item.findViewById(ResUtil.getId(activity, "lt_tv_area"));
        areaText.setVisibility(View.VISIBLE);
        CountryBean country = defaultCountry == null ? COUNTRIES[0] : defaultCountry;
        areaText.setText("+" + country.getArea());
        // The callback fires at once only for an explicit default, so a caller that passed null
        // hears nothing until the user picks and must assume COUNTRIES[0] itself.
        if (defaultCountry != null && callable != null) {
            callable.call(defaultCountry);
        }
        // With onlyChina the area text stays a plain label showing the starting code.
        if (!onlyChina) {
            areaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.hideSoftInput(activity, item);
                    showAreaChoice(activity, areaText, true, callable);
                }
            });
        }
        Map<String, View> viewMap = new HashMap<>();
        viewMap.put("areaText", areaText);
        viewMap.put("phoneNumEdit", phoneEdit);
        return viewMap;
    }

    /**
     * 在输入行中显示国家/地区名，点击选择
     *
     * @return 显示国家/地区名的 TextView
     */
    public static TextView setChooseAreaItem(final Activity activity, final View rootView, View item, final Callable<CountryBean> callable) {
        final TextView areaText = item.findViewById(ResUtil.getId(activity, "lt_tv_area"));
        areaText.setVisibility(View.VISIBLE);
        // Starts on the name of COUNTRIES[0] and, unlike getAreaPhoneItem, never reports that
        // starting value through the callback.
        areaText.setText(COUNTRIES[0].getName());
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.hideSoftInput(activity, rootView);
                showAreaChoice(activity, areaText, false, callable);
            }
        });
        return areaText;
    }

    /**
     * Builds one list line per country, e.g. "中国香港  +852", in the same order as COUNTRIES, so the
     * clicked position indexes the array directly. showArea decides what goes back into the
     * TextView: "+852" for the phone row or "中国香港" for the name row. This list dialog is shown
     * directly and never goes through DialogStack.
     */
    private static void showAreaChoice(Activity activity, final TextView areaText, final boolean showArea, final Callable<CountryBean> callable) {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i].getName() + "  +" + COUNTRIES[i].getArea();
        }
        new AlertDialog.Builder(activity).setTitle("选择国家/地区").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CountryBean country = COUNTRIES[which];
                areaText.setText(showArea ? "+" + country.getArea() : country.getName());
                if (callable != null) {
                    callable.call(country);
                }
            }
        }).show();
    }

    /**
     * 显示协议勾选行，勾选变化回调 callable
     *
     * @param dialogName 弹框名，setAgreementBtn 按此名找到勾选框
     */
    public static void setAgreement(Activity activity, View rootView, String dialogName, boolean checked, final Callable<Boolean> callable) {
        View agreementView = rootView.findViewById(ResUtil.getId(activity, "lt_ll_agreement"));
        CheckBox checkBox = rootView.findViewById(ResUtil.getId(activity, "lt_cb_agreement"));
        if (agreementView == null || checkBox == null) {
            return;
        }
        agreementView.setVisibility(View.VISIBLE);
        // The listener is removed before the initial state is set, so restoring the box's state
        // reports nothing, either to the new callback or to one left from an earlier call.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callable != null) {
                    callable.call(isChecked);
                }
            }
        });
        // A later call with the same dialog name replaces this entry, and entries are never
        // removed; once the checkbox is collected, setAgreementBtn does nothing for that name.
        sAgreementBoxes.put(dialogName, new WeakReference<>(checkBox));
    }

    /**
     * 设置某个弹框的协议勾选状态（会触发 setAgreement 的回调）
     */
    public static void setAgreementBtn(Activity activity, String dialogName, final boolean checked) {
        WeakReference<CheckBox> ref = sAgreementBoxes.get(dialogName);
        final CheckBox checkBox = ref == null ? null : ref.get();
        // Returns quietly when setAgreement never ran for the name or its checkbox is gone. The
        // change is posted to the UI thread because views may only be touched there, and
        // setChecked fires the listener only when the state actually changes.
        if (checkBox == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkBox.setChecked(checked);
            }
        });
    }

    /**
     * 禁止输入空白字符
     */
    public static void setEditTextInputSpace(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Strips all whitespace from the inserted text. Returning null keeps the input as
                // typed; otherwise the stripped text replaces it. For example, pasting "138 8888"
                // inserts "1388888", and typing a single space inserts nothing.
                String text = source.subSequence(start, end).toString();
                String result = text.replaceAll("\\s", "");
                return result.equals(text) ? null : result;
            }
        };
        // Appends instead of replacing, so existing filters such as a length limit keep working;
        // calling this twice adds a second identical filter.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }

    public static void setTextBold(TextView textView, boolean bold) {
        // Fake bold draws the current typeface thicker instead of switching fonts; invalidate
        // redraws the view so the change shows at once.
        textView.getPaint().setFakeBoldText(bold);
        textView.invalidate();
    }

    public static void setViewVisibility(int visibility, View... views) {
        // Null entries are skipped, so callers can pass views a layout may not contain.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
