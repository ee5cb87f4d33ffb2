package com.anythink.splashad.api;

/**
 * Stand-in: extra data of a splash dismiss; the stand-in has none.
 */
public class ATSplashAdExtraInfo {
}
