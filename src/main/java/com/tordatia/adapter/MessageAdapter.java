/*
 * Fills a ListView with MessageBean rows from item_msg, each with a labeled title, content and
 * time line. getView inflates a row only when no recycled view is given, stores its child views in
 * a ViewHolder on the view's tag, and reuses them for later binds. Rows alternate between two
 * translucent backgrounds so neighbors stand apart.
 */
package com.tordatia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.R;
import com.tordatia.po.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list is held directly; the adapter does not add to or remove from it.
     */
    List<MessageBean> messageBeans;

    public MessageAdapter(Context context, List<MessageBean> messageBeans) {
        this.context = context;
        this.messageBeans = messageBeans;
    }

    @Override
    public int getCount() {
        return messageBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return messageBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;

        if(convertView == null){
            // A null parent means the XML root's layout parameters are ignored during inflation.
            v = LayoutInflater.from(context).inflate(R.layout.item_msg,null);
            ViewHolder holder = new ViewHolder();
            holder.msgTitle = (TextView) v.findViewById(R.id.msg_title);
            holder.msgText = (TextView) v.findViewById(R.id.msg_content);
            holder.create_time = (TextView) v.findViewById(R.id.create_time);
            holder.rlbg = (RelativeLayout) v.findViewById(R.id.rl_bg);
            v.setTag(holder);
        }else {
            v = convertView;
        }

        // Safe to read because both branches above yield a view whose tag is a ViewHolder.
        ViewHolder holder = (ViewHolder)v.getTag();
        MessageBean msg = messageBeans.get(position);

        ArrayList<String> names = new ArrayList<>();
        names.add(msg.getSendUser()+"");

        holder.msgTitle.setText("消息标题：" + msg.getMessageTitle());
        // Html.fromHtml parses the markup, and joining it to the label string keeps only its text,
        // so tags are removed but no styling is shown.
        holder.msgText.setText("消息内容：" + Html.fromHtml(msg.getMessageText()));
        // The time line shows the expiration time from the bean.
        holder.create_time.setText("时间：" + msg.getExpirationTime());

        // Odd positions take the first color, even ones the second; setting both keeps recycled
        // rows from carrying over the old stripe.
        if (position%2 != 0) {
            holder.rlbg.setBackgroundColor(Color.parseColor("#33d8c1a2"));
        } else {
            holder.rlbg.setBackgroundColor(Color.parseColor("#55FFFFFF"));
        }
        return v;
    }

    private static class ViewHolder {
        TextView msgTitle;
        TextView msgText;
        TextView create_time;
        RelativeLayout rlbg;
    }
}
