/*
 * Settings screen with two rows, user management and device binding. Each click first goes through
 * SpUtils.checkLogin, which, when no user is logged in, shows a toast and opens the login screen
 * in place of the chosen one.
 */
package com.tordatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tordatia.R;
import com.tordatia.utils.SpUtils;
import com.tordatia.view.HeadView;

/**
 * 设置
 */
public class SettingActivity extends BaseBackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle("设置");
        findViewById(R.id.setting_user_manage).setOnClickListener(this);
        findViewById(R.id.setting_band).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login check comes before the switch, so neither screen opens while logged out.
        // checkLogin itself starts the login screen.
        if (!SpUtils.checkLogin()) {
            return;
        }
        switch (v.getId()) {
            case R.id.setting_user_manage:
                startActivity(new Intent(this, UserManageActivity.class));
                break;
            case R.id.setting_band:
                startActivity(new Intent(this, BandActivity.class));
                break;
        }
    }
}
