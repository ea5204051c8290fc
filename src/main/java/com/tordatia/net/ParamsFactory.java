package com.tordatia.net;

import org.xutils.http.RequestParams;

public class ParamsFactory {

    public static RequestParams getParams(String url) {
        String urlString;
        // 相对路径拼接服务器地址
        if (!url.startsWith("http://")) {
            urlString = "http://203.0.113.10:3390/" + url;
        } else {
            urlString = url;
        }
        RequestParams params = new RequestParams(urlString);
        return params;
    }
}
