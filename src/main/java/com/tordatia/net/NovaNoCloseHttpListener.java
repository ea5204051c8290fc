/*
 * Callback for requests whose loading dialog must stay open. Its historyTime is separate from
 * NovaHttpListener's, and onError updates it at most once every two seconds.
 */
package com.tordatia.net;

import org.xutils.common.Callback;

/**
 * 请求结束后不会关闭加载界面，只在请求失败时关闭
 */
public class NovaNoCloseHttpListener implements Callback.CommonCallback<String> {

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
        // The progress dialog is closed only here, never in onFinished.
        PromptManager.closeProgressDialog();
        if (currTime - historyTime > 2 * 1000) {
            historyTime = currTime;
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {
    }
}
