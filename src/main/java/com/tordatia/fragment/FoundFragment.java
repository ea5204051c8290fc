/*
 * Shows the users fetched from the server in a pull-to-refresh list, and when that list is empty
 * offers to register this device as a new user under the logged-in account. getUserList replaces
 * both userList and the adapter on each successful response; it runs on creation, on
 * pull-to-refresh, and through rfl.autoRefresh from reloadUser or after a successful bind. The
 * empty prompt from showEmpty creates a chat account on a background thread, then calls
 * addJiadingUser on the UI thread to register the device with the server. view, lvUser and rfl are
 * set only in onCreateView, so the other methods need it to have run first.
 */
package com.tordatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lzy.okgo.utils.HttpUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tordatia.R;
import com.tordatia.adapter.UserAdapter;
import com.tordatia.im.DemoHelper;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.NovaNoCloseHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.UserInfo;
import com.tordatia.po.UserResponse;
import com.tordatia.ui.MainActivity;
import com.tordatia.ui.MsgSendActivity;
import com.tordatia.utils.DeviceInfo;
import com.tordatia.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundFragment extends BaseFragment {

    private ListView lvUser;
    private RefreshLayout rfl;
    /**
     * Rebuilt on every successful load rather than refreshed, because it holds the list it was
     * given.
     */
    UserAdapter userAdapter;

    /**
     * Read by the item click listener, and replaced wholesale by getUserList, so click positions
     * always index the list the current adapter shows.
     */
    List<UserInfo> userList;
    /**
     * Root view, which getUserList and showEmpty use to find the empty prompt; it stays null until
     * onCreateView runs.
     */
    View  view;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_user_manager, null);
        this.view = view;
        lvUser = (ListView) view.findViewById(R.id.lv_user);

        // Starts empty so the list view has an adapter before the first response arrives.
        userList = new ArrayList<>();
        userAdapter = new UserAdapter(getActivity(), userList);
        lvUser.setAdapter(userAdapter);




        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("用户", userList.size()+"*************");
                Intent intent = new Intent(getActivity(), MsgSendActivity.class);
                // Passes the UserInfo at the clicked position, which requires UserInfo to be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("user",userList.get(i));
                getActivity().startActivity(intent);
            }
        });

        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true); //开启自动加载功能（非必须）
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // getUserList only starts the request, so finishRefresh closes the indicator
                // before the response arrives and the list updates later in the callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserList();
                        refreshLayout.finishRefresh();
                        // Resets the footer so load-more can trigger again after a refresh.
                        refreshLayout.setNoMoreData(false);

                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // No further page is fetched here; the footer is just closed after 100 ms.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                    }
                }, 100);
            }
        });

        // Kept so reloadUser and addJiadingUser can start a refresh.
        rfl = refreshLayout;
        // Hides the title header in the inflated layout while it is shown in this fragment.
        view.findViewById(R.id.title_head_view).setVisibility(View.GONE);

        getUserList();
        return  view;
    }

    /**
     * autoRefresh runs the refresh listener above, which calls getUserList; rfl is null until
     * onCreateView has run.
     */
    public void reloadUser(){
        rfl.autoRefresh();
    }
    public void getUserList(){

        // A login state of 0 shows the empty prompt, but the request is still sent.
        if (SpUtils.getLoginState() == 0) showEmpty();


        NovaHttp.getUserList(new NovaNoCloseHttpListener(){
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);

                System.out.println(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    // js.get returns the raw value, so this matches only when success is the
                    // string "true"; any other response leaves the list and adapter unchanged.
                    if("true".equals(js.get("success"))) {

                        JSONObject data = js.getJSONObject("data");
                        JSONArray userarray = data.getJSONArray("userInfomation");
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type so Gson builds UserInfo
                        // objects, and the field is replaced with this new list.
                        userList = gson.fromJson(userarray.toString(), new TypeToken<List<UserInfo>>() {
                        }.getType());
                        Log.e("用户数", userList.size()+"*************");

                        // A non-empty result hides the prompt, so one left visible by an earlier
                        // empty or logged-out state disappears.
                        if (userList == null || userList.size() == 0 ) {
                            showEmpty();

                        } else {
                            view.findViewById(R.id.tv_empty_add).setVisibility(View.GONE);
                        }
                        userAdapter =  new UserAdapter(getActivity(), userList);
                        lvUser.setAdapter(userAdapter);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Sends the twelve string fields to NovaHttp.addUser; on success it shows a toast and, when
     * hosted in MainActivity, refreshes both that activity and this list; otherwise it shows the
     * server's message.
     */
    public void addJiadingUser( String token,   String userId,   String userSonId,
                          String  userName,   String mobilePhone,   String user_password,   String user_reallyname,
                          String department_id,   String enable,   String format,   String email,   String remark){

        NovaHttp.addUser(token,userId,userSonId, userName,  mobilePhone,
                 user_password,user_reallyname,department_id,enable,format,email,remark,new NovaHttpListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);

                        try{
                            JSONObject js = new JSONObject(jsonStr);

                            if("true".equals(js.get("success"))) {
                                PromptManager.showToast(getContext(), "绑定成功");
                                Activity currentActivity = getActivity();
                                // In any other host activity only the toast is shown and the list
                                // is not reloaded.
                                if (currentActivity instanceof  MainActivity){
                                    MainActivity mainActivity = (MainActivity) currentActivity;
                                    mainActivity.refreshUser();
                                    rfl.autoRefresh();
                                }
                            }else{
                                // If the response has no message field, getString throws and the
                                // empty catch below drops it, so no toast appears.
                                PromptManager.showToast(getContext(), "绑定失败"+js.getString("message") );
                            }

                        }catch (Exception e){

                        }
                    }
                });
    }

    @Override
    public String getTitle() {
        return "设备";
    }

    /**
     * 显示空列表提示，点击后注册并绑定本机设备
     */
    public void showEmpty() {

            // Requires onCreateView to have set view, which holds the prompt.
            View tvFind = view.findViewById(R.id.tv_empty_add);
            tvFind.setVisibility(View.VISIBLE);
            tvFind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是否登录
                    if (SpUtils.checkLogin()) {



                    // Name and real name are both device model plus IMEI, so the same device
                    // always asks for the same account name; that is why the already-exists case
                    // below can still bind.
                    String user_name  = DeviceInfo.getDeviceModel()+DeviceInfo.getDeviceIMEI() ;
                    String user_reallyname = DeviceInfo.getDeviceModel()+DeviceInfo.getDeviceIMEI();
                    final UserResponse userInfo =  SpUtils.getFamilyUser();
                    // Department and the token and user ID used below all come from the stored
                    // family user, so its data must be present.
                    final int department_id = userInfo.getData().getDepartment_ID();
                    // Local time as year-month-day hour:minute:second, sent as the format field.
                    String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date());
                    PromptManager.showProgressDialog(getContext());
                    // createAccount is a blocking network call in the chat SDK, so it runs off the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            try {
                                // call method in SDK

                                EMClient.getInstance().createAccount(user_name, SpUtils.getDevicePassword());
                                // Back on the UI thread, the bind runs only while the activity is
                                // still alive.
                                HttpUtils.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null && !getActivity().isFinishing()) {

                                            // Sets the chat user name before registering the
                                            // device with the server.
                                            DemoHelper.getInstance().setCurrentUserName(user_name);
                                            addJiadingUser(userInfo.getToken(), userInfo.getData().getUser_ID()+"", "", user_name, "", SpUtils.getDevicePassword(), user_reallyname, department_id+"", "true",format,"","");
                                        }



                                    }
                                });
                            } catch (final HyphenateException e) {
                                HttpUtils.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The progress dialog opened above is closed on every
                                        // error path.
                                        PromptManager.closeProgressDialog();
                                        // A detached fragment has no activity or resources to show
                                        // a toast with.
                                        if (getActivity() == null) return;
                                        int errorCode = e.getErrorCode();
                                        if (errorCode == EMError.NETWORK_ERROR) {
                                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                                        } else if (errorCode == EMError.USER_ALREADY_EXIST) {
                                            // 账号已存在时直接绑定
                                            addJiadingUser(userInfo.getToken(), userInfo.getData().getUser_ID()+"", "", user_name, "", SpUtils.getDevicePassword(), user_reallyname, department_id+"", "true",format,"","");

                                        } else if (errorCode == EMError.USER_AUTHENTICATION_FAILED) {
                                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                                        } else if (errorCode == EMError.USER_ILLEGAL_ARGUMENT) {
                                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
                                        }
                                        else if (errorCode == EMError.EXCEED_SERVICE_LIMIT) {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.register_exceed_service_limit), Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                        }
                    }).start();


                    }
                }
            });


    }

}
