/*
 * Pairs a PrettyFormatStrategy with a minimum priority. Logger checks isLoggable first, and log
 * does not recheck.
 */
package com.cyvodex.log;

/**
 * 通过 android.util.Log 输出, 只打印不低于 minPriority 的日志
 */
public class AndroidLogAdapter {

    private final PrettyFormatStrategy formatStrategy;
    private final int minPriority;

    public AndroidLogAdapter(PrettyFormatStrategy formatStrategy, int minPriority) {
        this.formatStrategy = formatStrategy;
        this.minPriority = minPriority;
    }

    /**
     * Uses android.util.Log levels: with minPriority INFO (4), DEBUG (3) is dropped and WARN (5)
     * passes.
     */
    public boolean isLoggable(int priority) {
        return priority >= minPriority;
    }

    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
