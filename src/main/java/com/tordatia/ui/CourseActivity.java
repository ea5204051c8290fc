/*
 * Shows course categories in a three-column grid. getCourseTypes, started from onCreate, parses
 * the reply's data.CourseTypeTables array into CourseTypeBean objects with Gson. It then builds
 * the adapter, attaches it and makes this activity its item listener. A tap reads the bean at that
 * position from the adapter and opens CourseListActivity with it under the "courseTypeBean" extra.
 */
package com.tordatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.R;
import com.tordatia.adapter.CourseTypeAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaNoCloseHttpListener;
import com.tordatia.po.CourseTypeBean;
import com.tordatia.view.HeadView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseActivity extends BaseActivity implements CourseTypeAdapter.OnItemClickListener {
    RecyclerView rvTjType;
    /**
     * Null until the category reply arrives. Item clicks can only come after that, since the
     * adapter is what reports them.
     */
    CourseTypeAdapter courseTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        HeadView headView = findViewById(R.id.title_head_view);
        headView.setTitle("精品推荐");

        getCourseTypes();

        rvTjType = findViewById(R.id.rv_tj);
        rvTjType.setLayoutManager(new GridLayoutManager(this,3));
    }



    public void getCourseTypes() {

        NovaHttp.getCourseTypes(new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))){
                        JSONArray courseArray =js.getJSONObject("data").getJSONArray("CourseTypeTables");
                        // The TypeToken subclass keeps the List<CourseTypeBean> element type,
                        // which erasure would otherwise hide from Gson.
                        List<CourseTypeBean> courseTypeBeans = new Gson().fromJson(courseArray.toString(), new TypeToken<List<CourseTypeBean>>() {}.getType());
                        courseTypeAdapter = new CourseTypeAdapter(courseTypeBeans);
                        rvTjType.setAdapter(courseTypeAdapter);
                        courseTypeAdapter.setOnItemClickListener(CourseActivity.this);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onItemClick(int position) {
        List<CourseTypeBean> courseTypeBeans = courseTypeAdapter.getCourseTypeBeans();
        CourseTypeBean courseTypeBean = courseTypeBeans.get(position);
        Intent intent = new Intent(CourseActivity.this,CourseListActivity.class);
        // The key must match what CourseListActivity reads, and the bean travels as a
        // Serializable.
        intent.putExtra("courseTypeBean",courseTypeBean);
        startActivity(intent);

    }
}
