/*
 * A read-only record of an app set for a user: id, name, package, the user's real name, and begin
 * and end times as strings.
 */
package com.tordatia.po;

/**
 * 为用户设置的应用及其时间段
 */
public class AppUser {
    private String ID;
    private String Name;
    private String PackageName;
    private String User_Reallyname;
    private String Begin_Time;
    private String End_Time;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    /**
     * WatchDogService matches this against the package last brought to the foreground.
     */
    public String getPackageName() {
        return PackageName;
    }

    public String getUser_Reallyname() {
        return User_Reallyname;
    }

    public String getBegin_Time() {
        return Begin_Time;
    }

    public String getEnd_Time() {
        return End_Time;
    }
}
