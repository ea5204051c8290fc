/*
 * Base xUtils callback: onSuccess ignores the result, and onFinished closes the progress dialog
 * after every request, whether it succeeded, failed or was cancelled. historyTime is static and
 * shared by all instances, and onError updates it at most once every two seconds.
 */
package com.tordatia.net;

import org.xutils.common.Callback;

public class NovaHttpListener implements Callback.CommonCallback<String> {

    public static long historyTime;
    public String result;
    public String msg;

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
        long currTime = System.currentTimeMillis();
        if (currTime - historyTime > 2 * 1000) {
            historyTime = currTime;
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {
        PromptManager.closeProgressDialog();
    }
}
