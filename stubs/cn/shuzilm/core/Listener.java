package cn.shuzilm.core;

/**
 * Stand-in for the shuzilm (数盟) device-id SDK, which no registry serves: the answer callback.
 */
public interface Listener {
    void handler(String s);
}
