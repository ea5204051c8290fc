/*
 * Manages the apps already set up. loadAlreadSetAppList fetches them into the recycler. The
 * header's add button opens AppAddActivity for a result. A long press asks for confirmation before
 * NovaHttp.deleteApp removes the app by its ID. After a delete response, or whenever a result
 * arrives for request code 1, the list is reloaded from the server, so the screen shows server
 * state rather than local edits.
 */
package com.tordatia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.R;
import com.tordatia.adapter.AppUserAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.po.AppUser;
import com.tordatia.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 描述：    应用列表--真正的应用列表
 */

public class AppListActivity extends BaseBackActivity implements View.OnClickListener{
    /**
     * Replaced by each successful load and also read by the delete dialog, so row positions assume
     * apps and the adapter hold the same list.
     */
    List<AppUser> apps = new ArrayList<>();
    AppUserAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        HeadView titleHeadView = (HeadView) findViewById(R.id.title_head_view);
        titleHeadView.setTitle("应用列表");
        // Shows the add icon in the header's first right slot; its clicks reach onClick below.
        titleHeadView.setRight1LayoutContent(true,R.mipmap.icon_add);
        titleHeadView.setOnRight1clickListener(this);
        RecyclerView rvApp = (RecyclerView)findViewById( R.id.rv_app_list);
        rvApp.setLayoutManager(new LinearLayoutManager(this));
        apps = new ArrayList<>();
        adapter = new AppUserAdapter(apps);
        rvApp.setAdapter(adapter);
        loadAlreadSetAppList();
        // position is final so the dialog's button callback can use the index of the row that was
        // pressed.
        adapter.setOnItemLongClickListener(new AppUserAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view,final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppListActivity.this);
                builder.setMessage("确定删除?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The app is looked up only when confirm is tapped; a reload between the
                        // long press and the tap could have replaced apps.
                        AppUser appUser = apps.get(position);
                        NovaHttp.deleteApp(appUser.getID(), new NovaHttpListener() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                super.onSuccess(jsonStr);
                                System.out.println(jsonStr);
                                try {
                                    JSONObject js = new JSONObject(jsonStr);
                                    // Shows the server message whatever the outcome, because
                                    // success is not checked, and the list is reloaded either way.
                                    String data = js.getString("message");
                                    Toast.makeText(AppListActivity.this, data, Toast.LENGTH_SHORT).show();
                                    loadAlreadSetAppList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                // A null listener lets cancel simply dismiss the dialog.
                builder.setNegativeButton("取消", null);
                builder.create().show();
                return true;
            }
        });
    }

    /**
     * 描述,加载已设置应用
     */
    public  void loadAlreadSetAppList() {
        NovaHttp.loadSetAppList(new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                System.out.println(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))) {
                        // Expects data.appSetUpModels; a parse failure is printed and the previous
                        // list stays.
                        JSONArray appArray = js.getJSONObject("data").getJSONArray("appSetUpModels");
                        apps = new Gson().fromJson(appArray.toString(),new TypeToken<List<AppUser>>() {}.getType());
                        adapter.setAppUsers(apps);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_head_right1layout:
                // Request code 1 is what onActivityResult matches to trigger a reload.
                startActivityForResult(new Intent(this, AppAddActivity.class),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the list reloads on any result, including when
        // AppAddActivity is left with back.
        if(requestCode==1)
            loadAlreadSetAppList();
    }
}
