/*
 * Lets the user choose a region. onCreate binds an AreaAdapter over an empty list and calls
 * loadArea, which replaces the adapter's areas with the server's Dictionary entries. Tapping a row
 * returns the chosen Area under "area" with result code 1 and closes the screen.
 */
package com.tordatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.R;
import com.tordatia.adapter.AreaAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.po.Area;
import com.tordatia.view.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 描述：    选择学生地区界面
 */

public class AreaSeleActivity extends BaseBackActivity {
    ListView lvArea;
    AreaAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_sele);
        lvArea = (ListView) findViewById(R.id.lv_area);
        // The list starts empty, so no row can be tapped before loadArea succeeds.
        List<Area> areas = new ArrayList<>();
        adapter = new AreaAdapter(this,areas);
        lvArea.setAdapter(adapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the adapter, so only areas from the latest load can be
                // picked.
                Area area = (Area) adapter.getItem(i);
                Intent intent = new Intent();
                intent.putExtra("area",area);
                setResult(1,intent);
                finish();
            }
        });
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle("地区");
        loadArea();
    }
    private void loadArea() {
        NovaHttp.getAreaList(new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                System.out.println(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))) {
                        // Expects data.Dictionary; if success is not the string "true" or parsing
                        // fails, the error is printed and the earlier list remains.
                        JSONArray areaArray = js.getJSONObject("data").getJSONArray("Dictionary");
                        List<Area> areas = new Gson().fromJson(areaArray.toString(), new TypeToken<List<Area>>() {
                        }.getType());
                        // Hands the new list to the adapter; notifyDataSetChanged then redraws the
                        // ListView with it.
                        adapter.setAreas(areas);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
