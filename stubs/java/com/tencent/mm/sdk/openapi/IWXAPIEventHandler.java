/*
 * Stand-in for the old WeChat SDK's IWXAPIEventHandler (the WeChat SDK under com.tencent.mm.sdk
 * can't be had).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
