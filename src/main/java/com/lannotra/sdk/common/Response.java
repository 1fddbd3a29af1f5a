/*
 * Callback pair for asynchronous results; Http uses it with String and HttpApiException.
 */
package com.lannotra.sdk.common;

/**
 * 异步结果回调：成功时给出S，失败时给出F。
 */
public interface Response<S, F> {
    void onSuccess(S result);

    void onFailure(F error);
}
