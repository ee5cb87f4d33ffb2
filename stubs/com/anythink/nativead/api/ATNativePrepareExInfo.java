package com.anythink.nativead.api;

/**
 * Stand-in: the extended prepare info.
 */
public class ATNativePrepareExInfo extends ATNativePrepareInfo {
}
