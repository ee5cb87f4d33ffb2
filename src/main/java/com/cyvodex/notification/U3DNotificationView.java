/*
 * Activity that fetches the agreement URLs and shows them, retrying on failure. onCreate sets the
 * layout, then loadAgreement asks HGRiskControlSystemCenter for the URLs. On success
 * PrivacyAgreementView is bound with both URLs and with finish as its completion action. On
 * failure a NetworkErrorDialog offers a retry that runs loadAgreement again, as many times as the
 * user asks.
 */
package com.cyvodex.notification;

import android.app.Activity;
import android.os.Bundle;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.notification.callback.NotificationCallBack;
import com.cyvodex.privacyAgreement.PrivacyAgreementView;
import com.cyvodex.utils.MResource;
import com.cyvodex.widget.NetworkErrorDialog;

import org.json.JSONObject;

/**
 * 游戏中打开的隐私协议(HGRiskControlSystemCenter.U3DUserDialog): 取协议地址后显示, 同意后关闭
 */
public class U3DNotificationView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved by name at runtime, so a missing notification_view layout
        // breaks only at this call.
        setContentView(MResource.getIdByName(this, "layout", "notification_view"));
        loadAgreement();
    }

    private void loadAgreement() {
        HGRiskControlSystemCenter.getInstance().getUserAgreementUrl(new NotificationCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optString gives "" for a missing key, so a reply without a URL still binds with
                // an empty string.
                PrivacyAgreementView.getInstance().bindView(U3DNotificationView.this,
                        jsonObject.optString("user_agreement_url"),
                        jsonObject.optString("privacy_policy_url"),
                        U3DNotificationView.this::finish);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // Each retry sends a fresh request; another failure shows the dialog again.
                NetworkErrorDialog.show(U3DNotificationView.this, () -> loadAgreement());
            }
        });
    }
}
