/*
 * Wires the privacy-agreement screen of an activity whose layout already holds privacy_content,
 * btn_agree and btn_disagree. The text comes from a string resource filled with the two escaped
 * URLs and is made tappable, and both buttons record their click time and choice in
 * NotificationView's static fields. Agreeing stores enablePrivacyAgreement as true, sends
 * ComplatePrivacyAgreement and then runs the caller's action, while disagreeing exits the app.
 * initView is the launch-screen case, whose action opens NotificationView's next activity and
 * finishes the current one.
 */
package com.cyvodex.privacyAgreement;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.db.EDataStoreKey;
import com.cyvodex.event.EEventType;
import com.cyvodex.event.EventManager;
import com.cyvodex.notification.NotificationView;
import com.cyvodex.utils.AppUtils;
import com.cyvodex.utils.MResource;

/**
 * 隐私协议界面: 绑定 notification_view (协议文字带两个链接, 同意和不同意按钮), 记录显示和点击
 */
public class PrivacyAgreementView {

    private static PrivacyAgreementView instance;

    public static PrivacyAgreementView getInstance() {
        if (instance == null) {
            instance = new PrivacyAgreementView();
        }
        return instance;
    }

    /**
     * 启动页上的隐私协议: 同意后进入下一个 Activity
     */
    public void initView(NotificationView notificationView, String userAgreementUrl, String privacyPolicyUrl) {
        bindView(notificationView, userAgreementUrl, privacyPolicyUrl, () -> {
            notificationView.startActivity(new Intent(notificationView, notificationView.getNextAcitivity()));
            notificationView.finish();
        });
    }

    /**
     * 绑定已 setContentView(notification_view) 的 activity; 同意: 记录并保存同意, 发送 ComplatePrivacyAgreement, 再执行 onAgree; 不同意: 退出应用
     */
    public void bindView(Activity activity, String userAgreementUrl, String privacyPolicyUrl, Runnable onAgree) {
        // Records when the agreement was shown; the click handlers below record the matching click
        // time.
        NotificationView.notificationTime = System.currentTimeMillis();
        TextView content = activity.findViewById(MResource.getIdByName(activity, "id", "privacy_content"));
        // Both URLs are HTML-escaped before substitution, so characters such as & or quotes in
        // them cannot break the markup parsed on the next line.
        String text = activity.getString(MResource.getIdByName(activity, "string", "privacy_agreement_content"),
                TextUtils.htmlEncode(userAgreementUrl), TextUtils.htmlEncode(privacyPolicyUrl));
        content.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        // Without LinkMovementMethod the links in the parsed HTML would be drawn but would not
        // respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        activity.findViewById(MResource.getIdByName(activity, "id", "btn_agree")).setOnClickListener(v -> {
            NotificationView.notificationClickTime = System.currentTimeMillis();
            NotificationView.notificationClickStatu = true;
            // Consent is persisted before the event is sent and before onAgree runs, so both
            // already see it stored.
            DataStoreUtils.getInstance().writeValue(EDataStoreKey.enablePrivacyAgreement.name(), true);
            EventManager.getInstance().sendMessage(EEventType.ComplatePrivacyAgreement);
            onAgree.run();
        });
        activity.findViewById(MResource.getIdByName(activity, "id", "btn_disagree")).setOnClickListener(v -> {
            NotificationView.notificationClickTime = System.currentTimeMillis();
            NotificationView.notificationClickStatu = false;
            AppUtils.exit();
        });
    }
}
