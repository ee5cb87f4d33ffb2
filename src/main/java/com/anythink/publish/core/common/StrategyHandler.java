package com.anythink.publish.core.common;

import android.content.Context;

import com.anythink.publish.core.common.utils.LogUtil;
import com.anythink.publish.core.strategy.Strategy;
import com.anythink.publish.core.strategy.StrategyManager;

/**
 * Holds the strategy in force for the publish layer. StrategyManager hands it each fetched
 * strategy, and APSDK.init passes it as the listener of the first load.
 */
public class StrategyHandler implements StrategyManager.StrategyListener {
    private static final String TAG = StrategyHandler.class.getSimpleName();
    private static final StrategyHandler sInstance = new StrategyHandler();

    private volatile Strategy strategy;

    public static StrategyHandler getInstance() {
        return sInstance;
    }

    public void updateStrategy(Context context, Strategy strategy) {
        this.strategy = strategy;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    @Override
    public void onStrategyLoaded(Strategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onStrategyFailed(String errorMsg) {
        LogUtil.e(TAG, "strategy load failed: " + errorMsg);
    }
}
