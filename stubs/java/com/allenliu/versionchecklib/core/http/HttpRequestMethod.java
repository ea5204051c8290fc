/** Stand-in for the version-check library's request methods: only the one this app uses. */
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    POSTJSON
}
