/*
 * Shows one BasicsTable entry in detail, in the same layout as CourseDetailActivity. It reads the
 * entry passed under "table", picks a background from its CommentTyepTableID, titles the header
 * with getComment_Name and sets up a transparent, cached WebView. It then requests the entry by
 * ID. Title, subtitle and the HTML body come from the first element of the reply's
 * data.BasicsTables array.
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
import com.tordatia.po.BasicsTable;
import com.tordatia.view.HeadView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocDetailActivity extends BaseBackActivity {
    TextView tvTitle;
    TextView tvSubTitle;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_detail);

        // Without the "table" extra this is null, and setupBackground throws on its first call
        // into it.
        BasicsTable table = (BasicsTable) getIntent().getSerializableExtra("table");

        // Needs setContentView above, since it looks up doc_detail_total.
        setupBackground(table);


        HeadView headView = findViewById(R.id.title_head_view);
        headView.setTitle(table.getComment_Name());

        tvTitle = findViewById(R.id.tv_doc_title);
        tvSubTitle = findViewById(R.id.tv_doc_subtitle);
        webview = findViewById(R.id.tv_doc_content);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings   = webview.getSettings();

        webSettings.setAppCacheEnabled(true);//开启缓存功能
        String cachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cachePath);//设置缓存路径
        // 1024 * 1024 * 5 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);//设置缓存的最大容量

        PromptManager.showProgressDialog(this);
        NovaHttp.getBasics(table.getID(), new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))){
                        JSONArray tableArray =js.getJSONObject("data").getJSONArray("BasicsTables");
                        List<BasicsTable> basicsTables = new Gson().fromJson(tableArray.toString(), new TypeToken<List<BasicsTable>>(){}.getType());
                        // Only the first entry is shown; an empty or null list leaves the views as
                        // laid out.
                        if (basicsTables!=null&&basicsTables.size()>0){
                            BasicsTable bst = basicsTables.get(0);
                            tvTitle.setText(bst.getTitle());
                            tvSubTitle.setText(bst.getSubtitle());
                            // With a null base URL, the HTML is loaded as a UTF-8 string with no
                            // base for relative links.
                            webview.loadDataWithBaseURL(null,bst.getContents(),"text/html", "utf-8",null);
                            PromptManager.closeProgressDialog();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Closed right after the request is issued, as well as in the success branch.
        PromptManager.closeProgressDialog();
    }

    /**
     * Maps the type id string to a background: "7", "8", "9", "10" and "11" each pick their own
     * image, for example "9" gives lshdetail_bg. Any other id keeps the layout's default, and a
     * null id throws NullPointerException in the switch.
     */
    private void setupBackground(BasicsTable table) {
        switch (table.getCommentTyepTableID()) {
            case "11":
                findViewById(R.id.doc_detail_total).setBackground(getResources().getDrawable(R.mipmap.jdsfdetail_bg));
                break;
            case "7":
                findViewById(R.id.doc_detail_total).setBackground(getResources().getDrawable(R.mipmap.rjjddetail_bg));
                break;
            case "9":
                findViewById(R.id.doc_detail_total).setBackground(getResources().getDrawable(R.mipmap.lshdetail_bg));
                break;
            case "10":
                findViewById(R.id.doc_detail_total).setBackground(getResources().getDrawable(R.mipmap.dsjnlist_bg));
                break;

            case "8":
                findViewById(R.id.doc_detail_total).setBackground(getResources().getDrawable(R.mipmap.djjddetails_bg));
                break;
        }
    }
}
