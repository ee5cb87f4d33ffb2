/*
 * Carries the filled-source code, one of the FilledSource values, that ad callbacks receive.
 */
package com.anythink.publish.core.apiex;

public class APExtraInfo {
    private static APExtraInfo sAPExtraInfo;

    private int mFilledSource;

    public APExtraInfo() {

    }

    public void setFilledSource(int source) {
        mFilledSource = source;
    }

    public int getFilledSource() {
        return mFilledSource;
    }

    public static class FilledSource {
        public static final int UNKNOWN = 0;
        public static final int HIGH_PRICE = 1;
        public static final int NORMAL = 2;
    }

    /**
     * Returns one lazily created shared instance, so a setFilledSource value shows up in every
     * later callback. Until it is set, the code reads 0, which is UNKNOWN.
     */
    public static APExtraInfo create() {
        if (sAPExtraInfo == null) {
            sAPExtraInfo = new APExtraInfo();
        }
        return sAPExtraInfo;
    }

}
