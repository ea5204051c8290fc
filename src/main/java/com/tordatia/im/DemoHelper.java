/*
 * A single shared holder of the signed-in chat user name. Logout clears the name first, then hands
 * the unbind flag and callback to the chat client's logout.
 */
package com.tordatia.im;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 即时通讯账号的帮助类
 */
public class DemoHelper {

    private static final DemoHelper instance = new DemoHelper();
    private String currentUserName;

    public static DemoHelper getInstance() {
        return instance;
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUserName = null;
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
