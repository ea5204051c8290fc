package com.tordatia.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.updateversion.ApkUtils;

public class VersionActivity extends BaseBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        TextView tv = (TextView) findViewById(R.id.textView);
        tv.setText("当前版本："+ ApkUtils.getVersionName(this));
    }
}
