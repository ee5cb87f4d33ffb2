/*
 * Helpers for self-rendered native ads: converting dp to px, and filling the title, description
 * and call-to-action text views from the ad material. Views are found by resource name, so the
 * layout must declare native_ad_title, native_ad_desc and native_ad_cta, or the lookup returns
 * null.
 */
package com.cyvodex.topon.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.cyvodex.utils.MResource;

/**
 * 自渲染信息流: 把广告素材填入 native_ad_view 布局
 */
public class SelfRenderViewUtil {

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 标题、描述、行动按钮文字来自素材
     */
    public static void bindSelfRenderView(Activity activity, ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo prepareInfo) {
        ((TextView) selfRenderView.findViewById(MResource.getIdByName(activity, "id", "native_ad_title"))).setText(adMaterial.getTitle());
        ((TextView) selfRenderView.findViewById(MResource.getIdByName(activity, "id", "native_ad_desc"))).setText(adMaterial.getDescriptionText());
        ((TextView) selfRenderView.findViewById(MResource.getIdByName(activity, "id", "native_ad_cta"))).setText(adMaterial.getCallToActionText());
    }
}
