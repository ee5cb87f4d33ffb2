/*
 * Runs the login request and turns its result into shared static state in RiskControlAppInfo plus
 * analytics calls through HGRiskControlSystemCenter. deviceFields packs the login code with device
 * and attribution values into one JSON object, and storeSession copies a login response into the
 * session fields. login sends the code through ApiRequest.wechatLogin; on success it stores the
 * session, sets user properties, tracks register_Success, starts a heartbeat report and fetches
 * campaign attributes, refreshing public attributes again when they arrive. Every failure tracks
 * register_Success as false and hands a status and message object to wxCallBack.onFail.
 */
package com.cyvodex.wxutils;

import com.cyvodex.App;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.BuriedPointPublicAttribute;
import com.cyvodex.bean.HotCloudAttributes;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.UserInfo;
import com.cyvodex.common.ActivityManager;
import com.cyvodex.mun.CodeEnum;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.net.callback.RequestSuccessCallbackHelper;
import com.cyvodex.server.utils.DeviceUtil;
import com.cyvodex.thinkingSdk.TDTracker;
import com.cyvodex.utils.BeanConverter;
import com.cyvodex.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUtil {
  /** 登录请求的 code 与设备信息，ApiRequest 的登录与设备判断发送它 */
  public static JSONObject deviceFields(String wxCode) {
    // All puts share one try, so a JSONException on any key stops the remaining puts and the
    // object is returned with only the keys added so far.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("code", wxCode); // 微信登录后获取的code
      jsonObject.put(
          "channel",
          RiskControlAppInfo.channel); // 渠道号
      jsonObject.put(
          "version_name",
          RiskControlAppInfo.appVersion); // App的版本名称
      jsonObject.put("deviceid", RiskControlAppInfo.deviceId); // 设备ID
      jsonObject.put(
          "androidid",
          RiskControlAppInfo.getInstance().getSSID(null));

      jsonObject.put("imei", RiskControlAppInfo.imei);
      jsonObject.put("msa_oaid", RiskControlAppInfo.msa_oaid);
      jsonObject.put(
          "mac",
          DeviceUtil.getMac(ActivityManager.getCurActivity())); // MAC地址
      jsonObject.put(
          "ipv6",
          DeviceUtil.validateV6()); // 设备网络v6地址
      jsonObject.put(
          "ip",
          DeviceUtil.getIpAddress(ActivityManager.getCurActivity())); // IP地址
      jsonObject.put(
          "manufacturer",
          BuriedPointPublicAttribute.getManufacturer()); // ⼿机制造商
      jsonObject.put("ryos", BuriedPointPublicAttribute.getOs()); // 操作系统类型
      jsonObject.put(
          "ryosversion", BuriedPointPublicAttribute.getPhoneSystemVersion()); // ⼿机操作系统版本号
      jsonObject.put("model", BuriedPointPublicAttribute.getModel()); // ⼿机型号
      jsonObject.put(
          "resolution",
          DeviceUtil.getDisplaySize(ActivityManager.getCurActivity())); // 设备分辨率
      jsonObject.put(
          "carrier",
          DeviceUtil.getSimOperatorName(ActivityManager.getCurActivity())); // ⼿机运营商
      jsonObject.put(
          "network_types", BuriedPointPublicAttribute.getNetworkType()); // 联⽹⽅式
      jsonObject.put(
          "thinking_distinct_id",
          RiskControlAppInfo.thinking_distinct_id); // thinkingData distinct id
      // Both "oaid" and "msa_oaid" carry the same msa_oaid value.
      jsonObject.put("oaid", RiskControlAppInfo.msa_oaid); // 上报 msaOaid
      jsonObject.put(
          "abtest_id", RiskControlAppInfo.abtest_id); //上报abtestid
      jsonObject.put(
              "registration_id", RiskControlAppInfo.jpush_registration_id); //上报 jpush
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  /** 保存登录返回的会话信息（微信登录与游客登录共用） */
  public static void storeSession(UserInfo response) {
    // Overwrites the static session fields in place; later steps read them back, for example
    // is_new_uesr becomes is_new_user in the register_Success event.
    RiskControlAppInfo.user_id = response.getUserId();
    RiskControlAppInfo.token = response.getAccessToken();
    RiskControlAppInfo.register_time = response.getCreateTime();
    RiskControlAppInfo.is_first_day = response.isFirstDay();
    // Only created_at is reformatted through TimeUtil; register_time and new_register_time are
    // stored as returned.
    RiskControlAppInfo.created_at =
        TimeUtil.convertTimeFormat(response.getCreateAt());
    RiskControlAppInfo.new_register_time = response.getNewUserRegisterTime();
    RiskControlAppInfo.is_new_uesr = response.getIsNewUser();
  }

  public static void login(String wxCode) {
    ApiRequest.wechatLogin(
        App.getContext(),
        wxCode,
        new RequestCallback<StandardResponseModel<UserInfo>>() {
          @Override
          public void onResponse(StandardResponseModel<UserInfo> responseModel) {
            // onSuccess runs before wxCallBack.onSuccess, so the session is already stored when
            // the caller is notified; the caller receives the raw response body as JSON.
            if (responseModel.isSuccessful()) {
              onSuccess(responseModel.getData());
              HGRiskControlSystemCenter.wxCallBack.onSuccess(BeanConverter.toJsonObject(responseModel.getRawBody()));
            } else {
              // A non-successful response is reduced to its message and status, the same two keys
              // the network-error path builds below.
              JSONObject jsonObject = new JSONObject();
              try {
                jsonObject.put("message", responseModel.getMessage());
                jsonObject.put("status", responseModel.getStatus());
              } catch (JSONException e) {
                e.printStackTrace();
              }
              onFailure(jsonObject);
            }
          }

          @Override
          public void onError(String message) {
            JSONObject jsonObject = new JSONObject();
            try {
              // The transport error message is discarded; the caller always gets the fixed
              // network-error code and a fixed retry message.
              jsonObject.put("status", CodeEnum.CODE_network_error.getCode());
              jsonObject.put("message", "网络错误，请重试");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            onFailure(jsonObject);
          }

          private void onSuccess(UserInfo response) {
            // The outer try covers only storing the session and the first user-property call, so a
            // failure there skips those steps while attributes, tracking and the heartbeat below
            // still run.
            try {
              storeSession(response);
              //用户首次设置
              JSONObject object = new JSONObject();
              try {
                object.put(
                        "register_time",
                        RiskControlAppInfo.register_time);// 用户注册时间
              } catch (Exception e) {
                e.printStackTrace();
              }
              // Sends register_time as a set-once user property, read back from the session field
              // that storeSession just filled.
              HGRiskControlSystemCenter.getInstance().SSUserSetOne(object);
            } catch (Exception e) {
              e.printStackTrace();
            }
            // Public attributes are set now from the stored session and set again once campaign
            // attributes arrive, since those fields are only filled by the later asynchronous
            // request.
            HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent(); // 获取到时候设置公共参数
            TDTracker.setIsConversionUserByChannel(); // 数盟归因 判断一次
            JSONObject userObject = new JSONObject();
            try {
              userObject.put(
                  "queryID", RiskControlAppInfo.shuzilm_queryId); // queryId
            } catch (Exception e) {
              e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSUserSetOne(userObject);
            // 2、注册成功 register_Success
            String currentTimeString =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JSONObject ssTrackObject = new JSONObject();
            try {
              ssTrackObject.put("register_succeed", true);// 注册是否成功
              ssTrackObject.put("is_new_user", RiskControlAppInfo.is_new_uesr);// 是否为新用户
              ssTrackObject.put("reporting_time", currentTimeString);// 上报时间
            } catch (Exception e) {
              e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("register_Success", ssTrackObject);
            ApiRequest.heartBeatReport();

            ApiRequest.getHotCloudAttributes(
                    new RequestSuccessCallbackHelper<
                            StandardResponseModel<HotCloudAttributes>, HotCloudAttributes>() {
                      @Override
                      protected void onSuccess(HotCloudAttributes attributes) {
                        // Copies each campaign field from the response into the shared
                        // RiskControlAppInfo fields before public attributes are refreshed, so
                        // later events carry these values.
                        RiskControlAppInfo.ad_account = attributes.getAdAccount();// 账户
                        RiskControlAppInfo.product_name = attributes.getProductName();// 产品名
                        RiskControlAppInfo.media_account = attributes.getMediaAccount();// 媒体账户
                        RiskControlAppInfo.delivery_channel = attributes.getDeliveryChannel();// 投放渠道
                        RiskControlAppInfo.adgroup_name =attributes.getAdGroupName();// 广告组名 adgroup_name
                        RiskControlAppInfo.adcreative_id = attributes.getAdCreativeId();// 广告创意ID
                        RiskControlAppInfo.adplan_name = attributes.getAdPlanName();// 计划名 adplan_name
                        RiskControlAppInfo.behavior_name = attributes.getBehaviorName(); // 行为名
                        // 之后设置公共参数
                        HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent();
                      }
                    });
          }

          // Every failure path tracks register_Success with only register_succeed false, without
          // user or time fields, and then passes the given object unchanged to wxCallBack.onFail.
          private void onFailure(JSONObject jsonObject) {
            JSONObject ssTrackObject = new JSONObject();
            try {
              ssTrackObject.put("register_succeed", false);
            } catch (Exception e) {
              e.printStackTrace();
            }
            // 注册结果 register_Success
            HGRiskControlSystemCenter.getInstance().SSTrack("register_Success", ssTrackObject);

            HGRiskControlSystemCenter.wxCallBack.onFail(jsonObject);
          }
        });
  }
}
