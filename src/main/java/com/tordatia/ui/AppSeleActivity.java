/*
 * Only inflates the app selection layout; it keeps no state and handles no events.
 */
package com.tordatia.ui;

import android.os.Bundle;

import com.tordatia.R;

/** 描述：    选择应用
 */
public class AppSeleActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_sele);
    }
}
