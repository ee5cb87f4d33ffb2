/*
 * Opens the feedback dialog and sends its text to the server. initHelp records a "feedback" event
 * and inflates the "help_view" layout by name through SdkResUtil. It wires the close button to
 * dismiss the dialog. The submit button records "submit_feedback" and passes the trimmed text to
 * ApiRequest.feedback through a DialogRequestCallback bound to the same activity and dialog. A
 * toast follows only when that callback reports success.
 */
package com.cyvodex.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.help.callback.HelpCompleteCallBack;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.utils.ToastHelper;
import com.cyvodex.utils.res.SdkResUtil;
import com.cyvodex.widget.DialogRequestCallback;

import org.json.JSONObject;

/** 帮助反馈：反馈内容提交到服务端 */
public class HelpCenter {
    private static HelpCenter instance;

    /**
     * Lazily created on first call, then reused.
     */
    public static HelpCenter getInstance() {
        if (instance == null) {
            instance = new HelpCenter();
        }
        return instance;
    }

    public void initHelp(Activity activity, HelpCompleteCallBack helpCompleteCallBack) {
        HGRiskControlSystemCenter.getInstance().SSTrack("feedback", new JSONObject());
        AlertDialog dialog = SdkResUtil.showDialog(activity, "help_view");
        // View lookups are by resource name, so renaming et_feedback, btn_close or btn_submit in
        // the layout breaks these calls.
        EditText content = (EditText) SdkResUtil.getView(dialog, "et_feedback");
        SdkResUtil.getView(dialog, "btn_close").setOnClickListener(v -> dialog.dismiss());
        // Each tap records an event and sends a new request; nothing here blocks repeated taps.
        SdkResUtil.getView(dialog, "btn_submit").setOnClickListener(v -> {
            HGRiskControlSystemCenter.getInstance().SSTrack("submit_feedback", new JSONObject());
            ApiRequest.feedback(content.getText().toString().trim(), new DialogRequestCallback(activity, dialog) {
                @Override
                protected void onSuccess() {
                    // The toast text is looked up by the key account_feedback_sent.
                    ToastHelper.with(activity).text("account_feedback_sent").show();
                }
            });
        });
    }
}
