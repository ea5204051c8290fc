/*
 * Logs in with the typed user name and password. On a successful reply it stores the raw reply and
 * a login state, closes every tracked screen and opens MainActivity; otherwise it shows the server
 * message. The link below opens registration.
 */
package com.tordatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordatia.MainApplication;
import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.UserResponse;
import com.tordatia.utils.SpUtils;
import com.tordatia.view.HeadView;

/**
 * 家长登录
 */
public class LoginActivity extends BaseBackActivity implements View.OnClickListener {
    private EditText etUserName;
    private EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle("登录");
        etUserName = (EditText) findViewById(R.id.et_userName);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                PromptManager.showProgressDialog(this);
                NovaHttp.login(etUserName.getText().toString(), etPwd.getText().toString(), new NovaHttpListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);
                        // The whole reply maps onto UserResponse. Gson returns null for an empty
                        // body, and in that case nothing is shown.
                        UserResponse user = new Gson().fromJson(jsonStr, UserResponse.class);
                        if (user != null && user.isSuccess()) {
                            // The raw JSON string is passed, not the parsed object.
                            SpUtils.saveUserInfo(jsonStr);
                            SpUtils.saveLoginState(1);
                            // Iterates over MainApplication's copy, so finishing screens cannot
                            // disturb the loop. This screen is finished too if it was registered.
                            for (Activity act : MainApplication.getActivities()) {
                                act.finish();
                            }
                            // Opens MainActivity once the tracked screens have been told to
                            // finish.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        } else if (user != null) {
                            Toast.makeText(LoginActivity.this, user.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.tv_regist:
                startActivity(new Intent(this, RegistActivity.class));
                break;
        }
    }
}
