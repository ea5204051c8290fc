package com.tordatia.ui;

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
import com.tordatia.adapter.UserSelectAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.po.UserSeleInfo;
import com.tordatia.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：选择用户列表
 */
public class MsgSelectUserActivity extends BaseBackActivity implements View.OnClickListener {
    private ListView lvUser;
    List<UserSeleInfo> userList;
    List<UserSeleInfo> seleList =new ArrayList<>();
    UserSelectAdapter userSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle("选择用户");
        headView.setRight1LayoutContent(true, R.mipmap.plus32);
        headView.setOnRight1clickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送一个用户列表
                Intent intent=new Intent();
                StringBuffer sb=new StringBuffer();
                StringBuffer sbUser=new StringBuffer();
                for (UserSeleInfo userSeleInfo:seleList){
                    sb.append(userSeleInfo.getUser_ID());
                    sb.append(",");
                    sbUser.append(userSeleInfo.getUser_Reallyname());
                    sbUser.append(",");
                }
                // 去掉末尾的逗号（未选择时为空串）
                String ids=sb.length()>0?sb.substring(0,sb.length()-1):"";
                intent.putExtra("ids",ids);

                String names=sbUser.length()>0?sbUser.substring(0,sbUser.length()-1):"";
                intent.putExtra("names",names);
                setResult(1,intent);
                finish();
            }
        });
        lvUser = (ListView) findViewById(R.id.lv_user);
        userList = new ArrayList<>();
        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserSeleInfo mUser = (UserSeleInfo) userSelectAdapter.getItem(position);
                if (mUser.isSelected()) {
                    mUser.setSelected(false);
                    seleList.remove(mUser);
                } else {
                    mUser.setSelected(true);
                    seleList.add(mUser);
                }
                userSelectAdapter.notifyDataSetChanged();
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
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserList();
    }

    public void getUserList() {
        NovaHttp.getUserList(new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                System.out.println(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))) {
                        userList.clear();
                        seleList.clear();
                        JSONArray userarray = js.getJSONObject("data").getJSONArray("userInfomation");
                        Gson gson = new Gson();
                        userList = gson.fromJson(userarray.toString(), new TypeToken<List<UserSeleInfo>>() {
                        }.getType());
                        Log.e("用户数", userList.size() + "*************");
                        userSelectAdapter = new UserSelectAdapter(MsgSelectUserActivity.this, userList);
                        lvUser.setAdapter(userSelectAdapter);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
