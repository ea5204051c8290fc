/*
 * Lets the user pick one app from the full list fetched from the server. onCreate binds an adapter
 * over an empty list. loadAllAppList then fills it. Tapping a row returns the chosen AppBean to
 * the caller with result code 2 and closes the screen.
 */
package com.tordatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.R;
import com.tordatia.adapter.AppListSeleAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.po.AppBean;
import com.tordatia.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 描述：    所有应用列表
 */

public class AppAllListActivity extends BaseBackActivity{
    /**
     * Replaced by each successful load; the adapter holds its own reference, which is updated
     * through setAppBeans.
     */
    List<AppBean> apps = new ArrayList<>();
    AppListSeleAdapter adapter;//应用adapter
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_all_list);
        HeadView titleHeadView = (HeadView) findViewById(R.id.title_head_view);
        titleHeadView.setTitle("选择应用");
        RecyclerView rvApp = (RecyclerView)findViewById( R.id.rv_app_list);
        rvApp.setLayoutManager(new LinearLayoutManager(this));
        apps = new ArrayList<>();
        adapter = new AppListSeleAdapter(apps);
        rvApp.setAdapter(adapter);
        // Starts the request; rows appear only once its callback updates the adapter.
        loadAllAppList();
        adapter.setOnItemClickListener(new AppListSeleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads from the adapter's list rather than apps, so the position matches the row
                // shown.
                List<AppBean> appBeans = adapter.getAppBeans();
                AppBean appBean = appBeans.get(position);
                Intent intent = new Intent();
                // Returned under the key "app"; the caller reads that key in its result handler.
                intent.putExtra("app",appBean);
                setResult(2,intent);
                finish();
            }
        });
    }
    /**
     * 描述,加载所有应用
     */
    public  void loadAllAppList() {
        NovaHttp.loadAllAppList(new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                System.out.println(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))) {
                        // Expects a data.appmarket array; if the key is missing, the exception is
                        // printed and the list stays unchanged.
                        JSONArray appArray = js.getJSONObject("data").getJSONArray("appmarket");
                        // A Gson TypeToken carries the generic List<AppBean> type, which a plain
                        // class literal cannot express.
                        apps = new Gson().fromJson(appArray.toString(),new TypeToken<List<AppBean>>() {}.getType());
                        adapter.setAppBeans(apps);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
