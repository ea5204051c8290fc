/*
 * Edits an existing user passed in as the "user" extra. init fills the form from it. The save
 * button checks the fields in order, then sends the update with the token and IDs of the logged-in
 * session read from SpUtils. A reply whose success is "true" closes the screen; any other parsed
 * reply shows the server's message. The user's original creation time is sent back as it was,
 * along with the current time formatted by df.
 */
package com.tordatia.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.UserInfo;
import com.tordatia.po.UserResponse;
import com.tordatia.utils.RegularUtils;
import com.tordatia.utils.SpUtils;
import com.tordatia.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class EditStuActivity extends BaseBackActivity implements View.OnClickListener {
  
  private ImageView ok;
  RadioButton ivEnable, ivDisEnable;
  private EditText etUserName, etPwd, etEmail, etNic, etPhone, etArea, etRemark;
  private boolean isEnble = true;
  private String type;
  /**
   * Formats the current time as year-month-day hours:minutes:seconds on a 24-hour clock for the
   * update request.
   */
  private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private UserInfo user;
  /**
   * Saved session of the logged-in user; it supplies the token, the acting user ID, the department
   * and the PID for the request.
   */
  private UserResponse userResponse;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stu_detail2);
    
    // Must be set before init, which reads every form value from it.
    user = (UserInfo) getIntent().getSerializableExtra("user");
    HeadView headView = findViewById(R.id.title_head_view);
    headView.setTitle("用户编辑");
    userResponse = SpUtils.getUserInfo();
    init();
  }
  
  public void init() {
    ivEnable = findViewById(R.id.isenble);
    ivDisEnable = findViewById(R.id.disabled);

    View addStu = findViewById(R.id.btn_add_stu);
    addStu.setOnClickListener(this);
    etUserName = findViewById(R.id.et_userName);
    etPwd = findViewById(R.id.et_pwd);
    etEmail = findViewById(R.id.et_email);
    etNic = findViewById(R.id.et_nick);
    etPhone = findViewById(R.id.et_phone);
    etRemark = findViewById(R.id.et_remark);

    etUserName.setText(user.getUser_Name());
    etPwd.setText(user.getUser_Password());
    etEmail.setText(user.getEmail());
    etNic.setText(user.getUser_Reallyname());
    etPhone.setText(user.getMobilePhone());
    etRemark.setText(user.getRemark());
    // Both radio buttons are set so that one shows the current enable state; only ivEnable is read
    // on save.
    ivEnable.setChecked(user.isEnable());
    ivDisEnable.setChecked(!user.isEnable());
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_add_stu:
        // The checks run in order and stop at the first failure, so only one message shows: empty
        // user name, then a format rejected by RegularUtils.isUsername, then empty nickname, then
        // empty password. Phone, email and remark are sent as typed, empty included.
        if (TextUtils.isEmpty(etUserName.getText())) {
          PromptManager.showToast(this, "用户名不能为空");
        } else if (!RegularUtils.isUsername(etUserName.getText().toString())) {
          Toast.makeText(this, "用户名格式错误，请输入字母数字组合", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etNic.getText())) {
          PromptManager.showToast(this, "昵称不能为空");
        } else if (TextUtils.isEmpty(etPwd.getText())){
          PromptManager.showToast(this, "密码不能为空");
        }
        else {
          PromptManager.showProgressDialog(this);
          NovaHttp.updateUser(userResponse.getToken(), userResponse.getData().getUser_ID(),
              user.getUser_ID(),
              etUserName.getText().toString(),
              etPhone.getText().toString(),
              etPwd.getText().toString(),
              etNic.getText().toString(), userResponse.getData().getDepartment_ID(),
              ivEnable.isChecked(),
              user.getCreate_Time(), Integer.parseInt(userResponse.getData().getPID()),
              df.format(new Date()), etEmail.getText().toString(), etRemark.getText().toString(), new NovaHttpListener() {
                @Override
                public void onSuccess(String jsonStr) {
                  super.onSuccess(jsonStr);
                  Log.e("修改用户", jsonStr);
                  try {
                    JSONObject js = new JSONObject(jsonStr);
                    // Only the string "true" counts as success. A reply that cannot be parsed
                    // falls into the empty catch, which shows nothing and keeps the screen open.
                    if ("true".equals(js.get("success"))) {
                      PromptManager.showToast(EditStuActivity.this, "修改成功");
                      EditStuActivity.this.finish();
                    } else {
                      PromptManager.showToast(EditStuActivity.this, "修改失败"+ js.getString("message"));
                    }
                  } catch (Exception e) {
                  }
                }
              });
        }
        break;
    }
  }
}
