/*
 * Requests the about-us text for a product id. On a successful reply it inflates a dialog from the
 * SDK resources, fills its text view and wires the close button. An unsuccessful reply shows its
 * own message as a toast, and a request error shows a fixed network-error text. The single
 * instance is created on the first getInstance call.
 */
package com.cyvodex.aboutus;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.cyvodex.aboutus.callback.AboutUsCompleteCallBack;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.utils.ToastHelper;
import com.cyvodex.utils.res.SdkResUtil;

/** 关于我们：展示服务端返回的该产品介绍 */
public class AboutUsCenter {
    private static AboutUsCenter instance;

    public static AboutUsCenter getInstance() {
        if (instance == null) {
            instance = new AboutUsCenter();
        }
        return instance;
    }

    public void initAboutUs(Activity activity, String productId, AboutUsCompleteCallBack aboutUsCompleteCallBack) {
        ApiRequest.aboutUs(productId, new RequestCallback<StandardResponseModel<String>>() {
            @Override
            public void onResponse(StandardResponseModel<String> response) {
                // isSuccessful is true only for status 200, and any other status returns here
                // before a dialog is built.
                if (!response.isSuccessful()) {
                    ToastHelper.with(activity).text(response.getMessage()).show();
                    return;
                }
                AlertDialog dialog = SdkResUtil.showDialog(activity, "about_us_view");
                ((TextView) SdkResUtil.getView(dialog, "tv_about_us")).setText(response.getData());
                // The lambda captures this dialog, so close dismisses exactly the dialog built for
                // this reply.
                SdkResUtil.getView(dialog, "btn_close").setOnClickListener(v -> dialog.dismiss());
            }

            @Override
            public void onError(String message) {
                ToastHelper.with(activity).text("account_network_error").show();
            }
        });
    }
}
