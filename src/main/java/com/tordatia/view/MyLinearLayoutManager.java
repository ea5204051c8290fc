/*
 * A LinearLayoutManager that adds only a context constructor, keeping the superclass's default
 * orientation.
 */
package com.tordatia.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直列表的布局管理器
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
