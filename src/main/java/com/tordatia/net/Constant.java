/*
 * Holds only constants: a server base address that can be overridden at startup, and relative
 * endpoint paths that follow it.
 */
package com.tordatia.net;

public interface Constant {

    //主机的地址和端口号，可由系统属性 tordatia.baseurl 指定
    public static final String BASEURL = System.getProperty("tordatia.baseurl", "http://203.0.113.10:3390/");
    public static final String Login_URL = "api/Login/Login";
    public static final String REGIST = "api/User/RegisterUserInfo";
    public static final String APP_FORBID_LIST = "api/UserApp/GetUserAppInfo";//应用禁止列表
    public static final String ALL_APP = "api/AppMarket/GetAppMarket";//所有应用
    public static final String ALREADY_SET_APP = "api/UserApp/GetUserAppSetUp";//已安装的应用列表
    public static final String ADD_APP = "api/UserApp/AppSetUp";//完成安装，添加应用
    public static final String DELETE_APP = "api/UserApp/DeleteUserAppSetUp";//完成卸载，删除应用
    public static final String GetUserList = "api/User/UserInfo";
    public static final String ModifyUser = "api/User/ModifyUserSonInfo";
    public static final String addUser = "api/User/AddUserSonInfo";
    public static final String delUser = "api/User/DeleteUserInfo";
    public static final String getReceiveMessageList = "api/Message/GetMessageInfo";
    public static final String getReceiveShowMessageList = "api/Message/GetQueryMessageInfo";
    public static final String getsendMessageList = "api/Message/UserInfo";
    public static final String addMessage = "api/Message/AddMussage";
    public static final String delMessage = "api/Message/DeleteMussage";
    public static final String GETREGION = "api/Region/GetRegion";
    /**
     * This path and the other slash-prefixed ones keep their leading "/". Plain concatenation with
     * the default BASEURL would give "...:3390//api/ResourceSearch/GetCourse".
     */
    public static final String GETCOURSE = "/api/ResourceSearch/GetCourse";
    public static final String GETCOURSEID = "/api/ResourceSearch/GetCourseID";
    public static final String GETCOURSETYPE = "/api/ResourceSearch/GetCourseType";
    public static final String getArticalType = "api/Article/GetCommentType";
    public static final String ARTICALTYPEDESC = "/api/TypeDescribe/GetTypeDescribe";
    public static final String getArtical = "api/Article/GetBasics";
    public static final String getBasicsID = "/api/Article/GetBasicsID";
    //登陆日志
    public static final String LOGIN_HISTORY = "api/Log/Log";
    //版本信息
    public static final String VERSION_INFO = "api/VersionInformation/GetVersionInformation";


    public static final String HELP = "/api/Help/GetHelpContent";
    /**
     * This is the only path here not under "api/".
     */
    public static final String DOWNLOAD_APK = "/Download/Apk";
}
