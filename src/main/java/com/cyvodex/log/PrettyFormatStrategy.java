/*
 * Prints one logcat entry per message. The entry holds an optional thread-name line, then up to
 * methodCount stack frames of the code that called the logger, then the message. Settings come
 * only from Builder, whose defaults are two frames and thread info on. Frames from this logging
 * package, Thread, dalvik.* and java.lang.reflect are skipped. The first frames listed therefore
 * belong to the caller of Logger.
 */
package com.cyvodex.log;

import android.util.Log;

/**
 * 日志格式: 可选的线程信息和调用栈(methodCount 行), 然后是消息本身
 */
public class PrettyFormatStrategy {

    /**
     * Zero or a negative value turns the stack section off.
     */
    private final int methodCount;
    private final boolean showThreadInfo;

    private PrettyFormatStrategy(Builder builder) {
        this.methodCount = builder.methodCount;
        this.showThreadInfo = builder.showThreadInfo;
    }

    public void log(int priority, String tag, String message) {
        StringBuilder sb = new StringBuilder();
        if (showThreadInfo) {
            sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        if (methodCount > 0) {
            // Collected on each call, so with methodCount above zero every log line pays for a
            // full stack walk.
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int shown = 0;
            for (StackTraceElement element : trace) {
                String cls = element.getClassName();
                // 跳过线程本身和日志类的栈帧
                if (cls.startsWith(PrettyFormatStrategy.class.getPackage().getName()) || cls.equals(Thread.class.getName())
                        || cls.startsWith("dalvik.") || cls.startsWith("java.lang.reflect")) {
                    continue;
                }
                sb.append(element.getClassName()).append('.').append(element.getMethodName())
                        .append(" (").append(element.getFileName()).append(':').append(element.getLineNumber()).append(")\n");
                // Example: with methodCount 2, Logger.d called from EquipmentJudgmentCenter's
                // onResponse lists that onResponse frame, then its caller, then stops.
                if (++shown >= methodCount) break;
            }
        }
        sb.append(message);
        // Everything is one Log.println call, so the thread line, frames and message stay together
        // in logcat.
        Log.println(priority, tag, sb.toString());
    }

    /**
     * Settings are copied into the strategy at build(), so changing the Builder afterwards does
     * not affect strategies already built.
     */
    public static class Builder {
        private int methodCount = 2;
        private boolean showThreadInfo = true;

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
