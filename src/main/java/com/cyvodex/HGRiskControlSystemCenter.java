/*
 * Acts as the single entry point a game calls for SDK start-up, login, withdrawals, compliance
 * screens and analytics, handing each feature to a dedicated center or to ApiRequest and answering
 * through caller-supplied callbacks. Start-up happens in two phases: init3rdSdk stores the
 * callback and placement list and asks PermissionHelper for permissions, and only when the
 * ComplaterequestPermissions event reaches handleMessage does initThread start the third-party
 * SDKs and wait for the device query ID that decides success or failure. getRiskControlConfig has
 * to succeed before authentication and bindPhone, because those read the status strings it stores.
 * Shared state lives in static fields of RiskControlAppInfo, which initThread, the withdrawal
 * request and the user-attribute request fill and which SSTrack reads; for example, order_id
 * decides whether a withdrawal_result event is sent.
 */
package com.cyvodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;
import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.cyvodex.HGRiskControlSystem.callback.EquipmentControlCallBack;
import com.cyvodex.HGRiskControlSystem.callback.HGRiskControlSystemCompleteCallBack;
import com.cyvodex.aboutus.AboutUsCenter;
import com.cyvodex.aboutus.callback.AboutUsCompleteCallBack;
import com.cyvodex.antiaddiction.AntiAddictionCenter;
import com.cyvodex.antiaddiction.callback.AntiAddictionCompleteCallBack;
import com.cyvodex.bean.AdsControl;
import com.cyvodex.bean.BuriedPointPublicAttribute;
import com.cyvodex.bean.PrivacyAgreement;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.RiskControlConfig;
import com.cyvodex.bean.SDKKey;
import com.cyvodex.bean.SDKParams;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.UserAttributes;
import com.cyvodex.bean.UserInfo;
import com.cyvodex.bean.WithdrawDepositResult;
import com.cyvodex.bindphone.BindPhoneCenter;
import com.cyvodex.bindphone.callback.BindPhoneCompleteCallBack;
import com.cyvodex.callback.AdsControlCallback;
import com.cyvodex.callback.AlipayAuthCallBack;
import com.cyvodex.callback.AlipayWithdrawalCallBack;
import com.cyvodex.callback.FalsePageControlCallBack;
import com.cyvodex.callback.GetUserAttributeCallBack;
import com.cyvodex.callback.InitCallBack;
import com.cyvodex.callback.SMSessionIdCallBack;
import com.cyvodex.callback.UserEcpmCallBack;
import com.cyvodex.cancleaccount.CancleAccountCenter;
import com.cyvodex.cancleaccount.callback.CancleAccountCompleteCallBack;
import com.cyvodex.common.ActivityManager;
import com.cyvodex.common.ICommonResultListener;
import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.db.EDataStoreKey;
import com.cyvodex.equipmentjudgment.EquipmentJudgmentCenter;
import com.cyvodex.event.EEventType;
import com.cyvodex.event.EventManager;
import com.cyvodex.event.IEvent;
import com.cyvodex.help.HelpCenter;
import com.cyvodex.help.callback.HelpCompleteCallBack;
import com.cyvodex.log.Logger;
import com.cyvodex.mun.CodeEnum;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.net.callback.RequestCallbackHelper;
import com.cyvodex.net.callback.RequestFailureCallbackHelper;
import com.cyvodex.net.callback.RequestSuccessCallbackHelper;
import com.cyvodex.notification.NotificationView;
import com.cyvodex.notification.U3DNotificationView;
import com.cyvodex.notification.callback.NotificationCallBack;
import com.cyvodex.realnameauthentication.AuthenticationCenter;
import com.cyvodex.realnameauthentication.callback.AuthenticationCompleteCallBack;
import com.cyvodex.sdkHelper.AppLogHelper;
import com.cyvodex.sdkHelper.BuglyHelper;
import com.cyvodex.sdkHelper.OaidHelper;
import com.cyvodex.sdkHelper.PermissionHelper;
import com.cyvodex.server.SdkToServer;
import com.cyvodex.server.utils.DeviceUtil;
import com.cyvodex.thinkingSdk.MQAnalyticsSDK;
import com.cyvodex.topon.ToponManager;
import com.cyvodex.tourist.TouristCenter;
import com.cyvodex.tourist.callback.TouristLoginCallBack;
import com.cyvodex.utils.AES;
import com.cyvodex.utils.BeanConverter;
import com.cyvodex.utils.JSONObjectUtil;
import com.cyvodex.utils.JsonConverter;
import com.cyvodex.utils.ZLibUtils;
import com.cyvodex.widget.CustomerBusyDialog;
import com.cyvodex.widget.NetworkErrorDialog;
import com.cyvodex.wxutils.callback.WXCallBack;
import com.cyvodex.wxwithdrawal.VchatWithdrawalCenter;
import com.cyvodex.wxwithdrawal.callback.VchatWithdrawalCallBack;
import com.alipay.sdk.app.OpenAuthTask;
import com.anythink.core.api.ATSDK;
import com.bytedance.applog.AppLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade that also listens on EventManager; because the constructor subscribes, the
 * permission-complete event reaches the instance created by getInstance and any instance built
 * directly with new.
 */
public class HGRiskControlSystemCenter implements IEvent {

    /**
     * Created lazily by getInstance without locking; the anonymous callbacks below reach it again
     * through getInstance or the outer this.
     */
    private static HGRiskControlSystemCenter instance;
    /**
     * Scratch flag that each SSTrack call rewrites from its event-name switch; it carries no
     * meaning from one call to the next.
     */
    private boolean isPublicBuryingPoint = false;
    /**
     * Status strings copied from the first risk-control config entry; they stay null until
     * getRiskControlConfig succeeds, and while null they make authentication close at once and
     * bindPhone do nothing.
     */
    public String open_real_name_authentication_status;
    public String anti_addiction_status;
    public String mobile_phone_bind_status;

    //ECPM回调
    public static UserEcpmCallBack ecpmCallBack;
    //微信登录回调
    public static WXCallBack wxCallBack;
    //记录获取权限和回调的时间戳
    public static long requestPermissionsTime, requestPermissionsCallBackTime;
    //记录用户是否同意权限
    public static boolean requestPermissionsStatu;

    /**
     * Returns the shared instance, building it on first use; since the constructor registers the
     * event listener, the first call here also enables the deferred start-up in handleMessage.
     */
    public static HGRiskControlSystemCenter getInstance() {
        if (instance == null) {
            instance = new HGRiskControlSystemCenter();
        }
        return instance;
    }

    /**
     * Subscribes to ComplaterequestPermissions; handleMessage is where the SDK start-up begun by
     * init3rdSdk resumes once permissions are settled.
     */
    public HGRiskControlSystemCenter() {
        EventManager.getInstance().registerEvent(EEventType.ComplaterequestPermissions, this);
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init3rdSdk(Activity activity, String placementIdListParams, InitCallBack initCallBack) {
        try {
            // Takes the text from the first '[' through the first ']', so a wrapper such as
            // {"list":[{"id":"7"}]} yields [{"id":"7"}]; an inner array would be cut at its own
            // closing bracket.
            String jsonStr = placementIdListParams.substring(placementIdListParams.indexOf("["), placementIdListParams.indexOf("]") + 1);
            JSONArray array = new JSONArray(jsonStr);

            // One map per array element, kept in array order; an element that is not an object
            // makes getJSONObject throw, and the whole call then ends in onInitFail.
            List<Map<String, String>> placementIdList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Map<String, String> map = new HashMap<>();
                JSONObject jsonObject = array.getJSONObject(i);
                Iterator<String> itr = jsonObject.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    String value = null;
                    try {
                        // Every value is turned into text with String.valueOf, so a number 5
                        // becomes "5" and a nested object becomes its JSON text; a key whose get
                        // fails is skipped instead of aborting the parse.
                        value = String.valueOf(jsonObject.get(key));
                    } catch (JSONException e) {
                    }
                    if (value != null) {
                        map.put(key, value);
                    }
                }
                placementIdList.add(map);
            }
            // Passes the parsed list to the List overload, which performs the actual start-up.
            init3rdSdk(activity, placementIdList, initCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only malformed JSON reaches this branch; the caller gets onInitFail and no
            // permission request is made.
            initCallBack.onInitFail();
        }

    }


    public void init3rdSdk(Activity activity, List<Map<String, String>> placementIdList, InitCallBack initCallBack) {

        // Stored first because initThread reports through this field, possibly long after this
        // method has returned.
        this.initCallBack = initCallBack;
        Logger.d("init3rdSdk");
        // A repeat call after a successful start-up skips permissions and answers at once with the
        // stored query ID; otherwise the placement list is saved and the permission request
        // begins, using the activity from ActivityManager.
        if (RiskControlAppInfo.is_init) {
            initCallBack.onInitSuccess(RiskControlAppInfo.shuzilm_queryId);
        } else {
            //保存广告位参数
            RiskControlAppInfo.getInstance().setPlacementIdList(placementIdList);
            //申请权限，完成后再初始化第三方Sdk
            PermissionHelper.initPermission(ActivityManager.getCurActivity(), SDKKey.productId.getKey());

        }

    }

    /**
     * Holds the callback from the latest init3rdSdk call; a second call made before start-up
     * finishes replaces it, so only the most recent caller hears the result.
     */
    private InitCallBack initCallBack;
    /**
     * 第三方Sdk初始化线程
     */
    Runnable initThread = new Runnable() {
        @Override
        public void run() {
            Logger.d("初始化第三方SDK");
            //初识化bugly
            BuglyHelper.initBugly(ActivityManager.getCurActivity(), SDKKey.BuglyAppId.getKey());
            // OAID setup receives the same init callback that the rest of start-up reports
            // through.
            OaidHelper.initOaid(ActivityManager.getCurActivity(), initCallBack);
            //初识数盟SDK
            Main.init(ActivityManager.getCurActivity(), SDKKey.SMAppId.getKey());
            Thread.yield();
            // The session ID arrives asynchronously and is only stored; whether start-up succeeds
            // does not depend on it.
            getInstance().getSMSessionId(new SMSessionIdCallBack() {
                @Override
                public void handle(String session_id) {
                    RiskControlAppInfo.session_id = session_id;
                    Logger.d("RiskControlAppInfo.session_id:" + RiskControlAppInfo.session_id, 3);
                }
            });
            Thread.yield();
            // The rest of start-up lives in this listener: super properties, launch and permission
            // events, IMEI, TopOn and push all wait for the query ID.
            Main.getQueryID(ActivityManager.getCurActivity(), RiskControlAppInfo.channel, "message", 1, new Listener() {
                @Override
                public void handler(String queryId) {
                    RiskControlAppInfo.shuzilm_queryId = queryId;
                    Logger.d("数盟 ："+RiskControlAppInfo.shuzilm_queryId);
                    // A non-empty query ID that does not contain eleven consecutive zero
                    // characters continues start-up; anything else reports onInitFail and leaves
                    // is_init false, so a later init3rdSdk call goes through the permission flow
                    // again.
                    if (!TextUtils.isEmpty(RiskControlAppInfo.shuzilm_queryId) && RiskControlAppInfo.shuzilm_queryId.indexOf("00000000000") == -1) {
                        //设置统计公共属性
                        HGRiskControlSystemCenter.this.setSSPublicAttributeEvent();
                        RiskControlAppInfo.bundleId = App.getPackageName();
                        RiskControlAppInfo.deviceId = App.getDeviceId();
                        RiskControlAppInfo.osVersion = App.getOsVersion() + "";
                        RiskControlAppInfo.osVersionName = App.getOsVersionName();
                        RiskControlAppInfo.appVersion = App.getVersionName();
                        // Buckets the query ID into 0..9999: a hashCode of -123456789 gives
                        // -123456789 % 10000 = -6789, and Math.abs turns that into 6789, so the
                        // same ID always lands in the same bucket.
                        RiskControlAppInfo.abtest_id = String.valueOf(Math.abs(RiskControlAppInfo.shuzilm_queryId.hashCode() % 10000));
                        // The second bucket hashes the query ID joined with the digits of its own
                        // hashCode, for example "abc" plus "96354" becomes "abc96354", which gives
                        // a split different from abtest_id.
                        RiskControlAppInfo.abtest_id2 = String.valueOf(Math.abs((RiskControlAppInfo.shuzilm_queryId + RiskControlAppInfo.shuzilm_queryId.hashCode()).hashCode() % 10000));
                        JSONObject abtestJsonObject = new JSONObject();
                        try {
                            abtestJsonObject.put("abtest_id", RiskControlAppInfo.abtest_id);
                            // abtest_id is sent as text and abtest_id2 as an integer; parseInt
                            // cannot fail here because the string was produced from an int.
                            abtestJsonObject.put("abtest_id2", Integer.parseInt(RiskControlAppInfo.abtest_id2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The abtest IDs become super properties before app_launch is tracked, so
                        // that event already carries them.
                        MQAnalyticsSDK.getInstance().setSuperProperties(abtestJsonObject);
                        JSONObject appLaunchObject = new JSONObject();
                        try {
                            appLaunchObject.put("equipment_brand", BuriedPointPublicAttribute.getManufacturer());
                            appLaunchObject.put("device_model", BuriedPointPublicAttribute.getModel());
                            appLaunchObject.put("system_version", BuriedPointPublicAttribute.getPhoneSystemVersion());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.this.SSTrack("app_launch", appLaunchObject);
                        //申请权限打点
                        if (requestPermissionsTime != 0) {
                            JSONObject getPermissionObject = new JSONObject();
                            try {
                                getPermissionObject.put("actiontime", requestPermissionsTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.this.SSTrack("get_permission", getPermissionObject);
                        }
                        //权限授权结果打点
                        if (requestPermissionsCallBackTime != 0) {
                            JSONObject isagreePermissionObject = new JSONObject();
                            try {
                                isagreePermissionObject.put("permission_statu", requestPermissionsStatu);
                                isagreePermissionObject.put("actiontime", requestPermissionsCallBackTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.this.SSTrack("isagree_permission", isagreePermissionObject);
                        }
                        //隐私打点
                        if (NotificationView.notificationTime != 0) {
                            JSONObject noticeObject = new JSONObject();
                            try {
                                noticeObject.put("actiontime", NotificationView.notificationTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.this.SSTrack("privacy_agreement", noticeObject);
                        }
                        if (NotificationView.notificationClickTime != 0) {
                            JSONObject isagreePrivacyObject = new JSONObject();
                            try {
                                isagreePrivacyObject.put("privacy_statu", NotificationView.notificationClickStatu);
                                isagreePrivacyObject.put("actiontime", NotificationView.notificationClickTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.this.SSTrack("isagree_privacy", isagreePrivacyObject);
                        }
                        //上报IMEI
                        RiskControlAppInfo.imei = DeviceUtil.getIMEI(ActivityManager.getCurActivity());
                        JSONObject imeiObject = new JSONObject();
                        try {
                            imeiObject.put("imei", RiskControlAppInfo.imei);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.this.SSUserSetOne(imeiObject);
                        //初始化TopOn
                        ToponManager.init(ActivityManager.getCurActivity(), RiskControlAppInfo.getInstance().getPlacementIdList());
                        //初始化 极光推送
                        if (Boolean.parseBoolean(SDKKey.is_jpush.getKey())) {
                            JCoreInterface.setWakeEnable(ActivityManager.getCurActivity(), false); // 关闭拉活服务
                            JPushUPSManager.registerToken(ActivityManager.getCurActivity(), SDKKey.JPUSH_APPKEY.getKey(), null, "", new UPSRegisterCallBack() {
                                @Override
                                public void onResult(TokenResult tokenResult) {
                                    // The registration ID is read when the token result arrives,
                                    // whatever that result holds, and success follows immediately.
                                    RiskControlAppInfo.jpush_registration_id = JPushInterface.getRegistrationID(ActivityManager.getCurActivity());
                                    HGRiskControlSystemCenter.this.initCallBack.onInitSuccess(RiskControlAppInfo.shuzilm_queryId);
                                }
                            });
                        } else {
                            HGRiskControlSystemCenter.this.initCallBack.onInitSuccess(RiskControlAppInfo.shuzilm_queryId);
                        }
                        // Set as soon as the success path is taken, so with push enabled is_init
                        // can already be true while onInitSuccess is still pending.
                        RiskControlAppInfo.is_init = true;
                    } else {
                        Logger.d("第三方SDK初始化失败！");
                        HGRiskControlSystemCenter.this.initCallBack.onInitFail();
                    }
                }
            });
            // Called right after getQueryID is issued, not inside its listener, so AppLog starts
            // whether or not the query ID later proves valid.
            AppLogHelper.initAppLog(SDKKey.CSJAppId.getKey(), RiskControlAppInfo.channel, ActivityManager.getCurActivity());
            Logger.d("初始化第三方SDK完成！");
        }
    };

    /**
     * 获取风控配置接口
     *
     * @param hgRiskControlSystemCompleteCallBack
     */
    public void getRiskControlConfig(Activity activity, HGRiskControlSystemCompleteCallBack hgRiskControlSystemCompleteCallBack) {
        Logger.d("getRiskControlConfig");
        // Only the first config entry is read, and the list is expected to hold at least one; the
        // three statuses it holds gate authentication and bindPhone.
        ApiRequest.getRiskControlConfig(new RequestCallbackHelper<StandardResponseModel<List<RiskControlConfig>>, List<RiskControlConfig>>() {
            @Override
            protected void onSuccess(List<RiskControlConfig> riskControlConfig) {
                RiskControlConfig riskControl = riskControlConfig.get(0);
                open_real_name_authentication_status = riskControl.getOpenRealNameAuthenticationStatus();
                anti_addiction_status = riskControl.getAntiAddictionStatus();
                mobile_phone_bind_status = riskControl.getMobilePhoneBindStatus();
                // Both callbacks are optional; a null one simply means the result is not reported.
                if (hgRiskControlSystemCompleteCallBack != null) {
                    hgRiskControlSystemCompleteCallBack.HGRiskControlSystemSuccess();
                }
            }

            @Override
            protected void onFailure(String msg) {

                if (hgRiskControlSystemCompleteCallBack != null) {
                    hgRiskControlSystemCompleteCallBack.HGRiskControlSystemFail();
                }
            }
        });

    }

    /**
     * 实名认证
     *
     * @param authenticationCompleteCallBack
     */
    public void authentication(Activity activity, AuthenticationCompleteCallBack authenticationCompleteCallBack) {
        Logger.d("authentication");
        // Status "2" opens authentication with false and "3" with true; any other value, including
        // null before the config arrives, calls AuthenticationClose without showing anything.
        if ("2".equals(open_real_name_authentication_status)) {
            AuthenticationCenter.getInstance().initAuthentication(activity, false, authenticationCompleteCallBack);
        } else if ("3".equals(open_real_name_authentication_status)) {
            AuthenticationCenter.getInstance().initAuthentication(activity, true, authenticationCompleteCallBack);
        } else {
            if (authenticationCompleteCallBack != null) {
                authenticationCompleteCallBack.AuthenticationClose();
            }
        }
    }

    /**
     * 防沉迷
     *
     * @param antiAddictionCompleteCallBack
     */
    public void antiAddiction(Activity activity, AntiAddictionCompleteCallBack antiAddictionCompleteCallBack) {
        Logger.d("antiAddiction");
        // Delegates regardless of anti_addiction_status, which getRiskControlConfig stores but
        // this method does not consult.
        AntiAddictionCenter.getInstance().initAntiAddiction(activity, antiAddictionCompleteCallBack);
    }


    /**
     * 绑定手机
     *
     * @param bindPhoneCompleteCallBack
     */
    public void bindPhone(Activity activity, BindPhoneCompleteCallBack bindPhoneCompleteCallBack) {
        // Only status "2" opens phone binding; for any other value the callback is never invoked,
        // so callers should not wait on it.
        if ("2".equals(mobile_phone_bind_status)) {
            BindPhoneCenter.getInstance().initBindPhone(activity, bindPhoneCompleteCallBack);
        }
    }

    /**
     * 帮助反馈
     *
     * @param helpCompleteCallBack
     */
    public void help(Activity activity, HelpCompleteCallBack helpCompleteCallBack) {
        HelpCenter.getInstance().initHelp(activity, helpCompleteCallBack);
    }

    /**
     * 关于我们
     *
     * @param aboutUsCompleteCallBack
     */
    public void aboutUs(Activity activity, AboutUsCompleteCallBack aboutUsCompleteCallBack) {
        // About-us is opened with the configured product ID so that center can look up this
        // product's details.
        AboutUsCenter.getInstance().initAboutUs(activity, SDKKey.productId.getKey(), aboutUsCompleteCallBack);
    }

    /**
     * 注销账号
     *
     * @param cancleAccountCompleteCallBack
     */
    public void cancleAccount(Activity activity, CancleAccountCompleteCallBack cancleAccountCompleteCallBack) {
        CancleAccountCenter.getInstance().initCancleAccount(activity, cancleAccountCompleteCallBack);
    }


    /**
     * 判断设备是否可登录
     *
     * @param equipmentControlCallBack
     */
    public void equipmentJudgment(Activity activity, EquipmentControlCallBack equipmentControlCallBack) {
        Logger.d("equipmentJudgment");
        // Both login flows run this check first; they map its refuseLogin type 0 and type 1 to
        // error codes.
        EquipmentJudgmentCenter.getInstance().initEquipmentJudgment(activity, equipmentControlCallBack);
    }

    /**
     * 微信登录
     *
     * @param activity
     * @param wxCallBack
     */
    public void vchatLogin(final Activity activity, final WXCallBack wxCallBack) {
        Logger.d("vchatLogin");
        // Stored in the static field before the check; allowLogin only sends the WeChat request
        // and never calls back, so the login result has to come through this field.
        HGRiskControlSystemCenter.wxCallBack = wxCallBack;
        equipmentJudgment(activity, new EquipmentControlCallBack() {
            @Override
            public void allowLogin() {
                // The app ID is registered on every login attempt; the scope requests user info,
                // and state is a fixed string that nothing in this class checks.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, SDKKey.WX_AppId.getKey(), true);
                wxApi.registerApp(SDKKey.WX_AppId.getKey());
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            }

            @Override
            public void refuseLogin(int type) {
                JSONObject object = new JSONObject();
                // Type 0 maps to CODE_410000 and type 1 to the network error code; any other type
                // sends an empty JSON object to onFail.
                if (type == 0) {
                    object = JSONObjectUtil.getCodeError(CodeEnum.CODE_410000);
                } else if (type == 1) {
                    object = JSONObjectUtil.getCodeError(CodeEnum.CODE_network_error);
                }
                if (wxCallBack != null) {
                    wxCallBack.onFail(object);
                }
            }
        });
    }

    /**
     * 游客登录
     *
     * @param touristLoginCallBack
     */
    public void touristLogin(final Activity activity, final TouristLoginCallBack touristLoginCallBack) {
        Logger.d("touristLogin");
        equipmentJudgment(activity, new EquipmentControlCallBack() {
            @Override
            public void allowLogin() {
                // Tourist login starts only after the device check allows it; the center reports
                // success or failure directly to the caller's callback.
                TouristCenter.getInstance().login(activity, touristLoginCallBack);
            }

            @Override
            public void refuseLogin(int type) {
                JSONObject object = new JSONObject();
                // Same refusal mapping as vchatLogin: 0 gives CODE_410000, 1 the network error,
                // other types an empty object.
                if (type == 0) {
                    object = JSONObjectUtil.getCodeError(CodeEnum.CODE_410000);
                } else if (type == 1) {
                    object = JSONObjectUtil.getCodeError(CodeEnum.CODE_network_error);
                }
                if (touristLoginCallBack != null) {
                    touristLoginCallBack.onFail(object);
                }
            }
        });
    }

    /**
     * 微信提现
     *
     * @param activity
     * @param params
     * @param vchatWithdrawalCallBack
     */
    public void vchatWithdrawal(Activity activity, JSONObject params, VchatWithdrawalCallBack vchatWithdrawalCallBack) {
        Logger.d("vchatWithdrawal");
        // Unlike alipayWithdrawal, this path does not clear RiskControlAppInfo.order_id, which
        // SSTrack checks before sending withdrawal_result.
        VchatWithdrawalCenter.getInstance().withdrawal(activity, params, vchatWithdrawalCallBack);
    }

    /**
     * 支付宝授权
     *
     * @param alipayAuthCallBack
     */
    public void alipayAuth(Activity activity, String scheme, AlipayAuthCallBack alipayAuthCallBack) {
        // This weak reference alone decides whether the result is delivered; if the context has
        // been collected by the time Alipay answers, no callback fires at all.
        final WeakReference<Context> ctxRef = new WeakReference<Context>(activity);

        OpenAuthTask authTask = new OpenAuthTask(activity);
        ApiRequest.setDigitalUnions(activity);
        Map<String, String> map = new HashMap<>();
        // The auth URL embeds the configured Alipay app ID with auth_user scope; OpenAuthTask
        // opens it and returns through the callback using the caller's scheme.
        map.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK" + "&app_id=" + SDKKey.alipayAppId.getKey() + "&scope=auth_user&state=init");
        authTask.execute(scheme, OpenAuthTask.BizType.AccountAuth, map, new OpenAuthTask.Callback() {
            @Override
            public void onResult(int status, String result, Bundle bundle) {
                Context context = ctxRef.get();
                if (context != null) {
                    // An auth_code in the bundle is exchanged with the server; without one,
                    // Alipay's own status and result text go to onFail.
                    if (bundle != null && bundle.get("auth_code") != null) {
                        ApiRequest.alipayAuth(activity, bundle.get("auth_code").toString(), new RequestCallback<StandardResponseModel<UserInfo>>() {
                            @Override
                            public void onResponse(StandardResponseModel<UserInfo> response) {
                                // A server-side refusal becomes getOnFail(status, message) and a
                                // transport error the network error code; on success the caller
                                // receives the raw response body as JSON, not the parsed UserInfo.
                                if (response.isSuccessful()) {
                                    onSuccess(response.getData());
                                    if (alipayAuthCallBack != null) {
                                        alipayAuthCallBack.onSuccess(BeanConverter.toJsonObject(response.getRawBody()));
                                    }
                                } else {
                                    onFailure(JSONObjectUtil.getOnFail(response.getStatus(), response.getMessage()));
                                }
                            }

                            @Override
                            public void onError(String message) {
                                onFailure(JSONObjectUtil.getCodeError(CodeEnum.CODE_network_error));
                            }

                            private void onSuccess(UserInfo data) {
                            }

                            private void onFailure(JSONObject data) {
                                if (alipayAuthCallBack != null) {
                                    alipayAuthCallBack.onFail(data);
                                }
                            }
                        });
                    } else if (alipayAuthCallBack != null) {
                        alipayAuthCallBack.onFail(JSONObjectUtil.getOnFail(status, result));
                    }
                }

            }
        }, true);

    }

    /**
     * 支付宝提现
     *
     * @param activity
     * @param params
     * @param alipayWithdrawalCallBack
     */
    public void alipayWithdrawal(Activity activity, JSONObject params, AlipayWithdrawalCallBack alipayWithdrawalCallBack) {
        Logger.d("alipayWithdrawal");
        try {
            // Written into the caller's own JSONObject, so that object now carries transfer_type;
            // if this put fails it is only logged and the request is still sent.
            params.put("transfer_type", "alipay");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cleared before the request, so withdrawal_result events keep being tracked until this
        // withdrawal succeeds and stores a new order ID.
        RiskControlAppInfo.order_id = "";
        ApiRequest.alipayWithdrawDeposit(activity, JsonConverter.toMap(params), new RequestCallback<StandardResponseModel<WithdrawDepositResult>>() {
            @Override
            public void onResponse(StandardResponseModel<WithdrawDepositResult> response) {
                if (response.isSuccessful()) {
                    onSuccess(response.getData());
                    if (alipayWithdrawalCallBack != null) {
                        alipayWithdrawalCallBack.onSuccess(BeanConverter.toJsonObject(response.getRawBody()));
                    }
                } else {
                    onFailure(JSONObjectUtil.getOnFail(response.getStatus(), response.getMessage()));
                }
            }

            @Override
            public void onError(String message) {
                onFailure(JSONObjectUtil.getCodeError(CodeEnum.CODE_network_error));
            }

            private void onSuccess(WithdrawDepositResult data) {
                // On success, the withdraw event is reported to the server; fresh user attributes
                // are then fetched, and once that request succeeds their withdraw_total and
                // amount_total are passed to SSUserCumulative.
                SdkToServer.reportToServer(activity, SdkToServer.EVENT_WITHDRAW, SdkToServer.AD_EMPTY, null);
                HGRiskControlSystemCenter.getInstance().getUserAttribute(() -> {
                    //更新用户累计提现数据
                    JSONObject withdrawPropertiesObject = new JSONObject();
                    try {
                        withdrawPropertiesObject.put("withdraw_total", RiskControlAppInfo.withdraw_total);
                        withdrawPropertiesObject.put("amount_total", RiskControlAppInfo.amount_total);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getInstance().SSUserCumulative(withdrawPropertiesObject);
                });
                // Set synchronously, before the attribute request returns, so any
                // withdrawal_result tracked from now on is held back by SSTrack until the next
                // alipayWithdrawal clears order_id.
                RiskControlAppInfo.order_id = data.getOrderId();
                RiskControlAppInfo.wx_commercial_tenant = data.getWxCommercialTenant();
            }

            private void onFailure(JSONObject data) {
                String status = "";
                try {
                    // A body without a status field leaves status as the empty string, so the
                    // busy-dialog check below just does not match.
                    status = data.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Status 402000 also shows the customer-busy dialog when an activity is present;
                // onFail is delivered afterwards in every case.
                if (status.equals("402000")) {
                    if (activity != null) {
                        CustomerBusyDialog.show(activity);
                    }
                }
                if (alipayWithdrawalCallBack != null) {
                    alipayWithdrawalCallBack.onFail(data);
                }
            }
        });
    }

    /**
     * 上报 EVENT_PASSED 事件
     *
     * @param activity
     */
    public void pass(Activity activity) {
        // Reports only the passed event to the server, with no ad attached and no callback.
        SdkToServer.reportToServer(activity, SdkToServer.EVENT_PASSED, SdkToServer.AD_EMPTY, null);
    }

    /**
     * 获取用户同意协议和隐私政策URL
     *
     * @param notificationCallBack 获取用户协议回调
     */
    public void getUserAgreementUrl(NotificationCallBack notificationCallBack) {
        Logger.d("getUserAgreementUrl");
        // Builds a two-field object holding the agreement URLs; a JSONException is only logged and
        // leaves the callback uncalled, and a request failure always reports the network error
        // code instead of msg.
        ApiRequest.getPrivacyAgreement(new RequestCallbackHelper<StandardResponseModel<PrivacyAgreement>, PrivacyAgreement>() {
            @Override
            protected void onSuccess(PrivacyAgreement data) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("user_agreement_url", data.getUserAgreementUrl());
                    object.put("privacy_policy_url", data.getPrivacyPolicyUrl());
                    if (notificationCallBack != null) {
                        notificationCallBack.onSuccess(object);
                    }
                } catch (JSONException e) {
                    Logger.e(e);
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (notificationCallBack != null) {
                    notificationCallBack.onFail(JSONObjectUtil.getOnFail(CodeEnum.CODE_network_error.getCode()));
                }
            }
        });
    }

    /**
     * 是否拉取广告,控制流开关
     */
    public void adsControl(Context context, AdsControlCallback adsControlCallback) {
        ApiRequest.adsControl(context, new RequestCallbackHelper<StandardResponseModel<AdsControl>, AdsControl>() {
            @Override
            protected void onSuccess(AdsControl adsControl) {
                // Each flow_grouping entry is a key=value pair: "group=A" becomes {group: A} and
                // is passed to ATSDK.initCustomMap on its own; entries that split into anything
                // other than two parts, such as "a=b=c" or "flag", are skipped.
                if (adsControl.isFlow_grouping().length > 0) {
                    for (int i = 0; i < adsControl.isFlow_grouping().length; i++) {
                        String[] flow_grouping = adsControl.isFlow_grouping()[i].split("=");
                        if (flow_grouping.length == 2) {
                            Map<String, Object> customMap = new HashMap<>();
                            customMap.put(flow_grouping[0], flow_grouping[1]);
                            ATSDK.initCustomMap(customMap);
                        }
                    }
                }
                // The play-ads flag is reported after the custom maps have been applied, so ad
                // loading started by the caller already sees them.
                if (adsControlCallback != null) {
                    adsControlCallback.onSuccess(adsControl.isPlayAds());
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (adsControlCallback != null) {
                    adsControlCallback.onFailure(msg);
                }
            }
        });
    }

    /**
     * 增加金币
     */
    public void addGold(long amount, String event_id) {
        // Fire-and-forget: success is not reported and failures are swallowed, so callers cannot
        // tell whether the gold was added.
        ApiRequest.addGold(amount, event_id, new RequestFailureCallbackHelper<StandardResponseModel<Object>, Object>() {
            @Override
            protected void onFailure(String msg) {
            }
        });
    }

    /**
     * 获取数盟会话id
     *
     * @param smSessionIdCallBack
     */
    public void getSMSessionId(SMSessionIdCallBack smSessionIdCallBack) {
        // Asks the device library for a session ID under the current channel; the listener may run
        // after this method returns.
        Main.onEvent(ActivityManager.getCurActivity(), RiskControlAppInfo.channel, "message", 1, new Listener() {
            @Override
            public void handler(String session_id) {
                if (smSessionIdCallBack != null) {
                    smSessionIdCallBack.handle(session_id);
                }
            }
        });

    }


    /**
     * 设置统计公共事件属性
     */
    public void setSSPublicAttributeEvent() {
        // Values are read at call time, so client_time and the user fields are snapshots;
        // initThread calls this once the query ID is valid, and later changes to user_id or
        // register_time show up only if it is called again.
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("queryID", RiskControlAppInfo.shuzilm_queryId);
        properties.put("userID", RiskControlAppInfo.user_id);
        properties.put("applications_ID", SDKKey.productId.getKey());
        properties.put("register_time", RiskControlAppInfo.register_time);
        properties.put("client_ip", BuriedPointPublicAttribute.getIp());
        properties.put("version_name", BuriedPointPublicAttribute.getVersionName(ActivityManager.getCurActivity()));
        // 传递SSSDK版本信息
        properties.put("lib_version", BuriedPointPublicAttribute.getSdkType()); //根据SDK类型，变更“lib_version”
        properties.put("lib", BuriedPointPublicAttribute.getSdkVersion());
        properties.put("channel_id", RiskControlAppInfo.channel);
        // 传递当前时间戳
        properties.put("client_time", System.currentTimeMillis());
        properties.put("product_name", RiskControlAppInfo.product_name);
        properties.put("media_account",RiskControlAppInfo.media_account);
        properties.put("delivery_channel",RiskControlAppInfo.delivery_channel);
        properties.put("adgroup_name",RiskControlAppInfo.adgroup_name);
        properties.put("adcreative_id",RiskControlAppInfo.adcreative_id);
        properties.put("adplan_name",RiskControlAppInfo.adplan_name);
        properties.put("is_first_day",RiskControlAppInfo.is_first_day);


        MQAnalyticsSDK.getInstance().setSuperProperties(properties);
    }

    /**
     * 统计打点接口
     *
     * @param eventName
     * @param properties
     */
    public void SSTrack(String eventName, JSONObject properties) {
        // A null object ends the call before any super property or new-user update; the String
        // overload produces null only for text that does not parse.
        if (properties == null) {
            return;
        }
        // Marks the listed event names as public so that first-time properties are attached below;
        // every other name sets the flag back to false.
        switch (eventName) {
            case "Mustang_position_request":
                isPublicBuryingPoint = true;
                break;
            case "Mustang_ad_unit_request":
                isPublicBuryingPoint = true;
                break;
            case "Mustang_ad_source_request":
                isPublicBuryingPoint = true;
                break;
            case "Mustang_ad_impression":
                isPublicBuryingPoint = true;
                break;
            case "Mustang_ad_click":
                isPublicBuryingPoint = true;
                break;
            case "Mustang_dp_success":
                isPublicBuryingPoint = true;
                break;
            case "Mustang_installl_success":
                isPublicBuryingPoint = true;
                break;
            case "Mustang_ad_rewarded":
                isPublicBuryingPoint = true;
                break;
            case "Mustang_ad_close":
                isPublicBuryingPoint = true;
                break;
            // start_withdrawing has no break, so it runs on into the withdrawal_result case and
            // also gets platform_id from the stored merchant value.
            case "start_withdrawing":
                isPublicBuryingPoint = true;
            case "withdrawal_result":
                try {
                    properties.put("platform_id", RiskControlAppInfo.wx_commercial_tenant);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isPublicBuryingPoint = true;
                break;
            case "level_begins":
                isPublicBuryingPoint = true;
                break;
            case "level_over":
                isPublicBuryingPoint = true;
                break;
            case "mission_completed":
                isPublicBuryingPoint = true;
                break;
            case "receive_award":
                isPublicBuryingPoint = true;
                break;
            case "register_Success":
                isPublicBuryingPoint = true;
                break;
            case "app_launch":
                isPublicBuryingPoint = true;
                break;
            case "app_end":
                isPublicBuryingPoint = true;
                break;
            case "app_logout":
                isPublicBuryingPoint = true;
                break;
            case "install_app":
                // Install and update events are stamped with the current time in milliseconds,
                // under their own key names.
                try {
                    properties.put("install_time", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isPublicBuryingPoint = true;
                break;
            case "update_app":
                try {
                    properties.put("update_time", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isPublicBuryingPoint = true;
                break;
            case "verified":
                isPublicBuryingPoint = true;
                break;
            case "anti_addiction":
                isPublicBuryingPoint = true;
                break;
            case "get_permission":
                isPublicBuryingPoint = true;
                break;
            case "isagree_permission":
                isPublicBuryingPoint = true;
                break;
            case "privacy_agreement":
                isPublicBuryingPoint = true;
                break;
            case "isagree_privacy":
                isPublicBuryingPoint = true;
                break;
            case "submit_verified":
                isPublicBuryingPoint = true;
                break;
            case "cancel_verified":
                isPublicBuryingPoint = true;
                break;
            case "feedback":
                isPublicBuryingPoint = true;
                break;
            case "submit_feedback":
                isPublicBuryingPoint = true;
                break;
            case "use_digitalunion":
                isPublicBuryingPoint = true;
                break;
            default:
                isPublicBuryingPoint = false;
                break;
        }
        if (isPublicBuryingPoint) {
            //统一处理公共属性，获取是否第一次打点和时间戳
            JSONObject object = new JSONObject();
            // First-time state is stored per event name in DataStoreUtils: the very first
            // app_launch gets first_time and is_first_time true and writes the flag, and every
            // later app_launch gets only is_first_time false.
            if (!DataStoreUtils.getInstance().readValueBackBoolean(eventName)) {
                try {
                    object.put("first_time", System.currentTimeMillis());
                    object.put("is_first_time", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DataStoreUtils.getInstance().writeValue(eventName, true);
            } else {
                try {
                    object.put("is_first_time", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            MQAnalyticsSDK.getInstance().setSuperProperties(object);
        }

        // Compares only the yyyy-MM-dd part of the registration time (stored in seconds, hence the
        // multiplication by 1000) and of now; registered at 23:50 and tracked at 00:10 the next
        // day, the dates differ and is_new_user false is set, while is_new_uesr itself stays
        // unchanged, so the check repeats on every event.
        if (RiskControlAppInfo.is_new_uesr) {
            //如果是新用户，时间发生变化则修改成非新用户
            Date newRegisterTime = new Date(RiskControlAppInfo.new_register_time * 1000L);
            Date curtime = new Date(System.currentTimeMillis());
            // The hour pattern has no effect, because only the first ten characters, the date, are
            // compared.
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String reTime = sdfTime.format(newRegisterTime).substring(0, 10);
            String currTime = sdfTime.format(curtime).substring(0, 10);
            boolean is_new_uesr = reTime.equals(currTime);
            if (!is_new_uesr) {
                JSONObject object = new JSONObject();
                try {
                    object.put("is_new_user", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MQAnalyticsSDK.getInstance().setSuperProperties(object);
            }
        }
        // withdrawal_result is sent only while order_id is empty, meaning before a successful
        // Alipay withdrawal or after the next one clears it; the property updates above still
        // happen.
        if (eventName.equals("withdrawal_result")) {
            if (!TextUtils.isEmpty(RiskControlAppInfo.order_id)) {
                return;
            }
        }
        MQAnalyticsSDK.getInstance().track(eventName, properties);
    }


    /**
     * 获取用户属性
     *
     * @param getUserAttributeCallBack
     */
    public void getUserAttribute(GetUserAttributeCallBack getUserAttributeCallBack) {
        // Only success is handled; the callback must be non-null and is called after every
        // RiskControlAppInfo field has been copied, so it can read them directly.
        ApiRequest.getUserAttributes(new RequestSuccessCallbackHelper<StandardResponseModel<UserAttributes>, UserAttributes>() {
            @Override
            protected void onSuccess(UserAttributes data) {
                RiskControlAppInfo.phone_number = data.getPhoneNumber();
                RiskControlAppInfo.register_time = data.getRegisterTime();
                RiskControlAppInfo.real_name = data.getRealName();
                RiskControlAppInfo.wechat_id = data.getWechatId();
                RiskControlAppInfo.first_ad = data.getFirstAd();
                RiskControlAppInfo.last_ad = data.getLastAd();
                RiskControlAppInfo.ad_total = data.getAdTotal();
                RiskControlAppInfo.total_points = data.getTotalPoints();
                RiskControlAppInfo.withdraw_total = data.getWithdrawTotal();
                RiskControlAppInfo.amount_total = data.getAmountTotal();
                RiskControlAppInfo.current_level = data.getCurrentLevel();
                RiskControlAppInfo.total_duration = data.getTotalDuration();
                getUserAttributeCallBack.onGetUserAttributeSuccess();
            }
        });
    }

    /**
     * 设置用户一次数据
     *
     * @param properties
     */
    public void SSUserSetOne(JSONObject properties) {
        // A null object is ignored instead of being sent.
        if (properties != null) {
            MQAnalyticsSDK.getInstance().user_setOnce(properties);
        }
    }

    /**
     * 设置用户数据
     *
     * @param properties
     */
    public void SSUserUpdate(JSONObject properties) {
        // A null object is ignored; otherwise the properties are passed to user_set.
        if (properties != null) {
            MQAnalyticsSDK.getInstance().user_set(properties);
        }
    }

    /**
     * 设置用户累加数据
     *
     * @param properties
     */
    public void SSUserCumulative(JSONObject properties) {
        // Unlike SSUserSetOne and SSUserUpdate, there is no null check here; the object goes to
        // user_add as given.
        MQAnalyticsSDK.getInstance().user_add(properties);
    }


    /**
     * 数据加密方法（AES + ZLIBUtils）
     *
     * @param data
     * @return String
     */
    public String encrypt(String data) {
        // AES-encrypts, then compresses, then Base64-encodes without line breaks; decrypt undoes
        // these steps in reverse order.
        return Base64.encodeToString(ZLibUtils.compress(AES.encrypt(data)), Base64.NO_WRAP);
    }

    /**
     * 数据脱密方法 (AES + ZLIBUtils)
     *
     * @param data
     * @return String
     */
    public String decrypt(String data) {
        // Reverses encrypt: Base64-decode, decompress, then re-encode the ciphertext with
        // AES.base64Encode, because AES.decrypt is given Base64 text here.
        byte[] decodeData = Base64.decode(data, Base64.NO_WRAP);
        byte[] decompressData = ZLibUtils.decompress(decodeData);
        return AES.decrypt(AES.base64Encode(decompressData));
    }

    /**
     * 获取广告Scene_id ECPM
     * 第一天 未播放返回-1
     * 其他情况返回存储的ecpm
     *
     * @return
     */
    public double getAdSceneIdEcpm() {
        // On the first day a stored ECPM of 0 means no ad has played and is returned as -1; after
        // the first day a stored 0 is returned as 0.
        if (RiskControlAppInfo.is_first_day) {
            //第一天广告没有播放过 -1
            if (DataStoreUtils.getInstance().readValueBackDouble(EDataStoreKey.user_ecpm_label.name()) == 0) {
                return -1;
            } else {
                return DataStoreUtils.getInstance().readValueBackDouble(EDataStoreKey.user_ecpm_label.name());
            }
        } else {
            return DataStoreUtils.getInstance().readValueBackDouble(EDataStoreKey.user_ecpm_label.name());
        }
    }

    /*
    * 是否拉取假页面
    *
    * @param falsePageControlCallBack
    */
    public void falsePageControl(FalsePageControlCallBack falsePageControlCallBack) {
        // Any response, successful or not, is passed to onSuccess as its raw body for the caller
        // to interpret; only transport errors reach onFail.
        ApiRequest.falsePageControl(SDKKey.productId.getKey(), new RequestCallback<StandardResponseModel<Object>>() {
            @Override
            public void onResponse(StandardResponseModel<Object> response) {
                if (falsePageControlCallBack != null) {
                    falsePageControlCallBack.onSuccess(response.getRawBody());
                }
            }

            @Override
            public void onError(String message) {
                if (falsePageControlCallBack != null) {
                    falsePageControlCallBack.onFail(message);
                }
            }
        });
    }

    public void getAdSceneIdEcpm(UserEcpmCallBack userEcpmCallBack) {
        // Only stores the callback in the static field; nothing in this method reads or invokes
        // it.
        HGRiskControlSystemCenter.ecpmCallBack = userEcpmCallBack;
    }

    public void setDigitalUnions(Context context) {
        // Forwards the context to ApiRequest, the same call alipayAuth makes before it starts
        // authorization.
        ApiRequest.setDigitalUnions(context);
    }

    //游戏前后台切换
    public void onResume(Activity activity) {
        // Forwards foreground and background switches to AppLog so its session timing follows the
        // game's activity.
        AppLog.onResume(activity);
    }

    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    public void onDestroy(Activity activity){
        JSONObject object = new JSONObject();
        try {
            // Duration in milliseconds since enter_game_time; app_end is a public event, so
            // tracking it also updates the first-time properties.
            object.put("duration", System.currentTimeMillis() - RiskControlAppInfo.enter_game_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SSTrack("app_end", object);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to PermissionHelper, which handles the permission request
        // that init3rdSdk started.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void U3DUserDialog(Activity activity) {
        // Opens the notification dialog as a separate activity started from the caller's activity.
        Intent intent = new Intent(activity, U3DNotificationView.class);
        activity.startActivity(intent);
    }

    /**
     * 微信提现
     *
     * @param activity
     * @param params
     * @param vchatWithdrawalCallBack
     */
    public void vchatWithdrawal(Activity activity, String params, VchatWithdrawalCallBack vchatWithdrawalCallBack) {
        JSONObject object = null;
        try {
            // Text that does not parse leaves object null, and that null is passed on to the
            // withdrawal center unchanged.
            object = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VchatWithdrawalCenter.getInstance().withdrawal(activity, object, vchatWithdrawalCallBack);
    }

    @Override
    public void handleMessage(EEventType eventType, Object o) {
        // Start-up resumes only when OneKeyLogin is not the text true; when one-key login is
        // enabled, this handler ignores the event and initThread is not run from here.
        if (eventType == EEventType.ComplaterequestPermissions && !Boolean.parseBoolean(SDKKey.OneKeyLogin.getKey())) {
            ActivityManager.getCurActivity().runOnUiThread(initThread);
        }
    }


    public void SSTrack(String eventName, String properties) {
        JSONObject object = null;
        // A null string is tracked as an empty object, while text that does not parse yields null,
        // which the JSONObject overload then drops.
        if (properties != null) {
            try {
                object = new JSONObject(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            object = new JSONObject();
        }
        SSTrack(eventName, object);
    }

    public void SSUserCumulative(String properties) {
        JSONObject object = null;
        try {
            // If parsing fails, object stays null and reaches user_add unchecked.
            object = new JSONObject(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MQAnalyticsSDK.getInstance().user_add(object);
    }

    public void alipayWithdrawal(Activity activity, String params, AlipayWithdrawalCallBack alipayWithdrawalCallBack) {
        // Text that does not parse is sent as an empty object, which the server refuses.
        JSONObject object = new JSONObject();
        try {
            // If parsing fails, the empty fallback still has transfer_type added by the JSONObject
            // overload before it is sent.
            object = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        alipayWithdrawal(activity, object, alipayWithdrawalCallBack);
    }


    public String getChannel() {
        // Returns the channel held in RiskControlAppInfo, the same value passed to the device
        // library and AppLog during start-up.
        return RiskControlAppInfo.channel;
    }


    /**
     * 获取配置信息列表
     *
     * @param listener 配置结果监听器
     */
    public void getStoreConfigList(ICommonResultListener listener) {
        // Reports true whenever any response arrives, including an unsuccessful one that leaves
        // sdkParams unchanged; it reports false only on a transport error, and the second argument
        // is always null.
        ApiRequest.getConfigList(new RequestCallback<StandardResponseModel<SDKParams>>() {
            @Override
            public void onResponse(StandardResponseModel<SDKParams> response) {
                if (response.isSuccessful()) {
                    RiskControlAppInfo.sdkParams = response.getData();
                }

                listener.OnResult(true, null);
            }

            @Override
            public void onError(String message) {
                listener.OnResult(false, null);
            }
        }, 1000);
    }

    public void getPrivacyAgreement(ICommonResultListener listener) {
        ApiRequest.getPrivacyAgreement(new RequestCallbackHelper<StandardResponseModel<PrivacyAgreement>, PrivacyAgreement>() {
            @Override
            protected void onSuccess(PrivacyAgreement data) {
                // On success, hides any network-error dialog before storing the status, both URLs
                // and the permission-popup flag, and only then tells the listener.
                NetworkErrorDialog.hide();
                RiskControlAppInfo.privacy_agreement_status = data.getStatus();
                RiskControlAppInfo.user_agreement_url = data.getUserAgreementUrl();
                RiskControlAppInfo.privacy_policy_url = data.getPrivacyPolicyUrl();
                RiskControlAppInfo.isPermissionPopup = data.getIsPermissionPopup();

                listener.OnResult(true, null);
            }

            @Override
            protected void onFailure(String msg) {
                // Failure is only logged; the network-error dialog is left as it is and the
                // listener receives false.
                Log.i("P2ESDK", "==== onFailure ====");

                listener.OnResult(false, null);
            }
        });
    }
}
