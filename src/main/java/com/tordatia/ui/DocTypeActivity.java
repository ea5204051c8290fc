/*
 * Shows a paged, searchable list of records for one document type passed in the launching Intent,
 * and opens a detail screen for a tapped row. The search button, pull-to-refresh, load-more and
 * the first load in onCreate all go through getArticals. getArticals requests one page, then
 * either replaces or extends the shared basicsTables list before handing it to the adapter.
 * currPage records the last page that loaded successfully, so load-more asks for the page after
 * it. The refresh layout is kept in rfl so the network callback can stop its animations.
 */
package com.tordatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tordatia.R;
import com.tordatia.adapter.DocListAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaNoCloseHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.BasicsTable;
import com.tordatia.po.DocType;
import com.tordatia.view.HeadView;
import com.tordatia.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocTypeActivity extends BaseBackActivity {
    RecyclerView rvDocType;
    List<BasicsTable> basicsTables;
    DocListAdapter docListAdapter;
    /**
     * Set from the "doctype" extra and read once in onCreate. Its ID picks the background and is
     * sent with every request, and its name becomes the title.
     */
    DocType currDoctype;
    /**
     * Last page number that was applied successfully. It stays 0 until the first response arrives,
     * and a failed request leaves it unchanged, so load-more asks for the same next page again.
     */
    private int currPage;
    /**
     * Held as a field because the listener in getArticals needs it to stop the refresh and
     * load-more animations.
     */
    private RefreshLayout rfl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_type);

        currDoctype = (DocType) getIntent().getSerializableExtra("doctype");
        String keyword = getIntent().getStringExtra("keyword");
        // A missing keyword becomes an empty string, so the first request sends an empty keyword
        // and the isEmpty check below skips filling the search box.
        if (keyword == null) {
            keyword = "";
        }
        setupBackground(currDoctype);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle(currDoctype.getComment_Name());

        rvDocType = findViewById(R.id.rv_doc_list);
        rvDocType.setLayoutManager(new MyLinearLayoutManager(this));
        basicsTables = new ArrayList<>();
        docListAdapter = new DocListAdapter(basicsTables);
        rvDocType.setAdapter(docListAdapter);
        docListAdapter.setOnItemClickListener(new DocListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads from the adapter's list rather than from basicsTables, so the row matches
                // the list last handed to the adapter.
                BasicsTable table = docListAdapter.getBasicsTables().get(position);
                Intent intent = new Intent(DocTypeActivity.this, DocDetailActivity.class);
                intent.putExtra("table", table);
                startActivity(intent);
            }
        });

        TextView tvSearch = findViewById(R.id.tv_search);
        final EditText etSearch = findViewById(R.id.search_box_collapsed_hint);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromptManager.showProgressDialog(DocTypeActivity.this);
                // A search always restarts at page 1, so its results replace the list instead of
                // being appended to it.
                getArticals(etSearch.getText().toString(), currDoctype.getID(), "1");
            }
        });
        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Posting with zero delay runs the request on a later pass of the view's message
                // queue instead of inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getArticals(etSearch.getText().toString(), currDoctype.getID(), "1");
                        // Clears any earlier no-more-data state so load-more can run again after a
                        // refresh.
                        refreshLayout.setNoMoreData(false);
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
                        // Asks for the page after the last one applied; with currPage at 3 this
                        // sends "4".
                        getArticals(etSearch.getText().toString(), currDoctype.getID(), (currPage + 1) + "");
                    }
                }, 0);
            }
        });
        rfl = refreshLayout;

        // Pre-fills the box so later refreshes and load-more reuse the keyword the screen was
        // opened with.
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        }
        // The dialog is closed in the success callback of getArticals.
        PromptManager.showProgressDialog(this);
        getArticals(keyword, currDoctype.getID(), "1");
    }

    /**
     * Picks a background by type ID. A null type, or an ID other than the listed ones, keeps the
     * layout's own backgrounds, and only ID "8" also sets the list background.
     */
    public void setupBackground(DocType currDoctype) {
        if (currDoctype == null) {
            return;
        }
        switch (currDoctype.getID()) {
            case "7":
                findViewById(R.id.doc_type_total).setBackground(getResources().getDrawable(R.mipmap.rjjd_bg));
                break;
            case "8":
                findViewById(R.id.doc_type_total).setBackground(getResources().getDrawable(R.mipmap.djjd_bg));
                findViewById(R.id.doc_type_list).setBackground(getResources().getDrawable(R.mipmap.djjdlist_bg));
                break;
            case "9":
                findViewById(R.id.doc_type_total).setBackground(getResources().getDrawable(R.mipmap.lsh_bg));
                break;
            case "10":
                findViewById(R.id.doc_type_total).setBackground(getResources().getDrawable(R.mipmap.dsjn_bg));
                break;
            case "11":
                findViewById(R.id.doc_type_total).setBackground(getResources().getDrawable(R.mipmap.jdsf_bg));
                break;
        }
    }

    /**
     * page is a decimal string. "1" replaces the list, any other value appends to it, and on
     * success the value is parsed into currPage.
     */
    public void getArticals(String keyWord, String commentTypeID, final String page) {
        NovaHttp.getArtical(keyWord, commentTypeID, page,
                new NovaNoCloseHttpListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);
                        System.out.println(jsonStr);
                        // Closed before parsing, so the dialog goes away even when the response
                        // cannot be parsed.
                        PromptManager.closeProgressDialog();
                        try {
                            JSONObject js = new JSONObject(jsonStr);
                            // Only a success value equal to the string "true" passes; any other
                            // value leaves the list and currPage untouched.
                            if ("true".equals(js.get("success"))) {
                                JSONArray tableArray = js.getJSONObject("data").getJSONArray("BasicsTables");
                                List<BasicsTable> tables = new Gson().fromJson(tableArray.toString(),
                                        new TypeToken<List<BasicsTable>>() {
                                        }.getType());
                                // Page "1" points the field at the new list object, so later pages
                                // append to that object; other pages add to the existing list in
                                // order.
                                if (page.equals("1")) {
                                    // 刷新
                                    basicsTables = tables;
                                } else {
                                    // 加载更多
                                    basicsTables.addAll(tables);
                                }
                                // Handing the list back is needed after a refresh, because
                                // basicsTables then points at a new object the adapter does not
                                // hold yet.
                                docListAdapter.setBasicsTables(basicsTables);
                                docListAdapter.notifyDataSetChanged();
                                // Updated only after the data is applied, so a parse failure
                                // leaves the page counter where it was.
                                currPage = Integer.parseInt(page);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }

                    @Override
                    public void onFinished() {
                        // Both animations are stopped because the same callback serves refresh,
                        // load-more and search requests.
                        rfl.finishLoadMore();
                        rfl.finishRefresh();
                    }
                });
    }
}
