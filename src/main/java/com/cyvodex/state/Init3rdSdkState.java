/*
 * Runs the startup step that waits for the privacy agreement and the permission request,
 * initializes the third-party SDKs, and then hands control to RiskControlLoginState. enter
 * subscribes to two events. When showPrivacy is false, permissions are requested at once;
 * otherwise they are requested only after ComplatePrivacyAgreement arrives.
 * ComplaterequestPermissions then triggers init3rdSdk, which starts each SDK in turn and asks for
 * a query ID. Only a non-empty ID advances the state machine, and it fills static
 * RiskControlAppInfo fields and records the startup analytics events.
 */
package com.cyvodex.state;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;
import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.cyvodex.App;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.BuriedPointPublicAttribute;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.SDKKey;
import com.cyvodex.callback.SMSessionIdCallBack;
import com.cyvodex.common.ActivityManager;
import com.cyvodex.common.ICommonResultListener;
import com.cyvodex.event.EEventType;
import com.cyvodex.event.EventManager;
import com.cyvodex.event.IEvent;
import com.cyvodex.fsm.IState;
import com.cyvodex.fsm.StateMachine;
import com.cyvodex.log.Logger;
import com.cyvodex.notification.NotificationView;
import com.cyvodex.sdkHelper.AppLogHelper;
import com.cyvodex.sdkHelper.BuglyHelper;
import com.cyvodex.sdkHelper.PermissionHelper;
import com.cyvodex.server.utils.DeviceUtil;
import com.cyvodex.thinkingSdk.MQAnalyticsSDK;
import com.cyvodex.topon.ToponManager;
import com.cyvodex.widget.NetworkErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Init3rdSdkState implements IState, IEvent {

    /**
     * Copied from the enter parameter. True means permissions wait for the privacy-agreement
     * event, and the value is passed on unchanged as the next state's parameter.
     */
    private boolean showPrivacy;

    @Override
    public void enter(IState fromState, Object param) {
        Logger.d("enter: Init3rdSdkState");
        // The unboxing cast needs a non-null Boolean, so anything else throws before the events
        // are registered.
        showPrivacy = (boolean) param;
        EventManager.getInstance().registerEvent(EEventType.ComplatePrivacyAgreement,this);
        EventManager.getInstance().registerEvent(EEventType.ComplaterequestPermissions,this);

        // With no privacy prompt there is no agreement event to wait for, so the permission
        // request starts here and its completion event leads to init3rdSdk.
        if (!showPrivacy){
            PermissionHelper.initPermission(ActivityManager.getCurActivity(), SDKKey.productId.getKey());
        }
    }

    @Override
    public void exit() {
        // These calls must mirror the registrations in enter so the state stops reacting to these
        // events once the machine leaves it.
        EventManager.getInstance().unregisterEvent(EEventType.ComplatePrivacyAgreement,this);
        EventManager.getInstance().unregisterEvent(EEventType.ComplaterequestPermissions,this);
    }

    private void init3rdSdk(){
        //Bugly初始化
        BuglyHelper.initBugly(ActivityManager.getCurActivity(),SDKKey.BuglyAppId.getKey());
        Logger.i("Bugly初始化完成！",3);
        //数数数据初始化
        RiskControlAppInfo.bundleId = App.getPackageName();
        RiskControlAppInfo.deviceId = App.getDeviceId();
        RiskControlAppInfo.osVersion = App.getOsVersion()+"";
        RiskControlAppInfo.osVersionName = App.getOsVersionName();
        RiskControlAppInfo.appVersion = App.getVersionName();
        Logger.i("数数初始化完成！",3);
        //数盟初始化
        Main.init(ActivityManager.getCurActivity(), SDKKey.SMAppId.getKey());
        Logger.i("数盟初始化完成！",3);
        //Topon初始化
        ToponManager.init(ActivityManager.getCurActivity(), RiskControlAppInfo.getInstance().getPlacementIdList());
        Logger.i("Topon初始化完成！",3);
        //穿山甲初始化
        AppLogHelper.initAppLog(SDKKey.CSJAppId.getKey(),RiskControlAppInfo.channel,ActivityManager.getCurActivity());
        Logger.i("穿山甲初始化完成！",3);
        //极光推送初始化
        if (Boolean.parseBoolean(SDKKey.is_jpush.getKey())){
            JCoreInterface.setWakeEnable(ActivityManager.getCurActivity(), false);
            JPushUPSManager.registerToken(ActivityManager.getCurActivity(), SDKKey.JPUSH_APPKEY.getKey(), null, "", new UPSRegisterCallBack(){
                @Override
                public void onResult(TokenResult result) {
                    // The registration ID is stored whenever this callback fires, whatever the
                    // TokenResult holds.
                    RiskControlAppInfo.jpush_registration_id = JPushInterface.getRegistrationID(ActivityManager.getCurActivity());
                    Logger.i("极光推送初始化完成！",3);
                }
            });
        }
        // Thread.yield is only a scheduler hint and does not wait for the push or session-ID
        // callbacks to finish.
        Thread.yield();
        HGRiskControlSystemCenter.getInstance().getSMSessionId(new SMSessionIdCallBack() {
            @Override
            public void handle(String session_id) {
                RiskControlAppInfo.session_id = session_id;
                Logger.d("RiskControlAppInfo.session_id:"+RiskControlAppInfo.session_id,3);
            }
        });
        Thread.yield();
        // The state changes only on success. On an empty ID a retry dialog asks for the ID again.
        getQueryID(new ICommonResultListener() {
            @Override
            public void OnResult(boolean isSuccess, Object obj) {
                if (isSuccess){
                    StateMachine.getInstance().nextState(RiskControlLoginState.class,showPrivacy);
                }else {
                    // Inside the anonymous class, this is the listener itself, so each retry from
                    // the dialog reuses it and a later success still advances the state.
                    NetworkErrorDialog.show(ActivityManager.getCurActivity(), ()-> getQueryID(this));
                }
            }
        });
    }

    /**
     * Asks Main for a query ID on the current activity and branches in its callback. An empty ID
     * only reports failure, while a non-empty one reports success and then records all the
     * follow-up data.
     */
    private void getQueryID(ICommonResultListener listener){
        Main.getQueryID(ActivityManager.getCurActivity(), RiskControlAppInfo.channel, "message", 1, new Listener() {
            @Override
            public void handler(String queryId) {
                RiskControlAppInfo.shuzilm_queryId= queryId;
                // TextUtils.isEmpty treats null and "" alike, so both take the failure branch, and
                // the ID is stored in RiskControlAppInfo either way.
                if (!TextUtils.isEmpty(RiskControlAppInfo.shuzilm_queryId)){
                    // The listener runs before the values and events below are recorded, so
                    // whatever it triggers cannot rely on abtest_id or is_init being set yet.
                    listener.OnResult(true,queryId);
                    HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent();
                    // The remainder of hashCode modulo 10000 lies in -9999..9999, so Math.abs
                    // gives 0..9999 without overflow. For example, a hash of -123456 leaves -3456
                    // and yields "3456".
                    RiskControlAppInfo.abtest_id = String.valueOf(Math.abs(RiskControlAppInfo.shuzilm_queryId.hashCode()%10000));
                    // The second bucket hashes the ID joined with its own hash as decimal text.
                    // For example, "ab" (hash 3105) becomes "ab3105", which is then bucketed the
                    // same way into 0..9999.
                    RiskControlAppInfo.abtest_id2 = String.valueOf(Math.abs((RiskControlAppInfo.shuzilm_queryId + RiskControlAppInfo.shuzilm_queryId.hashCode()).hashCode()%10000));
                    JSONObject abtestJsonObject = new JSONObject();
                    try {
                        abtestJsonObject.put("abtest_id",RiskControlAppInfo.abtest_id);
                        // abtest_id2 is always digits in 0..9999, so parseInt succeeds and the
                        // property is sent as a number while abtest_id stays a string.
                        abtestJsonObject.put("abtest_id2",Integer.parseInt(RiskControlAppInfo.abtest_id2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MQAnalyticsSDK.getInstance().setSuperProperties(abtestJsonObject);

                    JSONObject appLaunchObject = new JSONObject();
                    try {
                        appLaunchObject.put("equipment_brand",BuriedPointPublicAttribute.getManufacturer());
                        appLaunchObject.put("device_model", BuriedPointPublicAttribute.getModel());
                        appLaunchObject.put("system_version", BuriedPointPublicAttribute.getPhoneSystemVersion());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("app_launch", appLaunchObject);

                    // A time of zero means the step was never recorded, so each of these four
                    // events is tracked only when its time is non-zero.
                    if (HGRiskControlSystemCenter.requestPermissionsTime != 0){
                        JSONObject getPermissionObject = new JSONObject();
                        try {
                            getPermissionObject.put("actiontime",HGRiskControlSystemCenter.requestPermissionsTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("get_permission", getPermissionObject);
                    }
                    if (HGRiskControlSystemCenter.requestPermissionsCallBackTime != 0){
                        JSONObject isagreePermissionObject = new JSONObject();
                        try {
                            isagreePermissionObject.put("permission_statu",HGRiskControlSystemCenter.requestPermissionsStatu);
                            isagreePermissionObject.put("actiontime",HGRiskControlSystemCenter.requestPermissionsCallBackTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("isagree_permission", isagreePermissionObject);
                    }
                    if (NotificationView.notificationTime != 0){
                        JSONObject privacyAgreementObject = new JSONObject();
                        try {
                            privacyAgreementObject.put("actiontime",NotificationView.notificationTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("privacy_agreement", privacyAgreementObject);
                    }
                    if (NotificationView.notificationClickTime != 0){
                        JSONObject isagreePrivacyObject = new JSONObject();
                        try {
                            isagreePrivacyObject.put("privacy_statu",NotificationView.notificationClickStatu);
                            isagreePrivacyObject.put("actiontime",NotificationView.notificationClickTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("isagree_privacy", isagreePrivacyObject);
                    }
                    // The IMEI is read only after a valid query ID and is set as a user property.
                    // is_init becomes true only after all of this has run.
                    RiskControlAppInfo.imei = DeviceUtil.getIMEI(ActivityManager.getCurActivity());
                    JSONObject imeiObject = new JSONObject();
                    try {
                        imeiObject.put("imei",RiskControlAppInfo.imei);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(imeiObject);
                    RiskControlAppInfo.is_init = true;
                }else {
                    listener.OnResult(false,queryId);
                }
            }
        });
    }

    @Override
    public void handleMessage(EEventType event, Object param) {
        // Privacy agreement leads to the permission request, whose completion event then starts
        // SDK initialization. Other event types are ignored.
        if (event == EEventType.ComplatePrivacyAgreement){
            //用户同意隐私协议
            PermissionHelper.initPermission(ActivityManager.getCurActivity(), SDKKey.productId.getKey());
        }else if (event == EEventType.ComplaterequestPermissions){
            //初始化三方SDK
            init3rdSdk();
        }
    }
}
