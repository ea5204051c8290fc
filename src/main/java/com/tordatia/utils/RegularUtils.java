/*
 * Accepts a username only if it is non-null, non-empty and made only of ASCII letters and digits,
 * so "王 五" fails.
 */
package com.tordatia.utils;

public class RegularUtils {

    /**
     * 用户名：字母和数字
     */
    public static boolean isUsername(String username) {
        return username != null && username.matches("[A-Za-z0-9]+");
    }
}
