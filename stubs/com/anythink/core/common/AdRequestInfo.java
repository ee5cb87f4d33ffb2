package com.anythink.core.common;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in: what a caller asks for in one load.
 */
public class AdRequestInfo {
    private Context context;
    public Map<String, Object> localExtra;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
