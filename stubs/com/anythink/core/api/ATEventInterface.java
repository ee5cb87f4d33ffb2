package com.anythink.core.api;

/**
 * Stand-in: the listener that the SDK hands to download handling of an ad.
 */
public interface ATEventInterface {
}
