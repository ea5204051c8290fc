/*
 * Plain Activity, outside the swipe-back base and MainApplication's list, that shows a MessageBean
 * passed under "msg". Its title appears as text and its body is rendered from HTML with
 * Html.fromHtml. The OK button only closes the screen.
 */
package com.tordatia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.MessageBean;

public class DialogActivity extends Activity {
    TextView tvTitle;
    TextView tvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        tvTitle = findViewById(R.id.alert_title);
        tvMsg = findViewById(R.id.alert_msg);


        MessageBean msg = (MessageBean) getIntent().getSerializableExtra("msg");
        // Without the extra, the title and message keep their layout text.
        if (msg != null) {
            tvTitle.setText(msg.getMessageTitle());
            tvMsg.setText(Html.fromHtml(msg.getMessageText()));

        }


        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
