/** Stand-in for the version-check library's request parameters: a map sent as a JSON object. */
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
