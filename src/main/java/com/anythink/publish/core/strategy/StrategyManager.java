/*
 * Loads the app's ad strategy and keeps it current for one application context. loadStrategy first
 * hands any in-memory or stored strategy straight to the caller's listener. It then starts a
 * network request when nothing is cached, the cache has expired, or the custom map no longer
 * matches. A successful response is parsed, written to shared preferences under the app ID with
 * its update time, pushed to StrategyHandler, and delivered to the queued listeners. The static
 * cachedStrategy, the requesting flag and the listener list guarded by lock are shared by every
 * caller.
 */
package com.anythink.publish.core.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.publish.core.common.StrategyHandler;
import com.anythink.publish.core.common.net.NetListener;
import com.anythink.publish.core.common.net.StrategyRequest;
import com.anythink.publish.core.common.sdk.PublishSdkContext;
import com.anythink.publish.core.common.utils.LogUtil;
import com.anythink.publish.core.common.utils.SPUtil;
import com.anythink.publish.core.common.utils.task.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StrategyManager {

    final Object lock = new Object();
    private static volatile StrategyManager sInstance;
    private static Strategy cachedStrategy;

    /**
     * flag to indicate is there a request is going to server
     */
    private boolean requesting;
    private Context context;

    private StrategyManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        listeners = Collections.synchronizedList(new ArrayList<StrategyListener>(3));
    }

    /**
     * Get the StrategyManager instance.
     *
     * @return StrategyManager instance.
     */
    public static StrategyManager getInstance(Context context) {
        // Double-checked locking on a volatile field; once the instance exists, the context passed
        // to later calls is ignored.
        if (sInstance == null) {
            synchronized (StrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new StrategyManager(context);
                }
            }
        }
        return sInstance;
    }

    List<StrategyListener> listeners;

    /**
     * Add StrategyListener
     */
    private void addListener(final StrategyListener listener) {
        synchronized (lock) {
            if (lock != null) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Each listener is called on a TaskManager task rather than the caller's thread. The list is
     * cleared afterwards, so a queued listener hears one result and must be added again for the
     * next request.
     */
    private void notifyListeners(final Strategy strategy, final String errorMsg) {
        synchronized (lock) {
            for (final StrategyListener listener : listeners) {
                TaskManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (strategy != null) {
                            listener.onStrategyLoaded(strategy);
                        } else {
                            listener.onStrategyFailed(errorMsg);

                        }
                    }
                });
            }
            listeners.clear();
        }
    }


    private boolean isRequesting() {
        return requesting;
    }

    private final static String TAG = StrategyManager.class.getSimpleName();

    /**
     * The requesting flag lets only one request run at a time; a second call returns without
     * queuing anything. Each callback clears the flag before notifying, so a listener reacting to
     * the result can start a new fetch.
     */
    private synchronized void fetchStrategy(final String appId, final String appKey) {
        if (requesting) {
            return;
        }
        requesting = true;
        StrategyRequest httpGetStrategy =
                new StrategyRequest(context, appId, appKey);

        httpGetStrategy.start(0, new NetListener() {
            @Override
            public void onCancel() {
                requesting = false;
                notifyListeners(null, "Request cancel");
            }

            @Override
            public void onSuccess(Object parseObj) {
                requesting = false;
                if (parseObj != null) {
                    String content = parseObj.toString();

                    // The parsed result replaces the shared cache before listeners run, so
                    // getStrategy returns the fresh strategy from inside their callbacks.
                    cachedStrategy = parseAndCacheStrategy(context, appId, content);
                    StrategyHandler.getInstance().updateStrategy(context, cachedStrategy);
                    notifyListeners(cachedStrategy, null);
                } else {
                    LogUtil.e(TAG, "app strg f!");
                    notifyListeners(null, "Request Strategy error.");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String errorMsg) {
                requesting = false;
                LogUtil.e(TAG, "app strg f!" + errorMsg);
                notifyListeners(null, errorMsg != null ? errorMsg : "Request Strategy error.");
            }
        });
    }

    /**
     * Falls back to preferences only while nothing is cached. Any parse or storage exception is
     * swallowed and leaves the result null, which callers treat as not loaded.
     */
    public synchronized Strategy getStrategy(String appId) {
        if (cachedStrategy == null) {
            try {
                if (context == null) {
                    context = PublishSdkContext.getInstance().getContext();
                }
                String strategyContent = loadStoredStrategy(context, appId);
                if (!TextUtils.isEmpty(strategyContent)) {
                    cachedStrategy = Strategy.parse(strategyContent);
                }
            } catch (Exception e) {
            }
        }
        return cachedStrategy;
    }

    /**
     * An updateTime of 0 is replaced with the current time and written back into the JSON. The
     * expiry check then survives a reload from storage. If the content cannot be rebuilt as a JSON
     * object, the raw text is stored instead.
     */
    public static Strategy parseAndCacheStrategy(Context context, String appId, String content) {
        Strategy strategy = Strategy.parse(content);
        if (strategy.updateTime == 0) {
            strategy.updateTime = System.currentTimeMillis();
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            jsonObject.put(Strategy.JsonKey.UPDATE_TIME, strategy.updateTime);
            SPUtil.putString(context, "publish_sdk_strategy", appId, jsonObject.toString());
        } catch (Throwable t) {
            SPUtil.putString(context, "publish_sdk_strategy", appId, content);
        }
        return strategy;
    }

    private boolean isStrategyExpired(String appId) {
        Strategy strategy = getStrategy(appId);
        if (strategy != null) {
            long fetchTime = strategy.updateTime;
            long ttl = strategy.validityPeriod;
            // Example: updateTime 1000 and validityPeriod 500 make the strategy expired once the
            // clock reaches 1500 ms.
            return fetchTime + ttl <= System.currentTimeMillis();
        } else {
            return true;
        }
    }


    private static String loadStoredStrategy(Context context, String appId) {
        return SPUtil.getString(context, "publish_sdk_strategy", appId, "");
    }

    /**
     * Traces: with a fresh cache and an unchanged custom map, only the immediate callback happens.
     * With an expired cache, the listener gets the stale strategy now, is not queued, and a fetch
     * refreshes the cache in the background. With no cache, the listener is queued and hears the
     * fetch result.
     */
    public final void loadStrategy(boolean force_store, String appId, String appKey, final StrategyListener listener) {

        Strategy appStrategy = getStrategy(appId);

        boolean hasLoaded = false;

        if (appStrategy != null) {
            hasLoaded = true;

            if (force_store) {
                StrategyHandler.getInstance().updateStrategy(context, cachedStrategy);
            }

            listener.onStrategyLoaded(appStrategy);
        }

        boolean isTimeOut = !hasLoaded || isStrategyExpired(appId);

        if (!(hasLoaded && !isTimeOut && !isCustomMapChanged(appStrategy))) {
            if (!hasLoaded) {
                addListener(listener);
            }
            if (!isRequesting()) {
                // nothing cached, cache expired or custom map changed: request a new strategy
                fetchStrategy(appId, appKey);
            }
        }
    }

    private static boolean isCustomMapChanged(Strategy strategy) {
        Map<String, Object> customMap = PublishSdkContext.getInstance().getCustomMap();

        // A null map on either side counts as unchanged; otherwise the maps are compared with
        // equals.
        return strategy != null && customMap != null && !customMap.equals(strategy.customMap);

    }

    public interface StrategyListener {
        void onStrategyLoaded(Strategy strategy);

        void onStrategyFailed(String errorMsg);
    }

}
