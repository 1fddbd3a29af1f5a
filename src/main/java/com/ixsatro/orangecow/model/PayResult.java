/*
 * Splits a raw payment result string into its resultStatus and result values. Both stay null when
 * the input is empty or a key is missing.
 */
package com.ixsatro.orangecow.model;

import android.text.TextUtils;

public class PayResult {

    private String result;

    public String getResult() {
        return result;
    }

    private String resultStatus;

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Parses the Alipay result string, e.g. "resultStatus={9000};memo={};result={...}".
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Parts with any other key, such as memo, are skipped. If a key repeats, the last one
        // wins.
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus={")) {
                resultStatus = valueOf(param);
            } else if (param.startsWith("result={")) {
                result = valueOf(param);
            }
        }
    }

    /**
     * Returns the text between the first "={" and the last "}". For "resultStatus={9000}", start
     * is 14 and end is 18, which gives "9000". With no closing brace, end is -1 and the result is
     * an empty string.
     */
    private static String valueOf(String param) {
        int start = param.indexOf("={") + 2;
        int end = param.lastIndexOf("}");
        return end >= start ? param.substring(start, end) : "";
    }
}
