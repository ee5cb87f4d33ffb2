/*
 * Builds and shows a toast through a fluent chain: the constructor fixes the context and a short
 * duration, the text and duration calls fill fields, and show posts the display to the UI thread
 * through Run.onUiAsync.
 */
package com.cyvodex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvodex.handler.Run;
import com.cyvodex.utils.res.SdkResUtil;

/**
 * Toast消息提醒帮助类
 */
public class ToastHelper {
    public static ToastHelper with(Context context) {
        return new ToastHelper(context);
    }

    private final Context context;
    private String text;
    private int duration;

    public ToastHelper(Context context) {
        this.context = context;
        this.duration = Toast.LENGTH_SHORT;
    }

    public ToastHelper text(int resId, Object... args) {
        this.text = SdkResUtil.getString(context, resId, args);
        return this;
    }

    /**
     * Tries the string as a resource lookup first and swallows any exception from it; only when
     * that leaves no text is the raw string used as a format pattern with the same args.
     */
    public ToastHelper text(String text, Object... args) {
        try {
            this.text = SdkResUtil.getString(context, text, args);
        } catch (Exception ex) {

        }
        // 没有对应资源时直接格式化传入的文本
        if (TextUtils.isEmpty(this.text) && !TextUtils.isEmpty(text)) {
            this.text = String.format(text, args);
        }
        return this;
    }

    public ToastHelper duration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        Run.onUiAsync(() -> {
            try {
                // Any exception from building or showing the toast is dropped, so a failed toast
                // never reaches the caller.
                Toast.makeText(context, text, duration).show();
            } catch (Exception ex) {
                // ignored
            }
        });
    }
}
