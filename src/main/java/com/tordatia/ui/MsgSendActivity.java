/*
 * Composes a message and sends it through NovaHttp.addMessage. The recipients come either from a
 * user passed in the "user" extra or from the ids and names returned by MsgSelectUserActivity. The
 * expiry time is prefilled to one week from now, and the user can edit it. Sending first checks
 * that there are recipients, a title and content, and the screen closes only when the server
 * reports success.
 */
package com.tordatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.UserInfo;
import com.tordatia.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 发送消息：接收人为传入的用户，或在用户列表中选择
 */
public class MsgSendActivity extends BaseBackActivity implements View.OnClickListener {
    private TextView tvUsers;
    private EditText etTitle;
    private EditText etContent;
    private EditText etTime;
    /**
     * Holds the recipients' ids as a string: the decimal User_ID for a passed-in user, or whatever
     * the picker returns under "ids". While it is null or empty, sending is blocked.
     */
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_send);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle("发送消息");
        tvUsers = (TextView) findViewById(R.id.tv_msg_users);
        etTitle = (EditText) findViewById(R.id.et_msg_title);
        etContent = (EditText) findViewById(R.id.et_msg_content);
        etTime = (EditText) findViewById(R.id.et_msg_time);
        tvUsers.setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);

        // 默认一周后到期
        Calendar calendar = Calendar.getInstance();
        // Adding days through DAY_OF_MONTH rolls over into the next month or year when needed.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        // Uses the same "yyyy-MM-dd HH:mm:ss" layout as the message list's queries. The text is
        // sent as typed and is not checked.
        etTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));

        // The extra is optional; without it, the recipients must be chosen from the picker.
        UserInfo user = (UserInfo) getIntent().getSerializableExtra("user");
        if (user != null) {
            // The empty string concatenation turns the numeric id into the string form that ids
            // holds.
            ids = user.getUser_ID() + "";
            tvUsers.setText(user.getUser_Reallyname());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg_users:
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(new Intent(this, MsgSelectUserActivity.class), 1);
                break;
            case R.id.btn_send:
                // The checks run in order (recipients, title, content), and the first one that
                // fails shows its toast and stops the send. The expiry field is not checked here.
                if (TextUtils.isEmpty(ids)) {
                    PromptManager.showToast(this, "请选择接收人");
                } else if (TextUtils.isEmpty(etTitle.getText())) {
                    PromptManager.showToast(this, "请输入消息标题");
                } else if (TextUtils.isEmpty(etContent.getText())) {
                    PromptManager.showToast(this, "请输入消息内容");
                } else {
                    PromptManager.showProgressDialog(this);
                    NovaHttp.addMessage(etTitle.getText().toString(), etContent.getText().toString(),
                            etTime.getText().toString(), ids, new NovaHttpListener() {
                                @Override
                                public void onSuccess(String jsonStr) {
                                    super.onSuccess(jsonStr);
                                    try {
                                        JSONObject js = new JSONObject(jsonStr);
                                        // Only a "success" value equal to the string "true" closes
                                        // the screen. Otherwise the form stays open and the
                                        // server's message is appended to the failure toast.
                                        if ("true".equals(js.get("success"))) {
                                            PromptManager.showToast(MsgSendActivity.this, "发送成功");
                                            finish();
                                        } else {
                                            PromptManager.showToast(MsgSendActivity.this, "发送失败" + js.getString("message"));
                                        }
                                    } catch (Exception e) {
                                        // A reply that cannot be parsed is only logged, and the
                                        // form stays open.
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer is taken only for request 1 with result code 1. Any other result,
        // such as a cancel, keeps the recipients that were already chosen.
        if (requestCode == 1 && resultCode == 1) {
            ids = data.getStringExtra("ids");
            tvUsers.setText(data.getStringExtra("names"));
        }
    }
}
