/*
 * Wraps a WelcomeInfo payload; isShowDownload is true only for a successful response whose data
 * exists and whose download switch is non-zero.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.WelcomeInfo;

public class WelcomeInfoResult extends Result<WelcomeInfo> {

    public boolean isShowDownload() {
        if (!isSuccess() || getResult_data() == null) {
            return false;
        }
        int download_switch = getResult_data().getDownload_switch();
        return download_switch != 0;
    }
}
