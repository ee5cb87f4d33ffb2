package com.anythink.core.common.base;

/**
 * Stand-in: an offer the SDK may carry into a request; the stand-in serves none.
 */
public class AdOffer {
}
