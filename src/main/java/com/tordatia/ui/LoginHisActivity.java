/*
 * Shows the signed-in user's logins from one month ago up to now. After a login check it requests
 * that range and lists the Log entries from a successful reply.
 */
package com.tordatia.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.R;
import com.tordatia.adapter.LoginHisAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.LoginHisBean;
import com.tordatia.utils.SpUtils;
import com.tordatia.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 近一个月的登录历史
 */
public class LoginHisActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle("登录历史");
        // Final because the reply callback below sets its adapter.
        final ListView lvHis = (ListView) findViewById(R.id.lv_list);
        // Without a login the screen closes and returns before any request or dialog is started.
        if (!SpUtils.checkLogin()) {
            finish();
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String endTime = df.format(calendar.getTime());
        // Calendar clamps the day, so day 31 becomes the last day of a previous month that has
        // only 30 days.
        calendar.add(Calendar.MONTH, -1);
        PromptManager.showProgressDialog(this);
        NovaHttp.loadLoginHis(df.format(calendar.getTime()), endTime, new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    // Success only when the success value equals the string "true"; otherwise the
                    // server message is toasted. A reply that does not parse is only logged.
                    if ("true".equals(js.get("success"))) {
                        JSONArray logs = js.getJSONObject("data").getJSONArray("Log");
                        // The anonymous TypeToken keeps the List element type, so Gson builds
                        // LoginHisBean objects.
                        List<LoginHisBean> list = new Gson().fromJson(logs.toString(), new TypeToken<List<LoginHisBean>>() {
                        }.getType());
                        lvHis.setAdapter(new LoginHisAdapter(LoginHisActivity.this, list));
                    } else {
                        PromptManager.showToast(LoginHisActivity.this, js.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
