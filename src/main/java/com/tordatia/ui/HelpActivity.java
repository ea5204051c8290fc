/*
 * Loads one help entry by the "helpId" extra and shows its type name as the title and its HTML
 * content in a transparent WebView. Only the first element of the response's HelpTable array is
 * used. An empty array, or a reply whose success is not the string "true", leaves the views empty.
 */
package com.tordatia.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaNoCloseHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.view.HeadView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends BaseBackActivity {
    WebView webView;
    TextView tvTitle, tvSubTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_detail);
        String helpId = getIntent().getStringExtra("helpId");

        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        tvTitle = findViewById(R.id.tv_doc_title);
        tvSubTitle = findViewById(R.id.tv_doc_subtitle);
        webView = findViewById(R.id.tv_doc_content);
        //背景颜色
        webView.setBackgroundColor(Color.TRANSPARENT);
        //更改渲染优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        // The app cache lives in a private app directory named "cache" and is capped at
        // 5*1024*1024 = 5,242,880 bytes.
        String cachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cachePath);
        webSettings.setAppCacheMaxSize(5*1024*1024);
        // Single-column layout fits the content to the view width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        PromptManager.showProgressDialog(this);
        NovaHttp.loadHelp(helpId, new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))) {
                        JSONArray helpArray = js.getJSONObject("data").getJSONArray("HelpTable");
                        if (helpArray != null && helpArray.length() > 0) {
                            JSONObject help = (JSONObject) helpArray.get(0);
                            tvTitle.setText(help.getString("HelpTyepName"));
                            // With a null base URL, the HTML string is rendered directly as utf-8
                            // text/html, so relative links in it have no base to resolve against.
                            webView.loadDataWithBaseURL(null, help.getString("HelpContent"),  "text/html",  "utf-8", null);
                            PromptManager.closeProgressDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        PromptManager.closeProgressDialog();
    }
}
