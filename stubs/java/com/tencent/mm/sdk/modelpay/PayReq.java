/*
 * Stand-in for the old WeChat SDK's PayReq (the WeChat SDK under com.tencent.mm.sdk can't be
 * had): the fields of a pay request.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
