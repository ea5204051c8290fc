/*
 * Shows one course in detail, using the layout shared with DocDetailActivity. It reads the
 * CourseBean passed under "course" and titles the header with it. It sets up the WebView as
 * transparent, with app cache in a private "cache" directory capped at 5 MB and a single-column
 * layout, then requests the course by ID. From the reply's data.CourseTables array only the first
 * entry is used, filling title, subtitle and the HTML body.
 */
package com.tordatia.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaNoCloseHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.CourseBean;
import com.tordatia.view.HeadView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailActivity extends BaseBackActivity {
    TextView tvTitle;
    TextView tvSubTitle;
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_detail);
        // Without the "course" extra this is null, and the next getTitle call throws.
        CourseBean course = (CourseBean) getIntent().getSerializableExtra("course");
        HeadView headView = findViewById(R.id.title_head_view);
        headView.setTitle(course.getTitle());

        tvTitle = findViewById(R.id.tv_doc_title);
        tvSubTitle = findViewById(R.id.tv_doc_subtitle);
        webView = findViewById(R.id.tv_doc_content);

        // Transparent so the layout's background shows behind the HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings webSettings   = webView.getSettings();


        webSettings.setAppCacheEnabled(true);//开启缓存功能
        String cachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cachePath);//设置缓存路径
        // 1024 * 1024 * 5 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);//设置缓存的最大容量
        // SINGLE_COLUMN makes the WebView fit content to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        PromptManager.showProgressDialog(this);
        NovaHttp.getCoursesId(course.getID(), new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String   jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))){
                        JSONArray courseArray =js.getJSONObject("data").getJSONArray("CourseTables");
                        List<CourseBean> courses = new Gson().fromJson(courseArray.toString(), new TypeToken<List<CourseBean>>(){}.getType());
                        // An empty or null list leaves the title, subtitle and page as laid out.
                        if (courses!=null&&courses.size()>0){
                            CourseBean detail = courses.get(0);
                            tvTitle.setText(detail.getTitle());
                            tvSubTitle.setText(detail.getSubtitle());
                            // With a null base URL, relative links in the HTML have nothing to
                            // resolve against; the string is read as UTF-8 HTML.
                            webView.loadDataWithBaseURL(null,detail.getContents(),"text/html", "utf-8",null);
                            PromptManager.closeProgressDialog();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Closes the dialog right after the request is issued, besides the close in the success
        // branch.
        PromptManager.closeProgressDialog();
    }
}
