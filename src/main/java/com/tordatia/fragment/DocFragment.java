/*
 * Shows documents as a tab strip of types above a pull-to-refresh list, fetching the types once
 * and then pages of rows for each type. getArticalTypes fills the tabs from the server and loads
 * page 1 of the first type. Every row fetch goes through getArticals, which files the reply in
 * three maps keyed by type ID (rows, last page, keyword) and shows it only if that type is still
 * selected. Tab switches reuse cached rows when there are any, refresh and search restart at page
 * 1, and load-more asks for the page after the cached one.
 */
package com.tordatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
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
import com.tordatia.po.SearchType;
import com.tordatia.ui.CourseActivity;
import com.tordatia.ui.DocDetailActivity;
import com.tordatia.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocFragment extends BaseFragment {
    RecyclerView rvDocType;
    DocListAdapter docListAdapter;
    /**
     * Rows of the latest reply, or after a tab switch the cached list being shown, so the adapter
     * may hold a longer list than this.
     */
    List<BasicsTable> basicsTables;
    /**
     * Types in tab order, so a tab position is an index here; the whole list is replaced when the
     * types arrive.
     */
    List<DocType> docTypes;
    /**
     * Selected type; null until the types arrive, and the search, refresh and load-more handlers
     * each check for that.
     */
    DocType currDoctype;
    private RefreshLayout rfl;

    private CommonTabLayout mTabLayout_1;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Type ID to every row loaded so far for that type, across all pages.
     */
    private Map<String, List<BasicsTable>> docCache = new HashMap<>();
    /**
     * Type ID to the last page loaded for it, kept as a decimal string.
     */
    private Map<String, String> pageCache = new HashMap<>();
    /**
     * Type ID to the keyword of the rows loaded for that type, so that load-more keeps to a search.
     */
    private Map<String, String> keyCache = new HashMap<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc, null);
        docTypes = new ArrayList<>();
        // The type request starts here, and its reply later fills the tabs and loads page 1 of the
        // first type.
        getArticalTypes();
        mTabLayout_1 = (CommonTabLayout) view.findViewById(R.id.tl_1);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.search_expanded_box);

        mTabLayout_1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions index docTypes because the tabs were built from it in the same
                // order.
                currDoctype = docTypes.get(position);
                // The type with ID "12" opens CourseActivity instead of a list, yet it still
                // becomes the current type for refresh and load-more.
                if (currDoctype.getID().equals("12")) {
                    getActivity().startActivity(new Intent(getActivity(), CourseActivity.class));
                } else {
                    List<BasicsTable> data = docCache.get(currDoctype.getID());
                    // A type with cached rows is shown at once with no request; a missing or empty
                    // entry fetches page 1 with no keyword.
                    if (data != null && data.size() > 0) {
                        refeshDocList(data);
                    } else {
                        PromptManager.showProgressDialog(getActivity());
                        getArticals("", currDoctype.getID(), "1");
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        rvDocType = (RecyclerView) view.findViewById(R.id.rv_doc_list);
        rvDocType.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        basicsTables = new ArrayList<>();
        docListAdapter = new DocListAdapter(basicsTables);
        rvDocType.setAdapter(docListAdapter);
        docListAdapter.setOnItemClickListener(new DocListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Reads from the adapter's list, not basicsTables, because after a reply
                // basicsTables holds only that page while the adapter holds every cached row; for
                // example, after page 2, position 15 exists only in the adapter's list.
                BasicsTable table = docListAdapter.getBasicsTables().get(position);
                Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                intent.putExtra("table", table);
                getActivity().startActivity(intent);
            }
        });
        TextView tvSearch = (TextView) view.findViewById(R.id.tv_search);
        final EditText etSearch = (EditText) view.findViewById(R.id.search_box_collapsed_hint);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search does nothing until the types have loaded.
                if (currDoctype == null) return;
                PromptManager.showProgressDialog(getActivity());
                // Search always restarts at page 1 under the current type and replaces that type's
                // cache. Refresh sends an empty keyword; load-more keeps the keyword of the rows
                // shown.
                getArticals(etSearch.getText().toString(), currDoctype.getID(), "1");
            }
        });
        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Posting with no delay runs the fetch on a later pass of the view's message queue
                // rather than inside the listener.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is ended here because no request is made, so onFinished will
                        // not run.
                        if (currDoctype == null) {
                            refreshLayout.finishRefresh();
                            return;
                        }
                        // The page is reset before the reply arrives, so a load-more in the
                        // meantime asks for page 2.
                        pageCache.put(currDoctype.getID(), "1");
                        getArticals("", currDoctype.getID(), "1");
                        // Clears any no-more-data state so that load-more can fire again after a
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
                        if (currDoctype == null) {
                            refreshLayout.finishLoadMore();
                            return;
                        }
                        String page = pageCache.get(currDoctype.getID());
                        // With no page recorded yet, the next request is page 2; otherwise, for
                        // example, a cached "3" asks for "4".
                        if (TextUtils.isEmpty(page)) page = "1";
                        int pageInt = Integer.parseInt(page);
                        // A type never loaded has no keyword and is sent as empty.
                        String keyWord = keyCache.get(currDoctype.getID());
                        getArticals(keyWord == null ? "" : keyWord, currDoctype.getID(), (pageInt + 1) + "");
                    }
                }, 0);
            }
        });
        // Kept for onFinished, which ends both the refresh and the load-more animations.
        rfl = refreshLayout;
        return view;
    }

    @Override
    public String getTitle() {
        return "文库";
    }

    /**
     * Loads the type list, builds one tab per type and starts page 1 of the first type.
     */
    public void getArticalTypes() {
        // The dialog is closed by the page-1 fetch this reply starts, or below when the reply
        // reports failure or cannot be parsed.
        PromptManager.showProgressDialog(getActivity());
        NovaHttp.getArticalType(new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                System.out.println(jsonStr);
                JSONObject js = null;
                try {
                    js = new JSONObject(jsonStr);
                    // Only a JSON string "true" passes, because equals compares the raw value; a
                    // boolean true would take the else branch.
                    if ("true".equals(js.get("success"))) {
                        JSONObject jsObj = js.getJSONObject("data");
                        JSONArray typeArray = jsObj.getJSONArray("CommentTyep");
                        docTypes = new Gson().fromJson(typeArray.toString(), new TypeToken<List<DocType>>() {
                        }.getType());
                        // Old entries are cleared so that a second load does not duplicate the
                        // tabs.
                        mTabEntities.clear();
                        for (DocType d : docTypes) {
                            SearchType entity = new SearchType();
                            entity.setTitle(d.getComment_Name());
                            mTabEntities.add(entity);
                            mTabLayout_1.setTabData(mTabEntities);
                        }
                        // An empty type list makes get(0) throw, and the catch below then closes
                        // the dialog.
                        currDoctype = docTypes.get(0);
                        getArticals("", currDoctype.getID(), "1");

                    } else {
                        PromptManager.closeProgressDialog();
                        PromptManager.showToast(getActivity(), js.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    PromptManager.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Fetches one page of rows for a type with a keyword (empty for none); page is a decimal
     * string, and "1" starts the type's list over.
     */
    public void getArticals(final String keyWord, final String commentTypeID, final String page) {
        NovaHttp.getArtical(keyWord, commentTypeID, page, new NovaNoCloseHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                System.out.println(jsonStr);
                // Closed before parsing, so it goes away on every success reply, even one that
                // reports failure or cannot be parsed.
                PromptManager.closeProgressDialog();
                JSONObject js = null;
                try {
                    js = new JSONObject(jsonStr);
                    if ("true".equals(js.get("success"))) {
                        JSONObject jsObj = js.getJSONObject("data");
                        JSONArray tableArray = jsObj.getJSONArray("BasicsTables");
                        // basicsTables ends up holding only this page, while the adapter below is
                        // handed the whole cached list for the type.
                        basicsTables = new Gson().fromJson(tableArray.toString(),
                                new TypeToken<List<BasicsTable>>() {
                                }.getType());
                        // Rows are filed under the type that was requested, and shown only while
                        // it is still the current one. Page "1" starts a fresh list and later
                        // pages append; for example, 10 rows on page 1 and then 10 on page 2
                        // leave 20 cached.
                        List<BasicsTable> tables = docCache.get(commentTypeID);
                        if (tables == null || "1".equals(page)) {
                            tables = new ArrayList<>();
                        }
                        tables.addAll(basicsTables);
                        docCache.put(commentTypeID, tables);
                        // Recording the page and keyword lets load-more carry on from here with
                        // the same search.
                        pageCache.put(commentTypeID, page);
                        keyCache.put(commentTypeID, keyWord);
                        // A reply for a type the user has left stays cached and is shown on
                        // returning to that tab.
                        if (commentTypeID.equals(currDoctype.getID())) {
                            docListAdapter.setBasicsTables(tables);
                            docListAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
            }

            // Both finish calls run after every reply or failure, whichever gesture started the
            // request.
            @Override
            public void onFinished() {
                rfl.finishLoadMore();
                rfl.finishRefresh();
            }
        });
    }

    /**
     * Hands the cached list itself to the adapter, so basicsTables, the adapter and docCache share
     * one list until the next reply.
     */
    private void refeshDocList(List<BasicsTable> docs) {
        basicsTables = docs;
        docListAdapter.setBasicsTables(basicsTables);
        docListAdapter.notifyDataSetChanged();
    }
}
