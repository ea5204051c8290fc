/*
 * Collects a new user's details from a form and registers them in two steps. First, an EMClient
 * chat account is created on a background thread. Then addJiadingUser posts the full record to the
 * app server through NovaHttp.addUser. The server call runs on the UI thread either after the chat
 * account is created or when EMClient reports that the name already exists, so an existing chat
 * account does not stop the server record. On server success, the main screen's user list is
 * refreshed and this screen closes.
 */
package com.tordatia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.UserResponse;
import com.tordatia.utils.SpUtils;
import com.tordatia.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** 描述：    添加用户界面
 */
public class AddStuActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * Form inputs are bound once in onCreate and read only when the add button is pressed.
     */
    private EditText etUserName;
    private EditText etPwd;
    private EditText etEmail;
    private EditText etNic;
    private EditText etPhone;
    private EditText etRemark;
    /**
     * Its checked state is sent as the enable flag, as the string "true" or "false".
     */
    RadioButton ivEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_detail2);
        View stuadd = findViewById(R.id.btn_add_stu);
        stuadd.setOnClickListener(this);
        etUserName = (EditText) findViewById(R.id.et_userName);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etEmail = (EditText) findViewById(R.id.et_email);
        etNic = (EditText) findViewById(R.id.et_nick);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etRemark = (EditText) findViewById(R.id.et_remark);
        ivEnable = (RadioButton) findViewById(R.id.isenble);
        HeadView titleHeadView = (HeadView) findViewById(R.id.title_head_view);
        titleHeadView.setTitle("添加用户");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_stu:
                // Nothing happens unless logged in; the stored login supplies the token, user ID
                // and department sent with the new user.
                if (SpUtils.checkLogin()) {
                    final UserResponse userInfo = SpUtils.getUserInfo();
                    final String user_name = etUserName.getText().toString();
                    final String user_password = etPwd.getText().toString();
                    final String user_reallyname = etNic.getText().toString();
                    final String mobilePhone = etPhone.getText().toString();
                    final String email = etEmail.getText().toString();
                    // The new user is placed in the logged-in user's department.
                    final int department_id = userInfo.getData().getDepartment_ID();
                    // The creation time is stamped at button press in the device's default time
                    // zone, as year-month-day hour:minute:second.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final String format = df.format(new Date());
                    final String remark = etRemark.getText().toString();
                    // Within this class, only the error branch below closes this dialog.
                    PromptManager.showProgressDialog(this);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // createAccount blocks, which is why it runs on a worker thread; a
                                // failure arrives as a HyphenateException carrying an error code.
                                EMClient.getInstance().createAccount(user_name, user_password);//同步方法
                                // Switches back to the UI thread because addJiadingUser reads
                                // ivEnable and its callback shows toasts and finishes the
                                // activity.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The third argument, userSonId, is always sent as an
                                        // empty string.
                                        addJiadingUser(userInfo.getToken(), userInfo.getData().getUser_ID() + "", "", user_name,
                                                mobilePhone, user_password, user_reallyname, department_id + "",
                                                ivEnable.isChecked() + "", format, email, remark);
                                    }
                                });
                            } catch (final HyphenateException e) {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The dialog is closed before the error code is checked,
                                        // so every error branch dismisses it, including the
                                        // USER_ALREADY_EXIST branch that continues.
                                        PromptManager.closeProgressDialog();
                                        int errorCode = e.getErrorCode();
                                        if (errorCode == EMError.NETWORK_ERROR) {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                                        } else if (errorCode == EMError.USER_ALREADY_EXIST) {
                                            // An existing chat account is accepted, so
                                            // registration goes on to create the server record.
                                            addJiadingUser(userInfo.getToken(), userInfo.getData().getUser_ID() + "", "", user_name,
                                                    mobilePhone, user_password, user_reallyname, department_id + "",
                                                    ivEnable.isChecked() + "", format, email, remark);
                                        } else if (errorCode == EMError.USER_AUTHENTICATION_FAILED) {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                                        } else if (errorCode == EMError.USER_ILLEGAL_ARGUMENT) {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
                                        } else if(errorCode == EMError.EXCEED_SERVICE_LIMIT){
                                            Toast.makeText(AddStuActivity.this, getResources().getString(R.string.register_exceed_service_limit), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Forwards all form values as strings to NovaHttp.addUser. The JSON response counts as success
     * only when its success field equals the string "true".
     */
    public void addJiadingUser(String token, String userId, String userSonId, String userName, String mobilePhone,
                               String user_password, String user_reallyname, String department_id, String enable, String format, String email, String remark) {
        NovaHttp.addUser(token, userId, userSonId, userName, mobilePhone, user_password, user_reallyname, department_id, enable, format, email, remark, new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    // The check is string equality, so a JSON boolean true would not match; a
                    // missing field throws and lands in the empty catch.
                    if ("true".equals(js.get("success"))) {
                        PromptManager.showToast(AddStuActivity.this, "添加成功");
                        // Refreshes the user list on the MainActivity returned by getInstance
                        // before this screen closes.
                        MainActivity.getInstance().refreshUser();
                        finish();
                    } else {
                        // The server's message is appended to the failure toast.
                        PromptManager.showToast(AddStuActivity.this, "添加失败" + js.getString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
