package com.cyvodex.help.callback;

/** 调用方只把它作为参数类型传入 */
public interface HelpCompleteCallBack {
}
