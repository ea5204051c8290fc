/*
 * Shows either the received or the sent messages, picked by the "isReceive" intent extra, and
 * loads them from the server through NovaHttp into a MessageAdapter. Each load replaces the
 * messages list, and the row click handlers index into that list, so it has to match the rows the
 * adapter shows. Tapping a row opens MsgDetailActivity with that row's MessageBean. In sent mode a
 * long press asks for confirmation, deletes the message on the server and then loads the list
 * again.
 */
package com.tordatia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordatia.R;
import com.tordatia.adapter.MessageAdapter;
import com.tordatia.net.NovaHttp;
import com.tordatia.net.NovaHttpListener;
import com.tordatia.net.PromptManager;
import com.tordatia.po.MessageBean;
import com.tordatia.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收到的消息（未过期）或近一个月发送的消息
 */
public class MsgListActivity extends BaseBackActivity {
    private ListView lvMsg;
    /**
     * Starts empty, so the list has no rows until the first successful load. A successful load
     * swaps in a new list object rather than filling this one.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private boolean isReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // A missing extra reads as false, which gives the sent-messages mode.
        isReceive = getIntent().getBooleanExtra("isReceive", false);
        HeadView headView = (HeadView) findViewById(R.id.title_head_view);
        headView.setTitle(isReceive ? "收到的消息" : "发送的消息");
        lvMsg = (ListView) findViewById(R.id.lv_list);
        lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MsgListActivity.this, MsgDetailActivity.class);
                intent.putExtra("msg", messages.get(position));
                startActivity(intent);
            }
        });
        // Only sent messages get a long-press delete; the received list has no long-click
        // listener.
        if (!isReceive) {
            lvMsg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    new AlertDialog.Builder(MsgListActivity.this)
                            .setTitle("提示")
                            .setMessage("确定删除?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row is looked up when the confirm button is pressed,
                                    // using the position captured when the long press happened.
                                    delMessage(messages.get(position));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    // Returning true marks the long press as handled, so the row's normal click
                    // does not also open the detail screen.
                    return true;
                }
            });
        }
        loadMessages();
    }

    /**
     * Builds the time bounds for the query. The received query gets only the current time. The
     * sent query gets a window from one month back up to now.
     */
    private void loadMessages() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        // This must be formatted before the calendar is moved back a month, because the same
        // Calendar is then reused for the start of the sent window.
        String now = df.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        NovaHttpListener listener = new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    // Only a reply whose "success" value equals the string "true" fills the list.
                    // Any other reply shows the server's "message" text and leaves the list as it
                    // was.
                    if ("true".equals(js.get("success"))) {
                        JSONArray array = js.getJSONObject("data").getJSONArray("Message");
                        // Reassigning the field lets the click and long-click handlers see the new
                        // rows that the new adapter shows.
                        messages = new Gson().fromJson(array.toString(), new TypeToken<List<MessageBean>>() {
                        }.getType());
                        lvMsg.setAdapter(new MessageAdapter(MsgListActivity.this, messages));
                    } else {
                        PromptManager.showToast(MsgListActivity.this, js.getString("message"));
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged, and the list keeps its
                    // previous contents.
                    e.printStackTrace();
                }
            }
        };
        PromptManager.showProgressDialog(this);
        if (isReceive) {
            NovaHttp.getReceiveMessages(now, listener);
        } else {
            // Passes the start of the window, one month before now, together with now.
            NovaHttp.getSendMessages(df.format(calendar.getTime()), now, listener);
        }
    }

    /**
     * Asks the server to delete a message by its ID, shows the server's reply text, then reloads
     * so the deleted row goes away.
     */
    private void delMessage(MessageBean msg) {
        PromptManager.showProgressDialog(this);
        NovaHttp.delMessage(msg.getID(), new NovaHttpListener() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    PromptManager.showToast(MsgListActivity.this, new JSONObject(jsonStr).getString("message"));
                    // The list is reloaded whatever the reply said, so the rows always reflect the
                    // server's current state.
                    loadMessages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
