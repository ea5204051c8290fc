/*
 * Custom toolbar container that inflates toolbar_layout into itself during construction and caches
 * its title, subtitle, close and submit child views. Every constructor path ends in initView, so
 * these fields are filled before any public method runs. Callers then set text, visibility and
 * listeners through the accessors.
 */
package com.tordatia.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatia.R;

/**
 * 自定义toolbar
 */
public class MyToolBar extends ViewGroup {

    private TextView mToolbarTitle;
    private TextView mToolbarSubTitle;
    private TextView tvClose;
    private ImageView mToolbarSubmit;
    private TextView mToolbarSubmitText;
    private Toolbar mToolbar;

    public MyToolBar(Context context) {
        this(context, null);
    }

    public MyToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MyToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    private void initView(final Context context) {
        // Passing this as the root attaches the inflated layout as children of this group, so root
        // is this view and the lookups below search those children.
        View root = View.inflate(context, R.layout.toolbar_layout, this);

        mToolbarTitle = (TextView) root.findViewById(R.id.toolbar_title);
        mToolbarSubTitle = (TextView) root.findViewById(R.id.toolbar_subtitle);
        mToolbarSubmit = (ImageView) root.findViewById(R.id.toolbar_submit);
        mToolbarSubmitText = (TextView) root.findViewById(R.id.toolbar_submit_text);
        tvClose = (TextView) root.findViewById(R.id.tv_close);
    }


    public void setToolBarTitle(CharSequence title) {
        // Guards against a layout without the toolbar_title id, where findViewById returned null.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    public ViewGroup getToolbar() {
        // Looked up on each call rather than cached, and returns null if the inflated layout has
        // no view with id toolbar.
        return (ViewGroup) findViewById(R.id.toolbar);
    }

    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    public TextView getSubTitle() {
        return mToolbarSubTitle;
    }

    protected boolean isShowBacking() {
        return true;
    }

    public void showRight() {
        // Only makes the icon visible; click handling is attached by callers through getSubmit.
        mToolbarSubmit.setVisibility(VISIBLE);
    }

    public ImageView getSubmit() {
        return mToolbarSubmit;
    }

    /**
     * Shows the text action, sets its label and click listener, then returns the view so callers
     * can adjust it further.
     */
    public TextView showSubmitText(String text, OnClickListener listener) {
        mToolbarSubmitText.setVisibility(VISIBLE);
        mToolbarSubmitText.setText(text);
        mToolbarSubmitText.setOnClickListener(listener);
        return mToolbarSubmitText;
    }

}
