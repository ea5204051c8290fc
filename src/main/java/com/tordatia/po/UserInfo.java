/*
 * A user record read from the login reply through UserResponse.data. It is Serializable, so the
 * subclass UserSeleInfo can be passed back in the "user" Intent extra.
 */
package com.tordatia.po;

import java.io.Serializable;

/**
 * 用户记录，字段名即服务器JSON的键
 */
public class UserInfo implements Serializable {
    /**
     * A numeric id, which AppAddActivity turns into a string when adding an app.
     */
    private int User_ID;
    private String User_Name;
    private String User_Password;
    private String User_Reallyname;
    private String MobilePhone;
    private String Email;
    private String Remark;
    private String Create_Time;
    /**
     * Read through isEnable. A missing key leaves it false, just as missing ints stay 0.
     */
    private boolean IsEnable;
    private int Department_ID;
    private String PID;

    public int getUser_ID() {
        return User_ID;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public String getUser_Password() {
        return User_Password;
    }

    public String getUser_Reallyname() {
        return User_Reallyname;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public String getEmail() {
        return Email;
    }

    public String getRemark() {
        return Remark;
    }

    public String getCreate_Time() {
        return Create_Time;
    }

    public boolean isEnable() {
        return IsEnable;
    }

    public int getDepartment_ID() {
        return Department_ID;
    }

    public String getPID() {
        return PID;
    }
}
