/*
 * Runs the login sequence after startup: tourist login, then the risk-control configuration, then
 * the real-name and anti-addiction checks, ending with a ComplateLogin event that carries the
 * tourist login response. Each network step reopens itself from NetworkErrorDialog on failure, and
 * the response is kept in a static field shared by the steps.
 */
package com.cyvodex.state;

import com.cyvodex.HGRiskControlSystem.callback.HGRiskControlSystemCompleteCallBack;
import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.antiaddiction.callback.AntiAddictionCompleteCallBack;
import com.cyvodex.common.ActivityManager;
import com.cyvodex.event.EEventType;
import com.cyvodex.event.EventManager;
import com.cyvodex.fsm.IState;
import com.cyvodex.log.Logger;
import com.cyvodex.realnameauthentication.callback.AuthenticationCompleteCallBack;
import com.cyvodex.tourist.callback.TouristLoginCallBack;
import com.cyvodex.utils.JSONObjectUtil;
import com.cyvodex.widget.NetworkErrorDialog;

import org.json.JSONObject;

public class RiskControlLoginState implements IState {

    private boolean isOpen;
    /**
     * Static, so the latest login response outlives the instance, and every branch passes it as
     * the ComplateLogin parameter.
     */
    private static JSONObject userInfo;

    @Override
    public void enter(IState fromState, Object param) {
        Logger.d("enter: RiskControlLoginState");
        isOpen = (boolean)param;
        touristLogin();
    }

    private void touristLogin(){
        HGRiskControlSystemCenter.getInstance().touristLogin(ActivityManager.getCurActivity(), new TouristLoginCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                userInfo = jsonObject;
                getRiskControlRule();
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // The retry calls touristLogin again with a new callback, so the chain restarts
                // from the login request.
                NetworkErrorDialog.show(ActivityManager.getCurActivity(), ()->{
                    touristLogin();
                });
            }
        });
    }

    private void getRiskControlRule(){
        HGRiskControlSystemCenter.getInstance().getRiskControlConfig(ActivityManager.getCurActivity(), new HGRiskControlSystemCompleteCallBack() {
            @Override
            public void HGRiskControlSystemSuccess() {
                authentication();
            }

            @Override
            public void HGRiskControlSystemFail() {
                NetworkErrorDialog.show(ActivityManager.getCurActivity(), ()->{
                    getRiskControlRule();
                });
            }
        });
    }

    private void authentication(){
        Logger.d("实名认证："+HGRiskControlSystemCenter.getInstance().open_real_name_authentication_status,3);
        // The defaults passed are an empty object and false, for a response without a data object
        // or flag.
        JSONObject data = JSONObjectUtil.getJSONObject(userInfo,"data", new JSONObject());
        boolean realNameAuthenticated = JSONObjectUtil.getBoolean(data, "real_name_authenticated", false);
        // Status "1" or an already verified user skips the verification flow. A verified user goes
        // on to anti-addiction, while an unverified user with status "1" finishes login directly
        // without it. Any other status, such as "0" with an unverified user, opens verification,
        // and equals needs a non-null status.
        if (HGRiskControlSystemCenter.getInstance().open_real_name_authentication_status.equals("1")
                ||realNameAuthenticated){
            if (realNameAuthenticated){
                antiAddiction();
            }else {
                EventManager.getInstance().sendMessage(EEventType.ComplateLogin,userInfo);
            }

        }else {
            // Success continues to anti-addiction, while cancel or close finishes login without
            // it.
            HGRiskControlSystemCenter.getInstance().authentication(ActivityManager.getCurActivity(), new AuthenticationCompleteCallBack() {
                @Override
                public void AuthenticationSuccess(int scence) {
                    antiAddiction();
                }

                @Override
                public void AuthenticationFail() {

                }

                @Override
                public void AuthenticationCancle() {
                    EventManager.getInstance().sendMessage(EEventType.ComplateLogin,userInfo);
                }

                @Override
                public void AuthenticationClose() {
                    EventManager.getInstance().sendMessage(EEventType.ComplateLogin,userInfo);
                }
            });
        }
    }

    private void antiAddiction(){
        Logger.d("防沉迷："+HGRiskControlSystemCenter.getInstance().anti_addiction_status,3);
        // Mirrors the real-name check: status "1" skips the anti-addiction flow, and any other
        // value starts it.
        if (!HGRiskControlSystemCenter.getInstance().anti_addiction_status.equals("1")){
            HGRiskControlSystemCenter.getInstance().antiAddiction(ActivityManager.getCurActivity(), new AntiAddictionCompleteCallBack() {
                @Override
                public void AntiAddictionInitSuccess() {

                }

                @Override
                public void AntiAddictionInitFail() {

                }

                @Override
                public void AntiAddictionForcedOffline() {

                }
            });
        }
        // Sent right after starting the flow, without waiting for its callbacks, so login
        // completes in both branches.
        EventManager.getInstance().sendMessage(EEventType.ComplateLogin,userInfo);
    }

    @Override
    public void exit() {

    }
}
