/*
 * Sends a POST through xUtils and passes the response body as a String to the given callback.
 */
package com.tordatia.net;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils网络请求
 */
public class XUtil {

    public static void sendPost(Callback.CommonCallback<String> callback, RequestParams params) {
        x.http().post(params, callback);
    }
}
