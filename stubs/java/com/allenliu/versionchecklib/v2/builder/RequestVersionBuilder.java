/**
 * Stand-in for the version-check library's request builder: posts the params as JSON,
 * hands the reply to the listener and shows an update dialog for the UIData it returns.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class RequestVersionBuilder {
    private HttpParams params = new HttpParams();
    private String url;
    private RequestVersionListener listener;

    /** POSTJSON, the only method, is how this stand-in always sends. */
    public RequestVersionBuilder setRequestMethod(HttpRequestMethod method) {
        return this;
    }

    public RequestVersionBuilder setRequestParams(HttpParams params) {
        this.params = params;
        return this;
    }

    public RequestVersionBuilder setRequestUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestVersionBuilder request(RequestVersionListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sends the request on a background thread; the listener and dialog run on the main thread. */
    public void excuteMission(final Context context) {
        OkGo.<String>post(url).upJson(new JSONObject(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                UIData data = listener.onRequestVersionSuccess(response.body());
                if (data != null) {
                    showDialog(context, data);
                }
            }

            @Override
            public void onError(Response<String> response) {
                listener.onRequestVersionFailure(String.valueOf(response.getException()));
            }
        });
    }

    private static void showDialog(final Context context, final UIData data) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // This stub shows a plain AlertDialog whose update button only opens the download URL with
        // ACTION_VIEW and logs when nothing handles it. The library instead shows its own update
        // dialog and downloads the APK itself.
        new AlertDialog.Builder(context)
                .setTitle(data.getTitle())
                .setMessage(data.getContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownloadUrl())));
                        } catch (RuntimeException e) {
                            Log.w("VersionChecker", "cannot open " + data.getDownloadUrl(), e);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
