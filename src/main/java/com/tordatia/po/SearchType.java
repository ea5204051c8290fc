/*
 * A tab entry for the tab layout that supplies only a title; both icon getters return resource id
 * 0.
 */
package com.tordatia.po;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 文库标签页的标题
 */
public class SearchType implements CustomTabEntity {
    private String title;

    public void setTitle(String title) {
        // getTabTitle returns null until this is called.
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
