/*
 * Lets the user pick a person and an app on separate screens, edit a begin and end time, and send
 * them to the server. A confirmed add returns RESULT_OK to the caller and closes this screen. The
 * picks come back through onActivityResult and are kept in user and app, which must both be set
 * before the add request goes out.
 */
package com.tordatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.AppBean;
import com.tordatia.po.UserSeleInfo;
import com.tordatia.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 为用户设置应用及其时间段
 */
public class AppAddActivity extends BaseBackActivity implements View.OnClickListener {
    private TextView tvUser;
    private TextView tvApp;
    private EditText etBegin;
    private EditText etEnd;
    /**
     * Both stay null until picked. The add button checks user first, then app, and prompts only
     * for the first one missing.
     */
    private UserSeleInfo user;
    private AppBean app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_add);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle("添加应用");
        tvUser = (TextView) findViewById(R.id.tv_app_user);
        tvApp = (TextView) findViewById(R.id.tv_app_name);
        etBegin = (EditText) findViewById(R.id.et_begin_time);
        etEnd = (EditText) findViewById(R.id.et_end_time);
        tvUser.setOnClickListener(this);
        tvApp.setOnClickListener(this);
        findViewById(R.id.btn_add_app).setOnClickListener(this);

        // 默认从现在起一小时
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        etBegin.setText(df.format(calendar.getTime()));
        // Adds one hour with rollover, so 23:30 becomes 00:30 of the next day in the end field.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        etEnd.setText(df.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_app_user:
                // Request codes 1 and 2 mark the user picker and the app picker.
                startActivityForResult(new Intent(this, AppSelectUserActivity.class), 1);
                break;
            case R.id.tv_app_name:
                startActivityForResult(new Intent(this, AppAllListActivity.class), 2);
                break;
            case R.id.btn_add_app:
                if (user == null) {
                    PromptManager.showToast(this, "请选择用户");
                } else if (app == null) {
                    PromptManager.showToast(this, "请选择应用");
                } else {
                    PromptManager.showProgressDialog(this);
                    // The numeric user id is sent as its decimal string, and both times go exactly
                    // as typed in the fields.
                    NovaHttp.addApp(user.getUser_ID() + "", app.getID(), etBegin.getText().toString(),
                            etEnd.getText().toString(), new NovaHttpListener() {
                                @Override
                                public void onSuccess(String jsonStr) {
                                    super.onSuccess(jsonStr);
                                    try {
                                        JSONObject js = new JSONObject(jsonStr);
                                        // Success only when the reply's success value equals the
                                        // string "true". The failure toast appends the server
                                        // message, and a malformed reply is only logged.
                                        if ("true".equals(js.get("success"))) {
                                            PromptManager.showToast(AppAddActivity.this, "添加成功");
                                            // RESULT_OK tells the opening screen that an entry was
                                            // added before this one closes.
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            PromptManager.showToast(AppAddActivity.this, "添加失败" + js.getString("message"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch follows the result code the picker set: 1 carries a UserSeleInfo in "user",
        // and 2 carries an AppBean in "app".
        if (resultCode == 1) {
            user = (UserSeleInfo) data.getSerializableExtra("user");
            tvUser.setText(user.getUser_Reallyname());
        } else if (resultCode == 2) {
            app = (AppBean) data.getSerializableExtra("app");
            tvApp.setText(app.getName());
        }
    }
}
