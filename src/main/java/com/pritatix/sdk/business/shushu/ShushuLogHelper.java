/*
 * Builds analytics events and posts them over HTTP. SDK events go to an SDK endpoint, and game
 * events go to a game endpoint read from the "shushu" plugin config. initShushu has to run first:
 * it reads the config, fills the device fields once through getBasicData, and then flushes game
 * events that gameReport saved to a local file while no game endpoint was known. Most public
 * report methods wrap a few keys into a JSON string and pass it to sdkReport, which drops it while
 * the switch is off. eventReport and batchReport then join public fields from getPublicParams with
 * properties from getCommonParams on a shared pool thread, and doReport posts the result with
 * retries. The logged-in UserBean is kept in instance state and supplies the account and user ids.
 */
package com.pritatix.sdk.business.shushu;

import android.app.Activity;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SocketHelper;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 数数上报工具
 */

public class ShushuLogHelper {

    private static final String TAG = "com.pritatix.sdk.shushu";
    /**
     * gameReport appends to this file and pushGameReport sends and deletes it. It holds a JSON
     * array whose elements are themselves JSON object strings.
     */
    private static final String SAVE_SHUSHU_DATA = "shushu_report.txt";//本地存储的数数上报数据文件
    /**
     * Preference flag that firstLoginReport sets after its first run, so the first-login event is
     * produced only once for this preference store.
     */
    private static final String SHUSHU_FIRST_LOGIN_KEY = "shushu_first_login";//记录首次登录
    /**
     * Static pool shared by every instance and created lazily by eventReport or batchReport. It
     * has no core threads, no upper bound and a SynchronousQueue, so each task gets a thread at
     * once, and idle threads end after 60 seconds.
     */
    private static ThreadPoolExecutor mExecutor;
    /**
     * Count of retries after the first post. eventReport and batchReport copy it into
     * remainingTimes, which doReport counts down.
     */
    private static int TIMES_PUSH  = 3;//默认重试3次
    /**
     * The device fields from here down are filled once by getBasicData. The Bluetooth address, MAC
     * and Android id are stored already AES-encrypted.
     */
    private String mBlueToothMac;
    private String mResolution;
    private String mMac;
    private String mOsVersion;
    private String mAndroidId;
    private String mDeviceName;
    private String mMedia;
    private String mSdkVersion;
    /**
     * Stays false until initShushu reads the config. While false, sdkReport, userSet and userUnset
     * return without posting. gameReport does not check it.
     */
    private boolean sdkReportSwitch = false;//数数上报全局开关，默认关闭
    /**
     * The game app id and URL come only from the plugin config. While either is blank, gameReport
     * buffers events to the file instead of posting them.
     */
    private String mGameAppId;
    private String mGameReportUrl;
    private String mSdkReportUrl;
    private String mSdkAppId;
    /**
     * Makes getBasicData read the device once per instance. gameReport also calls getBasicData, so
     * events sent before initShushu still carry device fields.
     */
    private boolean hasGetBasicData = false;//是否已经获取基础数据
    /**
     * Set by userSet and cleared by userUnset. It feeds getUserId and the hashed pritatix_account
     * in getCommonParams.
     */
    private UserBean mUserBean;//登录用户信息
    private String mImei;

    /** 默认sdk参数，用于和配置参数作比对 */
    private static final String SDK_APP_ID = "YOUR_SDK_APP_ID";//默认数数上报appid
    /**
     * Replaces SDK_APP_ID in the constructor when the game property is numeric. A non-blank
     * sdkAppId in the config overrides both values.
     */
    private static final String JYS_SDK_APP_ID = "YOUR_JYS_SDK_APP_ID";//九游上报appid
    /**
     * Game code and channel are read from properties in the constructor, and both are sent as
     * common properties with every event.
     */
    private String mGame;
    private String mChannelNo;

    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, and class
     * initialization runs only once, so INSTANCE is built lazily and exactly once.
     */
    private static class ShushuLogHolder{
        private static final ShushuLogHelper INSTANCE = new ShushuLogHelper();
    }

    public static ShushuLogHelper getInstance(){
        return ShushuLogHolder.INSTANCE;
    }

    /**
     * Sets the default SDK app id and decrypted SDK endpoint. initShushu keeps these unless the
     * plugin config supplies non-blank replacements.
     */
    public ShushuLogHelper(){
        //初始化默认属性
        mSdkAppId = SDK_APP_ID;
        mSdkReportUrl = AesUtil.aesDecrypt("NFwWxEvoxC961MfSSww6nCK6bP72P%2B4lVAzJi7RDgxXPj8bTmaVyC6bt7KWdV24jgfWk4dPI%2BN9LXiBE5dWl4w==");
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        //九游独立访问地址
        if (PreCheck.isNum(mGame)){
            mSdkAppId = JYS_SDK_APP_ID;
            mSdkReportUrl = AesUtil.aesDecrypt("eEPlP0qCE79BhJ42NluEERK0gAeWzkzzKpF7EGq7rcLlwwHhgpITs623isIbMqUU");
        }
    }

    /**
     * 初始化数数上报
     *
     * @param activity
     */
    public void initShushu(Activity activity){
        try {
            // If getPlugConfig returns null, the next get throws into the catch. The switch then
            // keeps its earlier value and the flush does not run.
            Map<String, Object> plugConfig = SdkConfigManager.getInstanse().getPlugConfig("shushu");
            mGameReportUrl = String.valueOf(plugConfig.get("gameReportUrl"));//游戏数数上报地址
            mGameAppId = String.valueOf(plugConfig.get("gameAppId"));//游戏数数上报APPID
            String sdkReport = String.valueOf(plugConfig.get("sdkReportSwitch"));
            // Any value other than "2", including a missing key, turns SDK reporting on. For
            // example "1" gives true and "2" gives false.
            sdkReportSwitch = !"2".equals(sdkReport);//默认开启sdk数数上报
            String sdkAppId = String.valueOf(plugConfig.get("sdkAppId"));//sdk数数上报APPID
            if (!PreCheck.isAnyBlankOrNull(sdkAppId)){
                mSdkAppId = sdkAppId;
            }
            String sdkReportUrl = String.valueOf(plugConfig.get("sdkReportUrl"));//sdk数数上报地址
            if (!PreCheck.isAnyBlankOrNull(sdkReportUrl)){
                mSdkReportUrl = sdkReportUrl;
            }

            // Device fields must be loaded before the flush, because batchReport copies them into
            // every record's properties.
            getBasicData(activity);
            BaseUtil.logDebugMsg(TAG,"初始化数数完成：" + mGame + "|" + mChannelNo + "|" + mMedia + "|" + mSdkVersion + "|" + mOsVersion + "|" + mDeviceName);
            // The flush comes last, after mGameAppId and mGameReportUrl are set, since
            // pushGameReport returns early while either is blank.
            pushGameReport();

        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logDebugMsg(TAG,"初始化数数异常");
        }
    }

    /**
     * 获取基础数据
     *
     * @param activity
     */
    private void getBasicData(Activity activity) {
        if (hasGetBasicData){//若已获取，直接跳过
            return;
        }

        this.mMedia = PropertiesUtil.getPropertiesValue("media");//媒介名称
        this.mSdkVersion = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);//sdk版本号

        this.mOsVersion = PhoneUtil.getOsVersion();
        this.mDeviceName = PhoneUtil.getDeviceMODEL();
        // The IMEI is kept raw, unlike the ids around it, because getPublicParams and
        // getCommonParams compare it with known default values before encrypting it.
        this.mAndroidId = AesUtil.aesEncrypt(PhoneUtil.getAndroidId(activity));
        this.mImei = PhoneUtil.getImei(activity);

        this.mMac = AesUtil.aesEncrypt(PhoneUtil.getMac(activity));
        this.mBlueToothMac = AesUtil.aesEncrypt(PhoneUtil.getBlueToothAddress(activity));
        this.mResolution = PhoneUtil.getResolution(activity);
        hasGetBasicData = true;//已获取基础信息
    }

    /**
     * 激活上报
     *
     * @param activity
     */
    public void activateReport(Activity activity){
        try {
            sdkReport(activity,"activate_ltsdk","");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化上报
     *
     * @param activity
     */
    public void initReport(Activity activity){
        try {
            JSONObject initProps = new JSONObject();//后台初始化耗时
            // Elapsed milliseconds since the SDK recorded its init time. For example, an init time
            // of 1000 with a current time of 1450 gives init_time 450.
            initProps.put("init_time",System.currentTimeMillis() - SdkConfigManager.getInstanse().getInitTime());
            sdkReport(activity,"init_ltsdk",initProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次登录数数上报
     *
     * @param activity
     * @param action true上报"2"，false上报"1"
     */
    public void firstLoginReport(Activity activity,boolean action){
        try{
            // Defaults to false, so the first call reports. The flag is stored after sdkReport
            // returns, and sdkReport only queues the post or returns when the switch is off, so
            // the flag is set whatever the post's outcome.
            boolean firstLogin = (boolean) SharedPreferencesUtil.get(activity, SHUSHU_FIRST_LOGIN_KEY, false);
            if (!firstLogin){
                JSONObject loginProps = new JSONObject();
                // true sends action "2" and false sends "1".
                if (action){
                    loginProps.put("action","2");
                }else{
                    loginProps.put("action","1");
                }
                sdkReport(activity,"first_login_ltsdk",loginProps.toString());
                SharedPreferencesUtil.put(activity, SHUSHU_FIRST_LOGIN_KEY, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录回调结果上报
     *
     * @param activity
     * @param success true-回调给游戏成功，false-回调给游戏失败或未回调
     * @param type 1.一键登录 2.短信下行登录 3.短信上行登录 4.账密登录 5.自动登录 6.实名认证自动登录 7.设置密码账密登录 8.云游戏登录 9.游客账号注册 10.游客注册升级登录 11.游客绑定升级登录 12.taptap登录 14.授权登录
     * @param errorMsg
     */
    public void ssLoginResultLog(Activity activity, boolean success, int type, String errorMsg){
        try {
            // Starts as failure with the caller's message. Success replaces both with fixed text,
            // so errorMsg is ignored on success.
            String action = "失败";
            String errMsg = errorMsg;
            if (success){
                action = "成功";
                errMsg = "回调成功给游戏";
            }
            String loginType = "";
            // Maps the numeric login type to a label. 13 and every unlisted value fall to the
            // default label. For example, type 4 with success true gives "账密登录成功".
            switch (type){
                case 14:
                    loginType = "授权登录";
                    break;
                case 1:
                    loginType = "一键登录";
                    break;
                case 2:
                    loginType = "短信下行登录";
                    break;
                case 3:
                    loginType = "短信上行登录";
                    break;
                case 4:
                    loginType = "账密登录";
                    break;
                case 5:
                    loginType = "自动登录";
                    break;
                case 6:
                    loginType = "实名认证自动登录";
                    break;
                case 7:
                    loginType = "设置密码账密登录";
                    break;
                case 8:
                    loginType = "云游戏登录";
                    break;
                case 9:
                    loginType = "游客账号注册";
                    break;
                case 10:
                    loginType = "游客注册升级登录";
                    break;
                case 11:
                    loginType = "游客绑定升级登录";
                    break;
                case 12:
                    loginType = "TapTap登录";
                    break;
                default:
                    loginType = "其他方式登录";
                    break;
            }
            loginType = loginType + action;
            // Goes through the singleton rather than this instance, so the switch and endpoints of
            // the singleton apply.
            getInstance().loginReport(activity,loginType,errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报uuid
     *
     * @param activity
     * @param uuid
     */
    public void reportUUID(Activity activity,String uuid){
        try{
            JSONObject uuidProps = new JSONObject();
            uuidProps.put("uuid", uuid);
            sdkReport(activity,"report_uuid",uuidProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录上报
     *
     * @param activity
     * @param action 一键登录成功，一键登录失败
     * @param failReason
     */
    public void loginReport(Activity activity,String action,String failReason){
        try{
            JSONObject loginProps = new JSONObject();
            loginProps.put("action",action);
            loginProps.put("fail_reason",failReason);
            sdkReport(activity,"login_ltsdk",loginProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口上报
     *
     * @param activity
     * @param interfaceName
     * @param param
     * @param ret
     */
    public void interfaceReport(Activity activity,String interfaceName,String param,String ret){
        try{
            JSONObject interfaceProps = new JSONObject();
            interfaceProps.put("interface_name",interfaceName);//接口名
            interfaceProps.put("param",param);
            interfaceProps.put("ret",ret);
            sdkReport(activity,"interface_ltsdk",interfaceProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 付款上报
     *
     * @param activity
     * @param action 成功/失败
     * @param orderId
     * @param money
     * @param currency
     * @param payChannel
     * @param failReason
     */
    public void payReport(Activity activity,String action,String orderId,String money,String currency,String payChannel,String failReason){
        try {
            JSONObject chargeProps = new JSONObject();
            chargeProps.put("action",action);//付款
            chargeProps.put("order_id",orderId);
            chargeProps.put("money",money);
            chargeProps.put("currency",currency);
            chargeProps.put("pay_channel",payChannel);
            chargeProps.put("fail_reason",failReason);
            sdkReport(activity,"charge_ltsdk",chargeProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名上报
     *
     * @param activity
     * @param action
     * @param failReason
     */
    public void realNameReport(Activity activity,String action,String failReason){
        try {
            JSONObject realNameProps = new JSONObject();
            realNameProps.put("action",action);
            realNameProps.put("fail_reason",failReason);
            sdkReport(activity,"realname_auth_ltsdk",realNameProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 密码上报
     *
     * @param activity
     * @param action
     * @param failReason
     */
    public void passwordReport(Activity activity,String action,String failReason){
        try {
            JSONObject passwordProps = new JSONObject();
            passwordProps.put("action",action);
            passwordProps.put("fail_reason",failReason);
            sdkReport(activity,"passcode_change_ltsdk",passwordProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面上报
     *
     * @param activity
     * @param screenName 页面名称
     * @param url
     */
    public void viewReport(Activity activity, String screenName, String url){
        try {
            JSONObject viewProps = new JSONObject();
            viewProps.put("screen_name",screenName);
            viewProps.put("url",url);
            sdkReport(activity,"view_ltsdk",viewProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击上报
     *
     * @param activity
     * @param elementName 按钮名称
     */
    public void clickReport(Activity activity, String elementName){
        try {
            JSONObject clickProps = new JSONObject();
            clickProps.put("element_name",elementName);
            sdkReport(activity,"click_ltsdk",clickProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异常上报
     *
     * @param activity
     * @param logType 日志类型
     * @param msg 被捕获的异常信息或者错误信息
     */
    public void ExLogReport(Activity activity, String logType, String msg){
        try {
            JSONObject exLogProps = new JSONObject();
            exLogProps.put("log_type",logType);
            exLogProps.put("message",msg);
            sdkReport(activity,"log_ltsdk",exLogProps.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数数用户设置事件上报-登录上报
     *
     * @param activity 上下文
     * @param userBean 用户信息
     */
    public void userSet(Activity activity, final UserBean userBean){
        // Stored before the switch check, so later gameReport calls, which ignore the switch,
        // still get this user's ids.
        mUserBean = userBean;
        if (!sdkReportSwitch){
            return;
        }
        BaseUtil.logDebugMsg(TAG,"数数上报用户登录");
        // Passes type "user_set" with an empty event key. eventReport therefore adds no
        // #event_name, and properties hold only the common values.
        eventReport(activity,mSdkReportUrl,mSdkAppId,getPublicParams("user_set",""),"","",null);
    }

    /**
     * 数数用户注销事件上报
     *
     * @param activity 上下文
     */
    public void userUnset(Activity activity){
        if (!sdkReportSwitch){
            return;
        }
        BaseUtil.logDebugMsg(TAG,"数数上报用户注销");
        // getPublicParams runs here, before mUserBean is cleared, so #account_id names the user
        // who is leaving.
        eventReport(activity,mSdkReportUrl,mSdkAppId,getPublicParams("user_unset",""),"","",null);
        mUserBean = null;
    }

    /**
     * 数数sdk上报数据统计
     *
     * @param activity 上下文
     * @param eventKey sdk事件名
     * @param eventValue json格式字符串
     */
    public void sdkReport(Activity activity,String eventKey,String eventValue){
        if (!sdkReportSwitch){
            BaseUtil.logDebugMsg(TAG,"数数上报开关未打开");
            return;
        }
        BaseUtil.logDebugMsg(TAG,"数数上报sdk事件：" + eventKey + "-" + eventValue);
        // An empty type becomes "track" and an empty account id falls back to the logged-in user's
        // id.
        eventReport(activity, mSdkReportUrl,mSdkAppId,getPublicParams("",""),eventKey,eventValue,null);
    }

    /**
     * 初始化完成后，批量上报游戏预存数据
     *
     */
    public void pushGameReport(){
        try{
            // The buffered events can go out only once both the game app id and the URL are known.
            if (PreCheck.isAnyBlankOrNull(mGameAppId,mGameReportUrl)){
                BaseUtil.logDebugMsg(TAG,"初始化完成后批量上报游戏数据失败：sdk配置中未配置数数插件");
                return;
            }

            String localData = FileUtil.loadData(SAVE_SHUSHU_DATA);//读取本地数据
            if (PreCheck.isAnyBlankOrNull(localData)){//本地不存在待上传的事件
                BaseUtil.logDebugMsg(TAG,"本地不存在待上传的事件");
                return;
            }
            BaseUtil.logDebugMsg(TAG,"本地待上报的批量数据：" + localData);
            // Type "" makes each flushed record a "track" event. The file is deleted only on a
            // true callback, so a failed flush leaves it for the next initShushu.
            batchReport(mGameReportUrl,mGameAppId,"", localData, new Callable<Boolean>() {
                @Override
                public void call(Boolean success) {
                    if(success){//上报成功，删除本地数据
                        FileUtil.deletePritatixFile(SAVE_SHUSHU_DATA);
                        BaseUtil.logDebugMsg(TAG,"数数上报本地数据成功，删除本地记录");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            BaseUtil.logDebugMsg(TAG,"数数上报本地数据异常");
        }
    }

    /**
     * 游戏侧数数数据统计
     *
     * @param activity 上下文
     * @param eventKey 事件名
     * @param eventValue json格式字符串
     * @param callable 上报结果回调
     */
    public void gameReport(Activity activity,String eventKey,String eventValue, Callable callable){
        try{
            getBasicData(activity);
            // Defaults come from the config. The game can replace them for this one event through
            // keys in eventValue.
            String tmpReportAppId = mGameAppId;//临时游戏上报appid
            String tmpReportUrl = mGameReportUrl;//临时游戏上报地址
            String tmpAccountId = "";//游戏自定义accountId，默认为空

            //判断游戏传入参数内是否包含临时的数数app_id和report_url
            Map paramsMap = JsonUtil.getInstance().fromJson(eventValue, Map.class);
            // A null map, for example from an empty eventValue, skips both overrides, and the
            // configured values are used.
            if(paramsMap != null) {
                // If either key is present, both values are read from the map, and a blank result
                // ends the report without buffering it or calling callable.
                if (paramsMap.containsKey("shushu_app_id") || paramsMap.containsKey("shushu_report_url")) {
                    tmpReportAppId = String.valueOf(paramsMap.get("shushu_app_id"));
                    tmpReportUrl = String.valueOf(paramsMap.get("shushu_report_url"));
                    BaseUtil.logDebugMsg(TAG,"游戏传入数数上报shushu_app_id：" + tmpReportAppId + "，shushu_report_url：" + tmpReportUrl);
                    if (PreCheck.isAnyBlankOrNull(tmpReportAppId,tmpReportUrl)){
                        BaseUtil.logErrorMsg(TAG,"游戏传入数数上报shushu_app_id或shushu_report_url不合法，本次上报作废");
                        return;
                    }
                }
                // A non-blank account_id replaces the logged-in user's id as #account_id. The key
                // also stays in eventValue, so it goes into properties too.
                if(paramsMap.containsKey("account_id") && PreCheck.isNoneBlankOrNull(String.valueOf(paramsMap.get("account_id")))) {
                    tmpAccountId = String.valueOf(paramsMap.get("account_id"));
                    BaseUtil.logDebugMsg(TAG,"游戏传入数数上报account_id：" + tmpAccountId);
                }
            }

            //当游戏上报app_id为空，或游戏上报地址为空时，保存至本地等待下次初始化后再上传
            if (PreCheck.isAnyBlankOrNull(tmpReportAppId) || PreCheck.isAnyBlankOrNull(tmpReportUrl)){

                // Buffering path. Each event becomes a JSON string holding #time, eventKey and
                // every key of eventValue. For example, event "lv" with {"level":5} on an empty
                // file gives a one-element array holding {"#time":...,"eventKey":"lv","level":5}.
                List<String> dataList = new ArrayList<>();
                //读取本地数据
                String localData = FileUtil.loadData(SAVE_SHUSHU_DATA);
                if(!PreCheck.isAnyBlankOrNull(localData)) {
                    BaseUtil.logDebugMsg(TAG,"本地已有数据：" + localData);
                    // The stored text must be the array format written below; each element is read
                    // back later by batchReport as a JSONObject.
                    dataList = JsonUtil.getInstance().fromJson(localData, List.class);
                }
                //拼接新数据
                String time = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
                Map<String,Object> newEventMap = new HashMap<>();
                newEventMap.put("#time", time);
                newEventMap.put("eventKey", eventKey);
                if (!PreCheck.isAnyBlankOrNull(eventValue)) {
                    JSONObject eventObj = new JSONObject(eventValue);
                    Iterator<String> iterator = eventObj.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        newEventMap.put(key,eventObj.opt(key));
                    }
                }
                // Each element is stored as JSON text rather than as a nested object, so the saved
                // array is an array of strings.
                dataList.add(JsonUtil.getInstance().toJson(newEventMap));

                //重新保存到本地
                String list2json = JsonUtil.getInstance().toJson(dataList);
                // The whole file is rewritten with the old entries plus the new one. callable is
                // never called on this path.
                FileUtil.saveData(list2json, SAVE_SHUSHU_DATA);
                BaseUtil.logDebugMsg(TAG,"未初始化完成前的上报保存到本地：" + list2json);
                return;
            }

            //数数上报
            eventReport(activity, tmpReportUrl,tmpReportAppId,getPublicParams("",tmpAccountId),eventKey,eventValue,callable);
        }catch(Exception e){
            e.printStackTrace();
            BaseUtil.logDebugMsg(TAG,"数数上报异常");
        }
    }

    /**
     *
     * 数数上报数据统计
     * @param activity 上下文
     * @param reportUrl 数数地址
     * @param reportAppId APPID
     * @param publicMap 基础属性数据
     * @param eventKey 数数事件名
     * @param eventValue 事件数据
     * @param callable 数数上报回调
     */
    public void eventReport(final Activity activity, final String reportUrl,final String reportAppId,
                            final Map<String, Object> publicMap,final String eventKey,final String eventValue, final Callable callable){
        // activity is used only for this check. A null activity drops the report without calling
        // callable.
        if (activity == null){
            BaseUtil.logDebugMsg(TAG,"数数上报失败，上下文为空");
            return;
        }
        if(null == mExecutor) {
            // Created on first use. batchReport builds the same pool if it runs first.
            mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // publicMap is changed on the pool thread, so each caller passes a fresh map
                    // from getPublicParams.
                    if (!PreCheck.isAnyBlankOrNull(eventKey)){
                        publicMap.put("#event_name",eventKey);
                    }
                    // Built on the pool thread, so it reads the user and device fields as they are
                    // when the task runs.
                    Map commonParams = getCommonParams();//后台默认属性
                    if (!PreCheck.isAnyBlankOrNull(eventValue)){//前台自定义属性
                        Map fromJsonMap = JsonUtil.getInstance().fromJson(eventValue,Map.class);
                        for (Object o : fromJsonMap.keySet()) {
                            final String key = (String) o;
                            // A #time key in eventValue replaces the public timestamp. Every other
                            // key goes into properties and overrides a common key of the same
                            // name; for example {"version":"x"} replaces the SDK version.
                            if ("#time" .equals(key)) {
                                publicMap.put("#time", fromJsonMap.get(key));
                            } else {
                                commonParams.put(key, fromJsonMap.get(key));
                            }
                        }
                    }
                    publicMap.put("properties",commonParams);//拼接所有属性，包括公共属性

                    Map<String,String> params = new HashMap<>();
                    // Form fields sent in the post are the app id, client "1" and the full event
                    // as JSON text under "data".
                    params.put("appid",reportAppId);
                    params.put("client","1");
                    params.put("data",JsonUtil.getInstance().toJson(publicMap));

                    int remainingTimes = TIMES_PUSH;
                    doReport(reportUrl,params,callable,remainingTimes);
                }catch (Exception e){
                    e.printStackTrace();
                    BaseUtil.logDebugMsg(TAG,"数数上报异常");
                }
            }
        });
    }

    /**
     *
     * 数数批量上报数据统计
     * @param reportUrl 数数地址
     * @param reportAppId APPID
     * @param type 事件属性
     * @param batchData 批量事件数据
     * @param callable 数数上报回调
     */
    public void batchReport(final String reportUrl,final String reportAppId,final String type, final String batchData, final Callable callable){
        if(null == mExecutor) {
            mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    List<Map> dataList = new ArrayList<>();
                    //批量分割本地数据
                    List<String> batchList = JsonUtil.getInstance().fromJson(batchData,ArrayList.class);
                    //公用属性
                    Map commonParams = getCommonParams();//后台默认属性
                    //遍历区分每一条记录
                    for (String eventParams : batchList) {
                        // Blank entries are skipped rather than sent as empty events.
                        if (PreCheck.isAnyBlankOrNull(eventParams)){
                            continue;
                        }
                        //publicMap
                        Map innerMap = new HashMap();
                        Map<String,Object> properties = new HashMap<>();
                        properties.putAll(commonParams);
                        JSONObject eventObj = new JSONObject(eventParams);
                        // Each record gets fresh public fields, using its own account_id if it has
                        // one. That key also ends up in properties through the loop below.
                        innerMap.putAll(getPublicParams(type,String.valueOf(eventObj.opt("account_id"))));
                        Iterator<String> it = eventObj.keys();
                        while (it.hasNext()){//遍历data属性
                            String key = it.next();
                            // #time and eventKey move to the event's top level, eventKey being
                            // renamed #event_name. All other keys go into properties.
                            if (!("#time".equals(key))){
                                if ("eventKey".equals(key)) {//将eventKey归到#event_name字段
                                    innerMap.put("#event_name",eventObj.opt(key));
                                }else{
                                    properties.put(key,eventObj.opt(key));
                                }
                            } else {
                                innerMap.put("#time",eventObj.opt(key));
                            }
                        }
                        innerMap.put("properties",properties);//拼接所有属性，包括公共属性
                        dataList.add(innerMap);
                    }

                    Map<String,String> params = new HashMap<>();
                    params.put("appid",reportAppId);
                    params.put("client","1");
                    // The batch endpoint takes the list under "data_list", where eventReport uses
                    // "data".
                    params.put("data_list",JsonUtil.getInstance().toJson(dataList));

                    int remainingTimes = TIMES_PUSH;
                    doReport(reportUrl,params,callable,remainingTimes);
                }catch (Exception e){
                    e.printStackTrace();
                    BaseUtil.logDebugMsg(TAG,"数数上报异常");
                }
            }
        });
    }

    /**
     * 执行数数上报
     *
     * @param reportUrl 数数上报地址
     * @param params 请求数据
     * @param callable 回调接口
     * @param remainingTimes 剩余重试次数
     */
    private void doReport(String reportUrl,Map params, Callable callable,int remainingTimes){
        //上报数据到数数
        String result = HttpUtils.post(reportUrl,params);
        // Runs on the pool thread and blocks on the post. Retries call this method again right
        // away with no pause, carrying the same params and callable.
        BaseUtil.logDebugMsg(TAG,"数数上报返回：" + result);
        try{
            // Success needs a non-blank reply that lacks the network-busy text and parses as JSON
            // with code 0. Any other reply retries. With TIMES_PUSH at 3, remainingTimes runs 3,
            // 2, 1, 0, so a report is posted at most 4 times before the callback gets false. A
            // reply that is not JSON throws into the catch below, which ends the report with no
            // retry and gives the callback false.
            if (!PreCheck.isAnyBlankOrNull(result) && !result.contains("您当前网络不佳，请稍后再试") && new JSONObject(result).getInt("code") == 0){
                BaseUtil.logDebugMsg(TAG,"shushu report success");
                // callable may be null, for example from userSet or sdkReport, so it is only
                // called when present.
                if (callable != null) {
                    callable.call(true);
                }
            }else {
                remainingTimes --;
                if (remainingTimes >= 0){//失败剩余次数
                    doReport(reportUrl,params,callable,remainingTimes);
                }else{//重试完成，宣布失败
                    BaseUtil.logDebugMsg(TAG,"shushu report fail");
                    if (callable != null) {
                        callable.call(false);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // A thrown exception ends the report at once with false, whatever retries remain.
            if (callable != null) {
                callable.call(false);
            }
        }
    }

    /**
     * 获取基础上报属性
     *
     * @param type 事件属性
     * @param accountId 玩家账号ID，用于游戏数数上报
     * @return Map
     */
    private Map getPublicParams(String type,String accountId) {
        // If any step throws, the map is returned with whatever keys were already set.
        Map<String,Object> innerMap = new HashMap<>();
        try {
            String time = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            String userId = getUserId();
            // A non-blank game-supplied account id wins; otherwise the user id from getUserId is
            // used, which is "" when no user is set.
            if (PreCheck.isNoneBlankOrNull(accountId)) {
                innerMap.put("#account_id", accountId);
            } else {
                innerMap.put("#account_id", userId);
            }
            innerMap.put("#time", time);
            // A blank type gives "track". userSet and userUnset pass "user_set" and "user_unset".
            if (PreCheck.isAnyBlankOrNull(type)){
                innerMap.put("#type", "track");
            }else{
                innerMap.put("#type", type);
            }
            // Distinct id order is encrypted IMEI, then encrypted OAID, then the stored encrypted
            // Android id. For example, IMEI "unknown" with a blank OAID gives the Android id.
            String distinctId = AesUtil.aesEncrypt(mImei);
            if(PreCheck.isAnyBlankOrNull(mImei) || isDefaultImei(mImei)) {
                String oaid = SdkConfigManager.getInstanse().getOaid();
                String encryptedOaid = AesUtil.aesEncrypt(oaid);
                if(PreCheck.isAnyBlankOrNull(oaid) || isDefaultOaid(oaid)){
                    distinctId = mAndroidId;
                }else{
                    distinctId = encryptedOaid;
                }
            }
            innerMap.put("#distinct_id",distinctId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return innerMap;
    }

    /**
     * 获取自定义属性数据
     *
     * @return 自定义属性数据
     */
    private Map getCommonParams(){
        // Common properties are sent with every event. If a step throws, the map is returned with
        // the keys set so far.
        Map<String,Object> innerMap = new HashMap<>();
        try {
            // pritatix_account
            String username = "";
            if (mUserBean != null) {
                username = mUserBean.getUsername();
            }

            // With no user or a blank username the account is sent as an empty string. Otherwise
            // it is the MD5 of the username joined with the value from SocketHelper.G5().
            if (PreCheck.isAnyBlankOrNull(username)) {
                innerMap.put("pritatix_account", "");
            } else {
                innerMap.put("pritatix_account", MD5Util.getMD5(username+ SocketHelper.G5()));
            }
            innerMap.put("version", mSdkVersion);
            innerMap.put("game_code", mGame);
            innerMap.put("channel", mChannelNo);
            innerMap.put("os_version", mOsVersion);
            innerMap.put("device_name", mDeviceName);
            innerMap.put("media", mMedia);
            innerMap.put("androidid", mAndroidId);
            // The OAID is read fresh on each call, unlike the device fields cached by
            // getBasicData.
            String oaid = SdkConfigManager.getInstanse().getOaid();
            innerMap.put("imei", AesUtil.aesEncrypt(mImei));
            innerMap.put("oaid", AesUtil.aesEncrypt(oaid));
            innerMap.put("mac", mMac);
            innerMap.put("bluetooth", mBlueToothMac);
            innerMap.put("screen_dpi", mResolution);

            String userId = getUserId();
            innerMap.put("userId",userId);

            //唯一标识优先级：imei > oaid > androidId
            String uniId  = AesUtil.aesEncrypt(mImei);
            // Same order as #distinct_id in getPublicParams: the IMEI if usable, else the OAID,
            // else the Android id.
            if(PreCheck.isAnyBlankOrNull(mImei) || isDefaultImei(mImei)){
                uniId = AesUtil.aesEncrypt(oaid);
                if(PreCheck.isAnyBlankOrNull(oaid) || isDefaultOaid(oaid)){
                    uniId = mAndroidId;
                }
            }
            innerMap.put("device_id",uniId);

        }catch (Exception e){
            e.printStackTrace();
        }
        return innerMap;
    }

    /**
     * 用户ID
     *
     * @return 玩家ID
     */
    private String getUserId(){
        // The session id is preferred; the user id is used only when the sid is blank, and "" when
        // no user is set.
        if (mUserBean != null){
            if(PreCheck.isAnyBlankOrNull(mUserBean.getSid())){
                return mUserBean.getUserId();
            }else {
                return mUserBean.getSid();
            }
        }else {
            return "";
        }
    }

    /**
     * 是否默认IMEI
     *
     * @param imei
     * @return
     */
    private boolean isDefaultImei(String imei) {
        // Null is not treated as a default. Callers check for blank or null before calling this.
        if (imei == null) return false;
        return imei.equals("000000000000000") || imei.equals("unknown") || imei.equals("00000000-0000-0000-0000-000000000000");
    }

    /**
     * 是否默认oaid
     *
     * @param oaid
     * @return
     */
    private boolean isDefaultOaid(String oaid) {
        // Null is not treated as a default value. The callers in getPublicParams and
        // getCommonParams check for blank or null first.
        if (oaid == null) return false;
        return oaid.equals("00000000000000000000000000000000") || oaid.equals("00000000-0000-0000-0000-000000000000");
    }
}
