/*
 * Static helpers that post JSON bodies to the server through OkGo and pass the raw response string
 * to a StringCallback. Each method swaps in a shared logging callback when the caller passes null.
 * It then builds its body from its arguments or the stored login and calls execute, which runs the
 * request asynchronously.
 */
package com.tordatia.utils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tordatia.net.Constant;
import com.tordatia.po.UserInfo;
import com.tordatia.po.UserResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OkGoUtils {

    /**
     * Public and non-final, so assigning it changes the host for all three requests below.
     */
    public static String BASEURL= Constant.BASEURL;


    /**
     * Fallback used when a caller passes null; it only prints successful responses.
     */
    private static StringCallback defultCallback=new StringCallback() {
        @Override
        public void onSuccess(Response<String> response) {
            System.out.println(response);
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
        }

        @Override
        public void onFinish() {

        }
    };


    public static void login(String userName, String password, StringCallback callback) {
        if (callback == null) {
            callback = defultCallback;
        }
        // Body is a JSON object with userName and password fields, posted to the login path.
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        JSONObject jsonObject = new JSONObject(params);

        PostRequest<String> post = OkGo.<String>post(BASEURL+Constant.Login_URL).upJson(jsonObject);
        post.execute(callback);
    }
    public static void getStuInfo(StringCallback callback) {
        if (callback == null) {
            callback = defultCallback;
        }

        // Needs a stored login: a null result here throws NullPointerException on the next line.
        UserResponse userInfo = SpUtils.getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("token", userInfo.getToken());
        // The user id is concatenated with an empty string to fit the String map; the child id is
        // always sent empty.
        params.put("UserID",userInfo.getData().getUser_ID()+"");
        params.put("UserSonID","");
        JSONObject jsonObject = new JSONObject(params);

        PostRequest<String> post = OkGo.<String>post(BASEURL+Constant.GetUserList).upJson(jsonObject);
        post.execute(callback);
    }
    public static void addStu(UserInfo userInfo, StringCallback callback) {
        if (callback == null) {
            callback = defultCallback;
        }
        // The whole UserInfo is serialised by Gson, so the request fields follow its field names.
        String toJson = new Gson().toJson(userInfo);
        PostRequest<String> post = OkGo.<String>post(BASEURL+Constant.addUser).upJson(toJson);
        post.execute(callback);
    }

}
