/*
 * Form screen that creates a user account tied to this device. onCreate fills the user name and
 * nickname with the device model followed by the IMEI, both taken from DeviceInfo. It fills the
 * password from SpUtils and locks the name and password fields. Pressing the add button gathers
 * the form, the stored login's token, user id and department id, and the current time, and sends
 * them through NovaHttp.addUser. A success reply finishes the screen; otherwise a toast shows the
 * server's message.
 */
package com.tordatia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.UserResponse;
import com.tordatia.utils.DeviceInfo;
import com.tordatia.utils.SpUtils;
import com.tordatia.view.DingGroupImageview;
import com.tordatia.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BandActivity extends BaseBackActivity implements View.OnClickListener {

    private EditText etUserName;
    private EditText etPwd;
    private EditText etNic;
    private EditText etPhone;
    private EditText etEmail;
    private EditText etRemark;
    private DingGroupImageview iconView;
    /**
     * Its selected state is the enable flag sent to the server as "true" or "false". onCreate
     * hides it, so it keeps its initial selection unless it is shown and tapped.
     */
    View ivEnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_detail);

        View addStu = findViewById(R.id.btn_add_stu);
        addStu.setOnClickListener(this);

        etUserName = findViewById(R.id.et_userName);
        etPwd = findViewById(R.id.et_pwd);
        etEmail = findViewById(R.id.et_email);
        etNic = findViewById(R.id.et_nick);
        etPhone = findViewById(R.id.et_phone);
        etRemark = findViewById(R.id.et_remark);
        iconView = findViewById(R.id.user_touxiang);
        // No avatar is picked on this form, so the icon view is hidden.
        iconView.setVisibility(View.GONE);
        ivEnable = findViewById(R.id.isenble);

        ivEnable.setOnClickListener(this);
        ivEnable.setVisibility(View.GONE);

        etUserName.setText(DeviceInfo.getDeviceModel()+DeviceInfo.getDeviceIMEI());
        etNic.setText(DeviceInfo.getDeviceModel()+DeviceInfo.getDeviceIMEI());
        etPwd.setText(SpUtils.getDevicePassword());

        // The name and password stay locked so the device-derived values are what addUser sends;
        // the nickname stays editable.
        etUserName.setEnabled(false);
        etPwd.setEnabled(false);
        HeadView headView = findViewById(R.id.title_head_view);
        headView.setTitle("添加用户");

    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_stu:
                // The new account is created under the stored logged-in user: its token
                // authenticates the call, its user id is sent as the creator and its department id
                // is reused for the new user.
                UserResponse userInfo = SpUtils.getUserInfo();
                String user_name = etUserName.getText().toString();
                String user_password = etPwd.getText().toString();
                String user_reallyname = etNic.getText().toString();
                String mobilePhone = etPhone.getText().toString();
                String email = etEmail.getText().toString();
                int department_id = userInfo.getData().getDepartment_ID();
                // Uses the local time zone and a 24-hour clock, so seven minutes past three in the
                // afternoon gives 15:07:00 in the time part.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String creaetime = sd.format(new Date());
                String remark = etRemark.getText().toString();
                PromptManager.showProgressDialog(this);
                // Arguments in order are token, current user id, an empty string, name, phone,
                // password, real name, department id, enable flag, creation time, email and
                // remark. Numbers are turned into strings by appending "".
                NovaHttp.addUser(userInfo.getToken(),
                        userInfo.getData().getUser_ID() + "",
                        "",
                        user_name,
                        mobilePhone,
                        user_password,
                        user_reallyname,
                        department_id + ""
                        , ivEnable.isSelected()+"",creaetime,email,remark,
                        new NovaHttpListener() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                super.onSuccess(jsonStr);
                                try {
                                    JSONObject js = new JSONObject(jsonStr);
                                    // Only a "success" value equal to the string "true" counts as
                                    // success. Any other value falls to the failure toast, which
                                    // appends the reply's "message".
                                    if("true".equals(js.get("success"))){
                                        PromptManager.showToast(BandActivity.this,"绑定成功");
                                        BandActivity.this.finish();
                                    }else {
                                        PromptManager.showToast(BandActivity.this,"绑定失败"+js.getString("message"));
                                    }
                                }catch (Exception e){

                                }
                            }
                        });
                break;
            case R.id.isenble:
                // Flips the selection, which is read when the add button is pressed.
                ivEnable.setSelected(!ivEnable.isSelected());
                break;
        }
    }
}
