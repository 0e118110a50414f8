package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.VipResultBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.receiver.UnReadMsgReceiver;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.GsonUtil;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotTransferAction;
import com.sobot.chat.listener.HyperlinkListener;
import com.sobot.chat.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sobot extends ToolPlug implements IOnLoginListener, PlugManager.IActivityActionListener {

    private static final String TITLE = "客服小助手";
    private Information mInfo;
    private Activity mActivity;
    private boolean openUnlogin = false;
    private String mAppKey;
    private String mGame;
    private String mGameName;
    private String mNickName;
    private String mMedia;
    private String mUserId;
    private String mServiceMode;
    private boolean mInit = false;
    private Callable<Object> mGlobalCallback;
    private Map<String, Object> configMap;

    @Override
    public void setGlobalNotificationListener(Callable<Object> callback) {
        this.mGlobalCallback = callback;
        UnReadMsgReceiver.setGlobalNotificationListener(callback);
    }

    @Override
    public void init(Context activity) {
        try {
            mActivity = (Activity) activity;
            mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
            mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
            mMedia = PropertiesUtil.getPropertiesValue("media");
            configMap = SdkConfigManager.getInstanse().getPlugConfig("sobot");
            mAppKey = String.valueOf(configMap.get("appKey"));

            mServiceMode = String.valueOf(configMap.get("serviceMode"));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            /**
             * SobotApi 初始化
             * */
            SobotApi.initSobotSDK(activity, mAppKey, "");

            //点击了超链接里做一些处理
            SobotApi.setHyperlinkListener(new HyperlinkListener() {
                @Override
                public void onUrlClick(String url) {
                    try {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击了超链接：" + url);
                        if (!url.startsWith("http")) {
                            url = "https://" + url;
                        }
                        Uri uri = Uri.parse(url);
                        Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(goIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onEmailClick(String email) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击了邮件，email=" + email);
                }

                @Override
                public void onPhoneClick(String phoneNumber) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击了电话，phone=" + phoneNumber);
                }

            });
            /**
             * 设置顶部显示方式
             */
            SobotApi.setChatTitleDisplayMode(activity, SobotChatTitleDisplayMode.ShowFixedText, "", true);
            SobotApi.setChatAvatarDisplayMode(activity, SobotChatAvatarDisplayMode.Default, "", true);

            /**
             * 设置是否在评价完成后关闭聊天页面
             */
            SobotApi.setEvaluationCompletedExit(activity, false);

            SobotApi.setSwitchMarkStatus(2, false);
            if ("0".equals(PropertiesUtil.getPropertiesValue("screenOrientation"))) {
                SobotApi.setSwitchMarkStatus(1, true);
                SobotApi.setSwitchMarkStatus(4, true);
            }

            /**
             * 长链接时长设置
             * */
            SobotApi.setScope_time(activity, 7200L);

            /**
             * 设置是否显示通知，使用应用图标
             * */
            SobotApi.setNotificationFlag(activity, true, ApkUtil.getAppIcon(activity), ApkUtil.getAppIcon(activity));
            mInit = true;
            //注册登录登出监听
            PlugManager.getInstance().registerLoginListener(this);
            //注册Activity事件监听
            PlugManager.getInstance().registerActivityActionListener(this);

            restoreDialog(mActivity, mActivity.getIntent());

            SharedPreferencesUtil.saveBooleanData(SobotApp.getApplicationContext(), "sobot_config_support", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void start(final Context activity, Callable callback, String message) {
        try {
            if (!mInit) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Toast.makeText(activity, "该设备暂不支持客服功能~", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "未初始化完成，请稍后再试~", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (null != message && !message.isEmpty()) {
                int unReadMessage = ZCSobotApi.getUnReadMessage(activity, mUserId);
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "未读消息数:" + unReadMessage);

                if (null != mGlobalCallback) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("cType", "Sobot");

                    Map<String, Object> msg = new HashMap<>();
                    msg.put("noReadNum", unReadMessage);
                    msg.put("newContent", "");
                    data.put("data", msg);
                    mGlobalCallback.call(data);
                    return;
                }
            }

            if (mInfo == null) {
                openUnlogin = true;
                setUserInfo("");
            }
            //wd：先查询VIP信息，VIP分配到专属客服，否则转普通会话组
            if ("wd".equals(mGame)) {
                Callable<VipResultBean.DataBean> vipCallback = new Callable<VipResultBean.DataBean>() {
                    @Override
                    public void call(VipResultBean.DataBean resultBean) {
                        setKefuId(resultBean);
                        SobotApi.openSobotHelpCenter(activity, mInfo);
                    }
                };

                setWdVip(vipCallback);
            } else {
                setKefuId(null);
                SobotApi.openSobotHelpCenter(activity, mInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLogin(String data) {
        if (openUnlogin) {
            //退出未登录时打开的聊天页面
            SobotApi.exitSobotChat(mActivity, "");
        }
        openUnlogin = false;
        setUserInfo(data);
        ZCSobotApi.checkIMConnected(SobotApp.getApplicationContext(), mUserId);
    }

    @Override
    public void onLogout(String data) {
        if (!openUnlogin) {
            //退出当前用户聊天页面
            SobotApi.exitSobotChat(mActivity, "");
            mInfo = null;
            mUserId = "";
        }
    }

    private void setUserInfo(String data) {
        try {
            String partnerId = null;
            if (TextUtils.isEmpty(data)) {
                //未登录时以设备标识生成昵称
                String md5 = MD5Util.getMD5(PhoneUtil.getUniqueSerial(mActivity));
                mNickName = mGameName + "guest" + md5.substring(md5.length() - 10);
            } else {
                try {
                    JSONObject json = new JSONObject(data);
                    mUserId = json.getString("userId");
                    //游客账号
                    if ("1".equals(json.getString("isGuest"))) {
                        mNickName = mGameName + "游客" + mUserId;
                    } else {
                        mNickName = mGameName + mUserId;
                    }
                    partnerId = mUserId;
                } catch (Exception e) {
                    partnerId = MD5Util.getMD5(PhoneUtil.getUniqueSerial(mActivity));
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "数据解析失败");
                }
            }
            mInfo = new Information();

            mInfo.setApp_key(mAppKey);

            /**
             * 用户唯一标识
             **/
            mInfo.setPartnerid(partnerId);

            mInfo.setUser_nick(mNickName);
            //设置是否开启语音功能
            mInfo.setUseVoice(true);
            //设置是否启用人工智能模式
            mInfo.setArtificialIntelligence(false);
            mInfo.setArtificialIntelligenceNum(3);
            //是否机器人首发
            mInfo.setUseRobotVoice(false);

            if (PreCheck.isAnyBlankOrNull(mServiceMode)) {
                mInfo.setService_mode(3);
            } else {
                int serviceMode = Integer.parseInt(mServiceMode);
                mInfo.setService_mode(serviceMode);
            }
            /**
             * 转人工关键字
             * */
            HashSet<String> transferKeywords = new HashSet<String>();
            transferKeywords.add("转人工");
            transferKeywords.add("人工");
            transferKeywords.add("r");
            transferKeywords.add("R");
            transferKeywords.add("rg");
            transferKeywords.add("rG");
            transferKeywords.add("Rg");
            transferKeywords.add("RG");
            mInfo.setTransferKeyWord(transferKeywords);

            mInfo.setShowCloseBtn(false);
            mInfo.setShowCloseSatisfaction(true);
            mInfo.setShowLeftBackPop(true);
            mInfo.setShowSatisfaction(true);
            //未评价时是否可以直接返回
            mInfo.setCanBackWithNotEvaluation(false);
            mInfo.setTranReceptionistFlag(0);
            //媒介参数通过自定义字段传给客服
            if (PreCheck.isNoneBlankOrNull(mMedia)) {
                Map<String, String> customerFields = new HashMap<String, String>();
                customerFields.put("customField22", mMedia);
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "传给智齿客服的自定义参数：" + mMedia);
                mInfo.setCustomer_fields(customerFields);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setKefuId(VipResultBean.DataBean resultBean) {
        //VIP用户依次转接：专属客服、VIP技能组、普通技能组
        if (null != resultBean) {
            mInfo.setIsVip("1");
            List<SobotTransferAction> actions = new ArrayList<SobotTransferAction>();

            SobotTransferAction action0 = new SobotTransferAction.ServiceBuilder()
                    .conditionIntelligentudgement()
                    .overflow() // 饱和转其他技能组
                    .designatedServiceId(resultBean.getZhichiKfId())
                    .ServiceBuilder();
            SobotTransferAction action1;
            if ("2".equals(resultBean.getAndroid_overflow())) {
                action1 = new SobotTransferAction.Builder()
                        .designatedSkillId(String.valueOf(configMap.get("vipGroupId")))
                        .conditionIntelligentudgement()
                        .no_overflow() //饱和不转其他技能组
                        .Build();

            } else {
                action1 = new SobotTransferAction.Builder()
                        .designatedSkillId(String.valueOf(configMap.get("vipGroupId")))
                        .conditionIntelligentudgement()
                        .overflow() //饱和转其他技能组
                        .Build();
            }

            SobotTransferAction action2 = new SobotTransferAction.Builder()
                    .designatedSkillId(String.valueOf(configMap.get("groupId")))
                    .conditionIntelligentudgement()
                    .overflow() //饱和转其他技能组
                    .Build();

            actions.add(action0);
            actions.add(action1);
            actions.add(action2);
            JSONArray jsonArray = GsonUtil.praseList2Json(actions);
            mInfo.setTransferAction(jsonArray.toString());
        }
    }

    private boolean restoreDialog(Activity activity, Intent intent) {
        if (intent.hasExtra(EXTRA_NOTIFY_CONTENT)) {
            start(activity, null, "notification");
            activity.setIntent(new Intent());   //防止重复处理
            return true;
        }
        return false;
    }

    private static final String WD_VIP_URL = "";
    private static final String EXTRA_NOTIFY_CONTENT = "sobot_data";

    public void setWdVip(final Callable<VipResultBean.DataBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", mUserId);
        String today = DateUtil.getTimeFormat(new Date(), "yyyyMMdd");

        map.put("sign", MD5Util.getMD5(mUserId + "%" + today + "%" + BaseConstantUtil.G_1));
        String url = AesUtil.decrypt(WD_VIP_URL);
        HttpUtils.asyncPost(url, map, new Callable<String>() {

            @Override
            public void call(String result) {
                VipResultBean resultBean = null;
                try {
                    resultBean = JsonUtil.getInstance().fromJson(result, VipResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != resultBean && resultBean.getStatus() == 100) {
                    callback.call(resultBean.getData());
                } else {
                    callback.call(null);
                }
            }
        });
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        return restoreDialog(mActivity, intent);
    }

    @Override
    public void onDestroy() {
        if (mActivity != null) {
            ZCSobotApi.outCurrentUserZCLibInfo(mActivity, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }
}
