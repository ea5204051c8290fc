/*
 * Paged, searchable list of courses in one category, received as a CourseTypeBean under
 * "courseTypeBean". getCourse is the only loader: page "1" replaces the list and later pages
 * append. Each success records the page and key, so load-more asks for the next page with the same
 * search. Pull-to-refresh reloads page 1 with no key, the search button reloads page 1 with the
 * typed key, and onFinished stops both refresh indicators and the progress dialog. Tapping a row
 * opens CourseDetailActivity with that CourseBean under "course".
 */
package com.tordatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tordatia.R;
import com.tordatia.adapter.CourseListAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaNoCloseHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.CourseBean;
import com.tordatia.po.CourseTypeBean;
import com.tordatia.view.HeadView;
import com.tordatia.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListActivity extends BaseBackActivity {
    RecyclerView rvTjList;
    /**
     * Holds the loaded rows. A page-1 load replaces it with the list Gson returned, and later
     * pages are added to that list.
     */
    List<CourseBean> courseList =new ArrayList<>();
    CourseListAdapter courseListAdapter;
    private RefreshLayout rfl;
    private CourseTypeBean currTypeCourse;
    /**
     * Only the adapter's initial, empty list; after the first load the adapter shows courseList.
     */
    private List<CourseBean> courses = new ArrayList<>();
    /**
     * Last page that loaded successfully. It is 0 before any load, so a first load-more asks for
     * page 1 and replaces the list.
     */
    private int currPage;
    /**
     * Search text of the last successful load, reused by load-more.
     */
    private String currKey = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        currTypeCourse = (CourseTypeBean) getIntent().getSerializableExtra("courseTypeBean");
        HeadView headView = findViewById(R.id.title_head_view);
        headView.setTitle(currTypeCourse.getCouresTyep_Name());
        courseListAdapter = new CourseListAdapter(courses);
        rvTjList = findViewById(R.id.rv_course_list);
        rvTjList.setLayoutManager(new MyLinearLayoutManager(this));
        rvTjList.setAdapter(courseListAdapter);
        courseListAdapter.setOnItemClickListener(new CourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CourseBean table = courseListAdapter.getCourseBeans().get(position);
                Intent intent = new Intent(CourseListActivity.this,CourseDetailActivity.class);
                intent.putExtra("course",table);
                startActivity(intent);
            }
        });

        TextView tvSearch = findViewById(R.id.tv_search);

        final EditText etSearch = findViewById(R.id.search_box_collapsed_hint);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptManager.showProgressDialog(CourseListActivity.this);
                // A search always restarts at page 1; the dialog is closed in onFinished.
                getCourse(etSearch.getText().toString(),currTypeCourse.getID(),"1");
            }
        });

        final RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Posting with no delay runs the reload on the next pass of the layout's message
                // queue, after the refresh callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Refresh drops the search key, and the next success sets currKey back to
                        // "".
                        getCourse("",currTypeCourse.getID(),"1");
                        refreshLayout.setNoMoreData(false);//恢复上拉状态
                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int pageInt = currPage;
                        // With currPage 2 and currKey "abc", this requests page "3" for "abc".
                        // currPage only advances once that page loads.
                        getCourse(currKey,currTypeCourse.getID(),(pageInt+1)+"");
                    }
                }, 0);
            }
        });
        // Assigned before the first getCourse below, because onFinished uses rfl.
        rfl = refreshLayout;
        findViewById(R.id.course_type_total).setBackground(getResources().getDrawable(R.mipmap.tj_bg));
        findViewById(R.id.course_type_list).setBackground(getResources().getDrawable(R.mipmap.currencylist_bg));
        // First load of the category: page 1 with no key.
        getCourse("",currTypeCourse.getID(),"1");
    }

    /**
     * page is a decimal string. key and page are final so the callback can compare and store them.
     */
    public void getCourse(final String key, String courseType, final String page) {

        NovaHttp.getCourses(key,courseType, page,new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))){
                        JSONArray courseArray =js.getJSONObject("data").getJSONArray("CourseTables");
                        List<CourseBean> courseTables = new Gson().fromJson(courseArray.toString(), new TypeToken<List<CourseBean>>() {}.getType());
                        // Example: page "1" with 10 rows leaves 10; page "2" with 10 more makes 20
                        // in the same list.
                        if (page.equals("1")){
                            courseList = courseTables;
                        }else {
                            courseList.addAll(courseTables);
                        }
                        // parseInt expects the digit strings callers pass. A non-number would
                        // throw into the catch before the key is stored.
                        currPage = Integer.parseInt(page);
                        currKey = key;
                        // The whole list is handed over and redrawn, not just the new rows.
                        courseListAdapter.setCourseBeans(courseList);
                        courseListAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Stops both indicators whichever gesture started the request, since one loader
                // serves all of them.
                rfl.finishLoadMore();
                rfl.finishRefresh();
                PromptManager.closeProgressDialog();
            }
        });


    }
}
