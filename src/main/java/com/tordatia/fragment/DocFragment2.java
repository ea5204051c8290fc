/*
 * Shows document types on a cyclic wheel with a description of the selected one, plus a search
 * box. getArticalTypes loads the types once, labels the wheel and wires two listeners. Selecting
 * an item shows its description, taken from descCache or fetched and then cached by type ID.
 * Tapping an item either scrolls the wheel to it or, when it is already selected, opens that type.
 * Search opens the same type screen with the keyword and a placeholder type whose ID is empty, and
 * currDoctype, set only on selection, links the selection listener to the tap handler.
 */
package com.tordatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.NovaNoCloseHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.DocType;
import com.tordatia.ui.CourseActivity;
import com.tordatia.ui.DocTypeActivity;
import com.tordatia.view.wheelview.CycleWheelView;
import com.tordatia.view.wheelview.OnWheelItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Types in wheel order, so wheel positions index this list.
     */
    List<DocType> docTypes;

    CycleWheelView wheelView;

    List<String> titles = new ArrayList<>();

    TextView tvDocDesc;

    EditText etSearch;

    /**
     * Type last selected on the wheel; null until a selection happens.
     */
    DocType currDoctype;

    /**
     * Type ID to its description text, filled on the first selection of each type.
     */
    Map<String, String> descCache = new HashMap<>();

    /**
     * Type name to its wheel index, used to scroll to a tapped item; types that share a name keep
     * the last index.
     */
    Map<String, Integer> scrollMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc_v2, null);

        wheelView = (CycleWheelView) view.findViewById(R.id.wheelView);
        tvDocDesc = (TextView) view.findViewById(R.id.tv_doc_desc);
        // Lets a long description scroll inside the text view.
        tvDocDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvDocDesc.setOnClickListener(this);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        etSearch = (EditText) view.findViewById(R.id.search_edit);
        // Wheel setup waits for the type reply, so the wheel has no labels until then.
        getArticalTypes();
        return view;
    }

    @Override
    public String getTitle() {
        return "文库";
    }

    /**
     * Loads the type list and, in the reply, sets up the wheel and both of its listeners.
     */
    public void getArticalTypes() {
        PromptManager.showProgressDialog(getActivity());
        NovaHttp.getArticalType(new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                System.out.println(jsonStr);
                JSONObject js = null;
                try {
                    js = new JSONObject(jsonStr);
                    // Only a JSON string "true" counts as success; a boolean true is not equal to
                    // the string.
                    if ("true".equals(js.get("success"))) {
                        JSONObject jsObj = js.getJSONObject("data");
                        JSONArray typeArray = jsObj.getJSONArray("CommentTyep");
                        docTypes = new Gson().fromJson(typeArray.toString(), new TypeToken<List<DocType>>() {
                        }.getType());
                        // Titles and scrollMap are built in one pass, so index i matches docTypes
                        // and the wheel labels.
                        titles.clear();
                        for (int i = 0; i < docTypes.size(); i++) {
                            DocType docType = docTypes.get(i);
                            titles.add(docType.getComment_Name());
                            scrollMap.put(docType.getComment_Name(), i);
                        }
                        wheelView.setLabels(titles);
                        wheelView.setWheelSize(3);
                        wheelView.setCycleEnable(true);
                        wheelView.setWheelItemLayout(R.layout.item_cyclewheel_custom, R.id.tv_label_item_wheel_custom);
                        wheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                            @Override
                            public void onItemSelected(int position, String label) {
                                // Guards selections that arrive before any types are loaded.
                                if (docTypes == null || docTypes.size() == 0) return;
                                DocType docType = docTypes.get(position);
                                currDoctype = docType;
                                String desc = descCache.get(docType.getID());
                                // An empty cached description counts as a miss and is fetched
                                // again; until the reply comes, the previous type's text stays
                                // shown.
                                if (!TextUtils.isEmpty(desc)) {
                                    tvDocDesc.setText(desc);
                                } else {
                                    NovaHttp.getArticalTypeDesc(docType.getID(), new NovaNoCloseHttpListener() {
                                        @Override
                                        public void onSuccess(String jsonStr) {
                                            super.onSuccess(jsonStr);
                                            try {
                                                JSONObject js = new JSONObject(jsonStr);
                                                if ("true".equals(js.get("success"))) {
                                                    JSONObject jsObj = js.getJSONObject("data");
                                                    JSONArray describeArray = jsObj.getJSONArray("TypeDescribe");
                                                    // Only the first entry is read; an empty array
                                                    // throws into the catch, nothing is cached, and the
                                                    // next selection of that type retries.
                                                    String describe = describeArray.getJSONObject(0).getString("DESCRIBE");
                                                    // Keyed by the type captured at selection, so a late
                                                    // reply fills the right entry even after the wheel
                                                    // has moved on, and shown only while that type is
                                                    // still the current one.
                                                    descCache.put(docType.getID(), describe);
                                                    if (docType == currDoctype) tvDocDesc.setText(describe);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        // The wheel starts on the first type.
                        wheelView.setSelection(0);
                        CycleWheelView.CycleWheelViewAdapter wheelViewAdapter = (CycleWheelView.CycleWheelViewAdapter) wheelView.getAdapter();
                        wheelViewAdapter.setOnWheelItemClickListener(new OnWheelItemClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tapped item's tag is read as its label and looked up by name
                                // in scrollMap.
                                String text = (String) v.getTag();
                                // A tap on any item other than the selected one only scrolls the
                                // wheel to it; a second tap, once it is selected, opens it.
                                if (!text.equals(currDoctype.getComment_Name())) {
                                    wheelView.setSelection(scrollMap.get(text));
                                    return;
                                }
                                if (currDoctype != null) {
                                    // The type with ID "12" opens CourseActivity, and every other
                                    // type opens DocTypeActivity with the type attached.
                                    if (currDoctype.getID().equals("12")) {
                                        getActivity().startActivity(new Intent(getActivity(), CourseActivity.class));
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), DocTypeActivity.class);
                                    intent.putExtra("doctype", currDoctype);
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // An empty keyword stops with a toast and opens nothing.
                String keyword = etSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), DocTypeActivity.class);
                intent.putExtra("keyword", keyword);
                // The search is sent as a placeholder type with an empty ID, with the keyword in
                // its own extra.
                DocType value = new DocType();
                value.setComment_Name("搜索");
                value.setID("");
                intent.putExtra("doctype", value);
                getActivity().startActivity(intent);
                break;
        }
    }
}
