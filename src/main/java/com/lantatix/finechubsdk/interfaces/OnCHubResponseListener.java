/*
 * NewsRequester calls exactly one of the two methods for each requestLineNews call, as long as a
 * listener is set.
 */
package com.lantatix.finechubsdk.interfaces;

/**
 * 뉴스 요청 결과 (메인 스레드에서 불린다).
 */
public interface OnCHubResponseListener {
    void onSuccess();

    void onFailure();
}
