/*
 * One login entry with Login_Nicker and Login_Time, filled by Gson from the Log array in
 * LoginHisActivity.
 */
package com.tordatia.po;

/**
 * 登录记录
 */
public class LoginHisBean {
    private String Login_Nicker;
    private String Login_Time;

    public String getLogin_Nicker() {
        return Login_Nicker;
    }

    public String getLogin_Time() {
        return Login_Time;
    }
}
