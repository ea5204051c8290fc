package com.tordatia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tordatia.R;
import com.tordatia.adapter.UserAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.UserInfo;
import com.tordatia.po.UserResponse;
import com.tordatia.utils.SpUtils;
import com.tordatia.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManageActivity extends BaseBackActivity implements View.OnClickListener {
    private ListView lvUser;
    List<UserInfo> userList;
    UserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle("用户管理");
        headView.setRight1LayoutContent(true, R.mipmap.icon_add);
        headView.setOnRight1clickListener(this);
        lvUser = (ListView) findViewById(R.id.lv_user);
        userList = new ArrayList<>();
        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("用户", userList.size() + "*************");
                Intent intent = new Intent(UserManageActivity.this, EditStuActivity.class);
                intent.putExtra("user", userList.get(position));
                startActivity(intent);
            }
        });
        lvUser.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserManageActivity.this);
                builder.setMessage("确定删除?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PromptManager.showProgressDialog(UserManageActivity.this);
                        UserResponse userInfo = SpUtils.getUserInfo();
                        NovaHttp.delUser(userInfo.getToken(), "" + userInfo.getData().getUser_ID(), "" + userList.get(position).getUser_ID(), new NovaHttpListener() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                super.onSuccess(jsonStr);
                                PromptManager.closeProgressDialog();
                                try {
                                    JSONObject js = new JSONObject(jsonStr);
                                    if ("true".equals(js.get("success"))) {
                                        PromptManager.showToast(UserManageActivity.this, "删除成功");
                                        getUserList();
                                        MainActivity.getInstance().refreshUser();
                                    } else {
                                        PromptManager.showToast(UserManageActivity.this, "删除失败");
                                    }

                                } catch (Exception e) {
                                }
                            }
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                PromptManager.closeProgressDialog();
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                return true;
            }
        });
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserList();
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);//恢复上拉状态
                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 200);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserList();
    }

    public void getUserList() {
        PromptManager.showProgressDialog(this);

        NovaHttp.getUserList(new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                System.out.println(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))) {
                        userList.clear();
                        JSONArray userarray = js.getJSONObject("data").getJSONArray("userInfomation");
                        Gson gson = new Gson();
                        userList = gson.fromJson(userarray.toString(), new TypeToken<List<UserInfo>>() {
                        }.getType());
                        Log.e("用户数", userList.size() + "*************");
                        userAdapter = new UserAdapter(UserManageActivity.this, userList);
                        userAdapter.setHideChat(true);
                        lvUser.setAdapter(userAdapter);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_head_right1layout:
                if (SpUtils.checkLogin()) {
                    startActivity(new Intent(this, AddStuActivity.class));
                }

                break;
            default:
                break;
        }
    }
}
