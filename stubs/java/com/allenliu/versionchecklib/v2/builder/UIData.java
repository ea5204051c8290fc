/** Stand-in for the version-check library's update dialog data, kept in a Bundle. */
package com.allenliu.versionchecklib.v2.builder;

import android.os.Bundle;

public class UIData {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String DOWNLOAD_URL = "download_url";
    private final Bundle bundle = new Bundle();

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String url) {
        bundle.putString(DOWNLOAD_URL, url);
        return this;
    }

    public UIData setTitle(String title) {
        bundle.putString(TITLE, title);
        return this;
    }

    public UIData setContent(String content) {
        bundle.putString(CONTENT, content);
        return this;
    }

    public String getDownloadUrl() {
        return bundle.getString(DOWNLOAD_URL);
    }

    public String getTitle() {
        return bundle.getString(TITLE);
    }

    public String getContent() {
        return bundle.getString(CONTENT);
    }

    public Bundle getVersionBundle() {
        return bundle;
    }
}
