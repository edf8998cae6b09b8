/*
 * Callback contract through which these tasks report either a message or a coded result.
 */
package com.rallelin.iancon2018.AsyncTask;

public interface OnApiCalled {
    void onResult(String message);
    void onResultCode(String message, int resultCode);
}
