/*
 * Builds the personal-center tab. onCreateView inflates the layout, shows the stored family user's
 * real name, sets which entries are visible from the saved login state, and sends every entry's
 * clicks to onClick. onClick either opens another screen or runs one of three flows: binding this
 * device as a sub-account (IM account creation on a worker thread, then addJiadingUser on the UI
 * thread), logging in as the bound device, or logging out. Login state and user data live in
 * SpUtils, so each flow changes what the next onCreateView shows. Bind login and logout finish
 * every activity tracked by MainApplication and then start MainActivity.
 */
package com.tordatia.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lzy.okgo.utils.HttpUtils;
import com.tordatia.MainApplication;
import com.tordatia.R;
import com.tordatia.im.DemoHelper;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.UserResponse;
import com.tordatia.service.WatchDogService;
import com.tordatia.ui.AboutActivity;
import com.tordatia.ui.AppListActivity;
import com.tordatia.ui.LoginActivity;
import com.tordatia.ui.LoginHisActivity;
import com.tordatia.ui.MainActivity;
import com.tordatia.ui.SettingActivity;
import com.tordatia.ui.VersionActivity;
import com.tordatia.utils.DeviceInfo;
import com.tordatia.utils.SpUtils;
import com.tordatia.view.DingGroupImageview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements OnClickListener {
    /**
     * Lowercased once, when the fragment is constructed.
     */
    private String brand = android.os.Build.BRAND.toLowerCase();
    private String model = android.os.Build.MODEL;
    /**
     * Compared against platform version codes in onClick and skipAppManager.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * skipAppManager sets this to true and nothing in this class clears it, so the permission page
     * opens at most once per fragment instance.
     */
    private boolean isSkip;//是否是跳转进入的设置页面




    /**
     * Kept as a field because addJiadingUser makes it visible again later, from a network
     * callback.
     */
    View bindView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_my2, container, false);
        UserResponse user = SpUtils.getFamilyUser();
        SpUtils.getBindUser();
        DingGroupImageview imageview = root.findViewById(R.id.user_touxiang);
        //大字体
        imageview.setTextSize(25);
        imageview.setTextColor(Color.BLACK);
        bindView = root.findViewById(R.id.fragment_my_band);
        View setting = root.findViewById(R.id.fragment_my_setting);
        View loginHis = root.findViewById(R.id.fragment_my_login_his);
        View bindLogin = root.findViewById(R.id.fragment_my_band_login);
        View familyLogin = root.findViewById(R.id.fragment_my_family_login);
        View fragment_my_about = root.findViewById(R.id.fragment_my_about);
        fragment_my_about.setOnClickListener(this);
        View versionInfo = root.findViewById(R.id.fragment_my_version_info);
        versionInfo.setOnClickListener(this);

        View fragment_my_exit = root.findViewById(R.id.fragment_my_exit);
        String reallyName;
        // With no stored family user, the name reads as not logged in and exit is hidden. The
        // login-state checks below run afterwards, so state 1 still shows exit even without a
        // user.
        if(user == null){
            reallyName = "未登录";
            imageview.setName("");
            fragment_my_exit.setVisibility(View.GONE);
        }else {
            reallyName = user.getData().getUser_Reallyname();
            imageview.setName(reallyName);
        }
       // State 1 offers binding (bind and bind-login entries plus exit). State 2 is set after a
       // device bind login and shows only family login. Logout sets 0, and 0 or any other value
       // keeps the layout's own visibilities.
       final int login =  SpUtils.getLoginState();
        if(login == 1){
            familyLogin.setVisibility(View.GONE);
            bindView.setVisibility(View.VISIBLE);
            bindLogin.setVisibility(View.VISIBLE);
            fragment_my_exit.setVisibility(View.VISIBLE);
        }
        if(login == 2){
            familyLogin.setVisibility(View.VISIBLE);
            bindView.setVisibility(View.GONE);
            bindLogin.setVisibility(View.GONE);
            fragment_my_exit.setVisibility(View.GONE);
        }

        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SpUtils.checkLogin()){
                    return;
                }

            }
        });


        TextView tv = root.findViewById(R.id.tv_user);
        tv.setText("昵称："+reallyName);
        fragment_my_exit.setOnClickListener(this);
        setting.setOnClickListener(this);
        loginHis.setOnClickListener(this);
        bindView.setOnClickListener(this);
        bindLogin.setOnClickListener(this);
        familyLogin.setOnClickListener(this);
        root.findViewById(R.id.fragment_my_remind_setting).setOnClickListener(this);
         RelativeLayout rlAppList = (RelativeLayout) root.findViewById(R.id.fragment_my_app);
         rlAppList.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Final so the anonymous logout callbacks can still reach the activity after this method
        // returns.
        final Activity context = getActivity();
        Intent intent;
        switch (v.getId()) {
            case R.id.fragment_my_band:
                if(!SpUtils.checkLogin()){
                    return;
                }


                // The IM account name is device model followed by IMEI, for example model "X" and
                // IMEI "123" give "X123". trueName is built the same way, so the real name equals
                // the username.
                final String username = DeviceInfo.getDeviceModel() + DeviceInfo.getDeviceIMEI();
                final String trueName = DeviceInfo.getDeviceModel() + DeviceInfo.getDeviceIMEI();
                final UserResponse userInfo = SpUtils.getFamilyUser();
                final int department_id = userInfo.getData().getDepartment_ID();
                // The creation time is taken on the UI thread before the worker starts, as local
                // time down to the second.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final String dateTime = sdf.format(new Date());
                PromptManager.showProgressDialog(getContext());
                // createAccount is a blocking network call, so it runs off the main thread. Each
                // outcome is posted back with HttpUtils.runOnUiThread because addJiadingUser and
                // toasts touch views.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            EMClient.getInstance().createAccount(username, SpUtils.getDevicePassword());
                            HttpUtils.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The fragment may have been detached while the worker ran,
                                    // and in that case the server registration is skipped.
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        // 保存用户名
                                        DemoHelper.getInstance().setCurrentUserName(username);
                                        //注册成功
                                        addJiadingUser(userInfo.getToken(),""+userInfo.getData().getUser_ID(),"",username,"",SpUtils.getDevicePassword(),trueName,""+department_id,"true",dateTime,"","");
                                    }
                                }
                            });
                        } catch (final HyphenateException e) {
                            HttpUtils.runOnUiThread(new Runnable() {
                                public void run() {
                                    PromptManager.closeProgressDialog();
                                    // The dialog is closed before the detach check, so it goes
                                    // away even when no toast can be shown.
                                    if (getActivity() == null) return;
                                    int errorCode=e.getErrorCode();
                                    if(errorCode== EMError.NETWORK_ERROR){
                                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                                    }else if(errorCode == EMError.USER_ALREADY_EXIST){
                                        // An existing IM account is treated like a fresh one, and
                                        // the server user is added with the same arguments.
                                        addJiadingUser(userInfo.getToken(),""+userInfo.getData().getUser_ID(),"",username,"",SpUtils.getDevicePassword(),trueName,""+department_id,"true",dateTime,"","");
                                    }else if(errorCode == EMError.USER_AUTHENTICATION_FAILED){
                                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                                    }else if(errorCode == EMError.USER_ILLEGAL_ARGUMENT){
                                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.illegal_user_name),Toast.LENGTH_SHORT).show();
                                    }else if(errorCode == EMError.EXCEED_SERVICE_LIMIT){
                                        Toast.makeText(getActivity(), getResources().getString(R.string.register_exceed_service_limit), Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }).start();

                break;
            case R.id.fragment_my_family_login:
                // NEW_TASK lets the login screen start as its own task.
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_my_band_login:
                if(!SpUtils.checkLogin()){
                    return;
                }
                PromptManager.showProgressDialog(getActivity());
                String user =DeviceInfo.getDeviceModel() + DeviceInfo.getDeviceIMEI();
               // Logs in with the same device-derived name and device password that the bind flow
               // registers.
               NovaHttp.login(user, SpUtils.getDevicePassword(), new NovaHttpListener() {
                   @Override
                   public void onSuccess(String jsonStr) {
                       super.onSuccess(jsonStr);
                       UserResponse user = new Gson().fromJson(jsonStr, UserResponse.class);
                       // A null result (Gson returns null for an empty body) is ignored without
                       // any message.
                       if (user != null && user.isSuccess()) {
                           SpUtils.saveBindUser(jsonStr);
                           SpUtils.saveLoginState(2);
                           // Finishing every tracked activity and starting MainActivity rebuilds
                           // the UI under state 2.
                           List<Activity> activityList = MainApplication.getActivities();
                           for (Activity act : activityList) {
                               act.finish();
                           }
                           Intent intent2 = new Intent(getActivity(), MainActivity.class);
                           getActivity().startActivity(intent2);
                           getActivity().finish();
                       } else if (user != null) {
                            Toast.makeText(getActivity(), user.getMessage(), Toast.LENGTH_SHORT).show();
                       }
                   }

               });
                break;
            case R.id.fragment_my_remind_setting:
                // Only one device brand above API 22 (LOLLIPOP_MR1) gets an action here. On all
                // other devices this entry does nothing.
                if (brand.toLowerCase().equals("oppo")) {
                    if (!isSkip && currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        skipAppManager();
                    }
                }
                break;
            case R.id.fragment_my_setting:
                // 设置
                intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
                break;
            case R.id.fragment_my_about:
                // 关于
                intent = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_my_version_info:
                //版本检测更新
                getActivity().startActivity(new Intent(getActivity(), VersionActivity.class));
                break;
            case R.id.fragment_my_login_his:
                // 登录历史
                context.startActivity(new Intent(context, LoginHisActivity.class));
                break;
            case R.id.fragment_my_exit: {
                // 注销
                SpUtils.saveUserInfo("");
                SpUtils.saveBindUser("");
                SpUtils.saveLoginState(0);
                List<Activity> activityList = MainApplication.getActivities();
                for (Activity act : activityList) {
                    act.finish();
                }
                // The first argument asks the IM SDK to unbind the push device token as part of
                // logout, which is the failure the error toast reports.
                DemoHelper.getInstance().logout(true, new EMCallBack() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // The callback can arrive off the main thread, so the toast is posted
                        // through the captured activity.
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(context, "unbind devicetokens failed", Toast.LENGTH_SHORT)
                                .show();
                            }
                        });
                    }
                });


                // Stops the background service so it does not keep running for the logged-out
                // user.
                Intent service = new Intent(context, WatchDogService.class);
                context.stopService(service);

                Intent it = new Intent(context, MainActivity.class);
                context.startActivity(it);
                break;
            }
            case R.id.fragment_my_app:
                getActivity().startActivity(new Intent(getActivity(), AppListActivity.class));
                break;

            default:
                break;
        }

    }

    @Override
    public String getTitle() {
        // Title shown for this tab.
        return "我的";
    }

    /**
     * Opens a vendor security app's page by explicit component. Above API 23 (M) it opens the
     * permission entry, otherwise the startup-app list. For example, API 23 passes the onClick
     * check (23 > 22) but gets the startup list here, because 23 is not greater than 23.
     */
    private void skipAppManager() {
        // Set before the try, so a fallback to system settings also counts as the one allowed
        // visit.
        isSkip = true;
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp;
            if (currentapiVersion > Build.VERSION_CODES.M) {
                comp = new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
            } else {
                comp = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
            }
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent2);
        }
    }

    /**
     * Passes its twelve strings to NovaHttp.addUser in the same order. The bind flow sends empty
     * sub-id, phone, email and remark, and sends enable as the text "true".
     */
    public void addJiadingUser(String token, String userId, String userSonId, String userName, String mobilePhone, String user_password, String user_reallyname, String department_id, String enable, String createTime, String email, String remark){
        NovaHttp.addUser(token, userId, userSonId, userName, mobilePhone, user_password, user_reallyname, department_id, enable, createTime, email, remark, new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    // Counts as success only when the success field holds the string "true". Any
                    // other value, including a missing field, takes the failure toast or the
                    // catch.
                    if("true".equals(js.get("success"))){
                        bindView.setVisibility(View.VISIBLE);
                        PromptManager.showToast(getContext(),"绑定成功");
                        Object activity = getActivity();
                        // The user is refreshed only when the host is MainActivity.
                        if(activity instanceof MainActivity){
                            MainActivity mainActivity = (MainActivity)activity;
                            mainActivity.refreshUser();
                        }
                    }else{
                        PromptManager.showToast(getContext(),"绑定失败"+ js.getString("message"));
                    }
                }catch (Exception e){
                    // A parse error or a missing message field ends here with no toast.
                    return;
                }

            }
        });
    }


}
