/*
 * Builds xUtils RequestParams for an endpoint, turning a relative path into a full URL.
 */
package com.tordatia.net;

import org.xutils.http.RequestParams;

public class ParamsFactory {

    public static RequestParams getParams(String url) {
        String urlString;
        // 相对路径拼接服务器地址
        if (!url.startsWith("http://")) {
            urlString = Constant.BASEURL + url;
        } else {
            urlString = url;
        }
        RequestParams params = new RequestParams(urlString);
        return params;
    }
}
