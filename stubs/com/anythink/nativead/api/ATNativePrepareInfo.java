package com.anythink.nativead.api;

/**
 * Stand-in: views a caller hands to NativeAd.prepare; the stand-in binds the whole container.
 */
public class ATNativePrepareInfo {
}
