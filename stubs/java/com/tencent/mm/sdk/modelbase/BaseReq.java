/*
 * Stand-in for the old WeChat SDK's BaseReq (the WeChat SDK under com.tencent.mm.sdk can't be
 * had).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
