/*
 * Shows a static About screen by inflating its layout and setting the header view's title; it
 * keeps no state and makes no requests.
 */
package com.tordatia.ui;

import android.os.Bundle;

import com.tordatia.R;
import com.tordatia.view.HeadView;

/** 描述：    关于我们界面
 */
public class AboutActivity extends BaseBackActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        HeadView titleHeadView = (HeadView) findViewById(R.id.title_head_view);
        titleHeadView.setTitle("关于我们");
    }
}
