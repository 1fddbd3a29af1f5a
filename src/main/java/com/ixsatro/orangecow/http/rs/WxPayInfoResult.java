/*
 * Response with a single WXPayInfo payload; isEmpty flags only null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.WXPayInfo;

public class WxPayInfoResult extends Result<WXPayInfo> {

}
