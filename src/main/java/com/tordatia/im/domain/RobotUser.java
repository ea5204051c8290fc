/*
 * Lowercases each username before handing it to the EaseUser constructor.
 */
package com.tordatia.im.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 用户名统一转为小写的EaseUser
 */
public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        // A null username throws NullPointerException here.
        super(username.toLowerCase());
    }
}
