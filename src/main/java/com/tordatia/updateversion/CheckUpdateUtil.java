/*
 * Asks the server for the latest version and, when it is newer than the installed one, hands the
 * version-check library a dialog model with the download link. A JSON body with DeviceType set to
 * "2" is posted to BASEURL plus VERSION_INFO. The library passes the raw response to the listener;
 * returning null from it supplies no update data.
 */
package com.tordatia.updateversion;

import android.content.Context;
import android.support.annotation.Nullable;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import com.tordatia.net.Constant;

import org.json.JSONObject;

public class CheckUpdateUtil {



    public static void checkVerionUseLib(final Context context){

        HttpParams params = new HttpParams();

        params.put("DeviceType", "2");

        // Nothing is sent until the chain reaches excuteMission with the caller's context; the
        // listener runs when the response arrives.
        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.POSTJSON)
                .setRequestParams(params)
                .setRequestUrl(Constant.BASEURL + Constant.VERSION_INFO)
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {

                        // Installed version code, compared below with the number the server sends.
                        int versionCode = ApkUtils.getVersionCode(context);

                        System.out.println(result);

                        try {

                            JSONObject js = new JSONObject(result);

                            // Passes only when the success value equals the string "true"; any
                            // other value falls through to the null return.
                            if("true".equals(js.get("success"))){
                                // Only the first element of data.VersionInformation is read; a
                                // missing key or an empty array throws JSONException, which is
                                // caught below.
                                JSONObject jsonObject = js.getJSONObject("data").getJSONArray("VersionInformation").getJSONObject(0);
                                     /*
                                    VINFONRMATION 版本号 逻辑配置
                                UPDATECONTENT 内容
                                RES1 下载地址
                                     */
                                String vInfo = jsonObject.getString("VINFONRMATION");
                                String vContent = jsonObject.getString("UPDATECONTENT");

                             // The server value is parsed as a double, e.g. installed 12 with
                             // VINFONRMATION "13" gives 12 < 13.0 and builds the dialog, while
                             // "12" returns null; a non-numeric value throws NumberFormatException
                             // and also ends in null.
                             if(versionCode < Double.parseDouble(vInfo)){

                                 UIData data = UIData.create()
                                         .setDownloadUrl(jsonObject.getString("RES1"))
                                         .setTitle("有新版本,是否更新？")
                                         .setContent(vContent);

                                 data.getVersionBundle().putString("key","your value");

                                 return data;

                             }

                            }
                        } catch (Exception e){
                            // Each parse failure is only logged, leaving the null return below.
                            e.printStackTrace();
                        }


                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                })
                .excuteMission(context);
    }
}
