/*
 * Holds the SDK's shared constants as public static fields of one class with no methods: channel
 * names, result and status codes, timeouts, cache file names, request paths, message and request
 * codes, dialog names and protocol page addresses. Readable relative paths such as
 * "/sdk/pay!createOrder.action" sit beside fields holding opaque encoded text that is not a
 * readable address, so the two kinds cannot be swapped. Most fields are final literals, but
 * RESULT, STATUS, STATUS_SUCCESS, STATUS_FAIL, STATUS_NEED_ACTIVATE, HTTP_RESULT_SUC, MONEY_CNY
 * and REQUEST_CODE_NO_BACK are not final, so any caller can reassign them for every reader.
 * REQUEST_CODE_NO_BACK starts at 0.
 */
package com.pritatix.sdk.util;

import com.pritatix.sdk.SocketHelper;

/**
 * @Description: 基础静态常量工具类
 */
public class BaseConstantUtil {

    /**
     * 默认标识（渠道名）
     */
    public static final String SDK_CP_PRITATIX = "pritatix";

    /**
     * 演示渠道标识（渠道名）
     */
    public static final String SDK_CP_QIHANG = "demo";

    /**
     * JYS标识（渠道名）
     */
    public static final String SDK_CP_JYS = "jys";

    /**
     * 演示渠道专属解耦，勿动
     */
    public static final String DEMO_DESTROY_WEB_URL = "LRRYahMrWBNbQBUOpTPW6WQ3SN1PSRwx5sIsAQQCuvg=";

    /**
     * 网络请求结果异常
     */
    public static final String ERROR = "error";

    /**
     * 网络请求结果成功
     */
    public static final String SUCCESS = "success";

    /**
     * 网络请求数据Result
     */
    public static String RESULT = "result";

    /**
     * 获取Result(status)为1表示成功
     */
    public static String STATUS = "status";

    /**
     * 状态（成功):1
     */
    public static String STATUS_SUCCESS = "1";

    /**
     * 状态(失败):2
     */
    public static String STATUS_FAIL = "2";

    /**
     * 获取Result(status)为9表示需要激活
     */
    public static String STATUS_NEED_ACTIVATE = "9";

    /**
     * 请求网络超时时间
     */
    public static final int TIMEOUT_DEFAULT = 5 * 1000;

    /**
     * 登录请求网络超时时间
     */
    public static final int TIMEOUT_LOGIN = 5 * 1000;


    /**
     * 账号被封 - 10003
     */
    public static final String STATUS_LOGIN_ACCOUNT_BANED = "10003";

    /**
     * 防沉迷支付校验失败
     */
    public static final String STATUS_CHECK_WALLOW_ACCESS_PAY_FAIL = "-13";

    /**
     * 未成年不能登录
     */
    public static final String STATUS_NOT_ADULT_LOGIN = "20025";

    /**
     * 登录状态码
     */
    public static final int STATUS_LOGIN_AUTH_FAIL = -1;
    /**
     * The login codes run from -1 to -6, each distinct and all negative, so they cannot collide
     * with the MSG_* codes below, which are zero or positive. These codes are ints, unlike the
     * string status codes above.
     */
    public static final int STATUS_LOGIN_AUTH_CANCLE = -2;
    public static final int STATUS_LOGIN_DATA_PARSE_EXCEPTION = -3;
    public static final int STATUS_LOGIN_RETURN_NULL = -4;
    public static final int STATUS_LOGIN_ERROR = -5;
    public static final int STATUS_LOGIN_UN_INIT = -6;

    /**
     * 请求网络结果成功
     */
    public static String HTTP_RESULT_SUC = "1";

    /**
     * 缓存数据文件目录
     */
    public static final String PRITATIX_FILE_PATH = "pritatixSdk";
    /**
     * 缓存数据文件名
     */
    public static final String PRITATIX_FILE_NAME = "data.txt";

    /**
     * 协议记录文件名
     */
    public static final String PROTOCOL_RECORD_FILE = "ProtocolData.txt";


    /**
     * 隐私政策弹框协议文件名
     */
    public static final String PRIVACY_RECORD_FILE = "PrivacyPolicyData.txt";

    /**
     * 渠道上报地址key
     */
    public static final String CHANNEL_REPORT_URL = "ODg6Cj290jF/9jyHyIBlUMSNAKBjGokglGCSe/f1gkFu392lGFqFO++ntOao0ungtrhBrKVncyqMtKveVSEF5fA1u27YVZvxW+RD6Vi9zOM=";

    /**
     * 用户信息匹配地址key
     */
    public static final String PRITATIX_MEMBER_URL = "Hry/SNqn/FTLgtsR5TZtaEN14pIzaq7JtQjxOK7t19w=";


    /**
     * JYS-接口匹配地址key
     */
    public static final String JYS_MEMBER_URL = "Tw+IUb/kXHe0UOUPhQ2YuxNCI9rQKb2dr3OLY/+oL5I=";


    /**
     * This is opaque encoded text like the other *_URL keys above, not a path. Unlike
     * PRITATIX_ACTIVATE_GAME_URL or CREATE_ORDER_URL, it cannot be appended to a host as it
     * stands.
     */
    public static final String PRITATIX_LOGMONITOR_URL = "ODg6Cj290jF/9jyHyIBlUAGueup2F6kMRBqfDMdcwLI=";

    /**
     * 广告接口域名
     */
    public static final String PRITATIX_ADS_URL = "JvFjKoGsenUjxJsy+AzCnDA6/LqxccJNtp3fQBtjAlA=";

    /**
     * trace地址
     */
    public static final String PRITATIX_SKYEYE_URL = "xc8kUPscPvtacEvs7Gfdu2nvTC2udjF+Qz8Gpco3Y9Y=";

    // 激活
    public static final String PRITATIX_ACTIVATE_GAME_URL = "/aes/user/activate";

    /**
     * SDK配置接口地址
     */
    public static final String PRITATIX_SDK_CONFIG_URL = "l0o+sf9jL0J6xYkhMqOHIuskVyzZ52W9hmBhoYvw9cM=";

    /**
     * 充值服务地址
     */
    public static final String LT_SDK_LTPAY_URL = "d10+DFeRCiGUG+0FxCeFIlEZoMCrLozTgfznmQtX57o=";

    /**
     * 登录服务地址-备用链接1
     */
    public static final String LOGIN_BACKUP_URL1 = "0hi6OfIZ8pUoDrEyOZZXZYSGvbvTft1XwG6SjFLPlmQ=";

    /**
     * 登录服务地址-备用链接2
     */
    public static final String LOGIN_BACKUP_URL2 = "JKtR2hBFuQHPvcwmkmfkotDsnos8zZGXLltuIvHaK2E=";

    /**
     * 充值服务地址-备用链接
     */
    public static final String LT_SDK_BACKUP_LTPAY_URL = "SIRfdgmY90P9zNNuKPEClCi8g9fWoRPRXeglHPX9fWU=";

    /**
     * 支付服务地址-备用链接1
     */
    public static final String PAY_BACKUP_URL1 = "jd5qhuy0MYUesyBcPYhuK+5PKFrIUOswRqB9OquSkyE=";

    /**
     * 支付服务地址-备用链接2
     */
    public static final String PAY_BACKUP_URL2 = "MPRlRf6jWBZB5DxMhFnc2NGhRdcuFrmECvnaO6cW4ng=";

    /**
     * sdk登录成功的玩家退出接口
     */
    public static final String LT_LOGOUT_URL = "Hry/SNqn/FTLgtsR5TZtaKtm5hZz4+IyGsMp34Z3FtjXS1nylDcWsq7SohlljW+h";

    /**
     * 忘记密码接口
     */
    public static final String LT_FORGET_ACCOUNT_URL = "2WhwEmQPPrtwSVDDfabpw2hhgfRn9vIM9tgRf9gKWXNCfeIbVGUJQpEHhUEel1Xw8/oKjEjCn3FlcrcwwRAmsA==";

    /**
     * 数据缓存文件名
     */
    public static final String PRITATIX_DATA_FILE_NAME = "leitingdata.txt";

    /**
     * 创建订单标识
     */
    public static final String CREATE_ORDER_URL = "/sdk/pay!createOrder.action";

    /**
     * 前置充值订单
     */
    public static final String JYS_PRE_CHARGE_CREATE_ORDER_URL = "/sdk/pay/pre/createOrder";

    /**
     * 前置充值订单标识
     */
    public static final String TAG_IS_JYS_PRE_CHARGE_CREATE = "1";

    /**
     * 创建网页授权登录订单标识
     */
    public static final String AUTH_LOGIN_CREATE_ORDER_URL = "/sdk/pay!createAuthOrder.action";

    /**
     * 微信支付 创建订单
     */
    public static final String WX_QR_CREATE_ORDER_URL = "/sdk/pay_order/android";

    /**
     * 微信支付 或者网页授权二维码 统一标识
     */
    public static final String WX_OR_AUTH_LOGIN_CREATE_ORDER_URL = "/sdk/pay_order/auth_android";

    /**
     * 微信支付 轮询查询
     */
    public final static String WX_QR_PAY_QUEREY_RESULT = "/sdk/order_result/query";

    /**
     * This is not a compile-time constant. The literal fields are copied by the compiler into each
     * caller, but this one calls SocketHelper.G1() once, when the class is initialized, and the
     * first read of G_1 triggers that. If G1() throws, initialization fails with
     * ExceptionInInitializerError and the class stays unusable for the rest of the process.
     */
    public static final String G_1 = SocketHelper.G1();

    /**
     * 配置文件名
     */
    public static final String PRITATIX_PREFERENCE = "pritatixConfig";

    /**
     * 设备UUID缓存文件名
     */
    public static final String PRITATIX_FILE_NAME_UUID = "uuid.txt";

    /**
     * 货币类型
     */
    public static String MONEY_CNY = "CNY";

    /**
     * 统计模块交互类
     */
    public static final String LT_SDK_HELPER = "lt_sdk_helper";

    /**
     * 启动插件为空的标识
     */
    public static final String START_PLUG_NULL = "10";

    /**
     * 启动插件异常的标识
     */
    public static final String START_PLUG_EXCEPTION = "11";

    /**
     * SDK日志上报
     */
    public static final String LT_SDK_LOG_URL = "uZKU6SHD6d9cpsypvyEqOTf7wvFkxKurW0QoPaqmeiU=";

    /**
     * JS对象字符串
     */
    public static final String JS_OBJECT = "jsObject";

    /**
     * Sobot客服地址
     */
    public static final String SOBOT_WEB_KF_URL = "T5PQTaLFYwJYTD29hYJ+/D9InKktrEWvJB0wiT1oLfJwbop71Kn2pUEDqapEQN9k";

    /**
     * 老版web客服
     */
    public static final String LT_WEB_KF_URL = "HwkKLAr06a9uAywHQYdb7cpu8BQtBHDQ36N6kTpBRTechThB1iTXP52dV97wWDzJDSmpB10/527wYuTOeBqMPA==";

    /**
     * WebView + H5调用原生交互接口
     */
    public static final String PAGE = "/mobile/sdk/";

    /**
     * This server status is compared as text, so "10019" must be matched with equals, not against
     * the int 10019. It is in the same five-digit form as PWD_ERROR_TYPE and UPGRADE_LOGIN_FAIL
     * below.
     */
    public static final String NOTPAY = "10019";

    /**
     *  没有返回按钮操作的标识符
     */
    public static int REQUEST_CODE_NO_BACK;

    /**
     * 微信H5支付回调
     */
    public static final int WECHAT_H5_PAY_ACTIVITY_REQUEST_CODE = 8;
    /**
     * The request code and the result code are both 8, the same value as MSG_QUIT. A check that
     * mixes these codes in one switch cannot tell them apart.
     */
    public static final int WECHAT_H5_PAY_ACTIVITY_RESULT_CODE = 8;
    /**
     * This key and the value below are plain strings that work as a pair. Any code that writes
     * this mark and any code that checks it must use the same two literals.
     */
    public static final String WECHAT_H5_PAY_ACTIVITY_RESULT_MARK_KEY = "lt_mark";
    public static final String WECHAT_H5_PAY_ACTIVITY_RESULT_MARK_VALUE = "lt_wechat_h5_pay";

    /**
     * The message codes are 0 and 2 to 16, with 1 unused, and each is distinct. A new code can
     * take 17 or the free 1 without clashing.
     */
    public static final int MSG_LOGIN_SUCCESS = 0;
    public static final int MSG_LOGIN_FAIL = 2;
    public static final int MSG_ORDER_GENERATE_SUCCESS = 3;
    public static final int MSG_ORDER_GENERATE_FAIL = 4;
    public static final int MSG_PAY_SUCCESS = 5;
    public static final int MSG_PAY_FAIL = 6;
    public static final int MSG_LOGOUT = 7;
    public static final int MSG_QUIT = 8;


    public static final int MSG_NOTIFY = 9;
    /**
     * 浮点事件ID
     */
    public static final int MSG_ACTION = 10;
    public static final int MSG_ACTIVATE_FAIL = 11;
    public static final int MSG_FINISH_LOGINDIALOG = 12;
    /**
     * 绑定身份证失败
     */
    public static final int MSG_BIND_IDCARD_FAIL = 13;
    /**
     * 绑定身份证成功
     */
    public static final int MSG_BIND_IDCARD_SUCCESS = 14;
    /**
     * 登录返回，超出游玩时间段
     */
    public static final int MSG_AREA_STINT = 15;

    /**
     * 登录返回，账号封停
     */
    public static final int MSG_ACCOUNT_STOP_USE = 16;

    /**
     * Dialog identifiers are plain strings compared by exact, case-sensitive text. Some values
     * differ from their field names, for example "JiyanLoginDialog" here and "LoginIndexDialog"
     * for PHONE_CODE_LOGIN_DIALOG_NAME, so search by value, not by field name.
     */
    public static final String ONCLICK_LOGIN_DIALOG_NAME = "JiyanLoginDialog";

    public static final String USERNAME_PWD_LOGIN_DIALOG_NAME = "LoginDialog";
    public static final String PHONE_AND_CODE_DIALOG_NAME = "PhoneAndCodeDialog";
    public static final String PHONE_CODE_DIALOG_NAME = "PhoneCodeDialog";
    public static final String PHONE_CODE_LOGIN_DIALOG_NAME = "LoginIndexDialog";
    public static final String PHONE_CODE_VERIFY_DIALOG_NAME = "PhoneCodeVerifyDialog";
    public static final String VERIFY_SMS_DIALOG_NAME = "VerifySmsDialog";
    public static final String SET_PWD_DIALOG_NAME = "SetPwdDialog";
    public static final String NAME_ID_CARD_DIALOG_NAME = "NameIdCardDialog";
    public static final String PARENT_DATE_PHONE_DIALOG_NAME = "ParentDatePhoneDialog";

    /**
     * Another server status kept as a string, in the same five-digit form as NOTPAY and
     * STATUS_LOGIN_ACCOUNT_BANED.
     */
    public static final String PWD_ERROR_TYPE = "10001";

    public static final String UPGRADE_LOGIN_FAIL = "10024";

    /**
     * 正式环境获取弹框的连接
     */
    public static final String DEFAULT_PRITATIX_PRIVACY_COLLECTION_URL = "https://game.vendor-a.example/news/14778";

    /**
     * 第三方列表
     */
    public static final String DEFAULT_OFFICIAL_THIRD_PARTY_COLLECTION_URL = "/protocols/{sdkCp}/v1/third/{gameCode}/annex.html";
    /**
     * Placeholders are replaced with sdk code, game code and channel number. For example, sdkCp
     * "pritatix", gameCode "g", channelNo "7" gives "/protocols/pritatix/v1/channel/g/7/annex.html".
     */
    public static final String DEFAULT_CHANNEL_THIRD_PARTY_COLLECTION_URL = "/protocols/{sdkCp}/v1/channel/{gameCode}/{channelNo}/annex.html";

    /**
     * This template has the same placeholders as DEFAULT_CHANNEL_THIRD_PARTY_COLLECTION_URL but no
     * "/v1" segment. With sdkCp "demo", gameCode "g" and channelNo "7" it gives
     * "/protocols/demo/channel/g/7/annex.html".
     */
    public static final String QIHANG_CHANNEL_THIRD_PARTY_COLLECTION_URL = "/protocols/{sdkCp}/channel/{gameCode}/{channelNo}/annex.html";
    /**
     * The official counterpart has no "/v1" segment and no channel number. With sdkCp "demo" and
     * gameCode "g" it gives "/protocols/demo/third/g/annex.html", against
     * "/protocols/demo/v1/third/g/annex.html" from the default template.
     */
    public static final String QIHANG_OFFICIAL_THIRD_PARTY_COLLECTION_URL = "/protocols/{sdkCp}/third/{gameCode}/annex.html";

    /**
     * These page paths are relative and start with "/", so a host must be put in front before
     * loading. The two default privacy addresses, by contrast, are full https addresses.
     */
    public static final String LT_PRIVACY_HTML = "/terrace/news/news_detail_ff8080816f6510d4016f9e532924003e.html";

    /**
     * This is a complete address with a scheme, like DEFAULT_PRITATIX_PRIVACY_COLLECTION_URL, so
     * it needs no host in front.
     */
    public static final String DEFAULT_JYS_PRIVACY_COLLECTION_URL = "https://www.vendor-b.example/news/detail/24.html";

    public static final String LT_CHILD_PROTOCOL_HTML = "/terrace/news/news_detail_ff80808171a5bad00171a64f785b0007.html";

    public static final String LT_PROTOCOL_HTML = "/terrace/news/news_detail_ff80808171a5bad00171a64e53870006.html";

    /**
     * This is opaque encoded text, unlike the readable LT_*_HTML paths around it, so it cannot be
     * joined to a host directly.
     */
    public static final String LT_PRIVACY_PROTOCOL_HTML_URL = "gmXsjz/zBogzBob2N6RTehjD5kHFcLMaksek/LLdZL0=";

    /**
     * A relative action path which, like the other paths here, carries no host.
     */
    public static final String PRITATIX_CHECK_WALLOW_DEMO = "/terrace/phone_charge!checkWallowAccess.action";

    /**
     * JYS渠道订单创建接口
     */
    public static final String JYS_PAY_RECORD = "/sdk/pay/v2/create_channel_order";

    /**
     * 请求权限的请求码
     */
    public static final int PERMISSION_GOTO_SETTING_LOGIN_CODE = 100;
    /**
     * 渠道订单创建接口
     */
    public static final String PRITATIX_PAY_RECORD = "/sdk/pay!createChannelOrder.action";

    /**
     * A relative report path in the "/api" form shared with REPORT_VIOLATION_APP_API, as opposed
     * to the "/sdk" paths.
     */
    public static final String LT_IP_LOG_REPORT_API = "/api/iplog/report";


    /**
     * The name is lower-case, but this is a final constant like the rest. The path ends in
     * ".action", like CREATE_ORDER_URL.
     */
    public static final String get_pay_result = "/sdk/pay!getResult.action";


    /**
     * This shares the value 100 with PERMISSION_GOTO_SETTING_LOGIN_CODE, so a result check on 100
     * alone matches both.
     */
    public static final int UNION_PAY_ACTIVITY_REQUEST_CODE = 100;

    /**
     * 检查ip白名单 写入配置文件名称
     */
    public static final String CHECK_IP_FILE = "ipCheck.txt";

    /**
     * 横屏
     */
    public static final int ORIENTATION_LANDSCAPE = 0;


    /**
     * 竖屏
     */
    public static final int ORIENTATION_PORTRAIT = 1;


    /**
     * 横竖屏适配
     */
    public static final int ORIENTATION_LANDSCAPE_PORTRAIT = 2;

    /**
     * A plain literal key name, not an encoded value.
     */
    public static final String REPORT_SIGN_KEY = "lt_report_log";

    public static final String REPORT_VIOLATION_APP_API = "/api/plugin_check_log!report.action";

    /**
     * This is opaque encoded text, not a readable address.
     */
    public static final String VIOLATION_APP_INFO_URL = "QeXKdtKzTKeb5IW5sq72gWXZN8vEMZ8C8sXIWevxuhx3eSFNKvGIOrEwOjTP+PytEHp9+u5OKXUHY1CLZJkOMw==";

    /**
     * This is opaque encoded text like the other *_URL keys, not a readable address.
     */
    public static final String LT_SURVEY_URL = "Jm9tBPZ2%2BQKWqkIxXFGz6aQqe/FaeRGahni3zrM4KEAPb%2Ba8CUSwnF85m5ws3yO9";

    /**
     * This key name is distinct from the file name PRITATIX_FILE_NAME_UUID. If it changes, values
     * saved under the old key can no longer be reached by this name.
     */
    public static final String LT_DEVICE_UUID_SP_KEY = "lt_device_uuid";

    /**
     * A lower-case result word, alongside SUCCESS and ERROR above.
     */
    public static final String CANCEL = "cancel";

    /**
     * Success here is "0", while STATUS_SUCCESS and HTTP_RESULT_SUC use "1". A check must use the
     * constant that matches the response being read.
     */
    public static final String SUCCESS_STATUS = "0";

    /**
     * This is a fixed eight-character value that is the same on every device, so an id equal to it
     * cannot tell devices apart.
     */
    public static final String DEFAULT_LT_DEVICE_UUID = "12345678";


}
