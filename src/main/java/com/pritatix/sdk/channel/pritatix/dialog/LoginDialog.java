/*
 * Builds the account-and-password login dialog on top of CommonScaleDialog. The constructor wires
 * the bottom buttons first and then registers initView as the sub-view callback before setting the
 * content layout; the edit fields are assigned only inside that callback, and the button handlers
 * read them only when clicked. On submit, the handler reads and checks both fields, adds an
 * "(area)" prefix for any area other than 86, and passes the result to PritatixUserManager.login.
 * If the agreement flag is unset, it shows the privacy dialog first. mArea is shared: a saved
 * name, the area picker or a history pick fills it, and submit reads it. The history popup is
 * built on the first tap and only toggled after that.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.bean.CountryBean;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.channel.pritatix.view.HistoryListAdapter;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.ClickProxy;

import java.util.List;
import java.util.Map;

/**
 * 描述：登录弹框
 */
public class LoginDialog extends CommonScaleDialog {
    /**
     * Encrypted default for the find-password address. initBottomArea decrypts it with AesUtil,
     * and a non-blank "findPasswordUrl" in the channel config replaces the result.
     */
    private static String FIND_PWD_URL = "gIgKuFfoRTzqQ2FgNEsxRFviOSotoECpCkXGxDOIUvOdFg8GRMpbp/V9Bna/BDz+CpRIDPVDZ7pT4cZD1kEsSA==";
    /**
     * Address opened by the forget-password button. Everything in initBottomArea sits in one try,
     * so if decryption throws, this stays null and neither bottom button is wired.
     */
    private String mFindPwdUrl;

    private Activity mContext;
    private TextView forgetPwdBtn;

    private EditText usernameEdit;
    private ImageView usernameIcon;
    private View usernameItem;

    private EditText passwordEdit;
    private ImageView passwordOption, usernameOption;
    private PopupWindow mPopupWindow;
    /**
     * Whether the user has accepted the privacy terms. initView resets it to false; the agreement
     * checkbox callback and the privacy dialog callback set it.
     */
    private Boolean mIsAgreement = false;

    /**
     * Area code of the account being entered. A null, blank or "86" value means submit adds no
     * prefix to the name.
     */
    private String mArea;

    private TextView mCountryText;

    public LoginDialog(Activity context, String username) {
        super(context);
        mContext = context;
        initBottomArea();
        setBackType(4);
        setTopTvType(2);
        // Registered before setSubContentView is called. initView is the only place the fields
        // read by the submit handler are assigned, and it also restores mArea from the saved name.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                initView(view, username);
            }
        });
        setSubContentView("lt_account_login_dialog", false, 0);
        ShushuLogHelper.getInstance().viewReport(context, "账密登录", "");
        setIDialogName(BaseConstantUtil.USERNAME_PWD_LOGIN_DIALOG_NAME);
    }

    /**
     * 底部区域：忘记密码和登录按钮
     */
    private void initBottomArea() {
        try {
            mFindPwdUrl = AesUtil.decrypt(FIND_PWD_URL);
            // String.valueOf turns a missing key into the text "null" rather than a null
            // reference, so the override rests on the PreCheck test below.
            Map<String, Object> config = SdkConfigManager.getInstanse().getChannelConfig(BaseConstantUtil.SDK_CP_PRITATIX);
            if (config != null && config.size() > 0) {
                String findPasswordUrl = String.valueOf(config.get("findPasswordUrl"));
                if (!PreCheck.isAnyBlankOrNull(findPasswordUrl)) {
                    mFindPwdUrl = findPasswordUrl;
                }
            }

            // 忘记密码按钮
            setBottomText("忘记密码", new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShushuLogHelper.getInstance().clickReport(mContext, "忘记密码");
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "忘记密码：" + mFindPwdUrl);
                        Uri uri = Uri.parse(mFindPwdUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK lets the browser start in its own task. When no app can handle
                        // the address, startActivity throws, and the catch below shows the toast.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "打开浏览器失败，请检查是否安装浏览器~", Toast.LENGTH_SHORT).show();
                    }
                }
            }));

            // 登录按钮
            setSubmitText("雷霆账号登录", new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        ShushuLogHelper.getInstance().clickReport(mContext, "登录");

                        // The keyboard is hidden before validation so that the toasts are not
                        // covered.
                        PhoneUtil.hideSoftInput(mContext, v);

                        // Both values are trimmed, so input made only of spaces counts as blank.
                        // Spaces at either end of a password are not sent.
                        String username = usernameEdit.getText().toString().trim();
                        final String password = passwordEdit.getText().toString().trim();

                        if (PreCheck.isAnyBlank(username)) {
                            ToastUtils.show("请输入账号");
                            return;
                        }

                        if (PreCheck.isAnyBlank(password)) {
                            ToastUtils.show("请输入密码");
                            return;
                        }

                        // Example: mArea "852" and username "abc" give "(852)abc". A null, blank
                        // or "86" area leaves "abc" unchanged. This is the same format that
                        // initView and the history click parse back.
                        if (!(PreCheck.isAnyBlankOrNull(mArea) || "86".equals(mArea))) {
                            username = "(" + mArea + ")" + username;
                        }

                        // Final copy so that the privacy dialog callback can capture the name.
                        final String finalUsername = username;
                        // Without agreement, login is deferred. The privacy dialog callback ticks
                        // the agreement button, sets the flag and then logs in with the captured
                        // values. The return here stops a second login call.
                        if (!mIsAgreement) {
                            SdkConfigManager.getInstanse().showAgreePrivacyDialog(mContext, new Callable() {
                                @Override
                                public void call(Object params) {
                                    try {
                                        CommonViewUtil.setAgreementBtn(mContext, BaseConstantUtil.USERNAME_PWD_LOGIN_DIALOG_NAME, true);
                                        mIsAgreement = true;
                                        PritatixUserManager.getInstance().login(finalUsername, password);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        }
                        PritatixUserManager.getInstance().login(finalUsername, password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both rows use one item layout with the ids iv_icon, et_content and iv_option, so each lookup
     * is scoped to its own row view. The saved username is applied first; the stored phone below
     * may then replace it.
     */
    private void initView(View rootView, String username) {
        usernameItem = rootView.findViewById(ResUtil.getResId(mContext, "id", "item_username"));
        View passwordItem = rootView.findViewById(ResUtil.getResId(mContext, "id", "item_password"));
        forgetPwdBtn = rootView.findViewById(ResUtil.getResId(mContext, "id", "lt_common_bottom_tv"));
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdBtn.getPaint().setAntiAlias(true);

        //  帐号
        usernameIcon = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        usernameEdit = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        CommonViewUtil.setEditTextInputSpace(usernameEdit);
        usernameOption = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint(ResUtil.getString(mContext, "lt_input_username_msg"));
        if (!PreCheck.isAnyBlankOrNull(username)) {
            // Saved names may carry an "(area)" prefix. The area goes back into mArea and the rest
            // is shown, so "(852)abc" shows as "abc" and logs in again as "(852)abc".
            if (username.contains("(")) {
                mArea = username.substring(username.indexOf("(") + 1, username.indexOf(")"));
                username = username.substring(username.indexOf(")") + 1);
            }
            usernameEdit.setText(username);
            usernameEdit.setSelection(username.length());
        }

        // 自动填充手机号
        try {
            // A stored phone number replaces the name set above, but any mArea parsed from that
            // saved name is kept.
            String autoSPhone = (String) SharedPreferencesUtil.get(mContext, "TAP_CLOUND_PHONE_SET", "");
            if (!"".equals(autoSPhone)) {
                usernameEdit.setText(autoSPhone);
                usernameEdit.setSelection(autoSPhone.length());
            }
        }catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, String.format("自动填充手机号失败： %s", e.getCause()));
        }

        // This icon opens the history popup through showUserPop.
        usernameOption.setVisibility(View.VISIBLE);

        // 密码
        ImageView passwordIcon = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        passwordEdit = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        CommonViewUtil.setEditTextInputSpace(passwordEdit);
        passwordOption = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        // The password starts masked. The tag on passwordOption records the state: "2" means
        // masked and "1" means shown.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(ResUtil.getString(mContext, "lt_input_password_msg"));
        CommonViewUtil.setTextBold(passwordEdit, false);

        passwordOption.setVisibility(View.VISIBLE);
        passwordOption.setTag("2");

        passwordIcon.setImageResource(ResUtil.getResIdSupportDark(mContext,"drawable", "lt_ic_code_black"));
        passwordOption.setImageResource(ResUtil.getMipmapIdWithDark(mContext, "lt_ic_password_enable"));

        usernameIcon.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_ic_user_black"));

        passwordOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length is taken before the transformation is swapped. After the
                // swap, focus returns to the field and the cursor moves to that length.
                String temp = passwordEdit.getText().toString().trim();
                int enableId = ResUtil.getResIdSupportDark(mContext,"drawable", "lt_ic_password_enable");
                int disableId = ResUtil.getResIdSupportDark(mContext,"drawable", "lt_ic_password_disable");
                if (passwordOption.getTag().equals("2")) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(disableId));
                    passwordOption.setTag("1");
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(enableId));
                    passwordOption.setTag("2");
                }
                passwordEdit.requestFocus();
                passwordEdit.setSelection(temp.length());
            }
        });

        // The area picker overwrites mArea with the chosen area. The returned TextView shows the
        // country name, and the history click updates it too.
        mCountryText = CommonViewUtil.setChooseAreaItem(mContext, rootView, usernameItem, new Callable<CountryBean>() {
            @Override
            public void call(CountryBean params) {
                mArea = params.getArea();
            }
        });
        // mArea is non-null here only when the saved name carried an "(area)" prefix.
        if (mArea != null) {
            mCountryText.setText(PritatixUserManager.getInstance().getCountryNameByArea(mArea));
        }
        usernameOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShushuLogHelper.getInstance().clickReport(mContext, "显示历史账号");
                showUserPop();
            }
        });
        // Reset on every view build. The checkbox callback then keeps the flag equal to the
        // checkbox state.
        mIsAgreement = false;
        CommonViewUtil.setAgreement(mContext, rootView, BaseConstantUtil.USERNAME_PWD_LOGIN_DIALOG_NAME, mIsAgreement, new Callable<Boolean>() {
            @Override
            public void call(Boolean param) {
                if (param) {
                    mIsAgreement = true;
                } else {
                    mIsAgreement = false;
                }
            }
        });
    }

    /**
     * The first call builds the popup, and createUserPop shows it. Later calls toggle it: a
     * showing popup is dismissed, otherwise it is shown again under the username row, shifted
     * right by the icon width. Synchronized on the dialog instance.
     */
    private synchronized void showUserPop() {
        if (mPopupWindow == null) {
            createUserPop();
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow.setFocusable(false);
            } else {
                mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
            }
        }
    }

    /**
     * Builds the history popup once. The user list is read at creation, and deletions go through
     * the adapter to PritatixUserManager.
     */
    private void createUserPop() {
        try {
            // The list is read only here. The popup is reused after that, so item clicks index
            // into this same list object.
            final List<String> users = PritatixUserManager.getInstance().getUserHistoryList(mContext);

            int backPopId = ResUtil.getResId(mContext, "layout", "lt_pop_user");
            int itemId = ResUtil.getResId(mContext, "layout", "lt_pop_user_item");
            int usernameId = ResUtil.getResId(mContext, "id", ResId.id.lt_tv_username);
            int userListId = ResUtil.getResId(mContext, "id", ResId.id.lt_lv_user);
            Context themedContext;
            // The dark or normal theme is chosen once, when the popup is first built.
            if (SdkConfigManager.getInstanse().isDarkMode()) {
                themedContext = new ContextThemeWrapper(mContext, ResUtil.getResId(mContext,"style","LtDialogNight"));
            } else {
                themedContext = new ContextThemeWrapper(mContext, ResUtil.getResId(mContext,"style","LtDialogNormal"));
            }
            LayoutInflater inflater = LayoutInflater.from(themedContext);

            View view = inflater.inflate(backPopId, null);
            ListView listView = view.findViewById(userListId);
            HistoryListAdapter adapter = new HistoryListAdapter(mContext, itemId, usernameId, users);
            adapter.setDeleteListener(new HistoryListAdapter.OnDeleteListener() {
                @Override
                public void delete(String username) {
                    PritatixUserManager.getInstance().deleteByUsername(mContext, username);
                }
            });
            adapter.setNeedConfirm(true);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The password is looked up by the full saved name before the prefix is
                        // removed. Example: "(852)abc" gives area "852" and name "abc"; "abc"
                        // keeps area "86".
                        String username = users.get(position);
                        String psw = PritatixUserManager.getInstance().getPassword(mContext, username);

                        String area = "86";
                        if (username.contains("(")) {
                            int start = username.indexOf("(");
                            int end = username.indexOf(")");
                            area = username.substring(start + 1, end);
                            username = username.substring(end + 1);
                        }

                        String countryName = PritatixUserManager.getInstance().getCountryNameByArea(area);

                        mArea = area;
                        passwordEdit.setText(psw);
                        usernameEdit.setText(username);
                        if (mCountryText != null) {
                            mCountryText.setText(countryName);
                        }

                        // A saved password is shown masked, and its toggle is hidden so it cannot
                        // be revealed. The watcher below brings the toggle back once the field is
                        // emptied.
                        if (!PreCheck.isAnyBlankOrNull(psw)) {
                            passwordOption.setVisibility(View.GONE);
                            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }

                        passwordEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // When the field becomes empty, the toggle is reset to its
                                // masked-state icon and tag "2", matching the state set up in
                                // initView.
                                if(TextUtils.isEmpty(passwordEdit.getText())){
                                    passwordOption.setVisibility(View.VISIBLE);
                                    passwordOption.setImageResource(ResUtil.getMipmapIdWithDark(mContext, "lt_ic_password_enable"));
                                    passwordOption.setTag("2");
                                }
                            }
                        });
                        // Dismissed directly. The next tap on the username option then shows this
                        // same popup again through showUserPop.
                        mPopupWindow.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Sized from the username row: three rows tall, and as wide as the row minus the icon,
            // to match the drop-down x offset. Example: a 600x120 px row with an 80 px icon gives
            // a 520x360 px popup.
            int height = usernameItem.getHeight() * 3;
            int width = usernameItem.getWidth();
            mPopupWindow = new PopupWindow(view, width - usernameIcon.getWidth(), height, true);
            // A background is set so that touches outside the focusable popup dismiss it on older
            // platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
