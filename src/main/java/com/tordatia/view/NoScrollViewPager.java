/*
 * A ViewPager that ignores all touch, so swiping never turns a page. Pages change only through
 * code, such as the bottom tabs.
 */
package com.tordatia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动翻页的ViewPager，由底部标签切换页面
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets child views still get their own touches and clicks.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pager never handles a drag itself, so a swipe does not move between pages.
        return false;
    }
}
