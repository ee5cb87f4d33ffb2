/*
 * Receives WeChat's auth result. Each incoming intent, from onCreate or onNewIntent, goes to
 * handleIntent, which calls onResp. A successful SendAuth response sends its code to WXUtil.login,
 * and any other error code goes to the global wxCallBack as {status, message} when one is set.
 */
package com.cyvodex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.SDKKey;
import com.cyvodex.utils.JSONObjectUtil;
import com.cyvodex.wxutils.WXUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 微信授权登录的回调页面：code 交给 WXUtil.login，取消或拒绝交给 wxCallBack.onFail */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SDKKey.WX_AppId.getKey(), true);
        // Finishes at once when the intent is not a WeChat callback, so a stray launch leaves no
        // blank screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when the existing activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Response types other than SendAuth are ignored, but the activity still finishes below.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WXUtil.login(((SendAuth.Resp) resp).code);
            } else if (HGRiskControlSystemCenter.wxCallBack != null) {
                // 用户取消（-2）或拒绝授权（-4）
                HGRiskControlSystemCenter.wxCallBack.onFail(JSONObjectUtil.getOnFail(resp.errCode, resp.errStr));
            }
        }
        finish();
    }
}
