/** Stand-in for the OkGo HTTP library's string callback: only the members this app calls. */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Log.w("StringCallback", "request failed: " + response, response.getException());
    }

    public void onFinish() {
    }
}
