/*
 * Builds and sends the app's server requests, one static method per endpoint, and returns nothing
 * to the caller. Each method resolves its endpoint with ParamsFactory.getParams, usually sets a
 * JSON body, and passes the params and the caller's callback to XUtil.sendPost, so any response or
 * error reaches the caller only through that callback. Many methods take the token and user id
 * from SpUtils.getUserInfo rather than from their arguments. Every method except login catches its
 * own exceptions, logs them and returns without sending.
 */
package com.tordatia.net;

import android.util.Log;

import com.tordatia.po.UserResponse;
import com.tordatia.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 发送http请求获取数据
 */
@SuppressWarnings("all")
public class NovaHttp {

    /**
     * 登录
     *
     * @param userName
     * @param password
     * @param novaHttpListener
     */
    public static void login(String userName, String password,
                             Callback.CommonCallback<String> novaHttpListener) {
        // The endpoint comes from Constant and goes through ParamsFactory, so a relative path gets
        // the server base address in front. Unlike the other methods, login has no try/catch, so
        // an exception thrown while building the request reaches the caller instead of being
        // logged.
        RequestParams params = ParamsFactory.getParams(Constant.Login_URL);
        params.setAsJsonContent(true); //传递json数据
        // Only the two credentials go into the body, and they are copied from this map into a
        // JSONObject. No token is sent, because the session is not established yet.
        Map map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("password", password);
        JSONObject jsonObject = new JSONObject(map);
        params.setBodyContent(jsonObject.toString());
        // The result arrives only through novaHttpListener, so the caller must read the login
        // response in its onSuccess.
        XUtil.sendPost(novaHttpListener, params);
    }

    /**
     * 请求用户列表
     *
     * @param novaHttpListener
     */
    public static void getUserList(Callback.CommonCallback<String> novaHttpListener) {
        try {
            // This is the only method that checks the stored user info for null before using it.
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            // With no stored user the body stays empty, and the request goes out as "{}" with no
            // token or UserID instead of failing.
            if (userInfo != null) {
                js_request.put("token", userInfo.getToken());
                // getData() is not checked, so stored info with no data throws here and the catch
                // below stops the request.
                js_request.put("UserID", userInfo.getData().getUser_ID());
            }
            RequestParams params = ParamsFactory.getParams(Constant.GetUserList);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            // After this log line the callback is never handed to a request, so none of its
            // methods run. Cleanup it does in onFinished, such as closing the progress dialog in
            // NovaHttpListener, does not happen.
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 添加子账户
     *
     * @param token
     * @param UserID
     * @param UserSonID
     * @param User_Name
     * @param MobilePhone
     * @param User_Password
     * @param User_Reallyname
     * @param Department_ID
     * @param IsEnable
     * @param Create_Time
     * @param Email
     * @param Remark
     * @param novaHttpListener
     */
    public static void addUser(String token, String UserID,
                               String UserSonID,
                               String User_Name, String MobilePhone, String User_Password, String User_Reallyname,
                               String Department_ID, String IsEnable, String Create_Time, String Email, String Remark,
                               Callback.CommonCallback<String> novaHttpListener) {
        try {
            // Every field here is a String, so ids and flags go out as JSON strings, for example
            // "UserID":"12". A null argument removes that key, because Android's JSONObject.put
            // drops the mapping when the value is null, so the key is missing from the body.
            JSONObject js_request = new JSONObject();
            // The token and parent UserID come from the caller, not from SpUtils, so the caller
            // must supply the logged-in session values.
            js_request.put("token", token);
            js_request.put("UserID", UserID);
            js_request.put("UserSonID", UserSonID);
            js_request.put("User_Name", User_Name);
            js_request.put("MobilePhone", MobilePhone);
            js_request.put("User_Password", User_Password);
            js_request.put("User_Reallyname", User_Reallyname);
            js_request.put("Department_ID", Department_ID);
            js_request.put("IsEnable", IsEnable);
            js_request.put("Create_Time", Create_Time);
            js_request.put("Email", Email);
            js_request.put("Remark", Remark);
            RequestParams params = ParamsFactory.getParams(Constant.addUser);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 删除用户
     */
    public static void delUser(String token, String UserID, String UserSonID,
                               Callback.CommonCallback<String> novaHttpListener) {
        try {
            // Only the session token, the parent UserID and the child UserSonID are sent. All
            // three are plain strings supplied by the caller.
            JSONObject js_request = new JSONObject();
            js_request.put("token", token);
            js_request.put("UserID", UserID);
            js_request.put("UserSonID", UserSonID);
            RequestParams params = ParamsFactory.getParams(Constant.delUser);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 更新用户信息
     *
     * @param token
     * @param UserID
     * @param UserSonID
     * @param User_Name
     * @param MobilePhone
     * @param User_Password
     * @param User_Reallyname
     * @param Department_ID
     * @param IsEnable
     * @param Create_Time
     * @param PID
     * @param Update_Time
     * @param Email
     * @param Remark
     * @param novaHttpListener
     */
    public static void updateUser(String token, int UserID,
                                  int UserSonID,
                                  String User_Name, String MobilePhone, String User_Password, String User_Reallyname,
                                  int Department_ID, boolean IsEnable, String Create_Time, int PID, String Update_Time,
                                  String Email, String Remark, Callback.CommonCallback<String> novaHttpListener) {
        try {
            // Unlike addUser, the ids, Department_ID, PID and IsEnable are typed here, so they go
            // out as JSON numbers and booleans. For example, UserID 12 and IsEnable true produce
            // "UserID":12,"IsEnable":true, while addUser would send "UserID":"12".
            JSONObject js_request = new JSONObject();
            js_request.put("token", token);
            js_request.put("UserID", UserID);
            js_request.put("UserSon_ID", UserSonID);
            js_request.put("User_Name", User_Name);
            js_request.put("MobilePhone", MobilePhone);
            js_request.put("User_Password", User_Password);
            js_request.put("User_Reallyname", User_Reallyname);
            js_request.put("Department_ID", Department_ID);
            js_request.put("IsEnable", IsEnable);
            js_request.put("Create_Time", Create_Time);
            js_request.put("PID", PID);
            // Create_Time and Update_Time are both passed through unchanged. This method does not
            // set either timestamp itself.
            js_request.put("Update_Time", Update_Time);
            js_request.put("Email", Email);
            js_request.put("Remark", Remark);
            RequestParams params = ParamsFactory.getParams(Constant.ModifyUser);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /*登录历史*/

    public static void loadLoginHis(String startTime, String endTime,
                                    Callback.CommonCallback<String> novaHttpListener) {
        try {
            // There is no null check here. If SpUtils.getUserInfo returns null, or its data is
            // null, the next lines throw, the catch logs it, and no request is sent.
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            // The start and end times are sent as given. This method does not check their format
            // or whether the start comes before the end.
            js_request.put("StartTime", startTime);
            js_request.put("EndTime", endTime);
            RequestParams params = ParamsFactory.getParams(Constant.LOGIN_HISTORY);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 根据条件查询消息
     *
     * @param startTime
     * @param endTime
     * @param novaHttpListener
     */
    public static void getSendMessages(String startTime, String endTime,
                                       Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            // The session values come from stored user info, as in loadLoginHis, so this method
            // only works after a login has been stored.
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            js_request.put("StartTime", startTime);
            js_request.put("EndTime", endTime);
            RequestParams params = ParamsFactory.getParams(Constant.getsendMessageList);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 多条件传递接收消息记录
     *
     * @param endTime
     * @param novaHttpListener
     */
    public static void getReceiveMessages(String endTime,
                                          Callback.CommonCallback<String> novaHttpListener) {
        try {
            // This and getReceiveShowMessages post to the same getReceiveMessageList endpoint.
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            // The single time argument is sent under the key ExpirationTime, and no StartTime is
            // included.
            js_request.put("ExpirationTime", endTime);
            RequestParams params = ParamsFactory.getParams(Constant.getReceiveMessageList);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 根据多条件查询收到的消息
     *
     * @param startTime
     * @param endTime
     * @param novaHttpListener
     */
    public static void getReceiveShowMessages(String startTime, String endTime,
                                              Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            // Compared with getReceiveMessages, the only difference in the body is this extra
            // StartTime. The end time still goes under ExpirationTime.
            js_request.put("StartTime", startTime);
            js_request.put("ExpirationTime", endTime);
            RequestParams params = ParamsFactory.getParams(Constant.getReceiveMessageList);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 发送消息
     *
     * @param MessageTitle
     * @param MessageText
     * @param ExpirationTime
     * @param UserMessageID
     * @param novaHttpListener
     */
    public static void addMessage(String MessageTitle, String MessageText, String ExpirationTime, String UserMessageID,
                                  Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            // The sender's token and UserID come from stored user info. The title, text, expiry
            // and UserMessageID come from the caller as strings.
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            js_request.put("MessageTitle", MessageTitle);
            js_request.put("MessageText", MessageText);
            js_request.put("ExpirationTime", ExpirationTime);
            js_request.put("UserMessageID", UserMessageID);
            RequestParams params = ParamsFactory.getParams(Constant.addMessage);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 删除消息
     *
     * @param MessageID
     * @param novaHttpListener
     */
    public static void delMessage(String MessageID, Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            // Only the message id is chosen by the caller. The token and UserID identify the
            // stored session that asks for the delete.
            js_request.put("MessageID", MessageID);
            RequestParams params = ParamsFactory.getParams(Constant.delMessage);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /*-----------------------************博闻******************------------------*/

    /**
     * 请求博闻
     *
     * @param novaHttpListener
     */
    public static void getArticalType(Callback.CommonCallback<String> novaHttpListener) {
        try {
            // No body is set and the params are not flagged as JSON, so only the resolved URL is
            // sent.
            RequestParams params = ParamsFactory.getParams(Constant.getArticalType);
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 根据详情ID查询
     *
     * @param basicsID
     * @param novaHttpListener
     */
    public static void getBasics(String basicsID, Callback.CommonCallback<String> novaHttpListener) {
        try {
            JSONObject js_request = new JSONObject();
            // Only the caller's BasicsID goes in the body. No session token is added.
            js_request.put("BasicsID", basicsID);
            RequestParams params = ParamsFactory.getParams(Constant.getBasicsID);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 根据关键字和类型分页查询文章
     *
     * @param Keyword
     * @param commentTypeID
     * @param page
     * @param novaHttpListener
     */
    public static void getArtical(String Keyword, String commentTypeID, String page,
                                  Callback.CommonCallback<String> novaHttpListener) {
        try {
            JSONObject js_request = new JSONObject();
            js_request.put("Keyword", Keyword);
            // The page number arrives as a String and goes out as a JSON string, for example
            // "Page":"1" rather than "Page":1.
            js_request.put("Page", page);
            js_request.put("CommentTypeID", commentTypeID);
            RequestParams params = ParamsFactory.getParams(Constant.getArtical);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 注册
     *
     * @param User_Name
     * @param MobilePhone
     * @param User_Password
     * @param User_Reallyname
     * @param Department_ID
     * @param Create_Time
     * @param Email
     * @param Remark
     * @param novaHttpListener
     */
    public static void regist(String User_Name, String MobilePhone, String User_Password, String User_Reallyname,
                              int Department_ID, String Create_Time, String Email, String Remark,
                              Callback.CommonCallback<String> novaHttpListener) {
        try {
            // Registration sends no token and does not read SpUtils, so it works before any user
            // is stored.
            JSONObject js_request = new JSONObject();
            js_request.put("User_Name", User_Name);
            js_request.put("MobilePhone", MobilePhone);
            js_request.put("User_Password", User_Password);
            js_request.put("User_Reallyname", User_Reallyname);
            // Department_ID is an int here, so it goes out as a JSON number.
            js_request.put("Department_ID", Department_ID);
            // IsEnable is always true for a new registration, and the caller cannot change it.
            js_request.put("IsEnable", true);
            js_request.put("Create_Time", Create_Time);
            js_request.put("Email", Email);
            js_request.put("Remark", Remark);
            // Update_Time reuses Create_Time, so a new account's two timestamps are equal. For
            // example, "10:00" is sent for both keys.
            js_request.put("Update_Time", Create_Time);
            RequestParams params = ParamsFactory.getParams(Constant.REGIST);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 获取地区列表
     *
     * @param novaHttpListener
     */
    public static void getAreaList(Callback.CommonCallback<String> novaHttpListener) {
        try {
            // As in getArticalType, no body and no JSON flag are set; only the base-prefixed URL
            // is sent.
            RequestParams params = ParamsFactory.getParams(Constant.GETREGION);
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 获取应用市场的全部APP
     *
     * @param novaHttpListener
     */
    public static void loadAllAppList(Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            // Only the session token and UserID are sent, with no filter. loadSetAppList and
            // loadForbidApp build the same body and differ only in the endpoint.
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            RequestParams params = ParamsFactory.getParams(Constant.ALL_APP);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 获取授权的APP
     *
     * @param novaHttpListener
     */
    public static void loadSetAppList(Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            RequestParams params = ParamsFactory.getParams(Constant.ALREADY_SET_APP);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 增加App
     *
     * @param UserSonID
     * @param AppID
     * @param Begin_Time
     * @param End_Time
     * @param novaHttpListener
     */
    public static void addApp(String UserSonID, String AppID, String Begin_Time, String End_Time,
                              Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            // The child account, app and time window come from the caller as strings. The session
            // comes from stored user info.
            js_request.put("UserSonID", UserSonID);
            js_request.put("AppID", AppID);
            js_request.put("Begin_Time", Begin_Time);
            js_request.put("End_Time", End_Time);
            RequestParams params = ParamsFactory.getParams(Constant.ADD_APP);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 取消授权应用
     *
     * @param AppSetID
     * @param novaHttpListener
     */
    public static void deleteApp(String AppSetID,
                                 Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            js_request.put("token", userInfo.getToken());
            // Joining with an empty string makes the id text, so it is always sent as a JSON
            // string, for example "UserID":"7", whatever type getUser_ID returns.
            js_request.put("UserID", userInfo.getData().getUser_ID() + "");
            js_request.put("AppSetID", AppSetID);
            RequestParams params = ParamsFactory.getParams(Constant.DELETE_APP);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 加载禁用的应用软件
     *
     * @param novaHttpListener
     */
    public static void loadForbidApp(Callback.CommonCallback<String> novaHttpListener) {
        try {
            UserResponse userInfo = SpUtils.getUserInfo();
            JSONObject js_request = new JSONObject();
            // The body has the same token and UserID shape as loadAllAppList; only the endpoint
            // differs.
            js_request.put("token", userInfo.getToken());
            js_request.put("UserID", userInfo.getData().getUser_ID());
            RequestParams params = ParamsFactory.getParams(Constant.APP_FORBID_LIST);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 获取版本信息
     *
     * @param novaHttpListener
     */
    public static void loadVersionInfo(Callback.CommonCallback<String> novaHttpListener) {
        try {
            JSONObject js_request = new JSONObject();
            // DeviceType is a fixed value written as a String, so it is sent as the JSON string
            // "2", not a number.
            js_request.put("DeviceType", "2");
            RequestParams params = ParamsFactory.getParams(Constant.VERSION_INFO);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 获取课程类型
     *
     * @param novaHttpListener
     */
    public static void getCourseTypes(Callback.CommonCallback<String> novaHttpListener) {
        try {
            // An empty object is still set as the body, so this request sends "{}", while
            // getArticalType sends no body at all.
            JSONObject js_request = new JSONObject();
            RequestParams params = ParamsFactory.getParams(Constant.GETCOURSETYPE);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 根据关键字和类型分页查询课程
     *
     * @param novaHttpListener
     */
    public static void getCourses(String keyword, String typeId, String page, Callback.CommonCallback<String> novaHttpListener) {
        try {
            JSONObject js_request = new JSONObject();
            // Keyword, CourseTypeID and Page are all strings, so a page number goes out quoted, as
            // in getArtical.
            js_request.put("Keyword", keyword);
            js_request.put("CourseTypeID", typeId);
            js_request.put("Page", page);
            RequestParams params = ParamsFactory.getParams(Constant.GETCOURSE);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 根据课程ID查询课程
     *
     * @param novaHttpListener
     */
    public static void getCoursesId(String courseId, Callback.CommonCallback<String> novaHttpListener) {
        try {
            JSONObject js_request = new JSONObject();
            // Only the caller's course id is sent. This lookup adds no session token.
            js_request.put("CourseID", courseId);
            RequestParams params = ParamsFactory.getParams(Constant.GETCOURSEID);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 获取类型描述
     *
     * @param novaHttpListener
     */
    public static void getArticalTypeDesc(String typeId, Callback.CommonCallback<String> novaHttpListener) {
        try {
            JSONObject js_request = new JSONObject();
            // The type id is sent under the key TypeID. No token is included.
            js_request.put("TypeID", typeId);
            RequestParams params = ParamsFactory.getParams(Constant.ARTICALTYPEDESC);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }

    /**
     * 获取帮助内容
     *
     * @param novaHttpListener
     */
    public static void loadHelp(String strHelpTyepCode, Callback.CommonCallback<String> novaHttpListener) {
        try {
            JSONObject js_request = new JSONObject();
            // The help code is sent as given under this exact key. The method does not check its
            // value.
            js_request.put("StrHelpTyepCode", strHelpTyepCode);
            RequestParams params = ParamsFactory.getParams(Constant.HELP);
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            XUtil.sendPost(novaHttpListener, params);
        } catch (Exception e) {
            Log.e("错误信息", e.toString());
        }
    }
}
