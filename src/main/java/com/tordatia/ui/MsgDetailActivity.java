/*
 * Shows one message passed as the "msg" extra: its title, its expiration time with the "T"
 * separator replaced by a space, and its HTML text.
 */
package com.tordatia.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.MessageBean;
import com.tordatia.view.HeadView;

/**
 * 消息内容
 */
public class MsgDetailActivity extends BaseBackActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_msg_detail);
    
    HeadView headView = (HeadView) findViewById(R.id.title_head_view);
    headView.setTitle("消息内容");
    
    MessageBean msg = (MessageBean) getIntent().getSerializableExtra("msg");
    
    TextView tvTitle = findViewById(R.id.tv_msg_title);
    TextView tvContent = findViewById(R.id.tv_msg_content);
    TextView tvTime = findViewById(R.id.tv_msg_time);

    tvTime.setText("到期时间："+msg.getExpirationTime().replace("T"," "));
    tvTitle.setText(msg.getMessageTitle());
    // Appending "" turns the Spanned into a String, so the text shows with its HTML styling
    // dropped.
    tvContent.setText(Html.fromHtml(msg.getMessageText())+"");
  }
}
