/*
 * A message record with id, title, text, expiration time and sender. WatchDogService fills it with
 * Gson, uses the id to show each message once, and passes it to DialogActivity as a Serializable
 * extra.
 */
package com.tordatia.po;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageBean implements Serializable {
    private String ID;
    private String MessageTitle;
    private String MessageText;
    private String ExpirationTime;
    private String SendUser;

    public String getID() {
        return ID;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public String getMessageText() {
        return MessageText;
    }

    public String getExpirationTime() {
        return ExpirationTime;
    }

    public String getSendUser() {
        return SendUser;
    }
}
