/*
 * State-machine step that loads the store configuration and then the privacy-agreement settings
 * before leaving the launch activity. enter records the current activity, and launch must follow
 * it because the callbacks use that activity and the given NotificationView. The store-config
 * result is ignored. The privacy step either shows the agreement view or starts the next activity
 * and finishes the current one, and on failure it offers a retry dialog.
 */
package com.cyvodex.state;

import android.app.Activity;
import android.content.Intent;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.SDKKey;
import com.cyvodex.common.ActivityManager;
import com.cyvodex.common.ICommonResultListener;
import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.db.EDataStoreKey;
import com.cyvodex.fsm.IState;
import com.cyvodex.fsm.StateMachine;
import com.cyvodex.log.Logger;
import com.cyvodex.notification.NotificationView;
import com.cyvodex.privacyAgreement.PrivacyAgreementView;
import com.cyvodex.utils.MResource;
import com.cyvodex.widget.NetworkErrorDialog;

public class CommercializationInitState implements IState {
    Activity activity;
    /**
     * Supplies the next activity class and is passed on to the agreement view.
     */
    NotificationView notificationView;

    @Override
    public void enter(IState previousState, Object params) {
        Logger.d("enter: CommercializationInitState");
        activity = ActivityManager.getCurActivity();
    }

    public void launch(NotificationView notificationView) {
        this.notificationView = notificationView;
        HGRiskControlSystemCenter.getInstance().getStoreConfigList(new ICommonResultListener() {
            @Override
            public void OnResult(boolean isOk, Object res) {
                // Runs whether or not the store config request succeeded.
                getPrivacyAgreement();
            }
        });
    }

    private void getPrivacyAgreement() {
        HGRiskControlSystemCenter.getInstance().getPrivacyAgreement(new ICommonResultListener() {
            @Override
            public void OnResult(boolean isOk, Object res) {
                boolean showPrivacy = false;
                if (isOk) {
                    // Status 2 with no stored acceptance shows the agreement; any other status, or
                    // a stored acceptance, goes straight to the next activity.
                    if (RiskControlAppInfo.privacy_agreement_status == 2) { //后台是否打开了隐私条款
                        if (!DataStoreUtils.getInstance().readValueBackBoolean(EDataStoreKey.enablePrivacyAgreement.name())) {//显示隐私协议界面
                            showPrivacy = true;
                            activity.setContentView(MResource.getIdByName(activity, "layout", "notification_view"));
                            PrivacyAgreementView.getInstance().initView(notificationView, RiskControlAppInfo.user_agreement_url, RiskControlAppInfo.privacy_policy_url);
                        } else {
                            Intent gotoIntent = new Intent(
                                    activity,
                                    notificationView.getNextAcitivity()
                            );
                            activity.startActivity(gotoIntent);
                            activity.finish();
                        }
                    } else {
                        Intent gotoGameIntent = new Intent(
                                activity,
                                notificationView.getNextAcitivity()
                        );
                        activity.startActivity(gotoGameIntent);
                        activity.finish();
                    }

                    // Only a key text of "true", in any letter case, moves the machine to
                    // Init3rdSdkState, passing whether the agreement is on screen; otherwise no
                    // transition happens here.
                    if (Boolean.parseBoolean(SDKKey.OneKeyLogin.getKey())) {
                        StateMachine.getInstance().nextState(Init3rdSdkState.class, showPrivacy);
                    }
                } else {
                    // Each retry repeats only the privacy request, not the store config.
                    NetworkErrorDialog.show(activity, () -> {
                        getPrivacyAgreement();
                    });
                }
            }
        });
    }

    @Override
    public void exit() {}
}
