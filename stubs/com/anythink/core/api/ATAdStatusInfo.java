package com.anythink.core.api;

/**
 * Stand-in: whether a placement has an ad ready to show.
 */
public class ATAdStatusInfo {
    private final boolean ready;

    public ATAdStatusInfo(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
