/*
 * Lets the user pick one person from the server's user list and return that person. getUserList
 * fetches the list on every onResume and on pull-to-refresh. Each successful response builds a
 * fresh UserSelectAdapter for the ListView. Tapping a row puts the chosen UserSeleInfo under
 * "user" with result code 1 and finishes the screen.
 */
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

/** 描述：    选择用户列表
 */
public class AppSelectUserActivity extends BaseBackActivity implements View.OnClickListener {
    private ListView lvUser;
    /**
     * Replaced on each successful load, and the adapter is rebuilt around the new list.
     */
    List<UserSeleInfo> userList;
    /**
     * Stays null until the first successful load, but rows exist only after that load, so item
     * clicks can rely on it.
     */
    UserSelectAdapter userSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);
        HeadView titleHeadView = (HeadView) findViewById(R.id.title_head_view);
        titleHeadView.setTitle("选择用户");
        lvUser = (ListView) findViewById(R.id.lv_user);
        userList = new ArrayList<>();
        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter that the latest load installed, so the
                // position matches the rows shown.
                UserSeleInfo item = (UserSeleInfo) userSelectAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("user",item);
                setResult(1,intent);
                finish();
            }
        });
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // Load-more fires automatically when the list scrolls to its end.
        refreshLayout.setEnableAutoLoadMore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Posted to the layout with no delay, so the reload runs on the UI thread right
                // after the refresh gesture is handled.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserList();

                        // Called as soon as getUserList returns, without waiting for its callback.
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state so load-more can trigger again after a
                        // refresh.
                        refreshLayout.setNoMoreData(false);
                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes to the foreground,
        // including its first display after onCreate.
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
                        JSONArray userarray = js.getJSONObject("data").getJSONArray("userInfomation");
                        // Expects data.userInfomation; if parsing fails, the exception is dropped
                        // and the previous adapter stays in place.
                        userList = new Gson().fromJson(userarray.toString(),new TypeToken<List<UserSeleInfo>>() {}.getType());
                        Log.e("用户数",userList.size()+"*************");
                        // A new adapter is built for each response rather than notifying the old
                        // one.
                        userSelectAdapter = new UserSelectAdapter(AppSelectUserActivity.this, userList);
                        lvUser.setAdapter(userSelectAdapter);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
