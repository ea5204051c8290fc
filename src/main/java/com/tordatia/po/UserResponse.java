/*
 * The top-level login reply, parsed by Gson in LoginActivity: a success flag, a message shown on
 * failure, a token, and the user record in data.
 */
package com.tordatia.po;

/**
 * 登录返回
 */
public class UserResponse {
    private boolean success;
    private String message;
    private String token;
    private UserInfo data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getData() {
        return data;
    }
}
